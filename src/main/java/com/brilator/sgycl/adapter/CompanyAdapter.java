/*
 * Shows a list of stations, one inflated row per entry, reusing rows through a holder kept in the
 * view's tag. setData swaps in a whole new list and refreshes the view.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.StationInfo;

import java.util.List;

/**
 * 服务站列表: one row per station, its name, address, phone and distance from the user.
 */
public class CompanyAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setData. A null list makes getCount throw.
     */
    private List<StationInfo> list;
    private LayoutInflater inflater;

    public CompanyAdapter(Context context, List<StationInfo> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored by reference, so later changes to it show only after the next refresh.
     */
    public void setData(List<StationInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled. Its four text views are looked up once and
        // cached in the tag, so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_company, null);
            holder = new ViewHolder();
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvTel = (TextView) convertView.findViewById(R.id.tvTel);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationInfo station = list.get(position);
        holder.tvCompany.setText(station.getCompany());
        holder.tvAddress.setText(station.getAddress());
        holder.tvTel.setText(station.getTel());
        // getDistance is in metres.
        holder.tvDistance.setText(String.format("%.1fkm", station.getDistance() / 1000));
        return convertView;
    }

    /**
     * Caches one row's four text views and is held by that row as its tag.
     */
    class ViewHolder {
        TextView tvCompany;
        TextView tvAddress;
        TextView tvTel;
        TextView tvDistance;
    }
}
