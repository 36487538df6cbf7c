/*
 * Lists the user's orders that the orderList endpoint returns for status "1", twenty per page, and
 * lets a row open OrderDetailActivity or start payment for that order. Loading works through the
 * shared mList, page and adapter state. onStart (when isFirst is set), reload, pull-to-refresh and
 * load-more all end in initData, which appends the fetched page and notifies the adapter. Payment
 * writes the order's total price, number and a source label into MApplication.SP, asks the pay
 * endpoint for signed payment parameters, and hands them to the IWXAPI SDK as a PayReq.
 */
package com.brilator.sgycl.ui.goods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.ui.goods.OrderDetailActivity;
import com.brilator.sgycl.ui.goods.fragment.adapter.OrderAdapter;
import com.brilator.sgycl.ui.goods.fragment.entity.GoodsInfo;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款
 */
public class PendingPaymentFragment extends Fragment {
    /**
     * Built in initView over mList. The initData reply notifies it, so the view must exist before
     * a reply lands.
     */
    OrderAdapter adapter;
    List<GoodsInfo> mList = new ArrayList<>();
    /**
     * 1-based page number, reset to 1 on every full reload and incremented by load-more.
     */
    int page = 1;
    int pagesize = 20;
    /**
     * Gate for the fetch in onStart, set through isFirst(boolean).
     */
    boolean isFirst;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pending_payment, container, false);
    }

    public void isFirst(boolean b) {
        this.isFirst = b;
    }

    /**
     * Clears before fetching so page 1 replaces the list rather than being appended to what was
     * shown.
     */
    public void reload() {
        mList.clear();
        page = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the flag is true, every onStart reloads from page 1, so coming back to this screen
        // refetches instead of duplicating rows.
        if (isFirst) {
            mList.clear();
            page = 1;
            initData();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.pendingpayment_rv);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.pendingpayment_refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Empties the list on screen before the page-1 request goes out.
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                initData();
                refreshlayout.finishRefresh();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, with two pages loaded (up to 40 rows) this asks for page 3 and
                // appends its rows.
                page += 1;
                initData();
                refreshlayout.finishLoadMore();

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter(getActivity(), R.layout.item_order_layout, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_order_ll:
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("id", mList.get(position).order_no);
                        startActivity(intent);
                        break;
                    case R.id.item_order_tv_go:
                        // The price is stored before pay runs, so it stays in preferences even if
                        // the payment request later fails.
                        MApplication.SP.put("total_price", mList.get(position).total_price);
                        pay(mList.get(position).order_no);
                        break;
                }
            }
        });
    }


    /**
     * Each call generates a fresh random UUID as reqid and signs it with Tools.getCode, and the
     * server receives order_no, reqid and sign as plain form parameters. "pay_from" and "order_no"
     * are written to MApplication.SP before the request, so they hold the latest attempt even when
     * it fails.
     */
    private void pay(final String order_no) {
        MApplication.SP.put("pay_from", "商城");
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("order_no", order_no);
        MApplication.SP.put("order_no", order_no);
        String reqid = UUID.randomUUID().toString();
        map.put("reqid", reqid);
        String code = Tools.getCode(reqid);
        map.put("sign", code);
        // onError only closes the dialog; nothing is logged or shown to the user for a failed
        // request.
        OkHttpUtils.post().url("https://pt.shop.example/index.php/ApiEcar/pay").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply is read without a code check, and every PayReq field comes from
                    // its top level. Any missing key throws JSONException, so sendReq is skipped
                    // and only the dialog closes.
                    JSONObject object = new JSONObject(response);
                    // The app id from this reply is used both to create and to register the IWXAPI
                    // instance before the request is sent.
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), object.getString("appid"));
                    api.registerApp(object.getString("appid"));
                    PayReq req = new PayReq();
                    req.appId = object.getString("appid");
                    req.partnerId = object.getString("partnerid");
                    req.prepayId = object.getString("prepayid");
                    req.packageValue = object.getString("package");
                    req.nonceStr = object.getString("noncestr");
                    req.timeStamp = object.getString("timestamp");
                    req.sign = object.getString("sign");
                    // Hands the request to the SDK and returns, and the payment outcome is not
                    // observed in this callback.
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Same paging request as the receiving list, here with status "1". The uid and status pass
     * through CipherUtils.encode, while page and pagesize are sent as plain numbers.
     */
    private void initData() {
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        OkHttpUtils.post().url("https://pt.shop.example/index.php/ApiEcar/orderList")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("status", CipherUtils.encode("1"))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pagesize))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    // Non-200 replies add nothing and show the server's message as a toast.
                    if (object.getInt("code") == 200) {
                        JSONArray array = object.getJSONArray("data");
                        // Each element is copied into a GoodsInfo as strings. A missing key
                        // throws, stops the loop and skips notifyDataSetChanged, while rows
                        // already added stay in mList.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject ob = (JSONObject) array.get(i);
                            GoodsInfo info = new GoodsInfo();
                            info.id = ob.getString("id");
                            info.order_no = ob.getString("order_no");
                            info.user_id = ob.getString("user_id");
                            info.delete_time = ob.getString("delete_time");
                            info.create_time = ob.getString("create_time");
                            info.price = ob.getString("price");
                            info.total_price = ob.getString("total_price");
                            info.total_fee = ob.getString("total_fee");
                            info.status = ob.getString("status");
                            info.snap_img = ob.getString("snap_img");
                            info.snap_name = ob.getString("snap_name");
                            info.total_count = ob.getString("total_count");
                            info.update_time = ob.getString("update_time");
                            info.snap_items = ob.getString("snap_items");
                            info.snap_address = ob.getString("snap_address");
                            info.snap_tel = ob.getString("snap_tel");
                            info.snap_address_name = ob.getString("snap_address_name");
                            info.prepay_id = ob.getString("prepay_id");
                            info.str = ob.getString("str");
                            info.transaction_id = ob.getString("transaction_id");
                            info.time_end = ob.getString("time_end");
                            info.trade_type = ob.getString("trade_type");
                            mList.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Closes the dialog after a received reply, whether it parsed or not.
                dialog.cancel();
            }
        });

    }

}
