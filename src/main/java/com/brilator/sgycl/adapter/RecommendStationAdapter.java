/*
 * Shows StationInfo entries (company, address and phone) in a RecyclerView and passes the tapped
 * station to an optional ItemClickListener. setDatas replaces the whole list and redraws every
 * row.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.holder.RecommendViewHolder;
import com.brilator.sgycl.entity.StationInfo;

import java.util.List;

public class RecommendStationAdapter extends RecyclerView.Adapter<RecommendViewHolder> {

    private List<StationInfo> mDatas;

    private Context mContext;

    private ItemClickListener mItemClickListner;

    /**
     * The list is stored by reference and must be non-null, because getItemCount reads its size.
     */
    public RecommendStationAdapter(Context context, List data) {
        mDatas = data;
        mContext = context;
    }

    public void setDatas(List datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated row carries no layout params from the parent; RecyclerView
        // assigns its own defaults when it adds the row.
        View view = View.inflate(mContext, R.layout.item_recommend_station, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        holder.mTvStationName.setText(mDatas.get(position).getCompany());
        holder.mTvStationAddress.setText(mDatas.get(position).getAddress());
        holder.mTvStationPhone.setText(mDatas.get(position).getTel());
        // The click handler is attached only at bind time, so rows bound before
        // addItemClickListener is called get it on their next bind.
        if (mItemClickListner != null) {
            holder.itemView.setOnClickListener(view -> mItemClickListner.action(mDatas.get(position)));
        }
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    /**
     * 点击的item要做的事情
     */
    public interface ItemClickListener {
        void action(StationInfo station);
    }

    /**
     * 暴露一个方法供外界传入实现的ItemClickListner
     *
     * @param mItemClickListner
     */
    public void addItemClickListener(ItemClickListener mItemClickListner) {
        // Only one listener is kept; each call replaces the previous one.
        this.mItemClickListner = mItemClickListner;
    }

}
