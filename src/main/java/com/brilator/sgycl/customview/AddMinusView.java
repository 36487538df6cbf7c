/*
 * A quantity stepper that inflates layout_add_minus into itself, shows the current value in a text
 * view, and steps it with plus and minus images. Every constructor runs init, so the child views
 * exist before any setter is called. The count stays between minVal and maxVal only when it
 * changes through addVal and deleteVal. Clicks and notifications are wired only once a listener is
 * set.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.sgycl.R;

public class AddMinusView extends LinearLayout {

    private int maxVal = 10;//默认最大购买数量
    private int minVal = 1;//最小购买数量 一般为1
    private int mCurrentVal = 1;//当前的数值

    private TextView mTvCount;
    private ImageView mIvAdd;
    private ImageView mIvMinus;

    private Context mContext;
    private View mRootView;

    public AddMinusView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AddMinusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AddMinusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mRootView = inflate(mContext, R.layout.layout_add_minus, this);

        mTvCount = (TextView) mRootView.findViewById(R.id.tv_buy_count);
        mIvAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mIvMinus = (ImageView) mRootView.findViewById(R.id.iv_delete);
    }

    /**
     * 外部配置最大值
     * @param maxValue
     */
    public void setMaxVal(int maxValue){
        this.maxVal = maxValue;
    }

    /**
     * Stores and shows the value as given; bounds are checked only by the stepping methods.
     */
    public void setCurrentVal(int val){
        this.mCurrentVal = val;
        mTvCount.setText(String.valueOf(mCurrentVal));
    }

    public void addVal(){
        // With maxVal 10 and a value of 10, nothing changes and the text is not rewritten.
        if(mCurrentVal < maxVal){
            mCurrentVal ++;
            mTvCount.setText(String.valueOf(mCurrentVal));
        }
    }

    public void deleteVal(){
        // With minVal 1 and a value of 1, a minus tap leaves the value at 1.
        if(mCurrentVal > minVal){
            mCurrentVal --;
            mTvCount.setText(String.valueOf(mCurrentVal));
        }
    }

    public int getCurrentVal(){return mCurrentVal;}

    private OnAddOrDelListener mListener;
    public void setAddOrDelListener(OnAddOrDelListener l){
        mListener = l;
        // Clicks are hooked only for a non-null listener; without one, tapping the images does
        // nothing.
        if(mListener != null){
            mIvAdd.setOnClickListener(v -> {
                    addVal();
                    // The listener is called after the step even when a bound blocked it, so it
                    // can receive the same number twice in a row.
                    mListener.addOrDelAction(getCurrentVal());

            });
            mIvMinus.setOnClickListener(v -> {
                    deleteVal();
                    mListener.addOrDelAction(getCurrentVal());
            });
        }
    }

    public interface OnAddOrDelListener{
        void addOrDelAction(int num);
    }

}
