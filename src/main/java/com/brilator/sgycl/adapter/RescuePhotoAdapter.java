/*
 * Shows rescue photos as grid tiles. An entry whose state is -1 shows the add icon, and any other
 * entry shows the bitmap decoded from its file path.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.PhotoInfo;

import java.util.ArrayList;

/**
 * 救援现场照片: one tile per photo; the entry with state -1 is the add tile.
 */
public class RescuePhotoAdapter extends BaseAdapter {

    private ArrayList<PhotoInfo> list;
    private LayoutInflater inflater;

    public RescuePhotoAdapter(Context context, ArrayList<PhotoInfo> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled tiles are reused, and the image is set on every bind so no stale photo
            // remains.
            convertView = inflater.inflate(R.layout.item_gridview_rescue_photo, null);
        }
        ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
        // State -1 marks the add tile wherever it sits in the list, and every other value counts
        // as a photo. A photo file is decoded at full size on the calling thread, and a file that
        // cannot be decoded leaves the tile empty.
        if (list.get(position).getState() == -1) {
            ivPhoto.setImageResource(R.drawable.icon_accident_add);
        } else {
            // The path is read again on each bind, since compressing replaces it.
            ivPhoto.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getPath()));
        }
        return convertView;
    }
}
