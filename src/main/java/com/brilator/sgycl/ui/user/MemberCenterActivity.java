/*
 * Shows the member center: the signed-in user's name and avatar, a membership summary, and a grid
 * of feature tiles that each open another screen or show a message. initView wires the views once
 * in onCreate. initData runs on every onResume; it posts the stored uid to a membership endpoint
 * and rebuilds the grid from the reply. A usercount of "0" in the reply selects the basic layout
 * with seven tiles; any other value selects the VIP layout with eight, which adds the cashback
 * tile and shows the cashback amount. Tile clicks are dispatched by label text, so the labels in
 * name1 and name2 must match the strings tested in the click handler.
 */
package com.brilator.sgycl.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.MemberCenterAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.CircleImageView;
import com.brilator.sgycl.entity.MemberCenterInfo;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.share.ShareActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：会员中心
 */
public class MemberCenterActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ll_Method;
    CircleImageView civ_icon;
    TextView tv_name, tv_price, tv_title, tv_type;

    /**
     * Tile data for the grid adapter; initData clears and refills it on each successful reply.
     */
    List<MemberCenterInfo> infos = new ArrayList<>();
    MemberCenterAdapter adapter;
    /**
     * Shared by the click handlers, each of which assigns a new Intent before starting it.
     */
    Intent intent;

    /**
     * Filled from the membership reply. integral goes to the points screen and price to the
     * withdrawal screen, so both stay null until a reply with code 200 arrives.
     */
    String mid;
    String integral;
    String isFee;
    String usercount;
    String price;

    /**
     * Tile labels for the basic and VIP layouts; name2 adds the cashback tile just before the last
     * one.
     */
    String[] name1 = {"会员权益", "新闻中心", "我的积分", "加盟代理", "会员服务", "会员热线", "更多"};
    String[] name2 = {"会员权益", "新闻中心", "我的积分", "加盟代理", "会员服务", "会员热线", "我的返现", "更多"};

    /**
     * Drawable resource ids paired by index with name1 and name2, so each array must keep the same
     * length and order as its label array (7 and 8 entries).
     */
    int[] url1 = {R.mipmap.icon_interests, R.mipmap.icon_news, R.mipmap.icon_integral,
            R.mipmap.icon_recommend, R.mipmap.icon_rescue, R.mipmap.icon_hotline, R.mipmap.icon_more};
    int[] url2 = {R.mipmap.icon_interests, R.mipmap.icon_news, R.mipmap.icon_integral,
            R.mipmap.icon_recommend, R.mipmap.icon_rescue, R.mipmap.icon_hotline,
            R.mipmap.icon_reappearance, R.mipmap.icon_more};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes points, cashback and tiles each time the user returns to this
        // screen.
        initData();
    }

    private void initView() {

        findViewById(R.id.ibBack).setOnClickListener(this);

        ll_Method = (LinearLayout) findViewById(R.id.member_center_ll_Method);
        ll_Method.setOnClickListener(this);

        civ_icon = (CircleImageView) findViewById(R.id.member_center_civ_icon);
        tv_name = (TextView) findViewById(R.id.member_center_tv_name);
        tv_price = (TextView) findViewById(R.id.member_center_tv_price);
        tv_title = (TextView) findViewById(R.id.member_center_tv_title);
        tv_type = (TextView) findViewById(R.id.member_center_tv_type);

        // The header is filled only for a logged-in user, and only once, in onCreate. The name
        // falls back to the phone number, and the avatar to a bundled default image, when empty; a
        // non-empty image path is appended to a fixed base address and loaded with Glide.
        if (MApplication.instance.getUser_2().isLogin()) {
            User user = MApplication.instance.getUser_2();
            if (TextUtils.isEmpty(user.getName())) {
                tv_name.setText(user.getTel());
            } else {
                tv_name.setText(user.getName());
            }
            if (TextUtils.isEmpty(user.getImgurl())) {
                civ_icon.setImageResource(R.mipmap.icon_user_default);
            } else {
                String url = "http://api.member-portal.example/APP/Home/View/User/" + user.getImgurl();
                Glide.with(this).load(url).into(civ_icon);
            }
        }

        GridView gv = (GridView) findViewById(R.id.member_center_gv);
        adapter = new MemberCenterAdapter(infos, this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (infos.get(position).name.equals("会员权益")) {
                    intent = new Intent(MemberCenterActivity.this, H5Activity.class);
                    intent.putExtra("from", "会员权益");
                    intent.putExtra("url", "http://www.member-portal.example/sgyclApp/index.php/H5/Index/dljy_hyqy.html");
                    startActivity(intent);
                } else if (infos.get(position).name.equals("新闻中心")) {
                    startActivity(new Intent(MemberCenterActivity.this, NewsActivity.class));
                } else if (infos.get(position).name.equals("我的返现")) {
                    // price is the string from the last reply, parsed as a number: "12.5" opens
                    // the withdrawal screen with that string, while "0" shows a low-balance toast
                    // and returns before startActivity. This tile exists only after a VIP reply
                    // has set price.
                    if (Double.valueOf(price) > 0) {
                        intent = new Intent(MemberCenterActivity.this, PutForwardActivity.class);
                        intent.putExtra("price", price);//跳转到提现页面
                    } else {
                        ToastUtils.showShort("您可提现的余额不足1元");
                        return;
                    }
                    startActivity(intent);
                } else if (infos.get(position).name.equals("我的积分")) {
                    intent = new Intent(MemberCenterActivity.this, MyIntegralActivity.class);
                    intent.putExtra("num", integral);
                    startActivity(intent);
                } else if (infos.get(position).name.equals("加盟代理")) {
                    intent = new Intent(MemberCenterActivity.this, ShareActivity.class);
                    startActivity(intent);
                } else if (infos.get(position).name.equals("会员服务")) {
                    intent = new Intent(MemberCenterActivity.this, RescueCardActivity.class);
                    startActivity(intent);
                } else if (infos.get(position).name.equals("会员热线")) {
                    // Opens the hotline dialog screen; nothing is dialed here.
                    doCallPhone();
                } else if (infos.get(position).name.equals("更多")) {
                    ToastUtils.showShort("更多功能正在开发中");
                }
            }
        });
    }

    private void initData() {
        // The loading dialog is cancelled in onError and at the end of onResponse, including after
        // a JSON parse failure, because the catch block falls through to the cancel.
        final Dialog dialog = Tools.createLoadingDialog(this, "数据获取中....");
        dialog.show();
        String url = "http://api.member-portal.example/index.php/ApiEcar/UserGrade";
        // A missing uid is sent as an empty string passed through CipherUtils.encode.
        String uid = MApplication.SP.getString("uid", "");
        OkHttpUtils
                .post()
                .url(url)
                .addParams("uid", CipherUtils.encode(uid))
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
                            JSONObject mJson = new JSONObject(response);
                            String message = mJson.getString("message");
                            // Only code 200 updates state; any other code shows the server's
                            // message and leaves the previous tiles in place.
                            if (mJson.getInt("code") == 200) {
                                JSONObject mData = mJson.getJSONObject("data");
                                mid = mData.getString("mid");
                                integral = mData.getString("integral");
                                // isFee is stored as the display words 是 or 不是 (is / is not); any
                                // value other than "1" gives 不是.
                                isFee = mData.getString("isFee").equals("1") ? "是" : "不是";
                                usercount = mData.getString("usercount");
                                price = mData.getString("price");
                                String usertype = mData.getString("usertype");
                                // This local hides the field of the same name; both are read from
                                // the same key, and the local decides the layout.
                                String usercount = mData.getString("usercount");
                                // Clearing before refilling keeps repeated onResume loads from
                                // duplicating tiles.
                                infos.clear();
                                // Any usercount other than "0" selects the VIP layout; the else-if
                                // below is its exact complement.
                                if (!usercount.equals("0")) {
                                    tv_price.setText(price + "元");
                                    tv_title.setText("VIP会员中心");
                                    ll_Method.setVisibility(LinearLayout.VISIBLE);
                                    // usertype "1" to "4" map to regular, one-star, two-star and
                                    // three-star member, and any other value reads as four-star;
                                    // for example, "3" shows 二星会员.
                                    tv_type.setText(usertype.equals("1") ? "普通会员" : usertype.equals("2") ? "一星会员" : usertype.equals("3") ? "二星会员" : usertype.equals("4") ? "三星会员" : "四星会员");
                                    for (int i = 0; i < name2.length; i++) {
                                        MemberCenterInfo info = new MemberCenterInfo();
                                        info.name = name2[i];
                                        info.url = url2[i];
                                        infos.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (usercount.equals("0")) {
                                    // The basic layout hides the cashback amount and the how-to
                                    // row, and labels the user a regular member whatever usertype
                                    // says.
                                    tv_price.setVisibility(View.INVISIBLE);
                                    ll_Method.setVisibility(LinearLayout.GONE);
                                    tv_type.setText("普通会员");
                                    tv_title.setText("会员中心");
                                    for (int i = 0; i < name1.length; i++) {
                                        MemberCenterInfo info = new MemberCenterInfo();
                                        info.name = name1[i];
                                        info.url = url1[i];
                                        infos.add(info);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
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
     * Handles the back button and the how-to-earn-cashback row, which opens the H5 screen with its
     * own title and page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                this.onBackPressed();
                break;
            case R.id.member_center_ll_Method:
                intent = new Intent(MemberCenterActivity.this, H5Activity.class);
                intent.putExtra("from", "如何获得返现");
                intent.putExtra("url", "http://www.member-portal.example/sgyclApp/index.php/H5/Index/dljy_rhfx.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void doCallPhone() {
        // DialogActivity receives both the text to display and the number to call.
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("content", "客服热线：0000-12345");
        intent.putExtra("phone", "0000-12345");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call-phone request code is handled. A grant on the first entry repeats
        // doCallPhone; a denial or an empty result shows a message asking the user to grant the
        // permission again.
        if (requestCode == Const.PERMISSION_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doCallPhone();
            } else {
                Tools.showInfo(this, "获取打电话权限失败，请重新授权");
            }
        }
    }
}
