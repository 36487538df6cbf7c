/*
 * Books a waterless car wash for a card holder. Name, phone, plate, series, brand, car type,
 * color, "str" and card number all come from the launching intent, and the only input here is the
 * wash address. Submit posts everything with the stored uid to Const.MD, each value passed through
 * CipherUtils.encode. A reply with code 200 closes the screen with result code 2 and a
 * "CarWashResult" extra.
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
 * 无水洗车
 */
public class CarWashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled once in onCreate from extras of the same names and sent unchanged. Only name, tel and
     * carnum are displayed.
     */
    String name, tel, carnum, series, brand, cartype, color, str, card_no;

    EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        tel = intent.getStringExtra("tel");
        carnum = intent.getStringExtra("carnum");
        series = intent.getStringExtra("series");
        brand = intent.getStringExtra("brand");
        cartype = intent.getStringExtra("cartype");
        color = intent.getStringExtra("color");
        str = intent.getStringExtra("str");
        card_no = intent.getStringExtra("card_no");

        ((TextView) findViewById(R.id.car_wash_tv_name)).setText(name);
        ((TextView) findViewById(R.id.car_wash_tv_phone)).setText(tel);
        ((TextView) findViewById(R.id.car_wash_tv_num)).setText(carnum);
        et_address = (EditText) findViewById(R.id.car_wash_et_address);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.car_wash_tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.car_wash_tv_submit:
                // The address is the only required field here. Blank text shows a toast and
                // nothing is sent.
                if (et_address.getText().toString().isEmpty()) {
                    ToastUtils.showShort("洗车地址未填写");
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // The loading dialog is shown before the post and cancelled in either callback.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据上传中....");
        dialog.show();
        // Two request keys differ from the extra names: carnum is sent as "carNum" and cartype as
        // "carType".
        OkHttpUtils.post().url(Const.MD)
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("card_no", CipherUtils.encode(card_no))
                .addParams("name", CipherUtils.encode(name))
                .addParams("tel", CipherUtils.encode(tel))
                .addParams("carNum", CipherUtils.encode(carnum))
                .addParams("series", CipherUtils.encode(series))
                .addParams("brand", CipherUtils.encode(brand))
                .addParams("carType", CipherUtils.encode(cartype))
                .addParams("color", CipherUtils.encode(color))
                .addParams("str", CipherUtils.encode(str))
                .addParams("address", CipherUtils.encode(et_address.getText().toString()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors are only logged; the address stays filled for another submit.
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown for every parsed reply before the code is
                    // checked.
                    ToastUtils.showShort(jsonObject.getString("message"));
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("CarWashResult", "提交成功");
                        // On success the caller receives result code 2 rather than RESULT_OK, with
                        // "提交成功" under "CarWashResult".
                        setResult(2, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // Unparseable replies or missing fields land here. The dialog is already
                    // closed and the screen remains open.
                    e.printStackTrace();
                }
            }
        });
    }
}
