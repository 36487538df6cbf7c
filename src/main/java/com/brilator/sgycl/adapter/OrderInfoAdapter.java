/*
 * Supplies Goods rows to a RecyclerView, inflating each row from item_order_info into an
 * OrderItemHolder; the row count follows the list given to the constructor.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.holder.OrderItemHolder;
import com.brilator.sgycl.entity.Goods;

import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter<OrderItemHolder> {

    private Context mContext;
    private List<Goods> mData;

    /**
     * The list is stored by reference and must be non-null, because getItemCount reads its size.
     */
    public OrderInfoAdapter(Context context, List data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row layout params from the
        // RecyclerView but leaves adding it to the adapter.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_info, parent, false);
        return new OrderItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderItemHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
