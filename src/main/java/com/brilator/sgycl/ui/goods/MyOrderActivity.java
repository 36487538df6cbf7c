/*
 * Hosts four order tabs in a ViewPager linked to a TabLayout, each tab backed by its own fragment.
 * onCreate reads the form extra, then initData builds the tab titles and fragments, and initView
 * wires the pager and tabs, opens the tab given by form and calls isFirst(true) on that fragment.
 * Later page switches call reload on the newly shown fragment, followed by isFirst(false). The
 * fragments list, the four fragment fields and the pager all refer to the same instances, kept in
 * position order 0 to 3.
 */
package com.brilator.sgycl.ui.goods;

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

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.goods.fragment.CollectGoodsFragment;
import com.brilator.sgycl.ui.goods.fragment.GoodsToBeReceivedFragment;
import com.brilator.sgycl.ui.goods.fragment.PendingPaymentFragment;
import com.brilator.sgycl.ui.goods.fragment.RefundableFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends AppCompatActivity {
    TabLayout tl;
    ViewPager vp;
    /**
     * Backing list for MyPagerAdapter; its order must match tabs and the position cases in
     * initView.
     */
    private List<Fragment> fragments;
    PendingPaymentFragment pendingPaymentFragment;
    GoodsToBeReceivedFragment beReceivedFragment;
    RefundableFragment refundableFragment;
    CollectGoodsFragment collectGoodsFragment;
    private List<String> tabs;
    /**
     * Tab index as a string; initView needs it to parse to 0–3, since Integer.valueOf throws on
     * null or non-digits and any other number makes getTabAt return null.
     */
    String form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        fragments = new ArrayList<>();
        form = getIntent().getStringExtra("form");

        initData();
        initView();
    }

    private void initData() {
        tabs = new ArrayList<>();
        tabs.add("待付款");
        tabs.add("待收货");
        tabs.add("退换货");
        tabs.add("已完成");
        // Each page reuses a fragment the FragmentManager restored after recreation, when one
        // exists, so the fields point at the instances the pager really shows.
        pendingPaymentFragment = (PendingPaymentFragment) findPage(0, new PendingPaymentFragment());
        beReceivedFragment = (GoodsToBeReceivedFragment) findPage(1, new GoodsToBeReceivedFragment());
        refundableFragment = (RefundableFragment) findPage(2, new RefundableFragment());
        collectGoodsFragment = (CollectGoodsFragment) findPage(3, new CollectGoodsFragment());
        fragments.add(pendingPaymentFragment);
        fragments.add(beReceivedFragment);
        fragments.add(refundableFragment);
        fragments.add(collectGoodsFragment);
    }

    private Fragment findPage(int position, Fragment fallback) {
        // The tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter gives the fragments it adds, e.g. position 2 of R.id.vp.
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
        return f != null ? f : fallback;
    }

    private void initView() {
        tl = (TabLayout) findViewById(R.id.tl_tab);
        vp = (ViewPager) findViewById(R.id.vp);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myPagerAdapter);
        //设置tabs的模式，有2种，一种是MODE_FIXED,另外一种就是MODE_SCROLLABLE
        tl.setTabMode(TabLayout.MODE_FIXED);
        //设置指示器的颜色
        tl.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
        //设置指示器的高度
        tl.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // Creates one tab per adapter page, four here, so the loop below must run after it to find
        // its tabs.
        tl.setupWithViewPager(vp);

        //直接使用自定义Tab
        for (int i = 0; i < tabs.size(); i++) {
            //获取到每个Tab
            TabLayout.Tab tab = tl.getTabAt(i);

            //为每个Tab设置 布局
            TextView tv_tab_bg = (TextView) LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tabview_main, tl, false);
            // Custom views supply the text because the adapter gives no page titles.
            tv_tab_bg.setText(tabs.get(i));
            tab.setCustomView(tv_tab_bg);
        }

        // Selecting the tab also moves the pager; this happens before the page listener is set, so
        // the first page gets isFirst(true) and no reload.
        tl.getTabAt(Integer.valueOf(form)).select();
        switch (Integer.valueOf(form)) {
            case 0:
                pendingPaymentFragment.isFirst(true);
                break;
            case 1:
                beReceivedFragment.isFirst(true);
                break;
            case 2:
                refundableFragment.isFirst(true);
                break;
            case 3:
                collectGoodsFragment.isFirst(true);
                break;
        }
        // This single listener slot is separate from the listener setupWithViewPager adds, so tab
        // and page stay in step.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Each switch reloads the newly shown fragment and then clears its isFirst
                        // flag, in the same order for all four pages.
                        pendingPaymentFragment.reload();
                        pendingPaymentFragment.isFirst(false);
                        break;
                    case 1:
                        beReceivedFragment.reload();
                        beReceivedFragment.isFirst(false);
                        break;
                    case 2:
                        refundableFragment.reload();
                        refundableFragment.isFirst(false);
                        break;
                    case 3:
                        collectGoodsFragment.reload();
                        collectGoodsFragment.isFirst(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the on-screen button and the system back key take
                // the same path.
                onBackPressed();
            }
        });
    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment with its position tag exists yet,
     * so restored fragments found by findPage are used without it.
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
