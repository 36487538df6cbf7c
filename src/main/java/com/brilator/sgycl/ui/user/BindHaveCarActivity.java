/*
 * Binds a rescue card to a car. The card number and code arrive as extras, and the owner and car
 * details are typed into nine fields. All of them are posted to Const.BOUND, each value passed
 * through CipherUtils.encode. Only a reply whose "code" is 200 closes the screen with RESULT_OK
 * and a "result" extra. Any other reply only shows the server's message. The title bar text comes
 * from the "from" extra.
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
 * 有车激活：救援卡绑定车辆
 */
public class BindHaveCarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken from the launching intent and sent unchanged with the form; neither is edited here.
     */
    String card_no, code;

    EditText et_name, et_tel, et_carnum, et_vin, et_engine, et_brand, et_series, et_cartype, et_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_have_car);
        Intent intent = getIntent();
        card_no = intent.getStringExtra("card_no");
        code = intent.getStringExtra("code");
        ((TextView) findViewById(R.id.bind_have_car_tv_title)).setText(intent.getStringExtra("from"));
        ((TextView) findViewById(R.id.bind_have_car_tv_card)).setText("No:" + card_no);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.bind_have_car_tv_submit).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.bind_have_car_et_name);
        et_tel = (EditText) findViewById(R.id.bind_have_car_et_tel);
        et_carnum = (EditText) findViewById(R.id.bind_have_car_et_carnum);
        et_vin = (EditText) findViewById(R.id.bind_have_car_et_vin);
        et_engine = (EditText) findViewById(R.id.bind_have_car_et_engine);
        et_brand = (EditText) findViewById(R.id.bind_have_car_et_brand);
        et_series = (EditText) findViewById(R.id.bind_have_car_et_series);
        et_cartype = (EditText) findViewById(R.id.bind_have_car_et_cartype);
        et_color = (EditText) findViewById(R.id.bind_have_car_et_color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.bind_have_car_tv_submit:
                // The array order decides which blank field is reported first. The toast reuses
                // that field's hint, so a field hinted "车牌号" gives "车牌号未填写". Only empty text is
                // rejected, so spaces pass.
                EditText[] ets = {et_name, et_tel, et_carnum, et_vin, et_engine, et_brand, et_series, et_cartype, et_color};
                for (EditText et : ets) {
                    if (et.getText().toString().isEmpty()) {
                        ToastUtils.showShort(et.getHint() + "未填写");
                        return;
                    }
                }
                submit();
                break;
        }
    }

    private void submit() {
        // The loading dialog stays up until one of the two callbacks cancels it.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据上传中....");
        dialog.show();
        // uid is read from MApplication.SP, falling back to an empty string before encoding.
        OkHttpUtils.post().url(Const.BOUND)
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("card_no", CipherUtils.encode(card_no))
                .addParams("code", CipherUtils.encode(code))
                .addParams("name", CipherUtils.encode(et_name.getText().toString()))
                .addParams("tel", CipherUtils.encode(et_tel.getText().toString()))
                .addParams("carnum", CipherUtils.encode(et_carnum.getText().toString()))
                .addParams("vin", CipherUtils.encode(et_vin.getText().toString()))
                .addParams("engine", CipherUtils.encode(et_engine.getText().toString()))
                .addParams("brand", CipherUtils.encode(et_brand.getText().toString()))
                .addParams("series", CipherUtils.encode(et_series.getText().toString()))
                .addParams("cartype", CipherUtils.encode(et_cartype.getText().toString()))
                .addParams("color", CipherUtils.encode(et_color.getText().toString()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whatever the code. getString throws if
                    // "message" is missing, which skips the code check.
                    ToastUtils.showShort(jsonObject.getString("message"));
                    // 200 is the only success code: the caller gets RESULT_OK with "result" set to
                    // the success text.
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "激活成功");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks a field ends here. The dialog is already
                    // closed and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
