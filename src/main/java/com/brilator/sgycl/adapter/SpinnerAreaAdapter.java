/*
 * Backs a spinner of areas, keeping the full list given at construction and a shown list that
 * setData rebuilds. The rebuilt list starts with a blank 请选择 entry, followed by the areas matching
 * the given code, or all areas for -1. The closed view and the drop-down share one binding that
 * writes the area name into the platform text view.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.entity.Area;

import java.util.ArrayList;

/**
 * 地区下拉框适配器：显示全部地区，或只显示属于某城市（同一城市编码）的地区，最前面是“请选择”
 */
public class SpinnerAreaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Area> all;
    /**
     * Starts as a copy of all without the 请选择 entry; that entry appears only after setData.
     */
    private ArrayList<Area> list = new ArrayList<>();

    public SpinnerAreaAdapter(Context context, ArrayList<Area> all) {
        inflater = LayoutInflater.from(context);
        this.all = all;
        list.addAll(all);
    }

    /**
     * @param cityId 城市编码，"-1"为全部
     */
    public void setData(String cityId) {
        list.clear();
        list.add(new Area("", "", "请选择", 0, 0, ""));
        for (Area area : all) {
            // cityId must not be null and is compared with each area's getId. With "-1" and three
            // areas the list holds four entries; any other code keeps only areas whose id equals
            // it.
            if (cityId.equals("-1") || cityId.equals(area.getId())) {
                list.add(area);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live shown list, so spinner position i is index i here. After setData, index 0
     * is the 请选择 entry.
     */
    public ArrayList<Area> getList() {
        return list;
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
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
        return convertView;
    }
}
