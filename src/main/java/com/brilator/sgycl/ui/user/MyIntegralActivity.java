/*
 * Shows the points value passed in the "num" extra after a fixed label, with a back button.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;

public class MyIntegralActivity extends AppCompatActivity implements View.OnClickListener {
    String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        num=getIntent().getStringExtra("num");
        initView();
    }
    private void initView() {
        TextView tv_num=findViewById(R.id.my_integral_tv_num);
        // The extra is appended as-is, so a missing extra displays as "null".
        tv_num.setText("我的积分"+num);
        findViewById(R.id.ibBack).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }
}
