/*
 * Lists OrderBean entries in a RecyclerView, showing each order number, and forwards a tapped
 * row's order to an optional OnItemClick callback. The callback is registered through
 * addOnItemClickListener, and setData swaps in a new list and redraws every row.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.holder.OrderHolder;
import com.brilator.sgycl.entity.OrderBean;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderHolder> {

    private Context mContext;

    private List<OrderBean> mDatas;

    private OnItemClick mItemClicklistener;

    public OrderListAdapter(Context context, List<OrderBean> orderBeans) {
        this.mContext = context;
        this.mDatas = orderBeans;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
        return new OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        holder.mTvOrderNum.setText(mDatas.get(position).getOrderNum());

        //处理item的点击事件
        if (mItemClicklistener != null) {
            holder.itemView.setOnClickListener(view -> mItemClicklistener.onItemClick(mDatas.get(position)));
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 更新list数据
     *
     * @param datas
     */
    public void setData(List<OrderBean> datas) {
        // The new list replaces the old reference and must be non-null; notifyDataSetChanged
        // rebinds every visible row because no finer change information is given.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * item点击事件的回调方法
     *
     * @param listener
     */
    public void addOnItemClickListener(OnItemClick listener) {
        // Only one callback is held, so a second call replaces the first.
        mItemClicklistener = listener;
    }

    public interface OnItemClick {
        void onItemClick(OrderBean orderBean);
    }

}
