/*
 * Pages through a prebuilt list of goods grids. The grid for a page is attached when the pager
 * asks for it and detached when the page leaves.
 */
package com.brilator.sgycl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.customview.MyGridView;

import java.util.ArrayList;

/**
 * Pages of goods grids, one grid per page.
 */
public class GoodsViewPagerAdapter extends PagerAdapter {

    private ArrayList<MyGridView> gridViews;

    public GoodsViewPagerAdapter(ArrayList<MyGridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the grid itself, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same grid instance is re-added on each instantiation. destroyItem must have removed
        // it first, since a view that still has a parent cannot be added again.
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
