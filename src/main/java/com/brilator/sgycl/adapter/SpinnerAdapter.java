/*
 * Shows a list of strings in a spinner, one string per row in both the closed view and the
 * drop-down, using the platform layouts.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 下拉框适配器：一行一个文字选项
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, ArrayList<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
