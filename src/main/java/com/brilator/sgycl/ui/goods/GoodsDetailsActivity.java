/*
 * Shows a goods page in a WebView, using the URL and goods fields passed as intent extras, and
 * gives the page a JavaScript bridge named NativeModel. When the page calls postMessage, the
 * bridge opens the login screen if no uid is stored and otherwise opens OrderConfirmActivity with
 * the goods fields and chosen quantity. init creates the WeChat API object and has Dagger inject
 * the presenter before asking it for the cart list; the presenter answers through the ShopView
 * callbacks such as showShopList. shareGoodsToWeiXin opens a popup whose two entries call
 * shareGoods, which needs the wxapi set up by init.
 */
package com.brilator.sgycl.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.di.component.DaggerShopComponent;
import com.brilator.sgycl.di.module.ShopModule;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.presenter.ShopPresenterImpl;
import com.brilator.sgycl.presenter.contract.ShopConstract;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.TranrsformUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import javax.inject.Inject;

public class GoodsDetailsActivity extends BaseActivity implements ShopConstract.ShopView {
    /**
     * Local keys that choose the WeChat scene in shareGoods; they are only compared in its switch
     * and are never sent.
     */
    private static final int SHARE_TYPE_FRIEND = 12;
    private static final int SHARE_TYPE_CIRCLE = 13;

    @Inject
    ShopPresenterImpl mShopPresenterImpl;
    private TextView mTvBuyCount;
    private ImageView mIvBack;

    private IWXAPI wxapi;
    /**
     * Page address read from the "Goods" extra and loaded into the WebView.
     */
    String url;

    /**
     * Item compared against the cart list in showShopList, and replaced there by the matching
     * entry.
     */
    private Goods mGoods;
    String img_url;
    String price;
    String name;
    String goodsId;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_details);

        Intent intent = getIntent();
        // A missing extra leaves its field null, and null values are then passed on as they are to
        // the order screen.
        url = intent.getStringExtra("Goods");
        name = intent.getStringExtra("name");
        goodsId = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        img_url = intent.getStringExtra("img_url");
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initView() {
        WebView webView = findViewById(R.id.details_wv);
        WebSettings webSettings = webView.getSettings();
        // Scripting has to be on, or the page could not call the NativeModel bridge.
        webSettings.setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl so the page's scripts can reach NativeModel once
        // it loads.
        webView.addJavascriptInterface(new AndroidtoJs(), "NativeModel");


        webView.loadUrl(url);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void postMessage(String num, String tab) {
            // A missing uid reads as the "" default, so an absent or empty uid sends the user to
            // log in instead of to the order screen.
            if (MApplication.SP.getString("uid", "").isEmpty()) {
                startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
            }else {
                Intent intent = new Intent(GoodsDetailsActivity.this, OrderConfirmActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("price", price);
                intent.putExtra("img_url", img_url);
                // The quantity passed by the page is forwarded unchanged as the string extra
                // "num".
                intent.putExtra("num", num);
                startActivity(intent);
            }
        }
    }

    private void init() {
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Dagger fills mShopPresenterImpl here, so this has to come before getCartList or the call
        // would hit a null field.
        DaggerShopComponent.builder().appComponent(MApplication.instance.getAppComponent())
                .shopModule(new ShopModule(this))
                .build()
                .setGoodsDetailActivity(this);

        // The reply arrives later through showShopList.
        mShopPresenterImpl.getCartList();
    }

    private void shareGoodsToWeiXin(View view) {
        View shareView = View.inflate(this, R.layout.view_share, null);
        // Both sides come from px2dip applied to 1000, and the true argument makes the popup
        // focusable.
        PopupWindow popupWindow = new PopupWindow(shareView,
                TranrsformUtil.px2dip(this, 1000),
                TranrsformUtil.px2dip(this, 1000),
                true);
        // The background drawable is set together with outside-touchable so a touch outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        shareView.findViewById(R.id.tv_share_to_friend)
                .setOnClickListener(v -> {
                    // Each entry shares to its own scene and then closes the popup.
                    shareGoods(mGoods, SHARE_TYPE_FRIEND);
                    popupWindow.dismiss();
                });
        shareView.findViewById(R.id.tv_share_to_circle)
                .setOnClickListener(v -> {
                    shareGoods(mGoods, SHARE_TYPE_CIRCLE);
                    popupWindow.dismiss();
                });

        popupWindow.showAsDropDown(view);
    }

    private void shareGoods(Goods goods, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.qq.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "测试信息";
        msg.description = "内蒙古道路应急救援卡";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current millisecond time, giving each
        // request its own tag.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A shareType other than the two keys leaves scene at the request's default value.
        switch (shareType) {
            case SHARE_TYPE_FRIEND:
                req.scene = SendMessageToWX.Req.WXSceneSession;//0代表朋友
                break;
            case SHARE_TYPE_CIRCLE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//1代表朋友圈
                break;
        }
        wxapi.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // A null type yields only the millisecond count, with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void showShopList(List<Goods> list) {
        // A null list hides the cart count and stops there.
        if (list == null) {
            mTvBuyCount.setVisibility(View.INVISIBLE);
            return;
        }

        // Both contains and the loop depend on Goods.equals; the loop replaces mGoods with the
        // list's own instance so it carries the latest data.
        if (list.contains(mGoods)) {
            for (Goods goods : list) {
                if (goods.equals(mGoods)) {
                    //获取最新的商品数据
                    mGoods = goods;
                    mTvBuyCount.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTvBuyCount.setVisibility(View.INVISIBLE);
        }
    }





    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showDefault() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showBanner(List<AdBanner> advertiseList) {

    }

    /**
     * Banner page holder: createView builds a stretched ImageView, and UpdateUI has Glide load the
     * page's data into it. Because the view is kept in a field, each holder serves one page.
     */
    public class LocalHolderView<T> implements Holder<T> {
        ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, T data) {
            Glide.with(context).load(data).into(imageView);
        }
    }


}
