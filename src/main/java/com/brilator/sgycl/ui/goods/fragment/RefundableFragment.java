/*
 * Shows a paged list of orders fetched from a server POST endpoint, with pull-to-refresh,
 * load-more, and a tap that opens an order's details. initView wires the refresh layout, the
 * RecyclerView and an OrderAdapter that holds the same mList the network callback appends to, so
 * each change to mList is followed by notifyDataSetChanged. page and mList are the shared state.
 * reload, onStart (when isFirst is set) and pull-to-refresh reset both to page 1 with an empty
 * list before calling initData, while load-more only increments page so new rows are appended.
 * initData sends the encoded uid and status with page and pagesize, then parses the JSON reply
 * into GoodsInfo rows.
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

public class RefundableFragment extends Fragment {

    /**
     * Backing list shared by reference with the adapter; the response handler only appends to it,
     * and it is cleared on each reset.
     */
    List<GoodsInfo> mList = new ArrayList<>();
    /**
     * 1-based page number sent to the server; every reset sets it to 1 and load-more increments
     * it, e.g. two load-mores after a refresh request page 2 then page 3.
     */
    int page = 1;
    /**
     * Rows requested per page, sent unchanged with every request.
     */
    int pagesize = 20;
    OrderAdapter adapter;
    /**
     * When true, each onStart reloads the list from page 1; set from outside through
     * isFirst(boolean), false by default.
     */
    boolean isFirst;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates adapter; onStart runs after onViewCreated, so adapter is set by the time a
        // response calls notifyDataSetChanged.
        initView(view);
    }

    public void isFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    // 清空列表并从第一页重新加载
    public void reload() {
        mList.clear();
        page = 1;
        // Unlike pull-to-refresh, the adapter is not notified here, so old rows stay on screen
        // until the response's notifyDataSetChanged.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so returning to this screen with isFirst set drops the loaded
        // pages and fetches page 1 again.
        if (isFirst) {
            mList.clear();
            page = 1;
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refundable, container, false);
        return view;
    }

    private void initView(View view) {
        RecyclerView rv = view.findViewById(R.id.refundable_rv);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refundable_refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                mList.clear();
                // Notify at once so the cleared rows disappear before the new request returns.
                adapter.notifyDataSetChanged();
                initData();
                // The refresh indicator finishes as soon as the request is queued, not when the
                // response arrives; the loading dialog covers the wait.
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Rows of the next page are appended to mList by the response handler, below the
                // earlier pages.
                page++;
                initData();
                refreshlayout.finishLoadMore();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing mList itself lets the response handler change the list and then just notify the
        // adapter.
        adapter = new OrderAdapter(getActivity(), R.layout.item_order_layout, mList);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_order_ll:
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        // position indexes mList directly, which lines up with the adapter's rows
                        // because both use the same list; the order number is passed under the key
                        // "id".
                        intent.putExtra("id", mList.get(position).order_no);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void initData() {
        // A new dialog for each request; the error path and the response path each cancel it.
        Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        // uid comes from the app's shared preferences (an empty string if absent) and is encoded
        // like status; page and pagesize go as plain decimal strings.
        OkHttpUtils.post().url("https://shop.example/index.php/ApiEcar/orderList")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("status", CipherUtils.encode("4"))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pagesize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        // On a network failure mList is left as it was and the only visible effect
                        // is the dialog closing.
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String message = json.getString("message");
                            int code = json.getInt("code");
                            // Any code other than 200 shows the server's message as a toast and
                            // leaves the list untouched.
                            if (code == 200) {
                                JSONArray data = json.getJSONArray("data");

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) data.get(i);
                                    GoodsInfo entity = new GoodsInfo();
                                    // getString throws JSONException for any missing key, so one
                                    // incomplete element ends the loop; rows already added stay in
                                    // mList but the notify below is skipped.
                                    entity.id = jsonObject.getString("id");
                                    entity.order_no = jsonObject.getString("order_no");
                                    entity.user_id = jsonObject.getString("user_id");
                                    entity.delete_time = jsonObject.getString("delete_time");
                                    entity.create_time = jsonObject.getString("create_time");
                                    entity.price = jsonObject.getString("price");
                                    entity.total_price = jsonObject.getString("total_price");
                                    entity.total_fee = jsonObject.getString("total_fee");
                                    entity.status = jsonObject.getString("status");
                                    entity.snap_img = jsonObject.getString("snap_img");
                                    entity.snap_name = jsonObject.getString("snap_name");
                                    entity.total_count = jsonObject.getString("total_count");
                                    entity.update_time = jsonObject.getString("update_time");
                                    entity.snap_items = jsonObject.getString("snap_items");
                                    entity.snap_address = jsonObject.getString("snap_address");
                                    entity.snap_tel = jsonObject.getString("snap_tel");
                                    entity.snap_address_name = jsonObject.getString("snap_address_name");
                                    entity.prepay_id = jsonObject.getString("prepay_id");
                                    entity.str = jsonObject.getString("str");
                                    entity.transaction_id = jsonObject.getString("transaction_id");
                                    entity.time_end = jsonObject.getString("time_end");
                                    entity.trade_type = jsonObject.getString("trade_type");
                                    mList.add(entity);
                                }
                                // One notify after the whole page is added; an empty data array
                                // adds nothing but still refreshes the view.
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch so the dialog also closes when parsing fails.
                        dialog.cancel();
                    }
                });
    }
}
