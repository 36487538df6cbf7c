/*
 * Shows rescue stations in a ListView, one row per station with its name and distance. The adapter
 * keeps the caller's list object rather than a copy, so changes the caller makes to it show once
 * notifyDataSetChanged is called. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.Station;

import java.util.ArrayList;

/**
 * 救援服务站列表: one row per station, its name and its distance from the user.
 */
public class StationAdapter extends BaseAdapter {

    private ArrayList<Station> list;
    private LayoutInflater inflater;

    public StationAdapter(Context context, ArrayList<Station> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the row id, so ids follow positions and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched for its text views. A recycled view brings
        // its ViewHolder in its tag, which spares a findViewById call on every bind.
        if (convertView == null) {
            // The row is inflated with no parent, so layout params on the row layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.item_listview_station, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Station station = list.get(position);
        holder.tvName.setText(station.getName());
        // getDistance is in metres.
        holder.tvDistance.setText(String.format("距离：%.1f公里", station.getDistance() / 1000));
        return convertView;
    }

    /**
     * Caches a row's two text views so binding only has to set text.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvDistance;
    }
}
