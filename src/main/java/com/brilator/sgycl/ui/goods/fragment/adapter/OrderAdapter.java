/*
 * Binds each GoodsInfo order to one row of a BaseQuickAdapter list. convert formats the creation
 * date, maps the status code to a label and to the text of an action button, and fills in the
 * name, price, count and paid total. It also loads the product image with Glide. Taps on the
 * action button and on the row layout are registered as child clicks, so the hosting screen
 * receives them through the adapter's child-click listener.
 */
package com.brilator.sgycl.ui.goods.fragment.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.goods.fragment.entity.GoodsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * The context argument is not kept; image loading uses the base adapter's mContext.
     */
    public OrderAdapter(Context context, int layoutResId, @Nullable List<GoodsInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfo item) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // create_time holds seconds since the epoch as a string, so it is scaled to milliseconds:
        // "1500000000" becomes 1500000000000 ms, which is then formatted in the device's default
        // time zone. A non-numeric value makes Long.valueOf throw.
        Date date = new Date(Long.valueOf(item.create_time) * 1000);
        String dateString = simpleDateFormat.format(date);
        baseViewHolder.setText(R.id.item_order_tv_time, dateString);

        // Only "1", "2" and "3" get their own labels, and any other code falls through to the
        // return/exchange label; status must not be null, since equals is called on it.
        String status = item.status.equals("1") ? "待支付" : item.status.equals("2") ? "待收货" : item.status.equals("3") ? "已完成" : "退/换货";
        baseViewHolder.setText(R.id.item_order_tv_status, status);
        baseViewHolder.setText(R.id.item_order_tv_name, item.snap_name);
        baseViewHolder.setText(R.id.item_order_tv_price, item.price + "元");
        baseViewHolder.setText(R.id.item_order_tv_num, "x" + item.total_count);
        baseViewHolder.setText(R.id.item_order_tv_payment, "实付金额:" + item.total_price + "元");
        baseViewHolder.addOnClickListener(R.id.item_order_tv_go);
        baseViewHolder.addOnClickListener(R.id.item_order_ll);
        Glide.with(mContext).load(item.snap_img).into((ImageView) baseViewHolder.getView(R.id.item_order_iv_icon));
        baseViewHolder.setGone(R.id.item_order_tv_go, true);
        if (item.status.equals("1")) {
            baseViewHolder.setText(R.id.item_order_tv_go, "支付");
        } else if (item.status.equals("2")) {
            baseViewHolder.setText(R.id.item_order_tv_go, "确认收货");
        } else if (item.status.equals("3")) {
            // Completed orders hide the action button. It is shown again above for every other
            // status, so a recycled row does not stay hidden.
            baseViewHolder.setGone(R.id.item_order_tv_go, false);
        } else {
            baseViewHolder.setText(R.id.item_order_tv_go, "退/换货");
        }
    }
}
