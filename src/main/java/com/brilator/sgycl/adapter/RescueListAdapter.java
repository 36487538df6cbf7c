/*
 * Shows rescue orders in a ListView, reusing row views through a ViewHolder kept in the view tag.
 * Each row gets the labelled order id and a time that reads "今天 HH:mm" for today and a yyyy-MM-dd
 * date otherwise. It also gets a status sentence chosen from the state string and, for approved
 * orders, from whether money has been paid.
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

public class RescueListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<RescueOrder> list;
    //当天用小时分，其他用日期
    private SimpleDateFormat date;
    /**
     * date is both the comparison key for the same-day check and the display format for other
     * days; the time pattern carries the "今天" label itself.
     */
    private SimpleDateFormat time;

    public RescueListAdapter(Context context, ArrayList<RescueOrder> list) {
        // A null list becomes an empty one, so getCount returns 0.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        inflater = LayoutInflater.from(context);
        // Both formats use the device's default locale and time zone, so "today" is the device's
        // current calendar day.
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
        RescueListAdapter.ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_rescue, null);
            holder = new ViewHolder();
            holder.tvOrderId = view.findViewById(R.id.tvOrderId);
            holder.tvTime = view.findViewById(R.id.tvTime);
            holder.tvState = view.findViewById(R.id.tvState);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvOrderId.setText("救援订单编号：" + list.get(i).getOrderId());
        try {
            // The same-day check compares the formatted day strings of the order time and the
            // current time; an order at 14:05 today shows "今天 14:05", and one from any other day
            // shows only its date.
            if (date.format(new Date(list.get(i).getTime())).equals(date.format(new Date()))) {//当天
                holder.tvTime.setText("" + time.format(new Date(list.get(i).getTime())));
            } else {
                holder.tvTime.setText("" + date.format(new Date(list.get(i).getTime())));
            }
        } catch (Exception e) {
            // Any exception while reading or formatting the time shows an unknown-time label
            // instead of failing the row.
            holder.tvTime.setText("时间：未知");
        }
        switch (list.get(i).getState()) {
            case "0":
                holder.tvState.setText("工单审核中，请耐心等待");
                break;
            case "1":
                // A paid amount of exactly 0 counts as unpaid, so the total due is shown; any
                // other amount is shown as paid and awaiting a rescue vehicle.
                if (list.get(i).getPayMoney() == 0) {
                    holder.tvState.setText("审核通过，待付款 " + list.get(i).getTotalMoney() + " 元");
                } else {
                    holder.tvState.setText("已付款 " + list.get(i).getPayMoney() + " 元，等待分配救援车");
                }
                break;
            case "2":
                holder.tvState.setText("正在救援中...");
                break;
            case "3":
                holder.tvState.setText("救援已结束");
                break;

            case "4":
                holder.tvState.setText("工单已取消");
                break;
            default:
                // Unknown states blank the text so that a recycled row keeps no stale status.
                holder.tvState.setText("");
                break;
        }
        return view;
    }

    class ViewHolder {
        TextView tvOrderId, tvTime, tvState;
    }
}
