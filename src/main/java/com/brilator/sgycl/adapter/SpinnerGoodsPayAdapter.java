/*
 * Offers two fixed payment choices in a spinner, in array order: position 0 is 微信支付 and position 1
 * is 支付宝支付.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 支付方式下拉框：getItem 给出所选的支付方式
 */
public class SpinnerGoodsPayAdapter extends ArrayAdapter<String> {

    public SpinnerGoodsPayAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new String[]{"微信支付", "支付宝支付"});
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
