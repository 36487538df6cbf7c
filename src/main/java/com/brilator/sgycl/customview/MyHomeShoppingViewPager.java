package com.brilator.sgycl.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the rescue type pages and the shop's goods pages, inflated from their layouts.
 */
public class MyHomeShoppingViewPager extends ViewPager {

    /**
     * Behaves as a plain ViewPager. The second constructor is the one layout inflation uses.
     */
    public MyHomeShoppingViewPager(Context context) {
        super(context);
    }

    public MyHomeShoppingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
