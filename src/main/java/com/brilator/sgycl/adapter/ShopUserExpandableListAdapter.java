/*
 * Shows a two-level list built from ItemBaseBean groups. Each group's title is a header row, and
 * each child User's name is a sub-row, both using the platform's one-text layouts. Children come
 * from the group's getChild list, indexed first by group position and then by child position.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brilator.sgycl.entity.ItemBaseBean;
import com.brilator.sgycl.entity.User;

import java.util.List;

/**
 * The shop user's account groups: each group a title, each child row a user's name.
 */
public class ShopUserExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * A group's getChild must not return null, since getChildrenCount calls size on it.
     */
    private List<ItemBaseBean<User>> list;

    public ShopUserExpandableListAdapter(Context context, List<ItemBaseBean<User>> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so ids repeat across groups and are not
        // stable, which hasStableIds reports.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's group layout is a single TextView, so the recycled view itself is
            // cast and filled.
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(groupPosition).getGroupTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's child layout is also a single TextView, cast the same way.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(groupPosition).getChild().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the list treats them as disabled.
        return false;
    }
}
