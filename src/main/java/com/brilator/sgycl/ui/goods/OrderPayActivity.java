/*
 * Shows the order payment screen. The back icon closes it, and the confirm button opens
 * PayStateActivity with a result code in the int extra "KEY". The confirm button always sends
 * PAY_SUCCESS, and no payment is carried out here.
 */
package com.brilator.sgycl.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * 订单支付界面
 */
public class OrderPayActivity extends BaseActivity {

    private ImageView mIvBack;

    /**
     * Result codes read by PayStateActivity. They must be nonzero, because a code of 0 there means
     * no code was sent and closes that screen.
     */
    public static final int PAY_SUCCESS = 12;
    public static final int PAY_FAILED = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        Button btn = (Button) findViewById(R.id.btn_pay_confirm);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(v-> finish());
        btn.setOnClickListener(v->{
            Intent intent = new Intent();
            intent.putExtra("KEY", PAY_SUCCESS);
            intent.setClass(OrderPayActivity.this, PayStateActivity.class);
            startActivity(intent);
        });
    }
}
