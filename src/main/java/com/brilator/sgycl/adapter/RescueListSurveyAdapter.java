/*
 * Lists rescue orders for a surveyor in a ListView, reusing row views through a ViewHolder kept in
 * the view tag. Each row shows the bare order id and a time that reads "今天 HH:mm" for today and a
 * yyyy-MM-dd date otherwise. Its status sentence depends only on the state string, with no payment
 * amounts.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.RescueOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查勘员救援列表
 */
public class RescueListSurveyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<RescueOrder> list;
    //当天用小时分，其他用日期
    private SimpleDateFormat date;
    private SimpleDateFormat time;

    public RescueListSurveyAdapter(Context context, ArrayList<RescueOrder> list) {
        // A null list becomes an empty one, so getCount returns 0.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        inflater = LayoutInflater.from(context);
        // Both formats use the device's default locale and time zone, so the same-day test follows
        // the device's calendar day.
        date = new SimpleDateFormat("yyyy-MM-dd");
        time = new SimpleDateFormat("今天 HH:mm");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RescueListSurveyAdapter.ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_rescue_survey, null);
            holder = new ViewHolder();
            holder.tvOrderId = view.findViewById(R.id.tvOrderId);
            holder.tvTime = view.findViewById(R.id.tvTime);
            holder.tvState = view.findViewById(R.id.tvState);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unlike the customer list, the order id is shown without a label.
        holder.tvOrderId.setText(list.get(i).getOrderId());
        try {
            // The formatted day strings are compared; an order at 09:30 today shows "今天 09:30",
            // and older orders show only their date.
            if (date.format(new Date(list.get(i).getTime())).equals(date.format(new Date()))) {//当天
                holder.tvTime.setText("" + time.format(new Date(list.get(i).getTime())));
            } else {
                holder.tvTime.setText("" + date.format(new Date(list.get(i).getTime())));
            }
        } catch (Exception e) {
            // Any failure while reading or formatting the time leaves the time blank.
            holder.tvTime.setText("");
        }
        switch (list.get(i).getState()) {
            case "0":
                holder.tvState.setText("工单审核中，请耐心等待");
                break;
            case "1":
                // State "1" gives one fixed message whatever has been paid.
                holder.tvState.setText("审核通过，等待分配救援车");
                break;
            case "2":
                holder.tvState.setText("正在救援中");
                break;
            case "3":
                holder.tvState.setText("救援已结束");
                break;
            case "4":
                holder.tvState.setText("工单已取消");
                break;
            default:
                // Unknown states blank the status so that a recycled row keeps no stale text.
                holder.tvState.setText("");
                break;
        }
        return view;
    }

    /**
     * Holds the three text views of one row for reuse when the view is recycled.
     */
    class ViewHolder {
        TextView tvOrderId, tvTime, tvState;
    }
}
