/*
 * Draws a pill-shaped track with a white knob that is dragged sideways from the centre. The touch
 * handler stores the drag in offset and redraws, and onDraw places the knob from it. On lift or
 * cancel, a drag of at least half the way to either end calls onLeft or onRight, and the knob
 * snaps back.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动选择：中间的滑块拖到左端或右端松手时，回调 onLeft / onRight，滑块回到中间
 */
public class SlideLockView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    /**
     * The knob's shift from the centre in pixels, negative to the left and kept within plus or
     * minus the travel limit.
     */
    private float offset;
    private OnScrollLeftRightListener listener;

    public SlideLockView(Context context) {
        super(context);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollLeftRightListener(OnScrollLeftRightListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height rounds the track's ends; the knob's radius is 80% of it.
        float radius = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f + offset, radius, radius * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The farthest the knob centre can move from the middle: a 300x60 view gives 150 - 30 =
        // 120 px.
        float max = getWidth() / 2f - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                offset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from where the finger went down, not from the knob, and clamped to the
                // travel limit.
                offset = Math.max(-max, Math.min(max, event.getX() - downX));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a limit of 120, a release at -70 calls onLeft, while one at 50 calls
                // neither.
                offset = Math.max(-max, Math.min(max, event.getX() - downX));
                // 滑过一半的行程才算选中
                if (listener != null && offset <= -max / 2) {
                    listener.onLeft(this);
                } else if (listener != null && offset >= max / 2) {
                    listener.onRight(this);
                }
                offset = 0;
                invalidate();
                break;
        }
        // Consumes every event, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    public interface OnScrollLeftRightListener {
        void onLeft(View view);

        void onRight(View view);
    }
}
