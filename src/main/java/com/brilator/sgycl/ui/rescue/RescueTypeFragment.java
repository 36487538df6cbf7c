/*
 * Builds a rescue-type picker: a pager of twelve images bound to a tab strip of twelve titles, so
 * swiping the pager or tapping a title moves both together. The image list and the title list are
 * matched by position, so reordering one without the other misaligns pictures and names.
 * getCurrentType turns the selected page into a numeric type code through a fixed mapping. It
 * depends on init, run from onCreateView, having set up viewPager.
 */
package com.brilator.sgycl.ui.rescue;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.ImageAdapter;
import com.brilator.sgycl.customview.MyHomeShoppingViewPager;
import com.brilator.sgycl.util.ExceptionUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 
 * 救援类型Fragment
 *
 */
public class RescueTypeFragment extends Fragment {

	private View view;
	
	private MagicIndicator magicIndicator;

	private MyHomeShoppingViewPager viewPager;
	
	private int typeCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_rescue_type, null);
		
		init();
		return view;
	}
	
	private void init() {
		// Position in this list is the page index. It must stay in step with the types list below,
		// whose titles name the same pages.
		final ArrayList<Integer> imgs = new ArrayList<>();
		imgs.add(R.mipmap.rescue_type_1);
		imgs.add(R.mipmap.rescue_type_2);
		imgs.add(R.mipmap.rescue_type_0);
		imgs.add(R.mipmap.rescue_type_3);
		imgs.add(R.mipmap.rescue_type_4);
		imgs.add(R.mipmap.rescue_type_5);
		imgs.add(R.mipmap.rescue_type_6);
		imgs.add(R.mipmap.rescue_type_7);
		imgs.add(R.mipmap.rescue_type_8);
		imgs.add(R.mipmap.rescue_type_9);
		imgs.add(R.mipmap.rescue_type_10);
		imgs.add(R.mipmap.rescue_type_11);
		typeCount = imgs.size();
		
        viewPager = (MyHomeShoppingViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImageAdapter(getActivity(), imgs));
        
		final ArrayList<String> types = new ArrayList<>();
		types.add("非事故救援");
		types.add("事故救援");
		types.add("高速救援");
		types.add("困境救援");
		types.add("地库救援");
		types.add("重型救援");
		types.add("中型救援");
		types.add("吊车救援");
		types.add("现场抢修");
		types.add("电瓶搭电");
		types.add("送水");
		types.add("更换轮胎");
		
		magicIndicator = (MagicIndicator) view.findViewById(R.id.magicIndicator);
		magicIndicator.setBackgroundResource(R.color.main);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title is produced per entry in types, so the strip has as many tabs as the
                // pager has images only while both lists hold twelve items.
                return types == null ? 0 : types.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				clipPagerTitleView.setText(types.get(index));
				// Unselected titles are drawn in translucent white, and the clipped part under the
				// moving selection in solid white.
				clipPagerTitleView.setTextColor(0xA0FFFFFF);
				clipPagerTitleView.setClipColor(Color.WHITE);
				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a title jumps the pager to the page with the same index.
						viewPager.setCurrentItem(index);
					}
				});
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setLineHeight(5.0f);
				indicator.setColors(Color.WHITE);
				return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
		// Forwards the pager's scroll and selection events to the indicator, keeping the underline
		// in step with swipes.
		ViewPagerHelper.bind(magicIndicator, viewPager );
		
		// Opens on page 1, the second title ("事故救援"), rather than on the first.
		viewPager.setCurrentItem(1);
	}
	
	/**
	 * 
	 * 获取当前救援类型
	 */
	public int getCurrentType() {
		int type = 0;
		
		try {
			// Pages are counted from 0, so adding 1 gives a 1-based position for the mapping
			// below.
			type = viewPager.getCurrentItem() + 1;
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
			return 0;
		}
		
		// Positions 1 to 4 are remapped. Page 0 gives 1 and becomes 3, page 1 gives 2 and stays 2,
		// page 2 gives 3 and becomes 12, and page 3 gives 4 and becomes 1. Every later page yields
		// its own page index, e.g. page 4 (地库救援) gives 5 and becomes 4, and page 11 gives 12 and
		// becomes 11.
		if(type == 1) {
			// 非事故救援
			type = 3;
		} else if(type == 4) {
			// 困境救援
			type = 1;
		} else if(type == 2) {
			// 事故救援
			type = 2;
		} else if(type == 3) {
			// 高速救援
			type = 12;
		} else {
			// 其它救援
			type = type - 1;
		}
		
		return type;
	}
	
}
