/*
 * Lists the user's activated rescue cards. initData posts the uid to the card-list endpoint,
 * copies each returned card with status "1" into mList and refreshes the adapter that initView
 * built over that same list. Tapping a row's child view opens MemberPowerActivity, but only for
 * cards whose review field is "2". Loading runs from onStart when isFirst(true) was set earlier,
 * and from reload() whenever it is called; both clear mList first, because the response handler
 * only appends.
 */
package com.brilator.sgycl.ui.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.brilator.sgycl.ui.user.MemberPowerActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已激活的救援卡
 */
public class AlreadyActivatedFragment extends Fragment {

    /**
     * Backing list shared by the adapter, the response handler and the click listener. It is
     * cleared in place rather than replaced, so the adapter keeps pointing at the list that gets
     * filled.
     */
    List<CardInfo> mList = new ArrayList<>();

    /**
     * When true, every onStart reloads the list, so coming back to the screen refreshes it. It
     * defaults to false, which means nothing loads on start.
     */
    boolean isFirst;

    CardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_already_activated, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs at view creation, which comes before onStart, so the adapter exists before
        // onStart can start a load.
        initView(view);
    }

    /**
     * Only affects onStart calls made after it is set; call it before the fragment starts for the
     * first start to load.
     */
    public void isFirst(boolean bl) {
        isFirst = bl;
    }

    /**
     * Clears before fetching so a reload does not append a second copy of every card.
     */
    public void reload() {
        mList.clear();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            mList.clear();
            initData();
        }
    }

    /**
     * Shows a loading dialog and posts the uid from MApplication.SP (default empty string), which
     * CipherUtils Base64-encodes. A network error only closes the dialog and logs the exception;
     * mList is left unchanged.
     */
    private void initData() {
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        OkHttpUtils
                .post()
                .url("http://pt.rescuecard.example/index.php/ApiEcar/cardlist")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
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
                            JSONObject jsonObject = new JSONObject(response);
                            // message is read before the code check so it is ready for the toast
                            // on a non-200 code. If either key is missing, getString or getInt
                            // throws JSONException, which skips to the catch and then to
                            // dialog.cancel.
                            String msg = jsonObject.getString("message");
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    // Cards with any other status are skipped; for example, data
                                    // with statuses "1", "0", "1" yields two rows.
                                    if (object.getString("status").equals("1")) {
                                        //已激活的卡
                                        CardInfo info = new CardInfo();
                                        // Each getString throws when its key is absent, ending the
                                        // loop at that card; cards copied before it stay in mList.
                                        info.card_no = object.getString("card_no");
                                        info.type = object.getString("type");
                                        info.status = object.getString("status");
                                        info.shenhe = object.getString("shenhe");
                                        info.activatetime = object.getString("activatetime");
                                        info.endtime = object.getString("endtime");
                                        info.name = object.getString("name");
                                        info.tel = object.getString("tel");
                                        info.carnum = object.getString("carnum");
                                        info.color = object.getString("color");
                                        info.brand = object.getString("brand");
                                        info.cartype = object.getString("cartype");
                                        info.series = object.getString("series");
                                        info.accident = object.getString("accident");
                                        info.accident_no = object.getString("accident_no");
                                        info.cost = object.getString("cost");
                                        info.md = object.getString("md");
                                        mList.add(info);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, after a non-200 code and after a caught
                        // JSONException, so the dialog closes in all three cases.
                        dialog.cancel();
                    }
                });
    }

    private void initView(View view) {
        RecyclerView rv = view.findViewById(R.id.already_activated_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CardAdapter(R.layout.item_card_layout, mList, "AlreadyActivatedFragment");
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mList directly because the adapter was built on that very
                // list.
                CardInfo info = mList.get(position);
                // "2" is the only value that opens the detail screen; "1" shows one toast, and
                // every other value shows the other toast.
                if (!info.shenhe.equals("2")) {
                    //绑定车辆审核中或未通过
                    ToastUtils.showShort(info.shenhe.equals("1") ? "审核中，请耐心等待审核" : "资料有误，请重新提交审核");
                    return;
                }
                // Copies the card's owner, vehicle, cost and accident fields into extras for
                // MemberPowerActivity; "str" gets a new random UUID on each tap.
                Intent intent = new Intent(getActivity(), MemberPowerActivity.class);
                intent.putExtra("name", info.name);
                intent.putExtra("tel", info.tel);
                intent.putExtra("carnum", info.carnum);
                intent.putExtra("series", info.series);
                intent.putExtra("brand", info.brand);
                intent.putExtra("cartype", info.cartype);
                intent.putExtra("color", info.color);
                intent.putExtra("str", UUID.randomUUID().toString());
                intent.putExtra("cost", info.cost);
                intent.putExtra("card_no", info.card_no);
                intent.putExtra("accident", info.accident);
                intent.putExtra("accident_no", info.accident_no);
                intent.putExtra("md", info.md);
                startActivity(intent);
            }
        });
    }
}
