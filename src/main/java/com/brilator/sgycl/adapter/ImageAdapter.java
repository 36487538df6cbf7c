/*
 * Shows one image page per drawable resource id. A fresh ImageView is built each time the pager
 * asks for a page and removed when that page is destroyed.
 */
package com.brilator.sgycl.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of images, one per resource id.
 */
public class ImageAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<Integer> imgs;

    public ImageAdapter(Activity activity, ArrayList<Integer> imgs) {
        this.activity = activity;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // CENTER_CROP fills the page while keeping the image's aspect ratio, cropping whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imgs.get(position));
        container.addView(imageView);
        // The returned view is also the page key that isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
