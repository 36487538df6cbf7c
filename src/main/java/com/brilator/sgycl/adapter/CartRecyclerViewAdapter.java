package com.brilator.sgycl.adapter;

import android.content.Context;

import com.brilator.sgycl.entity.Goods;

import java.util.List;

/**
 * The goods in the cart, shown as the shop list shows them.
 */
public class CartRecyclerViewAdapter extends ShopListAdapter {

    /**
     * Same rows, placeholder rule and click listener as ShopListAdapter.
     */
    public CartRecyclerViewAdapter(Context context, List<Goods> datas) {
        super(context, datas);
    }
}
