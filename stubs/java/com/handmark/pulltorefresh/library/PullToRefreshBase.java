// Stands in for the pulltorefresh library (com.handmark.pulltorefresh.library), which no registry
// serves: a container around a scrolling view that, when the user drags down from its top far enough
// and lets go, shows the refreshing label and calls the OnRefreshListener; onRefreshComplete hides
// the label again. Only the members this app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pulling down from the top refreshes. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final int IDLE = 0, PULLING = 1, REFRESHING = 2;

    protected final T mRefreshableView;
    /** The pull header: a label that is hidden while nothing is pulled or refreshing. */
    protected final LoadingLayout mHeaderLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private int mState = IDLE;
    private float mDownY;
    private final int mTouchSlop;
    private final int mReleaseDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the scrolling view and puts the header at its top. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrolling view shows its very top, so a drag down is a pull. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Both flags are ignored and the one header is returned, unlike the library, which proxies
     * only the layouts chosen.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mHeaderLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends a refresh: the header is hidden and a new pull can start. */
    public void onRefreshComplete() {
        // Hides the header at once, where the library scrolls it back.
        mState = IDLE;
        mHeaderLayout.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mState = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
                    mState = PULLING;
                    mHeaderLayout.pull();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState != PULLING) {
            return false;
        }
        float distance = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header does not follow the finger here, only its label changes; the library
                // drags the header with the touch.
                if (distance >= mReleaseDistance) {
                    mHeaderLayout.release();
                } else {
                    mHeaderLayout.pull();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= mReleaseDistance) {
                    mState = REFRESHING;
                    mHeaderLayout.refreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    /** The header label; shows the pull, release or refreshing text for the current state. */
    protected static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence pullLabel = "Pull to refresh";
        private CharSequence releaseLabel = "Release to refresh";
        private CharSequence refreshingLabel = "Loading...";

        LoadingLayout(Context context) {
            super(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        void pull() {
            show(pullLabel);
        }

        void release() {
            show(releaseLabel);
        }

        void refreshing() {
            show(refreshingLabel);
        }

        void hide() {
            setVisibility(GONE);
        }

        private void show(CharSequence label) {
            setText(label);
            setVisibility(VISIBLE);
        }
    }
}
