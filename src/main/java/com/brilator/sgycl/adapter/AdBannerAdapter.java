/*
 * Feeds a ViewPager with banner images. It creates one full-size ImageView per page and removes it
 * when the pager destroys that page. getCount reports Integer.MAX_VALUE, and each position maps
 * back into the banner list by modulo, so paging never reaches an end and the banners repeat in
 * order.
 */
package com.brilator.sgycl.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.AdBanner;

import java.util.ArrayList;

public class AdBannerAdapter extends PagerAdapter{

	private Activity activity;
	private ArrayList<AdBanner> banners;

	public AdBannerAdapter(Activity activity, ArrayList<AdBanner> banners) {
		this.activity = activity;
		this.banners = banners;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		// The list must be non-empty, because the position is taken modulo its size. For example,
		// with 3 banners, position 7 shows banner 1. A banner without a photo URL shows the
		// bundled default image; otherwise Glide loads the URL into the view.
		if (TextUtils.isEmpty(banners.get(position % banners.size()).getPhoto())) {
			imageView.setImageResource(R.mipmap.banner_default);
		} else {
			Glide.with(activity).load(banners.get(position % banners.size()).getPhoto()).into(imageView);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
