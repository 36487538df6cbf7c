/*
 * An ImageView with no added behaviour. It has the two constructors needed to create it in code
 * and from layout XML.
 */
package com.brilator.sgycl.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 照片格子里的图片
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
