/*
 * Fills a grid of member center entries, one icon and label per item. Recycled cells are reused,
 * and the two views are looked up on each bind.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.MemberCenterInfo;

import java.util.List;

/**
 * 会员中心的宫格：图标和名称
 */
public class MemberCenterAdapter extends BaseAdapter {

    private List<MemberCenterInfo> list;
    private LayoutInflater inflater;

    public MemberCenterAdapter(List<MemberCenterInfo> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change if the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_member_center, parent, false);
        }
        // The entry's url field goes to setImageResource, so it holds a drawable resource id
        // rather than a web address; name is the label text.
        MemberCenterInfo info = list.get(position);
        ((ImageView) convertView.findViewById(R.id.item_member_center_iv)).setImageResource(info.url);
        ((TextView) convertView.findViewById(R.id.item_member_center_tv)).setText(info.name);
        return convertView;
    }
}
