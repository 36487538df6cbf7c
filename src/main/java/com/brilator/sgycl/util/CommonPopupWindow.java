/*
 * Wraps a focusable PopupWindow around an inflated layout. The constructor inflates, creates the
 * window, and then calls initView, initEvent and initWindow in that order. Because these hooks run
 * from the base constructor, subclass fields set in their own declarations or constructors are not
 * yet assigned while the hooks run. showBashOfAnchor converts LayoutGravity flags into offsets for
 * showAsDropDown.
 */
package com.brilator.sgycl.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 通用弹窗：加载布局，子类在initView/initEvent里绑定控件，initWindow里设置窗口
 */
public abstract class CommonPopupWindow {
    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context c, int layoutRes, int w, int h) {
        context = c;
        contentView = LayoutInflater.from(c).inflate(layoutRes, null, false);
        // The final true makes the window focusable, so it takes input while shown.
        mInstance = new PopupWindow(contentView, w, h, true);
        initView();
        initEvent();
        initWindow();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    protected abstract void initView();

    protected abstract void initEvent();

    /**
     * Subclasses may override this. The default sets a transparent background and accepts touches
     * outside the window.
     */
    protected void initWindow() {
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mInstance.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 按layoutGravity把弹窗放在anchor的相应位置，再偏移xmerge、ymerge
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int xmerge, int ymerge) {
        // Measuring with UNSPECIFIED gives wrap-content windows a real size. A positive width or
        // height passed to the constructor wins over the measured one; WRAP_CONTENT, being
        // negative, falls back to the measured size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mInstance.getWidth() > 0 ? mInstance.getWidth() : contentView.getMeasuredWidth();
        int height = mInstance.getHeight() > 0 ? mInstance.getHeight() : contentView.getMeasuredHeight();
        int[] offset = layoutGravity.getOffset(anchor, width, height);
        mInstance.showAsDropDown(anchor, offset[0] + xmerge, offset[1] + ymerge);
    }

    /**
     * 弹窗相对anchor的位置，可按位组合：ALIGN_*与anchor的边对齐，TO_*放在anchor的外侧，CENTER_*居中
     */
    public static class LayoutGravity {
        /**
         * Flags combine with |. getOffset tests them in order, and a later match overwrites an
         * earlier one on the same axis, so TO_RIGHT | CENTER_HORI ends up centred. ALIGN_LEFT and
         * ALIGN_ABOVE have no branch because their positions are the defaults.
         */
        public static final int ALIGN_LEFT = 0x1;
        public static final int ALIGN_ABOVE = 0x2;
        public static final int ALIGN_RIGHT = 0x4;
        public static final int ALIGN_BOTTOM = 0x8;
        public static final int TO_LEFT = 0x10;
        public static final int TO_ABOVE = 0x20;
        public static final int TO_RIGHT = 0x40;
        public static final int TO_BOTTOM = 0x80;
        public static final int CENTER_HORI = 0x100;
        public static final int CENTER_VERT = 0x200;

        private final int layoutGravity;

        public LayoutGravity(int gravity) {
            layoutGravity = gravity;
        }

        /**
         * showAsDropDown的偏移：它从anchor的左下角算起
         */
        int[] getOffset(View anchor, int width, int height) {
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            int x = 0;
            // y = -anchorHeight lifts the popup's top to the anchor's top, and x = 0 lines up the
            // left edges.
            int y = -anchorHeight;
            if ((layoutGravity & ALIGN_RIGHT) != 0)
                x = anchorWidth - width;
            if ((layoutGravity & TO_LEFT) != 0)
                x = -width;
            if ((layoutGravity & TO_RIGHT) != 0)
                x = anchorWidth;
            if ((layoutGravity & CENTER_HORI) != 0)
                x = (anchorWidth - width) / 2;
            if ((layoutGravity & ALIGN_BOTTOM) != 0)
                y = -height;
            if ((layoutGravity & TO_ABOVE) != 0)
                y = -anchorHeight - height;
            if ((layoutGravity & TO_BOTTOM) != 0)
                y = 0;
            if ((layoutGravity & CENTER_VERT) != 0)
                y = -(anchorHeight + height) / 2;
            return new int[]{x, y};
        }
    }
}
