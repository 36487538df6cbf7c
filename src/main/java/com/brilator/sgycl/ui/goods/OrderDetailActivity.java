/*
 * Loads one shop order from the server, shows it, and offers the next step for that order.
 * onCreate takes the order number from the launching intent, initView binds views and listeners,
 * and initData posts to the orderInfo endpoint and fills the screen. The order's status picks the
 * header colour, icon, state text and the bottom button's label. onClick then branches on that
 * label text: pay asks the server for WeChat payment fields and sends a PayReq, Collect confirms
 * receipt and closes the screen, and the rebuy label opens MainShopActivity.
 */
package com.brilator.sgycl.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The label written into bottom_tv by initData is what onClick later reads to choose an action.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout order_state;
    ImageView iv_state;
    TextView tv_state;
    TextView num;
    TextView date;
    TextView name;
    TextView phone;
    TextView address;
    ImageView iv_icon;
    TextView tv_goodsName;
    TextView tv_price;
    LinearLayout ll_pay;
    TextView bottom_tv;
    /**
     * Order number passed in under the intent extra "id"; initData sends it as order_no, and pay
     * receives it as its argument.
     */
    String id;
    /**
     * Server-side order id from the orderInfo response, used only by Collect. The confirm-receipt
     * label is set in the same response pass, so Collect cannot be reached before this is filled.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData, because the request needs it as order_no.
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_order_detail);
        // initView must run first, since the response callback writes straight into the bound
        // views.
        initView();
        initData();
    }

    private void initData() {
        // The loading dialog is cancelled on a network error, and after a response whether or not
        // its JSON parses.
        final Dialog dialog = Tools.createLoadingDialog(OrderDetailActivity.this, "数据加载中....");
        dialog.show();
        OkHttpUtils.post()
                .url("http://api.shop.example/index.php/ApiEcar/orderInfo")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("order_no", CipherUtils.encode(id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            String message = jo.getString("message");
                            int code = jo.getInt("code");
                            // If the user left before the response arrived, views are not touched
                            // and Glide is not called, since Glide.with on a destroyed activity
                            // throws. A non-200 code shows the server's message instead.
                            if (code == 200 && !isDestroyed()) {
                                JSONObject jsonObject = jo.getJSONObject("data");
                                String order_no = jsonObject.getString("order_no");
                                num.setText("订单编号:" + order_no);
                                // 时间戳转化为时间
                                String createTime = jsonObject.getString("create_time");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                // create_time is in seconds and is multiplied by 1000 to get
                                // milliseconds. For example, "86400" becomes 86400000 ms,
                                // formatted as yyyy-MM-dd in the device's default time zone.
                                String sd = sdf.format(new Long(Long.valueOf(createTime) * 1000));
                                date.setText("下单时间:" + sd);

                                String total_price = jsonObject.getString("total_price");
                                // Kept in a field so a later confirm-receipt click can send it.
                                orderId = jsonObject.getString("id");
                                String total_count = jsonObject.getString("total_count");
                                tv_price.setText("共" + total_count + "件商品  合计" + total_price + "元");
                                String status = jsonObject.getString("status");
                                // Each known status sets the header and button colour, icon, state
                                // text and bottom label. Statuses "3" and "4" also hide ll_pay.
                                // Any other status leaves all of these at their layout defaults.
                                if (status.equals("1")) {
                                    order_state.setBackgroundColor(Color.parseColor("#db2329"));
                                    bottom_tv.setBackgroundColor(Color.parseColor("#db2329"));
                                    bottom_tv.setText("去支付");
                                    tv_state.setText("等待买家付款");
                                    iv_state.setImageResource(R.mipmap.icon_pending_payment_write);
                                } else if (status.equals("4")) {
                                    order_state.setBackgroundColor(Color.parseColor("#eda311"));
                                    bottom_tv.setBackgroundColor(Color.parseColor("#eda311"));
                                    bottom_tv.setText("退货");
                                    tv_state.setText("等待卖家发货");
                                    ll_pay.setVisibility(View.GONE);
                                    iv_state.setImageResource(R.mipmap.icon_return_write);
                                }else if (status.equals("2")) {
                                    order_state.setBackgroundColor(Color.parseColor("#eda311"));
                                    tv_state.setText("等待买家收货");
                                    bottom_tv.setBackgroundColor(Color.parseColor("#eda311"));
                                    bottom_tv.setText("确认收货");
                                    iv_state.setImageResource(R.mipmap.icon_pending_collect_write);
                                } else if (status.equals("3")) {
                                    order_state.setBackgroundColor(getResources().getColor(R.color.green));
                                    tv_state.setText("交易成功");
                                    bottom_tv.setBackgroundColor(getResources().getColor(R.color.green));
                                    bottom_tv.setText("再次购买");
                                    iv_state.setImageResource(R.mipmap.icon_all_order_write);
                                    ll_pay.setVisibility(View.GONE);
                                }
                                String snap_img = jsonObject.getString("snap_img");
                                String snap_name = jsonObject.getString("snap_name");
                                tv_goodsName.setText(snap_name);
                                // Glide loads the image asynchronously into iv_icon, tied to this
                                // activity's lifecycle.
                                Glide.with(OrderDetailActivity.this).load(snap_img).into(iv_icon);
                                String snap_address = jsonObject.getString("snap_address");
                                address.setText("收货地址:" + snap_address);
                                String snap_tel = jsonObject.getString("snap_tel");
                                phone.setText(snap_tel);
                                String snap_address_name = jsonObject.getString("snap_address_name");
                                name.setText("收货人:" + snap_address_name);
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the dialog also closes after a
                        // JSONException.
                        dialog.cancel();
                    }
                });
    }

    private void initView() {
        order_state = (LinearLayout) findViewById(R.id.rl_order_state);
        iv_state = (ImageView) findViewById(R.id.iv_order_state);
        tv_state = (TextView) findViewById(R.id.tv_order_state);
        num = (TextView) findViewById(R.id.tv_order_num);
        date = (TextView) findViewById(R.id.tv_order_date);
        name = (TextView) findViewById(R.id.tv_consignee_name);
        phone = (TextView) findViewById(R.id.tv_consignee_phone);
        address = (TextView) findViewById(R.id.tv_consignee_address);
        iv_icon = (ImageView) findViewById(R.id.to_order_iv_icon);
        tv_goodsName = (TextView) findViewById(R.id.to_order_tv_goodsName);
        tv_price = (TextView) findViewById(R.id.to_order_tv_price);
        ll_pay = (LinearLayout) findViewById(R.id.order_ll_pay);
        bottom_tv = (TextView) findViewById(R.id.order_details_bottom_tv);
        // Bottom-button clicks go to this activity's onClick, which branches on the button's
        // current text.
        bottom_tv.setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When launched with a "from" extra, back opens HomeActivity with empty content
                // and postType extras rather than returning, and this activity is not finished on
                // that path.
                if (getIntent().getStringExtra("from") != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, HomeActivity.class);
                    intent.putExtra("content", "");
                    intent.putExtra("postType", "");
                    startActivity(intent);
                } else {
                    // Otherwise back behaves as the system back action, followed by finish.
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The labels compared here must match, character for character, the ones initData writes,
        // or the click does nothing.
        if (v.getId() == R.id.order_details_bottom_tv) {
            if (bottom_tv.getText().toString().equals("去支付")) {
                // Passes the order number from the intent, not the server-side orderId.
                pay(id);
            } else if (bottom_tv.getText().toString().equals("再次购买")) {
                startActivity(new Intent(OrderDetailActivity.this, MainShopActivity.class));
            } else if (bottom_tv.getText().toString().equals("确认收货")) {
                // Uses orderId from the orderInfo response, which the confirm endpoint expects.
                Collect(orderId);
            } else if (bottom_tv.getText().toString().equals("退货")) {

            }

        }
    }

    /**
     * Posts the encoded orderId to the confirm endpoint. On code 200 it shows the server message
     * and finishes, returning to the previous screen; on any other code it only shows the message
     * and stays.
     */
    private void Collect(String orderId) {
        final Dialog dialog = Tools.createLoadingDialog(OrderDetailActivity.this, "数据加载中....");
        dialog.show();
        OkHttpUtils.post().url("http://api.shop.example/index.php/ApiEcar/confirm")
                .addParams("orderId", CipherUtils.encode(orderId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            String message = jo.getString("message");
                            int code = jo.getInt("code");
                            if (code == 200) {
                                ToastUtils.showShort(message);
                                // Finishing here drops the now out-of-date detail view instead of
                                // refreshing it.
                                finish();
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Like initData, this runs after both a parse and a JSONException.
                        dialog.cancel();
                    }
                });
    }

    /**
     * 调用支付接口
     *
     * @param id 支付订单号
     */
    private void pay(String id) {
        final Dialog dialog = Tools.createLoadingDialog(OrderDetailActivity.this, "数据加载中....");
        // pay_from and order_no are written to MApplication.SP before the request, so they stay
        // readable after control leaves this screen for WeChat.
        MApplication.SP.put("pay_from", "商城");
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("order_no", id);
        MApplication.SP.put("order_no", id);
        // A fresh random reqid per call, with sign derived from it by Tools.getCode, so each
        // payment request carries its own pair.
        String reqId = UUID.randomUUID().toString();
        params.put("reqid", reqId);
        params.put("sign", Tools.getCode(reqId));
        // Unlike initData and Collect, these parameters are sent without CipherUtils encoding.
        OkHttpUtils.post()
                .url("http://api.shop.example/index.php/ApiEcar/pay")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is read as a flat object of WeChat payment fields, and no
                        // code field is checked. If any field is missing, getString throws
                        // JSONException and no payment request is sent.
                        try {
                            JSONObject json_data = new JSONObject(response);
                            // The API instance is created and registered with the appid from the
                            // response before the request is built, because sendReq goes through
                            // that registered app id.
                            IWXAPI api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, json_data.getString("appid"));
                            api.registerApp(json_data.getString("appid"));
                            PayReq request = new PayReq();
                            request.appId = json_data.getString("appid");
                            request.partnerId = json_data.getString("partnerid");
                            request.prepayId = json_data.getString("prepayid");
                            request.packageValue = json_data.getString("package");
                            request.nonceStr = json_data.getString("noncestr");
                            request.timeStamp = json_data.getString("timestamp");
                            request.sign = json_data.getString("sign");
                            // Hands the PayReq to the WeChat app. Nothing in this activity handles
                            // the payment outcome.
                            api.sendReq(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog once the request is handed off, or after a parse
                        // failure.
                        dialog.cancel();
                    }
                });
    }
}
