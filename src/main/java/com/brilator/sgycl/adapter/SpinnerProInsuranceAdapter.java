/*
 * Feeds a spinner with the one-character province abbreviations used on licence plates. It uses
 * the platform's stock spinner layouts for both the closed item and the drop-down list.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 车牌省份简称下拉框适配器
 */
public class SpinnerProInsuranceAdapter extends ArrayAdapter<String> {

    /**
     * The array order fixes the spinner positions: position 0 is the first entry.
     */
    private static final String[] PROVINCES = {"蒙", "京", "津", "冀", "晋", "辽", "吉", "黑", "沪", "苏",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏",
            "陕", "甘", "青", "宁", "新"};

    public SpinnerProInsuranceAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, PROVINCES);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
