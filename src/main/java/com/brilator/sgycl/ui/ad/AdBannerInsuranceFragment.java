/*
 * Shows a self-advancing carousel of ads whose type is "3", built first from the cached list and
 * then refreshed from a network request. onCreateView calls setAd, which filters the cache into
 * showBanners and wires the pager, tap handling, indicator dots and a 5000 ms auto-advance.
 * onViewCreated passes banners and handlerHttpResult to AdBiz.getBannerAd. On message 16 the
 * handler saves banners, refilters them and calls notifyDataSetChanged to resize the dots and
 * restart the timer. currentPosition links the page listener, tap handler and dot state.
 */
package com.brilator.sgycl.ui.ad;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.AdBannerAdapter;
import com.brilator.sgycl.customview.MyViewPager;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.http.AdBiz;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

/**
 * 保险广告
 */
public class AdBannerInsuranceFragment extends Fragment{

    private View view;

    /**
     * Index of the visible banner within showBanners and of the single enabled dot.
     */
    private int currentPosition = 0;
    private MyViewPager vpAd;
    private AdBannerAdapter adBannerAdapter;
    private ArrayList<AdBanner> banners;
    /**
     * Ads from banners whose type equals type, shared with the adapter and refilled in place after
     * a refresh.
     */
    private ArrayList<AdBanner> showBanners;
    private Handler handler;
    private Runnable runnable;
    private LinearLayout llIndicator;
    private String type = "3";//保险广告
    /**
     * Milliseconds between automatic page advances.
     */
    private int msec = 5000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_banner_ad,null);
        setAd();
        return view;
    }

    private void setAd(){

        // A null cache falls back to an empty list so filtering still works.
        banners = Tools.getSPImgAd();
        if(banners == null){
            banners = new ArrayList<>();
        }

        showBanners = new ArrayList<>();
        for(int i = 0; i < banners.size(); i++){
            if(banners.get(i).getType().equals(type))
                showBanners.add(banners.get(i));
        }
        // An empty result gets one blank AdBanner, so the pager has a page and dot 0 exists for
        // getChildAt(0).
        if(showBanners.size() == 0)
            showBanners.add(new AdBanner());

        vpAd = (MyViewPager) view.findViewById(R.id.vpAd);
        adBannerAdapter = new AdBannerAdapter(getActivity(),showBanners);
        vpAd.setAdapter(adBannerAdapter);

        vpAd.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Reduces the pager position modulo the banner count. For example, position 5 with
                // 2 banners gives index 1. The previous dot is turned off before the new one is
                // turned on.
                int currentPos = i % showBanners.size();
                llIndicator.getChildAt(currentPosition).setEnabled(false);
                llIndicator.getChildAt(currentPos).setEnabled(true);
                currentPosition = currentPos;
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        vpAd.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(View v) {

                try{
                    // On tap, the banner at currentPosition opens in WebActivity with its title
                    // and url. A null or empty url skips this, and failures are passed to
                    // ExceptionUtil.
                    String url = showBanners.get(currentPosition).getUrl();
                    if(!TextUtils.isEmpty(url)){
                        Intent intent = new Intent(getActivity(),WebActivity.class);
                        intent.putExtra("title",showBanners.get(currentPosition).getTitle());
                        intent.putExtra("KEY",url);
                        getActivity().startActivity(intent);
                    }
                }catch (Exception e){
                    ExceptionUtil.handleException(e);
                }
            }
        });

        llIndicator = (LinearLayout) view.findViewById(R.id.llIndicator);
        // Creates one disabled dot per banner and enables dot 0 for the first page.
        for (int i = 1; i <= showBanners.size(); i++) {
            addIndicatorPoint();
        }
        llIndicator.getChildAt(0).setEnabled(true);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Advances one page and schedules itself again, repeating until its callbacks are
                // removed.
                vpAd.setCurrentItem(vpAd.getCurrentItem() + 1);
                handler.postDelayed(this,msec);
            }
        };
        // Auto-advance only starts when there are at least two banners.
        if(showBanners.size() > 1)
            handler.postDelayed(runnable,msec);
    }

    //添加指示点
    private void addIndicatorPoint() {
        View point = new View(getActivity());
        point.setBackgroundResource(R.drawable.point_background);
        // Pixel size 10 by 10 with a 20 pixel left margin. A new dot starts disabled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
        params.leftMargin = 20;
        point.setLayoutParams(params);
        point.setEnabled(false);
        llIndicator.addView(point);
    }

    //数据更新
    private void notifyDataSetChanged() {
        // The timer is stopped first, and the old dot is cleared while its index is still valid,
        // before dots are removed.
        handler.removeCallbacks(runnable);
        llIndicator.getChildAt(currentPosition).setEnabled(false);
        currentPosition = 0;
        //更新指示点
        int dp = showBanners.size() - llIndicator.getChildCount();
        if(dp > 0){
            for(int i = 0; i < dp; i++){
                addIndicatorPoint();
            }
        }else if(dp < 0){
            dp = -dp;
            for (int i = 0; i < dp; i++) {
                llIndicator.removeViewAt(0);
            }
        }

        llIndicator.getChildAt(currentPosition).setEnabled(true);
        adBannerAdapter.notifyDataSetChanged();
        // The auto-advance restarts here with a full delay.
        handler.postDelayed(runnable,msec);
    }

    private Handler handlerHttpResult = new Handler(){

        @Override
        public void handleMessage(Message message) {

            // Message 16 writes banners to the cache. When banners has entries, showBanners is
            // rebuilt with the type filter and placeholder rule; when empty, the old showBanners
            // is kept and only the dots and timer reset.
            switch (message.what){
                case 16:
                    // 保存到sp中
                    Tools.saveSPImgAd(banners);
                    if(banners.size() > 0){
                        showBanners.clear();
                        for(int i = 0; i < banners.size(); i++){
                            if(banners.get(i).getType().equals(type))
                                showBanners.add(banners.get(i));
                        }
                        if(showBanners.size() == 0)
                            showBanners.add(new AdBanner());
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The same banners list given to the request is the one the handler saves and filters on
        // message 16.
        AdBiz.getBannerAd(Volley.newRequestQueue(getActivity()),handlerHttpResult,banners);
    }

    @Override
    public void onDestroy() {
        try{
            // handler is null if setAd never ran, and the catch absorbs that.
            handler.removeCallbacks(runnable);
        }catch (Exception e){}
        super.onDestroy();
    }
}
