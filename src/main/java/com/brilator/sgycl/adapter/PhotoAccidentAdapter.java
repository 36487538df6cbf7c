/*
 * Feeds a GridView of photo slots, each showing a hint, an image and a status line. getView reuses
 * cell views through a ViewHolder kept in the view tag. It picks the image from the slot's local
 * path, its server url or a placeholder resource, and maps the slot's state constant and required
 * flag to a colored status text. The list is held by reference, so changes to it appear once the
 * grid is notified.
 */
package com.brilator.sgycl.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.customview.MyImageView;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.util.LoggerUtils;

import java.util.ArrayList;

/**
 * 上传照片的GridView的适配器
 */
public class PhotoAccidentAdapter extends BaseAdapter {
    private Activity activity;

    private ArrayList<PhotoInfo> list;

    private LayoutInflater inflater;

    public PhotoAccidentAdapter(Activity activity, ArrayList<PhotoInfo> list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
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
        ViewHolder holder = null;
        // Inflates only when no recycled view is offered; otherwise it reuses the holder saved in
        // the tag, which avoids repeating the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_accident_photo, null);
            holder = new ViewHolder();
            holder.tvHint = (TextView) view.findViewById(R.id.tvHint);
            holder.ivPhoto = (MyImageView) view.findViewById(R.id.ivPhoto);
            holder.tvIsLoad = (TextView) view.findViewById(R.id.tvIsLoad);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvHint.setText(list.get(i).getHint());
        // With no local path the placeholder resource is shown first; a server url, if present,
        // replaces it at the end of this method.
        if (TextUtils.isEmpty(list.get(i).getPath())) {
            holder.ivPhoto.setImageResource(list.get(i).getBgResId());
        } else {
            Glide.with(activity).load(list.get(i).getPath()).into(holder.ivPhoto);
        }
        //设置展示文字
        if (list.get(i).getState() == PhotoInfo.STATE_UPLOAD) {
            holder.tvIsLoad.setText("点击上传图片");
            holder.tvIsLoad.setTextColor(Color.RED);
        } else if (list.get(i).getState() == PhotoInfo.STATE_UPLOAD_OK) {
            holder.tvIsLoad.setText("上传成功");
            holder.tvIsLoad.setTextColor(0xFF007F00);
        } else if (list.get(i).getState() == PhotoInfo.STATE_UPLOAD_FAIL) {
            holder.tvIsLoad.setText("上传失败");
            holder.tvIsLoad.setTextColor(Color.RED);
        } else if (list.get(i).getState() == PhotoInfo.STATE_UPLOADING) {
            holder.tvIsLoad.setText("上传中...");
            holder.tvIsLoad.setTextColor(Color.RED);
        }
        else if (list.get(i).getState() == PhotoInfo.STATE_NOTHING) {
            // The blank state leaves the color unchanged, which makes no visible difference
            // because the text is empty.
            holder.tvIsLoad.setText("");
        } else if (list.get(i).getState() == PhotoInfo.STATE_NOT_AUDITED) {
            holder.tvIsLoad.setText("待审核");
            holder.tvIsLoad.setTextColor(Color.RED);
        } else if (list.get(i).getState() == PhotoInfo.STATE_PASSED) {
            holder.tvIsLoad.setText("审核通过");
            holder.tvIsLoad.setTextColor(0xFF007F00);
        } else if (list.get(i).getState()==PhotoInfo.STATE_NO_PASSED){
            // For a rejected photo the required flag picks the suffix: isLoad true reads
            // "required", false reads "optional".
            if (list.get(i).isLoad()) {
                holder.tvIsLoad.setText("不通过(必传)");
            } else {
                holder.tvIsLoad.setText("不通过(选传)");
            }
            holder.tvIsLoad.setTextColor(Color.RED);
        }
        else {
            // Any state not matched above falls back to the plain required or optional label.
            if (list.get(i).isLoad()) {
                holder.tvIsLoad.setText("必传");
            } else {
                holder.tvIsLoad.setText("选传");
            }
            holder.tvIsLoad.setTextColor(Color.RED);
        }

        //加载url
        if (!TextUtils.isEmpty(list.get(i).getUrl()) && TextUtils.isEmpty(list.get(i).getPath())) {
            LoggerUtils.i("TAG", "加载图片：" + list.get(i).getUrl());
            Glide.with(activity).load(list.get(i).getUrl()).into(holder.ivPhoto);
        }
        return view;
    }

    /**
     * Holds the three child views of one grid cell, so a recycled cell can be rebound without
     * searching its view tree.
     */
    class ViewHolder {
        public MyImageView ivPhoto;
        TextView tvHint;
        TextView tvIsLoad;

    }

}
