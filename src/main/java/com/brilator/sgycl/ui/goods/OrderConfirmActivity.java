/*
 * Shows one product passed in through Intent extras, fills in the buyer's delivery address and
 * pays for the order through the WeChat Open SDK. onCreate reads the extras first, then initView
 * binds the views and computes the amount due from them, then initData fetches the saved
 * addresses. Tapping pay runs generateOrder, whose successful response calls pay. addressId is the
 * shared state tying these together: initData's response or onActivityResult sets it, and
 * generateOrder refuses to run while it is null. Each request shows its own loading dialog and
 * sends a fresh random reqid plus a sign computed from it by Tools.getCode.
 */
package com.brilator.sgycl.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.OrderInfoAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.ConsigneeInfo;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRlvGoods;

    private OrderInfoAdapter mAdapter;
    private List<Goods> mDatas = new ArrayList<>();
    /**
     * Consignee views written by the address-list response and by onActivityResult;
     * tv_bottom_price holds the computed total.
     */
    TextView user_name,user_phone,user_address,tv_bottom_price;
    /**
     * Values copied from the launching Intent. price and num must parse as numbers, or the total
     * calculation in initView throws.
     */
    String name,goodsId,num,price,img_url;
    /**
     * Addresses appended by each initData response; the list is never cleared here.
     */
    List<ConsigneeInfo> mList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        goodsId = intent.getStringExtra("goodsId");
        price = intent.getStringExtra("price");
        img_url = intent.getStringExtra("img_url");
        num = intent.getStringExtra("num");
        initView();
        initData();
    }
    /**
     * Second step of checkout, called only from generateOrder's success branch with the server's
     * order number.
     */
    private void pay(final String order_no) {
        // The payment source and order number are written to MApplication.SP before the request is
        // sent.
        MApplication.SP.put("pay_from","商城");
        final Dialog dialog= Tools.createLoadingDialog(OrderConfirmActivity.this,"数据加载中....");
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("order_no",order_no);
        MApplication.SP.put("order_no",order_no);
        String uuid= UUID.randomUUID().toString();
        params.put("reqid",uuid);
        params.put("sign",Tools.getCode(uuid));
        OkHttpUtils.post().url("http://pt.example/index.php/ApiEcar/pay").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object= new JSONObject(response);

                    // The app id from the response is used both to create and to register the API
                    // object, and it must be registered before sendReq.
                    IWXAPI api= WXAPIFactory.createWXAPI(OrderConfirmActivity.this,object.getString("appid"));
                    api.registerApp(object.getString("appid"));
                    // Each PayReq field is copied from the same-named response key. If any key is
                    // missing, getString throws and no payment request is sent.
                    PayReq req = new PayReq();
                    req.appId =object.getString("appid") ;
                    req.partnerId = object.getString("partnerid");
                    req.prepayId = object.getString("prepayid");
                    req.packageValue = object.getString("package");
                    req.nonceStr = object.getString("noncestr");
                    req.timeStamp = object.getString("timestamp");
                    req.sign = object.getString("sign");
                    api.sendReq(req);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether parsing succeeded or failed, so the dialog always closes after a
                // response.
                dialog.cancel();
            }
        });

    }
    /**
     * Loads the user's addresses and preselects one as the consignee. It runs once from onCreate.
     */
    private void initData() {
        final Dialog dialog= Tools.createLoadingDialog(OrderConfirmActivity.this,"数据加载中....");
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", MApplication.SP.getString("uid", ""));
        String uuid= UUID.randomUUID().toString();
        params.put("reqid",uuid);
        params.put("sign",Tools.getCode(uuid));
        OkHttpUtils.post().url("https://pt.example/index.php/ApiEcar/addresslist").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object= new JSONObject(response);
                    String message= object.getString("message");
                    String code= object.getString("code");
                    // Here code is compared as a string, while generateOrder reads it with getInt.
                    if(code.equals("200")){
                        JSONArray jsonArray= object.getJSONArray("data");
                        // Index of the address to show. It stays 0 when no entry has istop "1"; if
                        // several do, the last one wins (e.g. istop at indexes 1 and 3 gives 3).
                        int temp=0;
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject obj= (JSONObject) jsonArray.get(i);
                            ConsigneeInfo user=new ConsigneeInfo();
                            user.id=obj.getString("id");
                            user.istop=obj.getString("istop");
                            user.name=obj.getString("name");
                            user.mobile=obj.getString("mobile");
                            user.province=obj.getString("province");
                            user.city=obj.getString("city");
                            user.country=obj.getString("country");
                            user.address=obj.getString("address");
                            user.detail=obj.getString("detail");
                            user.delete_time=obj.getString("delete_time");
                            user.update_time=obj.getString("update_time");
                            user.postcode=obj.getString("postcode");
                            user.user_id=obj.getString("user_id");
                            if(obj.getString("istop").equals("1")){
                                temp=i;
                            }
                            mList.add(user);
                        }
                        // An empty data array leaves addressId null, so paying stays blocked until
                        // an address is chosen.
                        if(!mList.isEmpty()){
                            user_name.setText(mList.get(temp).name);
                            user_phone.setText(mList.get(temp).mobile);
                            user_address.setText(mList.get(temp).address+mList.get(temp).detail);
                            addressId=mList.get(temp).id;
                        }
                    }else if(code.equals("400")){
                        Intent intent=new Intent(OrderConfirmActivity.this,UserAddressActivity.class);
                        startActivityForResult(intent,1);
                    }else {
                        ToastUtils.showShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
    }
    /**
     * Needs name, price, num and img_url to be set already, which is why onCreate reads the extras
     * before calling it.
     */
    private void initView() {
        mCbCred = (CheckBox) findViewById(R.id.cb_cred);
        mCbWeipay = (CheckBox) findViewById(R.id.cb_weipay);
        //自定义商品详情条目
        ImageView order_confirm_iv_icon = (ImageView) findViewById(R.id.order_confirm_iv_icon);
        TextView order_confirm_tv_name = (TextView) findViewById(R.id.order_confirm_tv_name);
        TextView order_confirm_tv_num = (TextView) findViewById(R.id.order_confirm_tv_num);
        TextView order_confirm_tv_price = (TextView) findViewById(R.id.order_confirm_tv_price);
        order_confirm_tv_name.setText(name);
        order_confirm_tv_price.setText(price);
        order_confirm_tv_num.setText("x"+num);
        Glide.with(OrderConfirmActivity.this).load(img_url).into(order_confirm_iv_icon);

        findViewById(R.id.order_iv_next).setOnClickListener(this);
        findViewById(R.id.btn_pay_now).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        user_name= (TextView) findViewById(R.id.tv_user_name);
        user_phone= (TextView) findViewById(R.id.tv_user_phone);
        user_address = (TextView) findViewById(R.id.tv_user_address);
        tv_bottom_price = (TextView) findViewById(R.id.order_confirm_tv_bottom_price);
        // Example: price "12.5" and num "2" give 12.5 * 2.0 = 25.0, shown as "应付金额:25.0元". A
        // non-numeric extra throws NumberFormatException.
        tv_bottom_price.setText("应付金额:"+(Double.valueOf(price)*Double.valueOf(Integer.valueOf(num)))+"元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_iv_next:
                Intent intent = new Intent(OrderConfirmActivity.this, UserAddressActivity.class);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.btn_pay_now:
                // Only the WeChat checkbox is checked here; an order is created only when it is
                // ticked.
                if(mCbWeipay.isChecked()){
                    generateOrder();
                }else{
                    ToastUtils.showShort("请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * First step of checkout: creates the order on the server for goodsId and num, then hands the
     * returned order number to pay.
     */
    private void generateOrder() {
        // addressId is null until a default address has loaded or the address screen has returned
        // a choice.
        if(addressId==null){
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        final Dialog dialog= Tools.createLoadingDialog(OrderConfirmActivity.this,"数据加载中....");
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("count", num);
        params.put("uid", MApplication.SP.getString("uid", ""));
        params.put("addressId", addressId);
        String uuid= UUID.randomUUID().toString();
        params.put("reqid",uuid);
        params.put("sign",Tools.getCode(uuid));
        OkHttpUtils.post().url("http://pt.example/index.php/ApiEcar/order").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object= new JSONObject(response);
                    String message=object.getString("message");
                    int code=object.getInt("code");
                    if(code==200){
                        JSONObject object1=object.getJSONObject("data");
                        String order_no=object1.getString("order_no");
                        String total_price=object1.getString("total_price");
                        String total_count=object1.getString("total_count");
                        // Only the total price is kept, in MApplication.SP. The local total_price
                        // and total_count values are not read afterwards.
                        MApplication.SP.put("total_price",object1.getString("total_price"));
                        // pay opens its own dialog and request, so this dialog is cancelled below
                        // while payment is still under way.
                        pay(order_no);
                    }else {
                        ToastUtils.showShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null result is handled; resultCode is not checked, so any
        // returned Intent replaces the shown address.
        if (requestCode == 1 && data != null) {
            String name = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");
            String address = data.getStringExtra("address");
            user_name.setText(name);
            user_phone.setText(mobile);
            // The returned address string is shown as given, whereas initData shows address plus
            // detail.
            user_address.setText(address);
            addressId=data.getStringExtra("id");
        }

    }
    /**
     * 选择支付方式
     */
    private CheckBox mCbCred, mCbWeipay;

    /**
     * Id of the selected consignee address, sent as addressId when the order is created.
     */
    String addressId;
}
