/*
 * Logs a user in with a phone number and an SMS code in two server steps, login and then a
 * user-info request, with results reported back to handler as message codes. Sending a code also
 * starts a 60-second countdown on the code button, driven by runnable reposting itself through
 * countdownHandler. The user built at login time is kept in a field so the second step and the
 * final save work on the same object.
 */
package com.brilator.sgycl.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.http.UserBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Tools;

/**
 * 登录：手机号 + 短信验证码
 */
public class LoginActivity extends BaseActivity {

    private RequestQueue queue;
    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    /**
     * Built when Login is tapped and reused by the user-info request and by the success branch, so
     * it must be set before code 25 or 30 arrives.
     */
    private User user;

    private Handler countdownHandler = new Handler();
    private Runnable runnable;
    private final int total = 60;
    /**
     * Seconds still to show; resetCountdown sets it back to total.
     */
    private int cur = total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        queue = Volley.newRequestQueue(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick shows cur, then decrements it, one second apart: 60 appears first and
                // 1 about 59 seconds later; at the next tick cur is 0, so the button is reset.
                if (cur > 0) {
                    btnGetCode.setText(cur + "秒后重发");
                    cur--;
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    resetCountdown();
                }
            }
        };
    }

    private void resetCountdown() {
        // Removing pending callbacks stops the ticking when a reset comes from the handler
        // mid-countdown; restoring cur lets the next send start again from 60.
        countdownHandler.removeCallbacks(runnable);
        cur = total;
        btnGetCode.setEnabled(true);
        btnGetCode.setText("获取验证码");
    }

    @Override
    public void doClick(View view) {
        String phone = etPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btnGetCode:
                if (!checkPhone(phone))
                    return;
                UserBiz.sendCode(queue, handler, phone);
                // The button is disabled and the countdown starts right after the request is
                // queued, without waiting for a reply; codes 11 and 19 later re-enable it.
                btnGetCode.setEnabled(false);
                countdownHandler.post(runnable);
                break;
            case R.id.btnLogin:
                if (!checkPhone(phone))
                    return;
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Tools.showInfo(this, "请输入验证码");
                    return;
                }
                user = new User();
                user.setTel(phone);
                user.setCode(code);
                // The dialog stays open across both steps; each outcome other than 25 and the
                // code-sending replies 18 and 19 closes it.
                Tools.showProgressDialog(this, "登录中...");
                UserBiz.login(queue, user, handler);
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Tools.showInfo(this, "请输入手机号码");
            return false;
        }
        if (!Tools.checkCellphone(phone)) {
            Tools.showInfo(this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Without this, the pending tick would keep reposting and updating btnGetCode after the
        // screen is gone.
        countdownHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, before onCreate, so handler exists by the time
     * doClick passes it on, even though it is declared last.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    Tools.closeProgressDialog();
                    Tools.showInfo(LoginActivity.this, "无法连接到网络");
                    resetCountdown();
                    break;
                case 12:
                    Tools.closeProgressDialog();
                    Tools.showInfo(LoginActivity.this, "无法连接到服务器");
                    break;
                case 18:
                    Tools.showInfo(LoginActivity.this, "验证码已发送");
                    break;
                case 19:
                    Tools.showInfo(LoginActivity.this, "验证码发送失败，请重试");
                    resetCountdown();
                    break;
                case 25:
                    // 登录成功，获取用户信息（保存 uid、mid、积分）
                    UserBiz.getUserInfo(queue, handler, user);
                    break;
                case 26:
                    Tools.closeProgressDialog();
                    Tools.showInfo(LoginActivity.this, "验证码错误");
                    break;
                case 27:
                    Tools.closeProgressDialog();
                    Tools.showInfo(LoginActivity.this, "验证码已失效，请重新获取");
                    break;
                case 30:
                    Tools.closeProgressDialog();
                    user.login();
                    MApplication.instance.setUser(user);
                    Tools.saveSharedPreferences("phone", user.getTel());
                    Tools.showInfo(LoginActivity.this, "登录成功");
                    finish();
                    break;
                case 31:
                    Tools.closeProgressDialog();
                    Tools.showInfo(LoginActivity.this, "获取用户信息失败，请重试");
                    break;
            }
        }
    };
}
