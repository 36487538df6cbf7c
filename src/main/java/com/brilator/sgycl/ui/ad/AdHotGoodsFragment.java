/*
 * Shows hot goods as a swipeable pager of 3-column grids, six items per page, with bar-shaped
 * indicators when there is more than one page. onCreateView inflates the layout and init wires the
 * views, an empty goodses list and a request queue. The handler's message codes decide the
 * outcome: 73 with goods rebuilds the pages, while 74, 11, 12, 13, or 73 with no goods hides the
 * whole fragment view. notifyDataSetChanged slices goodses into grids and feeds them to the pager
 * adapter.
 */
package com.brilator.sgycl.ui.ad;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.GoodsHotAdapter;
import com.brilator.sgycl.adapter.GoodsViewPagerAdapter;
import com.brilator.sgycl.customview.MyGridView;
import com.brilator.sgycl.customview.MyHomeShoppingViewPager;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.ui.goods.GoodsDetailsActivity;
import com.brilator.sgycl.util.ExceptionUtil;

import java.util.ArrayList;

/**
 * 热门商品
 */
public class AdHotGoodsFragment extends Fragment{

    /**
     * Goods per grid page, which is 2 rows of 3 columns.
     */
    private final static int MAX_SIZE = 6;

    private View view;
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Any failure code hides the fragment's view entirely. Success only rebuilds when
            // goodses has items, and only then hides the progress area.
            switch (msg.what){
                case 74://热门商品失败
                    view.setVisibility(View.GONE);
                    break;
                case 73://热门商品成功
                    if(goodses.size() > 0) {
                        llProgress.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }else{
                        view.setVisibility(View.GONE);
                    }
                    break;
                case 11:
                case 12:
                case 13:
                    view.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private View llProgress;
    private View progress;
    private MyHomeShoppingViewPager viewPager;
    private GoodsViewPagerAdapter viewPagerAdapter;
    private ArrayList<Goods> goodses;
    private ArrayList<MyGridView> gridViews;
    private LinearLayout llIndicator;
    private RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_hot_goods_ad,null);
        init();
        return view;
    }

    private void init(){

        llProgress = view.findViewById(R.id.llProgress);
        progress = view.findViewById(R.id.progress);

        goodses = new ArrayList<>();
        gridViews = new ArrayList<>();
        viewPager = (MyHomeShoppingViewPager) view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page index of the enabled bar, kept inside the listener. Pages map one-to-one to
            // bars with no modulo.
            private int currentPos = 0;
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                llIndicator.getChildAt(currentPos).setEnabled(false);
                llIndicator.getChildAt(i).setEnabled(true);
                currentPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        llIndicator = (LinearLayout) view.findViewById(R.id.llIndicator);

        queue = Volley.newRequestQueue(getActivity());
    }

    private void addIndicatorPoint() {
        View point = new View(getActivity());
        point.setBackgroundResource(R.drawable.rectangle_background);
        // Pixel size 30 by 5 with 5 pixel side margins. Bars start disabled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30,5);
        params.leftMargin = 5;
        params.rightMargin = 5;
        point.setLayoutParams(params);
        point.setEnabled(false);
        llIndicator.addView(point);
    }

    private void notifyDataSetChanged(){

        try{
            // Old grids and bars are discarded so repeated calls rebuild from scratch.
            gridViews.clear();
            llIndicator.removeAllViews();

            // Page count is the ceiling of size over 6. For example, 14 goods gives 2.33, so 3
            // pages holding 6, 6 and 2.
            double count = goodses.size() * 1.0 /MAX_SIZE;
            int pageCount = (int) Math.ceil(count);

            int pos = 0;
            for(int i = 0; i < pageCount; i++){

                MyGridView gridView = new MyGridView(getActivity());
                gridView.setNumColumns(3);
                gridView.setHorizontalSpacing(5);
                gridView.setVerticalSpacing(5);
                gridView.setSelector(R.drawable.selector_bg_gray);
                final ArrayList<Goods> goods = new ArrayList<>();
                // Always takes at least one item, then stops at the end of goodses or when pos
                // reaches the next multiple of 6. With 14 goods, the pages end at pos 6, 12 and
                // 14.
                do{
                    goods.add(goodses.get(pos));pos ++;
                }while(pos < goodses.size() && pos % MAX_SIZE != 0);

                GoodsHotAdapter goodsHotAdapter = new GoodsHotAdapter(getActivity(),goods);
                gridView.setAdapter(goodsHotAdapter);
                // Each grid's listener captures its own final page list, so a click at i opens
                // that page's item in GoodsDetailsActivity.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
                        intent.putExtra("KEY", goods.get(i));
                        startActivity(intent);
                    }
                });
                gridViews.add(gridView);
                // Bars are added only for multi-page results, and the first is enabled to match
                // page 0.
                if(pageCount > 1)
                    addIndicatorPoint();
            }
            if(pageCount > 1)
                llIndicator.getChildAt(0).setEnabled(true);
            // The adapter is created once around gridViews. Later rebuilds refill the same list
            // and only notify it.
            if(viewPagerAdapter == null){
                viewPagerAdapter = new GoodsViewPagerAdapter(gridViews);
                viewPager.setAdapter(viewPagerAdapter);
            }else{
                viewPagerAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
