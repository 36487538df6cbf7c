/*
 * Shows a paged list of orders fetched from the server with a fixed, encoded status value, with
 * pull to refresh, scroll to load more, and tap to open OrderDetailActivity. mList is shared by
 * the OrderAdapter and the network callback: initData posts the current page and pagesize, turns
 * each returned item into a GoodsInfo, appends it to mList and notifies the adapter. Full reloads
 * (onStart while isFirst is set, reload, pull to refresh) clear mList and reset page to 1 before
 * calling initData, while load-more only advances page so results pile up.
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已收货的fragment
 **/

public class CollectGoodsFragment extends Fragment {

    /**
     * Backing data of the adapter, so it is changed in place and never reassigned; adapter
     * positions index straight into it.
     */
    List<GoodsInfo> mList = new ArrayList<>();  //条目列表
    OrderAdapter adapter;
    /**
     * 1-based page sent with each request; load-more increments it and every full reload sets it
     * back to 1.
     */
    int page = 1;  //页数
    int pagesize = 20; //每次条数
    /**
     * Set from outside through isFirst(boolean); while it is true, each onStart refetches page 1
     * from scratch.
     */
    boolean isFirst; //是否第一次初始化

    public void isFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public CollectGoodsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            mList.clear();
            page = 1;
            initData();
        }
    }

    /**
     * Lets callers force a fresh first page, doing the same steps as the branch in onStart but
     * without checking the flag.
     */
    public void reload() {
        mList.clear();
        page = 1;
        initData();

    }

    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.collect_goods_rv);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.collect_goods_refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying before the request empties the screen at once, so old
                // rows do not sit beside the newly loaded first page.
                page = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                initData();
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page advances even if the last page came back empty; an empty data array then
                // just adds nothing.
                page++;
                initData();
                refreshLayout.finishLoadMore();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // adapter is created here and used by the refresh listeners and by the initData callback,
        // so initData relies on initView having run first.
        adapter = new OrderAdapter(getActivity(),R.layout.item_order_layout,mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row container's click is handled; position indexes mList, and the row's
                // order_no is sent under the "id" extra.
                switch (view.getId()){
                    case R.id.item_order_ll:   //单击条目跳详情
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("id",mList.get(position).order_no);
                        startActivity(intent);
                        break;

                }
            }
        });
    }

    private void initData() {
        // The dialog is cancelled in onError and at the end of onResponse, including after a
        // JSONException, so it closes on network failure and on bad data.
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        // uid is read from MApplication.SP (empty string if absent) and, like status, passes
        // through CipherUtils.encode; page and pagesize go as plain decimal text, e.g. "2" and
        // "20".
        OkHttpUtils.post()
                .url("http://api.example/index.php/ApiEcar/orderList")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("status", CipherUtils.encode("3"))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pagesize))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                LoggerUtils.d(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("message");
                    // Only code 200 counts as success; any other code shows the server message as
                    // a toast and leaves mList untouched.
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Each entry is read key by key with getString, so a missing key throws
                        // JSONException and ends the loop: entries added before it stay in mList,
                        // but notifyDataSetChanged is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            GoodsInfo info = new GoodsInfo();
                            info.id = o.getString("id");
                            info.order_no = o.getString("order_no");
                            info.user_id = o.getString("user_id");
                            info.delete_time = o.getString("delete_time");
                            info.create_time = o.getString("create_time");
                            info.price = o.getString("price");
                            info.total_price = o.getString("total_price");
                            info.total_fee = o.getString("total_fee");
                            info.status = o.getString("status");
                            info.snap_img = o.getString("snap_img");
                            info.snap_name = o.getString("snap_name");
                            info.total_count = o.getString("total_count");
                            info.update_time = o.getString("update_time");
                            info.snap_items = o.getString("snap_items");
                            info.snap_address = o.getString("snap_address");
                            info.snap_tel = o.getString("snap_tel");
                            info.snap_address_name = o.getString("snap_address_name");
                            info.prepay_id = o.getString("prepay_id");
                            info.str = o.getString("str");
                            info.transaction_id = o.getString("transaction_id");
                            info.time_end = o.getString("time_end");
                            info.trade_type = o.getString("trade_type");
                            mList.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
    }
}
