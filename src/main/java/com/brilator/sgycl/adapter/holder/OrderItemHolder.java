package com.brilator.sgycl.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A goods row of the order's goods list (OrderInfoAdapter binds nothing into it).
 */
public class OrderItemHolder extends RecyclerView.ViewHolder {

    /**
     * Holds no view references, so the row is shown as inflated.
     */
    public OrderItemHolder(View itemView) {
        super(itemView);
    }
}
