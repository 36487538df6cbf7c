/*
 * Shows a self-advancing carousel of the cached ads whose type is "2", with one indicator dot per
 * banner. onCreateView inflates the layout and calls setAd. setAd filters the cache into
 * showBanners, wires the pager, the tap handler and the dots, then starts a Handler-driven
 * auto-advance. The page listener and the tap handler share currentPosition, the index of the
 * visible banner. When handlerHttpResult receives message 16, notifyDataSetChanged rebuilds the
 * dots and restarts the timer.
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

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.AdBannerAdapter;
import com.brilator.sgycl.customview.MyViewPager;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

/**
 * 首页广告
 */
public class AdBannerHomeFragment extends Fragment{

    private View view;

    /**
     * Index into showBanners of the visible banner, which is also the index of the one enabled
     * indicator dot.
     */
    private int currentPosition = 0;
    private MyViewPager vpAd;
    private AdBannerAdapter adBannerAdapter;
    private ArrayList<AdBanner> banners;
    /**
     * Subset of banners whose type equals type. It is handed to the adapter and is cleared and
     * refilled in place on message 16.
     */
    private ArrayList<AdBanner> showBanners;
    private Handler handler;
    private Runnable runnable;
    private LinearLayout llIndicator;
    private String type = "2";//首页广告
    /**
     * Delay in milliseconds between automatic page advances, and before the first one.
     */
    private int msec = 5000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_banner_ad,null);
        setAd();
        return view;
    }

    private void setAd(){

        // A null cache becomes an empty list, so the filter loop runs zero times instead of
        // failing.
        banners = Tools.getSPImgAd();
        if(banners == null){
            banners = new ArrayList<>();
        }

        showBanners = new ArrayList<>();
        for(int i = 0; i < banners.size(); i++){
            if(banners.get(i).getType().equals(type))
                showBanners.add(banners.get(i));
        }
        // With no matching ad, a blank AdBanner keeps one page, so one dot is created and
        // getChildAt(0) below finds it.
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
                // Pager positions are reduced modulo the banner count: position 7 with 3 banners
                // maps to banner and dot 1. The old dot is disabled before the new one is enabled.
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
                    // A tap opens the current banner's url in WebActivity with its title. A null
                    // or empty url does nothing, and any exception goes to ExceptionUtil.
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
        // Adds one disabled dot per banner, then enables the first to match page 0.
        for (int i = 1; i <= showBanners.size(); i++) {
            addIndicatorPoint();
        }
        llIndicator.getChildAt(0).setEnabled(true);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each run moves one page forward and reposts itself, so it keeps looping until
                // removeCallbacks stops it.
                vpAd.setCurrentItem(vpAd.getCurrentItem() + 1);
                handler.postDelayed(this,msec);
            }
        };
        // With a single banner the auto-advance is never started.
        if(showBanners.size() > 1)
            handler.postDelayed(runnable,msec);
    }

    //添加指示点
    private void addIndicatorPoint() {
        View point = new View(getActivity());
        point.setBackgroundResource(R.drawable.point_background);
        // The 10 by 10 size and the left margin are in pixels. A dot stays disabled until it marks
        // the current page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
        params.leftMargin = 20;
        point.setLayoutParams(params);
        point.setEnabled(false);
        llIndicator.addView(point);
    }

    //数据更新
    private void notifyDataSetChanged() {
        // Stops the timer and disables the old dot before resizing, because the old
        // currentPosition may lie beyond the new dot count.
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
        // Restarts the auto-advance with a full delay.
        handler.postDelayed(runnable,msec);
    }

    private Handler handlerHttpResult = new Handler(){

        @Override
        public void handleMessage(Message message) {

            // Message 16 saves banners back to the cache. If banners is non-empty, it refills
            // showBanners with the same filter and placeholder rule as setAd; if empty,
            // showBanners keeps its old contents.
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
    }

    @Override
    public void onDestroy() {
        try{
            // handler is only assigned in setAd, so the catch covers a destroy before the view was
            // ever created.
            handler.removeCallbacks(runnable);
        }catch (Exception e){}
        super.onDestroy();
    }
}
