/*
 * Binds news items to ListView rows, using one layout for position 0 and another for every later
 * position. Each row loads the item's photo with Glide, formats addtime as a yyyy-MM-dd date, and
 * shows title and view count after fixed labels. getView inflates a fresh row on every call
 * without reading the passed-in view, so a row built with one layout is never handed a position
 * that needs the other.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<NewsInfo> mList;
    Context mContext;

    public NewsAdapter(Context context, List<NewsInfo> list) {
        mContext = context;
        // The list is kept as given; callers must pass a non-null list because getCount calls size
        // on it directly.
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NewsAdapter.ViewHolder holder = null;
        View itemView = null;
        // The first item uses the top layout with its own view ids and gets no holder.
        if (position == 0) {
            itemView = mInflater.inflate(R.layout.item_news_top_layout, null);
            ImageView iv_icon = itemView.findViewById(R.id.item_news_top_iv_icon);
            TextView tv_title = itemView.findViewById(R.id.item_news_top_tv_name);
            TextView tv_time = itemView.findViewById(R.id.item_news_top_tv_time);
            TextView tv_num = itemView.findViewById(R.id.item_news_top_tv_num);
            Glide.with(mContext).load(mList.get(position).photo).into(iv_icon);
            // addtime is read as seconds and multiplied by 1000 for Date's milliseconds, e.g. 90
            // becomes 90000; a non-numeric value makes Long.valueOf throw. The date is formatted
            // in the device's default time zone.
            String sim = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(mList.get(position).addtime).longValue() * 1000));
            tv_title.setText(mList.get(position).title);
            tv_time.setText("发布时间:" + sim + "");
            tv_num.setText("浏览次数:" + mList.get(position).count + "");
        } else {

            // Every later item uses the regular layout; its views are found through a holder that
            // is also set as the row's tag.
            itemView = mInflater.inflate(R.layout.item_news_layout, null);
            holder = new NewsAdapter.ViewHolder();
            holder.item_news_ic_icon = itemView.findViewById(R.id.item_news_ic_icon);
            holder.item_news_tv_title = itemView.findViewById(R.id.item_news_tv_title);
            holder.item_news_tv_time = itemView.findViewById(R.id.item_news_tv_time);
            holder.item_news_tv_num = itemView.findViewById(R.id.item_news_tv_num);
            itemView.setTag(holder);

            Glide.with(mContext).load(mList.get(position).photo).into(holder.item_news_ic_icon);
            // Same seconds-to-milliseconds conversion and date format as the top row.
            String sim = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(mList.get(position).addtime).longValue() * 1000));
            holder.item_news_tv_title.setText(mList.get(position).title);
            holder.item_news_tv_time.setText("发布时间:" + sim + "");
            holder.item_news_tv_num.setText("浏览次数:" + mList.get(position).count + "");

        }
        // Both branches return the newly inflated row.
        return itemView;
    }

    /**
     * Holds the child views of a regular, non-top news row.
     */
    class ViewHolder {
        ImageView item_news_ic_icon;
        TextView item_news_tv_title;
        TextView item_news_tv_time;
        TextView item_news_tv_num;
    }
}
