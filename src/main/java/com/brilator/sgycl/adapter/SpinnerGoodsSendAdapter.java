/*
 * Lists Fare options in a spinner. ArrayAdapter shows each one by its toString text in both the
 * closed view and the drop-down.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brilator.sgycl.entity.Fare;

import java.util.ArrayList;

/**
 * 配送方式下拉框：一行一种运费
 */
public class SpinnerGoodsSendAdapter extends ArrayAdapter<Fare> {

    public SpinnerGoodsSendAdapter(Context context, ArrayList<Fare> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
