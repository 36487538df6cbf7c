/*
 * Lists the places found by an address search, one row per LocationPoint showing only its address.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.LocationPoint;

import java.util.ArrayList;

/**
 * 地址搜索结果列表: one row per place found.
 */
public class SearchAddressAdapter extends BaseAdapter {

    private ArrayList<LocationPoint> list;
    private LayoutInflater inflater;

    public SearchAddressAdapter(Context context, ArrayList<LocationPoint> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor. With no setter here, changes must
        // go into that same list followed by a refresh.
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
        if (convertView == null) {
            // A row is inflated only when none is recycled, and its address view is looked up
            // again on each bind.
            convertView = inflater.inflate(R.layout.item_listview_search_address, null);
        }
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(list.get(position).getAddress());
        return convertView;
    }
}
