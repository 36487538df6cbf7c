/*
 * Activates a rescue card without a car. Only the owner's name and phone are entered here. They
 * are posted to Const.ACTIVATE along with the card number and code from the intent and the stored
 * uid, each value passed through CipherUtils.encode. The server message is shown, and only code
 * 200 returns RESULT_OK with a "result" extra.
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
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无车激活：救援卡不绑定车辆
 */
public class BindNotCarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both come from the launching intent. code is never shown, and card_no appears only in the
     * card label.
     */
    String card_no, code;

    EditText et_name, et_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_not_car);
        card_no = getIntent().getStringExtra("card_no");
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.bind_not_car_tv_card)).setText("No:" + card_no);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.bind_not_car_tv_submit).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.bind_not_car_et_name);
        et_tel = (EditText) findViewById(R.id.bind_not_car_et_tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.bind_not_car_tv_submit:
                // Name is checked before phone, so with both blank only the name message appears.
                // Either failed check skips submit.
                if (et_name.getText().toString().isEmpty()) {
                    ToastUtils.showShort("姓名未填写");
                } else if (et_tel.getText().toString().isEmpty()) {
                    ToastUtils.showShort("手机号未填写");
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // Shown before the request and cancelled in both the error and the response callbacks.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据上传中....");
        dialog.show();
        OkHttpUtils.post().url(Const.ACTIVATE)
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("card_no", CipherUtils.encode(card_no))
                .addParams("code", CipherUtils.encode(code))
                .addParams("name", CipherUtils.encode(et_name.getText().toString()))
                .addParams("tel", CipherUtils.encode(et_tel.getText().toString()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the exception is logged, and the user sees nothing beyond the dialog
                // closing.
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Shown for every parsed reply. If "message" is absent, the JSONException
                    // skips the success check.
                    ToastUtils.showShort(jsonObject.getString("message"));
                    // Only 200 finishes the screen, handing back RESULT_OK and the success text
                    // under "result".
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "激活成功");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed replies end here, with the screen left open for another try.
                    e.printStackTrace();
                }
            }
        });
    }
}
