/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user add, edit,
 * delete, pick an address as the default, or tap one to hand it back to the calling screen. On
 * start, the list is loaded by POSTing to an address-list endpoint. The JSON is parsed into
 * ConsigneeInfo objects in mList, which the RecyclerView adapter also shows. Adapter callbacks
 * store the row index in mPosition before starting a delete or default-change request, and the
 * response handler later uses that index to update mList. Every request carries a fresh random
 * reqid and a sign derived from it, and shows a loading dialog until the reply or error arrives.
 */
package com.brilator.sgycl.ui.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.AddressRecyclerAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.SpaceItemDecoration;
import com.brilator.sgycl.entity.ConsigneeInfo;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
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
 *   地址管理界面
 */
public class UserAddressActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRlvAddress;
    private AddressRecyclerAdapter mAdapter;
    private ImageView mIvBack;

    /**
     * The adapter is built on this same list object, so rows change on screen only after mList is
     * changed and notifyDataSetChanged is called.
     */
    List<ConsigneeInfo> mList = new ArrayList<>();

    /**
     * Written by the edit, delete and default callbacks before their requests go out, and read
     * later in the delete and default response handlers, so it must hold the row the pending
     * request is about.
     */
    int mPosition;  //当前编辑的是哪一条数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);

        // initView must run first: it creates mAdapter, which the response handler in initData
        // calls.
        initView();
        initData();
    }

    private void initData() {

        final Dialog dialog = Tools.createLoadingDialog(this, "数据加载中....");
        dialog.show();
        Map<String, String> params = new HashMap<>();
        // Reads the user id from shared preferences and sends an empty string if none is stored.
        params.put("uid", MApplication.SP.getString("uid", ""));
        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        // The sign is computed only from the per-request UUID by Tools.getCode, so each call gets
        // a new reqid and sign pair.
        String sign = Tools.getCode(reqid);
        params.put("sign", sign);

        String url = "https://api.example/index.php/ApiEcar/addresslist";
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, only the dialog is closed and the list keeps its
                        // current contents.
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject object = new JSONObject(response);
                            String message = object.getString("message");
                            String code = object.getString("code");
                            // Here code is compared as a string, while the delete and default
                            // handlers read it with getInt.
                            if (code.equals("200")) {

                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = (JSONObject) jsonArray.get(i);
                                    ConsigneeInfo info = new ConsigneeInfo();
                                    info.id = o.getString("id");
                                    info.istop = o.getString("istop");
                                    info.name = o.getString("name");
                                    info.mobile = o.getString("mobile");
                                    info.province = o.getString("province");
                                    info.city = o.getString("city");
                                    info.country = o.getString("country");
                                    info.address = o.getString("address");
                                    info.detail = o.getString("detail");
                                    info.delete_time = o.getString("delete_time");
                                    info.update_time = o.getString("update_time");
                                    info.postcode = o.getString("postcode");
                                    info.user_id = o.getString("user_id");
                                    // Rows are appended and never cleared here, so a reload must
                                    // be preceded by mList.clear(), as onActivityResult does.
                                    mList.add(info);
                                }


                                mAdapter.notifyDataSetChanged();


                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the dialog also closes when the JSON
                        // cannot be parsed.
                        dialog.cancel();
                    }
                });
    }

    private void initView() {
        findViewById(R.id.address_iv_add).setOnClickListener(this);

        // The adapter gets a reference to mList, not a copy, and later changes go through that
        // shared list.
        mAdapter = new AddressRecyclerAdapter(this, mList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRlvAddress = (RecyclerView) findViewById(R.id.rlv_address);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRlvAddress.setLayoutManager(manager);
        mRlvAddress.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new AddressRecyclerAdapter.ItemClickListener() {
            @Override
            public void editConsigneeInfo(ConsigneeInfo info,int position) {  //编辑地址回调
                // Stored now, but no code in this class reads it after an edit; the edit screen's
                // result is handled in onActivityResult.
                mPosition = position;
                Intent intent = new Intent();
                intent.setClass(UserAddressActivity.this,EditAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ConsigneeInfo",info);
                intent.putExtras(bundle);
                intent.putExtra("title","修改地址");
                // The edit and add screens both use request code 1, so onActivityResult cannot
                // tell them apart by code.
                startActivityForResult(intent,1);
            }

            @Override
            public void deleteConsigneeInfo(final ConsigneeInfo info, final int position) {  //删除地址回调
                AlertDialog.Builder builder = new AlertDialog.Builder(UserAddressActivity.this);
                builder.setTitle("您确定要删除该收货地址吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set only when the user confirms, so cancelling leaves the previous index
                        // in place.
                        mPosition = position;
                        delite(info.id);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }

            @Override
            public void UpdateDefault(ConsigneeInfo info,int position) {  //设置默认的回调
                mPosition = position;
                updateDefault(info);
            }

            @Override
            public void resultData(ConsigneeInfo info,int position) {  //单击整个条目后返回值给上一个界面
                Intent intent = new Intent();
                intent.putExtra("name",info.name);
                intent.putExtra("mobile",info.mobile);
                // Address and detail are joined with no separator, for example "Road 5" + "Room 2"
                // becomes "Road 5Room 2".
                intent.putExtra("address",info.address+info.detail);
                intent.putExtra("id",info.id);
                // Uses result code 1, and the caller must check for that value to read the name,
                // mobile, address and id extras.
                setResult(1,intent);
                finish();
            }
        });

        // Applies the list item spacing defined by SpaceItemDecoration.
        mRlvAddress.addItemDecoration(new SpaceItemDecoration());

        mIvBack.setOnClickListener(view -> finish());

    }
    /**
     * Sends the full address record back to the edit endpoint with only istop toggled, so the
     * server rewrites every field with the values this screen holds.
     */
    private void updateDefault(ConsigneeInfo info) {   //设置默认地址接口
        final Dialog dialog = Tools.createLoadingDialog(this, "数据加载中....");
        dialog.show();

        String url = "https://api.example/index.php/ApiEcar/addressEdit";
        Map<String, String> params = new HashMap<>();
        params.put("id",info.id);
        params.put("name",info.name);
        params.put("tel",info.mobile);
        params.put("address",info.address);
        params.put("detail",info.detail);
        params.put("uid",info.user_id);
        params.put("postcode",info.postcode);
        // Flips the flag: an istop of "1" is sent as "0", and any other value, including "0", is
        // sent as "1".
        params.put("istop",info.istop.equals("1")?"0":"1");

        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        String sign = Tools.getCode(reqid);
        params.put("sign", sign);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                                ToastUtils.showShort(message);
                                // Updates the local copy to match the server. A default row is
                                // cleared. A non-default row becomes the only default: every row
                                // is first reset to "0", then this one is set to "1". If istop is
                                // neither "0" nor "1", the request asks for "1" but the local list
                                // is left as it was.
                                if (mList.get(mPosition).istop.equals("1")){  //如果该条目是已经默认了,取消默认
                                    mList.get(mPosition).istop = "0";
                                } else if (mList.get(mPosition).istop.equals("0")){  //否则选中
                                    // For example, with rows [1,0,0] and mPosition 2, the loop
                                    // gives [0,0,0] and the next line gives [0,0,1].
                                    for (int i = 0; i <mList.size() ; i++) {
                                        mList.get(i).istop = "0";
                                    }
                                    mList.get(mPosition).istop = "1";
                                }
                                mAdapter.notifyDataSetChanged();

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
     * Deletes one address by id on the server. The row is removed from the list only after a code
     * of 200.
     */
    private void delite(String id) {  // 删除地址
        final Dialog dialog = Tools.createLoadingDialog(this, "数据加载中....");
        dialog.show();

        String url = "https://api.example/index.php/ApiEcar/addressDel";
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        String reqid = UUID.randomUUID().toString();
        params.put("reqid", reqid);
        String sign = Tools.getCode(reqid);
        params.put("sign", sign);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                            ToastUtils.showShort(message);
                                // Removes by the index stored when the user confirmed, so
                                // mPosition has to still refer to the same row when the reply
                                // arrives.
                                mList.remove(mPosition);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Always closes the dialog after a response, whether it was parsed or not.
                        dialog.cancel();
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_iv_add:
                Intent intent = new Intent(this,EditAddressActivity.class);
                intent.putExtra("title","新增地址");
                // Opens the same edit screen with no ConsigneeInfo extra, so it starts empty for a
                // new address.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes back from both adding and editing, and a null data means the edit
        // screen closed without setting a result.
        if (requestCode == 1){
            if (data!=null) {
                String result = data.getStringExtra("result");
                // Reloads only when the returned result string equals this exact literal. mList is
                // cleared first because initData appends, and a reload without clearing would show
                // each address twice.
                if (result.equals("新增成功")) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    initData();
                }
            }

        }
    }



}
