/*
 * Lets the user request a withdrawal. The available balance comes from the launching intent and is
 * shown on screen. The user enters name, bank, card number and amount, which onClick validates
 * before calling submit. submit posts each value through CipherUtils.encode, together with the uid
 * stored in MApplication.SP, while a loading dialog is shown. A response with code 200 closes the
 * screen, and any other code only shows the server message. The fields name, bank, card and
 * input_price are filled in onClick and then read by submit, so submit depends on that click
 * having run first.
 */
package com.brilator.sgycl.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PutForwardActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_price;

    EditText et_name, et_bank, et_card, et_price;

    /**
     * Available balance, set once in onCreate; it is the upper bound for the amount entered.
     */
    double price;
    String name, bank, card, input_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward);

        Intent intent = getIntent();
        // The intent must carry "price" as a decimal string. It is parsed before initView runs
        // because initView writes this value into tv_price.
        price = Double.valueOf(intent.getStringExtra("price"));

        initView();
    }

    private void initView() {
        findViewById(R.id.put_forward_tv_submit).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.put_forward_et_name);
        tv_price = (TextView) findViewById(R.id.put_forward_tv_price);
        tv_price.setText("可提现金额" + price);
        et_bank = (EditText) findViewById(R.id.put_forward_et_bank);
        et_card = (EditText) findViewById(R.id.put_forward_et_card);
        et_price = (EditText) findViewById(R.id.put_forward_et_price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.put_forward_tv_submit:
                name = et_name.getText().toString();
                bank = et_bank.getText().toString();
                card = et_card.getText().toString();
                input_price = et_price.getText().toString();

                // The checks run in field order and stop at the first empty field, so each tap
                // shows at most one toast. isEmpty lets a whitespace-only entry pass.
                if (name.isEmpty()) {
                    ToastUtils.showShort("姓名未填写");
                } else if (bank.isEmpty()) {
                    ToastUtils.showShort("开户行信息未填写");
                } else if (card.isEmpty()) {
                    ToastUtils.showShort("银行卡号不能为空");
                } else if (input_price.isEmpty()) {
                    ToastUtils.showShort("提现金额未输入");
                } else {
                    double value;
                    try {
                        value = Double.valueOf(input_price);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("提现金额格式不正确");
                        // Leaving the switch here means an unparsable amount such as "12a" shows a
                        // toast and sends nothing.
                        break;
                    }
                    // Equality passes. With a balance of 50.0, an input of "50" is submitted and
                    // "50.01" is rejected.
                    if (value > price) {
                        ToastUtils.showShort("提现金额大于可提现余额");
                    } else {
                        submit();
                    }
                }

                break;
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }


    private void submit() {
        // The dialog is final so both anonymous callbacks can cancel it when the request ends.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据获取中....");
        dialog.show();
/*
uid
用户ID

name
姓名

bank
开户行

bank_no
银行卡号

price
提现金额*/

        OkHttpUtils
                .post()
                .url("https://pt.sample.example/index.php/ApiEcar/bank")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("bank_no", CipherUtils.encode(card))
                .addParams("name", CipherUtils.encode(name))
                .addParams("bank", CipherUtils.encode(bank))
                .addParams("price", CipherUtils.encode(String.valueOf(input_price)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the dialog closes and the error is only logged,
                        // so the user stays on this screen with no toast.
                        dialog.cancel();
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String message = json.getString("message");
                            // getString and getInt throw JSONException if the key is missing, and
                            // that exception is caught below.
                            int code = json.getInt("code");
                            if (code == 200) {
                                ToastUtils.showShort(message);
                                // Only code 200 closes the screen. Any other code leaves the form
                                // filled in for another attempt.
                                finish();
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs both after a parsed response and after a caught JSONException,
                        // so the dialog closes in either case.
                        dialog.cancel();
                    }
                });
    }

}
