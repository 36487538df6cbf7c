package com.brilator.sgycl.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;

/**
 * A row of the order list: the order number.
 */
public class OrderHolder extends RecyclerView.ViewHolder {

    public TextView mTvOrderNum;

    /**
     * Only the order number view is cached, so binding a row sets mTvOrderNum alone.
     */
    public OrderHolder(View itemView) {
        super(itemView);
        mTvOrderNum = (TextView) itemView.findViewById(R.id.tv_order_num);
    }
}
