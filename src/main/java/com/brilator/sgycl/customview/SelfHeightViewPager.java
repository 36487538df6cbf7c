package com.brilator.sgycl.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager as tall as the content of its current page: each page hands its view in with
 * setViewForPosition, and resetHeight(position) makes the pager take that page's height.
 */
public class SelfHeightViewPager extends ViewPager {

    /**
     * The page views are held for as long as the pager lives.
     */
    private final Map<Integer, View> views = new HashMap<>();
    private int current;

    public SelfHeightViewPager(Context context) {
        super(context);
    }

    public SelfHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewForPosition(View view, int position) {
        // A position with no registered view leaves the pager with its normal measured height.
        views.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        // The new height applies only on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = views.get(current);
        if (page != null) {
            // An UNSPECIFIED height lets the page report its full content height, which then
            // becomes the pager's exact height.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
