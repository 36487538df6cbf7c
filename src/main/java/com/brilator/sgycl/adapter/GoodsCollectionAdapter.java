/*
 * Backs a list of Goods with ArrayAdapter, inflating the shop-list row layout itself. Each call
 * binds the goods' image URL, name and price.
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
import com.brilator.sgycl.entity.Goods;

import java.util.ArrayList;

/**
 * List adapter for goods: each row shows the goods' image, name and price.
 */
public class GoodsCollectionAdapter extends ArrayAdapter<Goods> {

    public GoodsCollectionAdapter(Context context, ArrayList<Goods> list) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // adapter's.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in the tag holder, which recycled rows
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_list, parent, false);
            holder = new ViewHolder();
            holder.ivImg = convertView.findViewById(R.id.iv_goods_img);
            holder.tvName = convertView.findViewById(R.id.tv_goods_name);
            holder.tvPrice = convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Goods goods = getItem(position);
        // Glide loads img_url into the image on every bind; an earlier request on the same
        // recycled view is replaced.
        Glide.with(getContext()).load(goods.img_url).into(holder.ivImg);
        holder.tvName.setText(goods.name);
        // The price prints after a fullwidth ￥ sign exactly as the field reads, with no number
        // formatting.
        holder.tvPrice.setText("￥" + goods.price);
        return convertView;
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvPrice;
    }
}
