package com.brilator.sgycl.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * One banner page: an image filling the page, loaded from the page's data (an image url or a
 * drawable id).
 */
public class LocalHolderView<T> implements Holder<T> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // One ImageView per holder. createView must run before UpdateUI, which loads into this
        // view.
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, T data) {
        Glide.with(context).load(data).into(imageView);
    }
}
