/*
 * Displays the outcome of a payment, chosen by the int extra "KEY" sent by OrderPayActivity.
 * onCreate inflates the layout and calls init. init binds the views and reads the code. It then
 * either closes the screen when the code is missing or lets setViewInfo fill the texts, icon and
 * button tags. Both buttons read their tag back to pick the toast message, so setViewInfo must run
 * before any click.
 */
package com.brilator.sgycl.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

public class PayStateActivity extends BaseActivity {

    private TextView mTvPayState;
    private TextView mTvTitle;
    private TextView mTvPayStateDesc;
    private Button mBtnPayState1;
    private Button mBtnPayState2;
    private ImageView mIvPayState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_state);
        init();
    }

    private void init() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v-> finish());;
        mBtnPayState1 = (Button) findViewById(R.id.btn_pay_state_1);
        mBtnPayState2 = (Button) findViewById(R.id.btn_pay_state_2);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPayState = (TextView) findViewById(R.id.tv_pay_state);
        mTvPayStateDesc = (TextView) findViewById(R.id.tv_state_description);
        mIvPayState = (ImageView) findViewById(R.id.iv_pay_state);

        Intent intent = getIntent();
        // A missing extra yields the default 0, which matches neither result code, so the screen
        // is closed instead of showing empty labels.
        int payState = intent.getIntExtra("KEY", 0);
        if (payState == 0) {
            finish();
        } else {
            setViewInfo(payState);
        }

        // The tag holds the payment code stored by setViewInfo. For example, with code 12 a click
        // toasts the success prefix followed by this button's current label.
        mBtnPayState1.setOnClickListener(v->{
            switch ((Integer) v.getTag()) {
                case OrderPayActivity.PAY_SUCCESS:
                    Toast.makeText(this, "支付成功:" + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                    break;
                case OrderPayActivity.PAY_FAILED:
                    Toast.makeText(this, "支付失败:" + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        });

        // Uses the same dispatch as the first button, but the toast shows this button's own label.
        mBtnPayState2.setOnClickListener(v -> {
            switch ((Integer) v.getTag()) {
                case OrderPayActivity.PAY_SUCCESS:
                    Toast.makeText(this, "支付成功:" + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                    break;
                case OrderPayActivity.PAY_FAILED:
                    Toast.makeText(this, "支付失败:" + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Picks the two button labels, the state text, the description and the status icon for the
     * given code. It then writes them to the views and stores the code as each button's tag. An
     * unknown code leaves every label empty and the icon unchanged.
     */
    private void setViewInfo(int payState) {
        String btn1 = "";
        String btn2 = "";
        String state  = "";
        String desc = "";
        switch (payState) {
            case OrderPayActivity.PAY_SUCCESS:
                btn1 = getString(R.string.check_order);
                btn2 = getString(R.string.back_home);
                state = getString(R.string.order_pay_state);
                desc = getString(R.string.pay_success_desc);
                mIvPayState.setBackgroundResource(R.drawable.pay_success);
                break;
            case OrderPayActivity.PAY_FAILED:
                btn1 = getString(R.string.again_pay);
                btn2 = getString(R.string.check_order);
                state = getString(R.string.pay_failed);
                desc = getString(R.string.pay_failed_desc);
                mIvPayState.setBackgroundResource(R.drawable.pay_failed);
                break;
            default:
                break;
        }
        mBtnPayState1.setText(btn1);
        // The click listeners switch on this tag, so it must be an Integer equal to one of the
        // PAY_ constants.
        mBtnPayState1.setTag(payState);
        mBtnPayState2.setText(btn2);
        mBtnPayState2.setTag(payState);
        mTvPayState.setText(state);
        mTvPayStateDesc.setText(desc);
        // The title reuses the state string rather than a separate resource.
        mTvTitle.setText(state);
    }
}
