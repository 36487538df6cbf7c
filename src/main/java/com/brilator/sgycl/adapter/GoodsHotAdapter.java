package com.brilator.sgycl.adapter;

import android.app.Activity;

import com.brilator.sgycl.entity.Goods;

import java.util.ArrayList;

/**
 * The hot goods of one grid page, each cell the goods' image, name and price.
 */
public class GoodsHotAdapter extends GoodsCollectionAdapter {

    /**
     * Same row layout and binding as GoodsCollectionAdapter.
     */
    public GoodsHotAdapter(Activity activity, ArrayList<Goods> list) {
        super(activity, list);
    }
}
