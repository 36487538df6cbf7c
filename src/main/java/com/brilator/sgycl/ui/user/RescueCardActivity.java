/*
 * Shows rescue cards in two swipeable tabs, activated first and not activated second, each backed
 * by its own fragment. onCreate must run initData before initView, because initView hands the
 * fragment list to the pager adapter and calls isFirst on the first fragment. The tab labels and
 * the fragment list are kept in the same order, so index i of one matches index i of the other.
 * Switching pages asks the newly shown fragment to reload.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.user.fragment.AlreadyActivatedFragment;
import com.brilator.sgycl.ui.user.fragment.NotActiveFragment;

import java.util.ArrayList;
import java.util.List;

public class RescueCardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab labels in page order; the custom tab loop runs over this list, so its size must equal
     * fragments.size().
     */
    private List<String> tabs;
    /**
     * Pages served by the adapter; filled once in initData and not changed afterwards.
     */
    private List<Fragment> fragments = new ArrayList<>();
    TabLayout tl;
    ViewPager vp;

    AlreadyActivatedFragment alreadyActivatedFragment;
    NotActiveFragment notActiveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_card);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));

        initData();
        initView();
    }

    private void initData() {
        tabs = new ArrayList<>();
        tabs.add("已激活");
        tabs.add("未激活");

        // After a configuration change the fragment manager restores the old pages, so those
        // instances are reused; otherwise the reload calls below would reach new fragments that
        // are not on screen.
        alreadyActivatedFragment = (AlreadyActivatedFragment) findPage(0, new AlreadyActivatedFragment());
        notActiveFragment = (NotActiveFragment) findPage(1, new NotActiveFragment());

        fragments.add(alreadyActivatedFragment);
        fragments.add(notActiveFragment);
    }

    private Fragment findPage(int position, Fragment fallback) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so building the same tag finds a page left by an earlier instance; null means none
        // exists yet and the fallback is used.
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rescue_card_vp + ":" + position);
        return f != null ? f : fallback;
    }

    private void initView() {
        tl = (TabLayout) findViewById(R.id.rescue_card_tl_tab);
        vp = (ViewPager) findViewById(R.id.rescue_card_vp);
        findViewById(R.id.ibBack).setOnClickListener(this);

        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        tl.setTabMode(TabLayout.MODE_FIXED);
        tl.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
        tl.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views must be set
        // after this call or they would be discarded.
        tl.setupWithViewPager(vp);

        alreadyActivatedFragment.isFirst(true);
        // The adapter supplies no page titles, so each tab gets an inflated TextView carrying its
        // label; getTabAt(i) finds a tab only because both lists hold two entries.
        for (int i = 0; i < tabs.size(); i++) {
            //获得每一个tab
            TabLayout.Tab tab = tl.getTabAt(i);
            //为每一个Tab设置布局
            TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview_main, tl, false);
            tabView.setText(tabs.get(i));
            tab.setCustomView(tabView);
        }
        // The listener is attached after the initial page is already set, so opening the screen
        // does not reach onPageSelected; only later switches do.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each time a page becomes current its fragment reloads, then receives
                // isFirst(false), so true is only ever passed to the first page before any
                // selection.
                switch (position) {
                    case 0:
                        alreadyActivatedFragment.reload();
                        alreadyActivatedFragment.isFirst(false);
                        break;
                    case 1:
                        notActiveFragment.reload();
                        notActiveFragment.isFirst(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Hands out the prebuilt instances instead of creating new ones; FragmentPagerAdapter calls
     * getItem only when no fragment with the page's tag is attached yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
