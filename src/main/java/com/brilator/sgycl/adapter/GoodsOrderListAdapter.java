/*
 * Shows goods orders in a list, inflating the order row once and caching its five views in a tag
 * holder. Each bind loads the order's image from a fixed upload base plus its image path, then
 * fills in the name, unit price, count and total.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.GoodsOrder;

import java.util.ArrayList;

/**
 * List adapter for goods orders: the goods' image and name, its price and count, and the total.
 */
public class GoodsOrderListAdapter extends ArrayAdapter<GoodsOrder> {

    /**
     * Resource 0 is unused because getView inflates its own layout.
     */
    public GoodsOrderListAdapter(Context context, ArrayList<GoodsOrder> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_layout, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(R.id.item_order_iv_icon);
            holder.tvName = convertView.findViewById(R.id.item_order_tv_name);
            holder.tvPrice = convertView.findViewById(R.id.item_order_tv_price);
            holder.tvNum = convertView.findViewById(R.id.item_order_tv_num);
            holder.tvPayment = convertView.findViewById(R.id.item_order_tv_payment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsOrder order = getItem(position);
        // getImgUrl is appended to the base as is, so it must be a path relative to that base
        // rather than a full URL.
        Glide.with(getContext()).load("http://shop.example/APP/Home/View/Uploads/" + order.getImgUrl()).into(holder.ivIcon);
        holder.tvName.setText(order.getName());
        holder.tvPrice.setText("￥" + order.getPrice());
        // The count prints after × and the total after 合计￥; for example, count 2 and total 20 show
        // as ×2 and 合计￥20. The total is the order's own value, not computed here.
        holder.tvNum.setText("×" + order.getCount());
        holder.tvPayment.setText("合计￥" + order.getTotalPrice());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPrice;
        TextView tvNum;
        TextView tvPayment;
    }
}
