package com.brilator.sgycl.adapter;

import android.content.Context;

/**
 * 车牌省份简称下拉框适配器 of the rescue request: the same list as the insurance header's.
 */
public class SpinnerProAdapter extends SpinnerProInsuranceAdapter {

    /**
     * Adds nothing to SpinnerProInsuranceAdapter.
     */
    public SpinnerProAdapter(Context context) {
        super(context);
    }
}
