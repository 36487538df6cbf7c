/*
 * Builds the account tab: a profile header, an unread-message badge, a points total, a daily
 * sign-in state, and tap handling that opens other screens. onCreateView inflates the layout and
 * binds views through init. If a user is logged in, it then calls initSign, which reports sign-in
 * status and chains into initData("") to refresh the membership flag isFee. onStart redraws the
 * header, badge and survey rows from the cached user on every start and fetches points through
 * getIntegralInfo. onClick dispatches on view id, and most entries send a logged-out user to
 * LoginActivity. The sign-in popup posts the sign-in through the no-arg initData, and the service
 * entry goes through a CALL_PHONE permission check whose answer comes back in
 * onRequestPermissionsResult.
 */
package com.brilator.sgycl.ui.user.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.GlideApp;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.goods.MyOrderActivity;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.newadd.SceneActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.ui.user.ListRescueActivity;
import com.brilator.sgycl.ui.user.ListSurveyActivity;
import com.brilator.sgycl.ui.user.MemberCenterActivity;
import com.brilator.sgycl.ui.user.MessageActivity;
import com.brilator.sgycl.ui.user.MyIntegralActivity;
import com.brilator.sgycl.ui.user.RescueCardActivity;
import com.brilator.sgycl.ui.user.SettingActivity;
import com.brilator.sgycl.ui.user.SurveyInfoActivity;
import com.brilator.sgycl.ui.user.UserInfoActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.CommonPopupWindow;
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
 * Also acts as the single click listener for every view that init registers, so every registered
 * id needs a case in onClick or the tap is silently ignored.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Written only by the no-arg initData on response code 200 or 201, and sent as the "num" extra
     * to MyIntegralActivity; it stays empty until such a response arrives.
     */
    String integral="";//累计积分
    /**
     * Overwritten by every successful UserGrade response in initData(String) and read only inside
     * that same callback.
     */
    String isFee="";//会员是否激活 1：激活
    /**
     * Both views are looked up in the fragment layout, not the popup, and both initSign and the
     * sign-in request write to them.
     */
    ImageView sign_iv;
    TextView sign_tv;

    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments bundle, since nothing in the fragment reads
     * arguments.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    /**
     * Root of the inflated layout; init and every findViewById call depend on it being set in
     * onCreateView first.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the layout's root element are not
        // applied.
        view = inflater.inflate(R.layout.fragment_user, null);
        // init must run before initSign, because the sign-in callback writes to sign_iv and
        // sign_tv, which init assigns.
        init();
        //已登陆
        if (MApplication.instance.getUser_2().isLogin()) {
            initSign();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the encoded uid to the isSign endpoint. Code 201 shows the signed icon and text, and
     * any other code, 200 included, shows the unsigned state. For example, {"code":201} gives
     * "已签到" and {"code":200} gives "未签到". onError is empty, so a failed request leaves the views
     * unchanged and skips initData.
     */
    private void initSign() {
        OkHttpUtils.post().
                url("http://api.roadhelp.example/index.php/ApiEcar/isSign").
                addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid",""))).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 201) {
                        //已签到
                        sign_iv.setImageResource(R.mipmap.icon_sign_true);
                        sign_tv.setText("已签到");
                    }else {
                        sign_iv.setImageResource(R.mipmap.icon_sign_false);
                        sign_tv.setText("未签到");
                    }
                    // Reached only when the body parses and has an integer code; an empty from
                    // only refreshes isFee and never navigates.
                    initData("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Shows a loading dialog and posts the uid to UserGrade. On code 200 it stores data.isFee.
     * When from is "1", which comes from the member-center tap, it opens MemberCenterActivity only
     * if isFee is "1"; otherwise it shows a toast. Any non-200 code shows the server's message.
     * Callers pass only "" or "1", so from is never null here.
     */
    private void initData(final String from) {
        final Dialog dialog = Tools.createLoadingDialog(getActivity(),"数据获取中....");
        dialog.show();
        OkHttpUtils.post().
                url("http://api.roadhelp.example/index.php/ApiEcar/UserGrade").
                addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid",""))).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes the dialog on a network failure; the failure is only logged and nothing
                // is shown to the user.
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A missing data object or isFee key throws JSONException, which jumps to
                        // the catch and skips navigation.
                        jsonObject = jsonObject.getJSONObject("data");
                        isFee = jsonObject.getString("isFee");
                        if (from.equals("1")) {
                            if (isFee.equals("1")) {
                                startActivity(new Intent(getActivity(), MemberCenterActivity.class));
                            }else
                                ToastUtils.showShort("您还未成为会员，请先激活救援卡");
                        }
                    }else
                        ToastUtils.showShort(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog also closes when the body is not valid
                // JSON.
                dialog.cancel();
            }
        });
    }

    /**
     * Binds the views and registers this fragment as click listener. It needs view to be inflated
     * already. llSurveyInfo doubles as the anchor for the sign-in popup in onClick.
     */
    private void init() {
        sign_iv = view.findViewById(R.id.popup_sign_iv);
        sign_tv = view.findViewById(R.id.popup_sign_tv);
        llSurveyInfo = view.findViewById(R.id.llSurveyInfo);
        // The sign entry is registered by id only, without keeping a field for it.
        view.findViewById(R.id.sign_fl).setOnClickListener(this);
        llSurveyInfo.setOnClickListener(this);
        llSurveyQuery = view.findViewById(R.id.llSurveyQuery);
        llSurveyQuery.setOnClickListener(this);
        ivUserImg = (ImageView) view.findViewById(R.id.ivUserImg);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvMsgCount = (TextView) view.findViewById(R.id.tvMsgCount);
        tvIntegral = view.findViewById(R.id.tvIntegral);
        view.findViewById(R.id.llInfo).setOnClickListener(this);
        tvName.setOnClickListener(this);
        view.findViewById(R.id.llQuery).setOnClickListener(this);
        view.findViewById(R.id.llMessage).setOnClickListener(this);
        view.findViewById(R.id.tvSetting).setOnClickListener(this);
        view.findViewById(R.id.llPost).setOnClickListener(this);
        view.findViewById(R.id.llHelp).setOnClickListener(this);
        view.findViewById(R.id.llService).setOnClickListener(this);
        view.findViewById(R.id.user_complete_order_ll).setOnClickListener(this);
        view.findViewById(R.id.user_pending_order_ll).setOnClickListener(this);
        view.findViewById(R.id.user_received_order_ll).setOnClickListener(this);
        view.findViewById(R.id.user_retreat_order_ll).setOnClickListener(this);
        view.findViewById(R.id.user_card_ll).setOnClickListener(this);
        view.findViewById(R.id.llMemberCente).setOnClickListener(this);
    }

    /**
     * These fields are assigned in init and read in onStart and onClick, so they are null before
     * onCreateView runs.
     */
    private ImageView ivUserImg;
    private TextView tvName;
    private TextView tvMsgCount;
    private View llSurveyInfo;
    private View llSurveyQuery;
    private TextView tvIntegral;

    /**
     * Runs on every start, so returning from login, settings or profile screens redraws the header
     * from MApplication's cached user without a network call, except for points.
     */
    @Override
    public void onStart() {
        super.onStart();
        //已登陆
        if (MApplication.instance.getUser_2().isLogin()) {
            User user = MApplication.instance.getUser_2();
            // An empty name falls back to the phone number in the header.
            if (TextUtils.isEmpty(user.getName())) {
                tvName.setText(user.getTel());
            } else {
                tvName.setText(user.getName());
            }
            if (TextUtils.isEmpty(user.getImgurl())) {
                ivUserImg.setImageResource(R.mipmap.icon_user_default);
            } else {
                // The stored image path is relative and is appended to the server's user-image
                // base path, then circle-cropped by Glide.
                GlideApp.with(this).load("http://api.roadhelp.example/APP/Home/View/User/"+user.getImgurl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivUserImg);
            }
            // The badge is hidden for zero or negative counts and capped at "99+". For example,
            // 150 shows "99+", 7 shows "7", and 0 hides the badge.
            int count = MApplication.instance.getUser_2().getCount();
            if (count > 0) {
                tvMsgCount.setVisibility(View.VISIBLE);
                if (count > 99) {
                    tvMsgCount.setText("99+");
                } else {
                    tvMsgCount.setText(""+count);
                }
            } else {
                tvMsgCount.setVisibility(View.GONE);
            }
            // The two survey rows are visible only for TYPE_SURVEY users; onClick checks the type
            // again before opening their screens.
            if (MApplication.instance.getUser_2().getType() == User.TYPE_SURVEY) {
                llSurveyInfo.setVisibility(View.VISIBLE);
                llSurveyQuery.setVisibility(View.VISIBLE);
            }else {
                llSurveyInfo.setVisibility(View.GONE);
                llSurveyQuery.setVisibility(View.GONE);

            }
            // Points are refetched on every logged-in start; the logged-out branch leaves
            // tvIntegral as it was.
            getIntegralInfo();
            //未登陆
        }else {
            // Resets the header for a logged-out state, so stale data from a previous session is
            // not left on screen.
            tvName.setText("点击登录");
            ivUserImg.setImageResource(R.mipmap.icon_user_default);
            tvMsgCount.setVisibility(View.GONE);
            llSurveyInfo.setVisibility(View.GONE);
            llSurveyQuery.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the uid to integralInfo and, when code is "200", shows data.integral in tvIntegral.
     * The code is read as a string, which org.json also returns for a numeric 200. The value goes
     * into a local variable, so the integral field used by the popup is not changed. Failures are
     * only logged.
     */
    private void getIntegralInfo() {
        OkHttpUtils.post().
                url("http://api.roadhelp.example/ApiEcar/integralInfo").
                addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid",""))).
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("200")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String integral = jsonObject.getString("integral");
                        tvIntegral.setText(integral);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Shared between several onClick cases and the popup's "look" button, and overwritten on each
     * use; the llHelp case declares its own local instead.
     */
    Intent intent;

    /**
     * Most cases follow one rule: open the target when isLogin() is true, otherwise open
     * LoginActivity. llHelp, llService and tvSetting open without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHelp: {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // WebActivity receives its screen title under "title" and the page address under
                // "KEY".
                intent.putExtra("title", "使用帮助");
                intent.putExtra("KEY", "https://mp.weixin.qq.com/mp/homepage?__biz=MzI3NzAyODk5Ng==&hid=6&sn=98b28a78ffdb0704935cbbb9f6997244&scene=1&devicetype=iOS10.2.1&version=16070126&lang=zh_CN&nettype=WIFI&ascene=7&session_us=gh_308a7ffe0438&fontScale=100&wx_header=1");
                startActivity(intent);
                break;
            }
            case R.id.llInfo:
            case R.id.tvName:
                if (MApplication.instance.getUser_2().isLogin()) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Does not open the member center directly; initData("1") first asks the server for
            // isFee and only then decides whether to navigate or show a toast.
            case R.id.llMemberCente://会员中心
                if (MApplication.instance.getUser_2().isLogin()) {
                    initData("1");
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llMessage://个人中心 个人消息
                if (MApplication.instance.getUser_2().isLogin()) {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llPost:
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(), SceneActivity.class);
                    // SceneActivity receives type "5" along with the "我的帖子" title.
                    intent.putExtra("type", "5");
                    intent.putExtra("title","我的帖子");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llQuery:
                if (MApplication.instance.getUser_2().isLogin()) {
                    startActivity(new Intent(getActivity(), ListRescueActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llService:
                // Goes through the permission check before the call dialog, with no login
                // requirement.
                callPhone();
                break;
            case R.id.llSurveyInfo:
                if (MApplication.instance.getUser_2().isLogin()) {
                    // A logged-in user who is not a survey user gets no response from the tap;
                    // onStart hides these rows for such users anyway.
                    if (MApplication.instance.getUser_2().getType() == User.TYPE_SURVEY) {
                        startActivity(new Intent(getActivity(), SurveyInfoActivity.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llSurveyQuery:
                if (MApplication.instance.getUser_2().isLogin()) {
                    if (MApplication.instance.getUser_2().getType() == User.TYPE_SURVEY) {
                        startActivity(new Intent(getActivity(), ListSurveyActivity.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.sign_fl://签到
                if (MApplication.instance.getUser_2().isLogin()) {
                    // initPopup builds a fresh popup on each tap and assigns window, so it must
                    // run before window is used on the next line.
                    initPopup();
                    window.showAsDropDown(llSurveyInfo, 0, 0);
                    // Dims the activity window to alpha 0.3 behind the popup; the dismiss listener
                    // set in initWindow restores it to 1.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.3f;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvSetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.user_card_ll://救援卡
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(),RescueCardActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.user_complete_order_ll://完成服务
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(),MyOrderActivity.class);
                    // MyOrderActivity picks the order list from the "form" extra: 3 completed, 0
                    // pending payment, 1 paid, 2 refunded, matching the case comments.
                    intent.putExtra("form","3");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.user_pending_order_ll://待支付订单
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(),MyOrderActivity.class);
                    intent.putExtra("form","0");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.user_received_order_ll://已支付订单
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(),MyOrderActivity.class);
                    intent.putExtra("form","1");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.user_retreat_order_ll://退款订单
                if (MApplication.instance.getUser_2().isLogin()) {
                    intent = new Intent(getActivity(),MyOrderActivity.class);
                    intent.putExtra("form","2");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Replaced on every sign tap. The popup's button lambdas read this field when clicked, after
     * the assignment in initPopup has finished.
     */
    CommonPopupWindow window ;

    private void initPopup() {
        // Full-screen popup from the popup_sign layout. The anonymous subclass overrides the
        // initView, initWindow and initEvent hooks of CommonPopupWindow.
        window = new CommonPopupWindow(getActivity(),R.layout.popup_sign,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                // The close button only dismisses; dismissal triggers the listener that undoes the
                // dimming.
                view.findViewById(R.id.popup_sign_iv_close).setOnClickListener((View v)->{
                    window.getPopupWindow().dismiss();
                });
                view.findViewById(R.id.popup_sign_tv_look).setOnClickListener((View v)->{
                    window.getPopupWindow().dismiss();
                    // Passes the integral field, which is still empty if the sign-in response has
                    // not arrived or did not return code 200 or 201.
                    intent = new Intent(getActivity(),MyIntegralActivity.class);
                    intent.putExtra("num",integral);
                    startActivity(intent);
                });
                initData();
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Runs on every dismissal, from either button or any other path, restoring alpha 1
                // and clearing FLAG_DIM_BEHIND as set in onClick.
                getPopupWindow().setOnDismissListener(() -> {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                });
            }

            @Override
            protected void initEvent() {

            }
        };
    }

    //签到并获取积分
    final void initData(){
        // Posts the sign-in for the stored uid. Code 200 means a new sign-in: it stores
        // data.integral and sets both the signed icon and the text. Code 201 means already signed:
        // it stores data.integral, sets only the text and shows the server message. Any other code
        // only shows the message. onError is empty.
        OkHttpUtils.post().
                url("http://api.roadhelp.example/index.php/ApiEcar/Sign").
                addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid",""))).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        jsonObject = jsonObject.getJSONObject("data");
                        integral = jsonObject.getString("integral");
                        // The result is discarded, but getString throws JSONException when "date"
                        // is absent, which skips the view updates that follow.
                        jsonObject.getString("date");

                        sign_iv.setImageResource(R.mipmap.icon_sign_true);
                        sign_tv.setText("已签到");

                    }else if (code == 201 ) {
                        //已签到
                        jsonObject = jsonObject.getJSONObject("data");
                        integral = jsonObject.getString("integral");
                        jsonObject.getString("date");

                        // Only the text changes in this branch; the icon keeps whatever initSign
                        // last set.
                        sign_tv.setText("已签到");
                        ToastUtils.showShort(message);

                    }else {
                        ToastUtils.showShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 拨打客服热线
     */
    private void callPhone() {
        // Fragment.requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult under Const.PERMISSION_CALL_PHONE. If the permission is
        // already granted, the call dialog opens at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},Const.PERMISSION_CALL_PHONE);
        }else
            doCallPhone();
    }

    private void doCallPhone() {
        // Hands a display text and the number to DialogActivity rather than dialing from here.
        Intent it = new Intent(getActivity(), DialogActivity.class);
        it.putExtra("content","客服热线：0000-00000");
        it.putExtra("phone","0000-00000");
        startActivity(it);
    }

    //拨打电话权限请求结果，成功则打开拨打窗口
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the phone request code is handled; any other code is ignored.
        switch (requestCode) {
            case Const.PERMISSION_CALL_PHONE:
                // A cancelled request gives empty result arrays, so the length check comes before
                // reading the first entry; an empty or denied result shows the retry message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doCallPhone();
                }else
                    Tools.showInfo(getActivity(),"获取打电话权限失败，请重新授权");
                break;
        }
    }
}
