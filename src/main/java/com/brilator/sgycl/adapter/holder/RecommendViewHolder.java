/*
 * Caches the name, address and phone text views of a recommended-station row, found once in the
 * constructor so binding only sets text.
 */
package com.brilator.sgycl.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;

/**
 * A row of the recommended stations: name, address and phone.
 */
public class RecommendViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvStationName;
    public TextView mTvStationAddress;
    public TextView mTvStationPhone;

    /**
     * The row layout must contain these three ids, otherwise the matching fields stay null.
     */
    public RecommendViewHolder(View itemView) {
        super(itemView);
        mTvStationName = (TextView) itemView.findViewById(R.id.tv_station_name);
        mTvStationAddress = (TextView) itemView.findViewById(R.id.tv_station_address);
        mTvStationPhone = (TextView) itemView.findViewById(R.id.tv_station_phone);
    }
}
