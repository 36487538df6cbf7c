// Stands in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout), a
// pull-to-refresh container that no registry serves. Only the members this app calls are here.
// It holds one content view. Pulling the content down while it is at its top, or up while it is
// at its end, drags it; let go past the trigger distance and the refresh (down) or load-more (up)
// listener is called, and the content stays pulled until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = -1;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    /** How far (px) the content must be pulled for the gesture to count. */
    private final int triggerDistance;
    private float downY;
    private int dragging = DRAG_NONE;
    private boolean refreshing;
    private boolean loadingMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Snaps back at once; the library animates the header closed.
        refreshing = false;
        moveContent(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        moveContent(0);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == DRAG_NONE && !refreshing && !loadingMore && getChildCount() > 0) {
                    View content = getChildAt(0);
                    if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
                        dragging = DRAG_REFRESH;
                    } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
                        // Load-more starts only from a pull here; the library by default also
                        // starts it when the list reaches its end.
                        dragging = DRAG_LOAD_MORE;
                    }
                    if (dragging != DRAG_NONE) {
                        // The drag is ours from here on: the content stops tracking this touch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging == DRAG_REFRESH) {
                    moveContent(Math.max(0, dy) / 2);
                    return true;
                } else if (dragging == DRAG_LOAD_MORE) {
                    moveContent(Math.min(0, dy) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != DRAG_NONE) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getY() - downY : 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release(float dy) {
        int drag = dragging;
        dragging = DRAG_NONE;
        if (Math.abs(dy) / 2 < triggerDistance) {
            moveContent(0);
        } else if (drag == DRAG_REFRESH) {
            refreshing = true;
            moveContent(triggerDistance);
            refreshListener.onRefresh(this);
        } else {
            loadingMore = true;
            moveContent(-triggerDistance);
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Only the content moves; no header or footer is drawn in the gap, unlike the library.
     */
    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
