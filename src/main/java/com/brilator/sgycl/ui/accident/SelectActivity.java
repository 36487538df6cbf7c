/*
 * Entry screen for handling an accident. Sliding the lock control left opens a dialog that advises
 * calling 122, and sliding it right enters reporting. At start, AccidentBiz.isUploadAccident is
 * queried, and its handler sets isUploadAccident. That flag decides whether a right slide opens
 * SelectTypeActivity or AccidentNoUploadActivity. Buttons also open a help page, the user's
 * accident list, or login.
 */
package com.brilator.sgycl.ui.accident;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.SlideLockView;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.ui.user.ListAccidentActivity;

public class SelectActivity extends BaseActivity {
    //true:可以上传事故
    private boolean isUploadAccident = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        init();
    }

    private void init() {
        SlideLockView svl = (SlideLockView) findViewById(R.id.slideLockView);
        svl.setOnScrollLeftRightListener(new SlideLockView.OnScrollLeftRightListener() {

            @Override
            public void onLeft(View view) {
                // DialogActivity receives the advice text and the number 122 as extras.
                Intent intent = new Intent(SelectActivity.this, DialogActivity.class);
                intent.putExtra("content", "请拨打122进行处理");
                intent.putExtra("phone", "122");
                startActivity(intent);
            }

            @Override
            public void onRight(View view) {
                if (isUploadAccident) {
                    startActivity(new Intent(SelectActivity.this, SelectTypeActivity.class));
                } else {
                    startActivity(new Intent(SelectActivity.this, AccidentNoUploadActivity.class));
                }
            }
        });

        Handler handler0 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message code 0x32 blocks reporting; any other code leaves it allowed.
                if (msg.what != 0x32) {
                    isUploadAccident = true;
                } else {
                    isUploadAccident = false;
                }
            }
        };
        // Asynchronous: the flag only changes when handler0 receives the result, after init has
        // returned.
        AccidentBiz.isUploadAccident(Volley.newRequestQueue(this), handler0);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;

            case R.id.btnHelp:
                // The help page opens in WebActivity, with its title and address passed as extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "使用帮助");
                intent.putExtra("KEY", "https://mp.weixin.qq.com/mp/homepage?__biz=YOUR_BIZ_ID&hid=5&sn=YOUR_SN&uin=YOUR_UIN&key=YOUR_KEY&devicetype=android-24&version=26050332&lang=zh_CN&nettype=WIFI&wx_header=1&scene=1&winzoom=1");
                startActivity(intent);
                break;

            case R.id.btnQuery:
                // The accident list needs a logged-in user; otherwise the login screen opens
                // instead.
                if (MApplication.instance.getUser_2().isLogin()) {
                    startActivity(new Intent(SelectActivity.this, ListAccidentActivity.class));
                } else {
                    startActivity(new Intent(SelectActivity.this, LoginActivity.class));
                }
                break;
        }
    }
}
