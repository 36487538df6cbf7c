/*
 * Shop home screen that loads banner images and a paged two-column product grid over HTTP, then
 * shows a promotional popup. onCreate wires the views in init, then getBroadcastData queues the
 * banner request and calls getData, which queues the product request and, while isFirst is true,
 * also getPopup. Responses arrive in callbacks that change the shared mDatas and imageurls lists
 * and then refresh the adapter or banner. Pull-to-refresh resets page to 1 and clears the list,
 * and load-more increments page. Each loaded page ends with a placeholder Goods that has no id;
 * the click handler ignores it.
 */
package com.brilator.sgycl.ui.goods;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.ShopListAdapter;
import com.brilator.sgycl.adapter.holder.LocalHolderView;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
 * 商城首页
 */
public class MainShopActivity extends BaseActivity {
    private ConvenientBanner mShopBanner;
    private ImageView mIvClose;
    private ImageView mIvShare;
    private ImageView mIvCart;
    /**
     * Intent extra key under which the product detail URL is passed to GoodsDetailsActivity.
     */
    public final static String GOODS_KEY = "Goods";

    private ShopListAdapter mAdapter;
    /**
     * List handed to ShopListAdapter in init; the getData callback and the refresh listener change
     * it and then call notifyDataSetChanged.
     */
    private List<Goods> mDatas = new ArrayList<>();
    private RecyclerView mRlvShopList;
    /**
     * Banner image URLs, appended to by the banner callback and passed to the banner pages.
     */
    private List<String> imageurls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_shop);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        // init has to run first because the request callbacks use mAdapter and mShopBanner.
        init();
        getBroadcastData();
    }

    /**
     * Builds the popup from a custom layout: the image comes from imageurl, and the button opens
     * url in WebActivity.
     */
    private void showSurveyGreetDialog(String imageurl, final String url) {
        View view = View.inflate(this, R.layout.survey_greet_view, null);
        Button btnKonw = (Button) view.findViewById(R.id.btn_know);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivAlert = (ImageView) view.findViewById(R.id.iv_alert);
        Glide.with(this)
                .load(imageurl)
                .into(ivAlert);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The custom view is installed after show(), because showing the dialog sets up its
        // default content, which would replace a view set earlier.
        alertDialog.getWindow().setContentView(view);

        Display display = getWindowManager().getDefaultDisplay();
        // Sizes the window from the display, so a 1080x1920 screen gives an 864x1152 dialog.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        alertDialog.getWindow().setAttributes(lp);
        // With an empty url the action button is hidden, and the close icon is the only way to
        // dismiss.
        if (url.isEmpty()) {
            btnKonw.setVisibility(View.GONE);
        } else {
            btnKonw.setVisibility(View.VISIBLE);
            // Opens the link page and closes the popup, so the popup is not still showing when the
            // user comes back.
            btnKonw.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("KEY", url);
                intent.putExtra("title", "活动详情");
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            });
        }
        ivClose.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Requests one product page using the current page and pagesize, then appends the parsed items
     * to mDatas.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Each request gets a fresh random reqid, and the sign value is derived from it by
        // Tools.getCode.
        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        String code = Tools.getCode(reqid);
        params.put("sign", code);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        OkHttpUtils
                .post()
                .url("http://api.carshop.example/index.php/ApiEcar/productlist")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // A network failure leaves the list and the page counter unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject json_data = new JSONObject(response);
                            int status = json_data.getInt("code");
                            String message = json_data.getString("message");

                            // Only code 200 is parsed; any other code shows the server's message.
                            if (status == 200) {
                                JSONArray datas = json_data.getJSONArray("data");
                                // An empty data array leaves the list and its trailing placeholder
                                // untouched, for example on a load-more past the last page.
                                if (datas.length() > 0) {
                                    // 去掉上一页末尾的占位项
                                    if (mDatas.size() > 0) {
                                        mDatas.remove(mDatas.size() - 1);
                                    }
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = (JSONObject) datas.get(i);
                                        Goods goods = new Goods();
                                        goods.id = data.getString("id");
                                        goods.name = data.getString("name");
                                        goods.price = data.getString("price");
                                        goods.integral = data.getString("integral");
                                        goods.stock = data.getString("stock");
                                        goods.soldout = data.getString("soldout");
                                        goods.delete_time = data.getString("delete_time");
                                        // The image URL is the item's base url joined with its
                                        // relative main image path.
                                        goods.img_url = data.getString("url") + data.getString("main_img_url");
                                        goods.from = data.getString("from");
                                        goods.create_time = data.getString("create_time");
                                        goods.update_time = data.getString("update_time");
                                        goods.summary = data.getString("summary");
                                        goods.img_id = data.getString("img_id");
                                        goods.info_url = data.getString("info_url");

                                        mDatas.add(goods);
                                    }
                                    // The placeholder has a null id, and its img_url holds a
                                    // drawable resource id as text. Two full pages of 20 give
                                    // 20+1, then 20+20+1 = 41 entries.
                                    final Goods goods = new Goods();
                                    goods.img_url = String.valueOf(R.mipmap.icon_shopping_null);
                                    mDatas.add(goods);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else
                                Tools.showInfo(MainShopActivity.this, message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        // This runs as soon as the request is queued, not when the response arrives. isFirst only
        // becomes false after a successful popup response, so until then every getData call also
        // requests the popup.
        if (isFirst) {
            getPopup();
        }
    }

    /**
     * Fetches the banner list and keeps only entries of type "4", building their image URLs from
     * the photo file name.
     */
    private void getBroadcastData() {
        Map<String, String> params = new HashMap<>();
        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        String code = Tools.getCode(reqid);
        params.put("sign", code);
        OkHttpUtils
                .post()
                .url("http://api.carshop.example/index.php/ApiEcar/bannerlist")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json_data = new JSONObject(response);
                            int status = json_data.getInt("code");
                            String message = json_data.getString("message");
                            if (status == 200) {
                                JSONArray data = json_data.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject datas = (JSONObject) data.get(i);
                                    if (datas.getString("type").equals("4")) {
                                        imageurls.add("http://api.carshop.example/APP/Home/View/Uploads/news/" + datas.getString("photo"));
                                    }
                                }

                                // Each banner page is drawn by a new LocalHolderView, and the page
                                // indicator sits at the right edge.
                                mShopBanner.setPages(() -> new LocalHolderView(), imageurls)
                                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                                // The banner auto-advances every 3000 ms until onDestroy stops it.
                                mShopBanner.startTurning(3000);
                            } else
                                Tools.showInfo(MainShopActivity.this, message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Called right after the banner request is queued, so the banner and product requests run
        // at the same time and can finish in either order.
        getData();
    }

    /**
     * Fetches the popup content: the image URL from the first element of data and the link from
     * the second.
     */
    private void getPopup() {
        Map<String, String> params = new HashMap<>();
        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        String code = Tools.getCode(reqid);
        params.put("sign", code);
        OkHttpUtils
                .post()
                .url("http://api.carshop.example/apiEcar/alert_jd.php")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json_data = new JSONObject(response);
                            int status = json_data.getInt("code");

                            // The response can arrive after the activity is gone, so the dialog is
                            // only shown while it is still alive.
                            if (status == 200 && !isDestroyed()) {
                                isFirst = false;
                                JSONArray data = json_data.getJSONArray("data");
                                // If data has fewer than two objects, this throws a JSONException,
                                // which is caught below, no dialog is shown, and isFirst has
                                // already been set to false.
                                JSONObject data1 = (JSONObject) data.get(0);
                                String imgurl = data1.getString("imgurl");

                                JSONObject data2 = (JSONObject) data.get(1);
                                String url = data2.getString("url");

                                showSurveyGreetDialog(imgurl, url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One-based page number and page size sent with every product request.
     */
    int page = 1;
    int pagesize = 20;

    /**
     * Stays true until a popup response with code 200 arrives while the activity is alive.
     */
    boolean isFirst = true;

    private void init() {
        mRlvShopList = (RecyclerView) findViewById(R.id.rlv_shop_list);

        mShopBanner = (ConvenientBanner) findViewById(R.id.cb_shop_banner);

        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvCart = (ImageView) findViewById(R.id.iv_cart);

        mIvCart.setOnClickListener(v -> {
            startActivity(new Intent(MainShopActivity.this, GoodsCartActivity.class));
        });

        mAdapter = new ShopListAdapter(this, mDatas);

        // Two columns, so the placeholder takes one cell at the end of the grid.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        mRlvShopList.setLayoutManager(mGridLayoutManager);
        mRlvShopList.setAdapter(mAdapter);
        mAdapter.setItemClickListener(goods -> {
            // A null id marks the placeholder item, so tapping it does nothing.
            if (goods.id != null) {
                Intent intent = new Intent();
                // The detail URL is info_url, then the id, then "&from=1", so info_url "X" and id
                // "15" give "X15&from=1".
                intent.putExtra(GOODS_KEY, goods.info_url + goods.id + "&from=1");
                intent.putExtra("name", goods.name);
                intent.putExtra("price", goods.price);
                intent.putExtra("img_url", goods.img_url);
                intent.putExtra("id", goods.id);
                intent.setClass(MainShopActivity.this, GoodsDetailsActivity.class);
                startActivity(intent);
            }
        });

        mIvClose.setOnClickListener(v -> {

            finish();
        });

        SmartRefreshLayout shopRefreshLayout = (SmartRefreshLayout) findViewById(R.id.shop_refreshlayout);
        shopRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page and clearing the list before getData means the first response
                // rebuilds the list from scratch, without an old placeholder to remove.
                page = 1;
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                // The spinner stops as soon as the request is queued, not when data arrives.
                refreshLayout.finishRefresh();
            }

        });
        shopRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances even if the next response is empty or fails, and the following
                // load-more asks for the page after it.
                page++;
                getData();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's timed page turning when the screen is destroyed.
        if (mShopBanner != null && mShopBanner.isTurning()) {
            mShopBanner.stopTurning();
        }
    }
}
