// Stands in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves. This app
// only sets its layout manager and adapter, which the RecyclerView it extends does.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Unlike the library, this has no refresh or load-more rows.
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
