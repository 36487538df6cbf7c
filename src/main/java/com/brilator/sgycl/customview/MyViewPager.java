/*
 * Sees every touch before the pager handles it and records where each gesture went down. On lift,
 * it calls the single-touch listener if the finger moved less than the touch slop on both axes.
 * The event is always passed on, so swiping and the pages' own clicks still work.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells a tap on the current page (a touch that lifts where it went down) from
 * a swipe.
 */
public class MyViewPager extends ViewPager {

    private OnSingleTouchListener onSingleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled distance a touch may drift before it counts as a move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                && onSingleTouchListener != null) {
            // With a slop of 8 px, down at (100,50) and up at (105,52) is a tap; up at (120,50) is
            // not.
            onSingleTouchListener.onSingleTouch(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }
}
