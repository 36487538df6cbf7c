package com.brilator.sgycl.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of 10dp above each row of a list.
 */
public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies above every row, including the first, so the list also starts with a gap.
        outRect.top = (int) (10 * view.getResources().getDisplayMetrics().density);
    }
}
