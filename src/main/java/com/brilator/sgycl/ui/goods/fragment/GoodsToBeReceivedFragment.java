/*
 * Shows the user's orders that the orderList endpoint returns for status "2", twenty per page, and
 * lets each row open OrderDetailActivity or be confirmed through the confirm endpoint. All loading
 * goes through initData, which appends the fetched page to mList and notifies the adapter. onStart
 * (when isFirst is set), reload, pull-to-refresh and load-more differ only in whether they reset
 * page and clear mList first. initView must run before any response arrives, because both network
 * callbacks touch the adapter it creates. A successful confirm removes that order from mList in
 * place.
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
 * 待收货
 */
public class GoodsToBeReceivedFragment extends Fragment {
    /**
     * Created in initView and bound to mList. It is null until the view exists, so the replies
     * handled in initData and Collect rely on onViewCreated having run first.
     */
    OrderAdapter adapter;
    /**
     * Set from outside through isFirst(boolean). Only when it is true does onStart reset paging
     * and fetch, so a fragment left false loads nothing until reload or a swipe.
     */
    boolean isFirst;
    /**
     * Backing list shared by reference with the adapter. Every fetch appends to it and a
     * successful confirm removes from it, each followed by notifyDataSetChanged.
     */
    List<GoodsInfo> mList = new ArrayList<>();
    /**
     * 1-based page number sent to the server. Load-more increments it and every reset puts it back
     * to 1.
     */
    int page = 1;
    int pagesize = 20;

    /**
     * Only records the flag and starts no request, so it must be called before onStart for that
     * start to fetch.
     */
    public void isFirst(boolean b) {
        isFirst = b;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_to_be_received, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Restarts from the first page. Clearing before the request means the reply fills an empty
     * list instead of being appended to the rows already shown.
     */
    public void reload() {
        mList.clear();
        page = 1;
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start while the flag is true, so returning to the screen refetches page 1
        // from an empty list rather than adding a second copy of it.
        if (isFirst) {
            mList.clear();
            page = 1;
            initData();
        }
    }

    private void initView(View view) {
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.goods_to_be_rv);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.goods_to_be_refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clearing and notifying before the request empties the list on screen at once,
                // and the reply then fills it from page 1.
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
                // Advances before fetching so the request asks for the next page. For example,
                // after pages 1 and 2 (up to 40 rows) page becomes 3 and its rows are appended
                // after the existing ones.
                page += 1;
                initData();
                refreshlayout.finishLoadMore();

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given mList itself, so later add, remove and clear calls on mList appear
        // after notifyDataSetChanged.
        adapter = new OrderAdapter(getActivity(), R.layout.item_order_layout, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_order_ll:
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        // The detail screen receives the row's order_no under the "id" extra,
                        // while the confirm call below sends the row's id field instead.
                        intent.putExtra("id", mList.get(position).order_no);
                        startActivity(intent);
                        break;
                    case R.id.item_order_tv_go:
                        // The position is captured at tap time, and on success Collect removes the
                        // row at that index.
                        Collect(mList.get(position).id, position);
                        break;
                }
            }
        });
    }

    /**
     * Posts the encoded order id to the confirm endpoint behind a loading dialog. A reply with
     * code 200 removes the row at pos, and any other code shows the reply's message as a toast.
     * Network errors and unparsable replies are only logged and leave the list unchanged.
     */
    private void Collect(String id, int pos) {
        Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        OkHttpUtils.post().url("https://pt.shop.example/index.php/ApiEcar/confirm")
                .addParams("orderId", CipherUtils.encode(id))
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
                    String message = object.getString("message");
                    if (object.getInt("code") == 200) {
                        mList.remove(pos);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both a parsed reply and a JSON failure, so any received reply
                // closes the dialog; request errors close it in onError.
                dialog.cancel();
            }
        });

    }

    /**
     * Requests page number page, sized pagesize, for the stored uid. The uid and status pass
     * through CipherUtils.encode, while page and pagesize go as plain decimal strings. If "uid" is
     * absent from preferences, an empty string is encoded instead.
     */
    private void initData() {
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        OkHttpUtils.post().url("https://pt.shop.example/index.php/ApiEcar/orderList")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("status", CipherUtils.encode("2"))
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
                    String message = object.getString("message");
                    // Any code other than 200 adds nothing and shows the server's message.
                    if (object.getInt("code") == 200) {
                        JSONArray array = object.getJSONArray("data");
                        // Each array element becomes one GoodsInfo, copied field by field as
                        // strings. getString throws JSONException for a missing key, which ends
                        // the loop and skips the adapter notification, while rows added before it
                        // stay in mList.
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

                // Runs after both the success path and the parse-failure path, so a received reply
                // closes the dialog whether or not it parsed.
                dialog.cancel();
            }
        });

    }
}
