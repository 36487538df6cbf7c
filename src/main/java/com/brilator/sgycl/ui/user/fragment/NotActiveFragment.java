/*
 * Shows the user's not-yet-activated rescue cards in a RecyclerView and offers actions on them.
 * initData posts the encoded uid to a card list endpoint, keeps each entry whose status is "0",
 * and adds it to mList, which the CardAdapter displays. It runs from onStart when isFirst is true,
 * from reload, and after a bind screen reports activation. Tapping a row either shows a waiting
 * toast or opens an action sheet. The sheet can start one of two bind activities with the card
 * number and code, or share those two values to a WeChat chat.
 */
package com.brilator.sgycl.ui.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.brilator.sgycl.ui.user.BindHaveCarActivity;
import com.brilator.sgycl.ui.user.BindNotCarActivity;
import com.brilator.sgycl.util.ActionSheetDialog;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotActiveFragment extends Fragment {

    /**
     * The same list instance is handed to the adapter in initView, so rows change only after a
     * clear or add here is followed by a notify.
     */
    List<CardInfo> mList = new ArrayList<>();

    /**
     * Defaults to false; onStart fetches only after the owner has called isFirst(true).
     */
    boolean isFirst;

    CardAdapter adapter;

    /**
     * Created only when the share option is chosen, just before shareGoods uses it.
     */
    IWXAPI wxapi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_active,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

    }

    public void isFirst(boolean bl){
         isFirst=bl;
    }

    /**
     * Clears first so the new response is not appended to the old rows.
     */
    public void reload(){
        mList.clear();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
       // Runs on every start while isFirst stays true, so coming back to the screen fetches the
       // list again.
       if (isFirst){
           mList.clear();
           initData();
       }
    }

    private void initData() {
        //初始化数据
        final Dialog dialog = Tools.createLoadingDialog(getActivity(), "数据加载中....");
        dialog.show();
        OkHttpUtils
                .post()
                .url("http://pt.rescuecard.example/index.php/ApiEcar/cardlist")
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid","")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dialog.cancel();
                            LoggerUtils.d(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d("呵呵"+response);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // getString and getInt throw JSONException when message or code is
                                // missing, which jumps straight to the catch.
                                String msg=jsonObject.getString("message");
                                int code=jsonObject.getInt("code");
                                if (code==200){
                                    JSONArray array=jsonObject.getJSONArray("data");
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object= (JSONObject) array.get(i);
                                        CardInfo info=new CardInfo();
                                        // Any entry with status "0" passes, whatever its shenhe
                                        // value, because the left operand alone decides the or;
                                        // entries with other status values are dropped.
                                        if (object.getString("status").equals("0") || object.getString("status").equals("0")
                                                && (object.getString("shenhe").equals("1") || object.getString("shenhe").equals("3"))) {
                                            //未激活的卡，包括正在审核或者审核失败
                                            info.id=object.getString("id");
                                            // Each getString throws if its key is absent; the
                                            // exception ends the loop and skips
                                            // notifyDataSetChanged, while rows added before it
                                            // stay in mList.
                                            info.uid_gm=object.getString("uid_gm");
                                            info.order_no=object.getString("order_no");
                                            info.returnType=object.getString("return");
                                            info.card_no=object.getString("card_no");
                                            info.code=object.getString("code");
                                            info.addtime=object.getString("addtime");
                                            info.type=object.getString("type");
                                            info.status=object.getString("status");
                                            info.shenhe=object.getString("shenhe");
                                            info.activatetime=object.getString("activatetime");
                                            info.boundtime=object.getString("boundtime");
                                            info.starttime=object.getString("starttime");
                                            info.endtime=object.getString("endtime");
                                            info.name=object.getString("name");
                                            info.tel=object.getString("tel");
                                            info.carnum=object.getString("carnum");
                                            info.vin=object.getString("vin");
                                            info.engine=object.getString("engine");
                                            info.uid=object.getString("uid");
                                            info.color=object.getString("color");
                                            info.brand=object.getString("brand");
                                            info.series=object.getString("series");
                                            info.mid=object.getString("mid");
                                            info.pid=object.getString("pid");
                                            info.path=object.getString("path");
                                            info.pic1=object.getString("pic1");
                                            info.accident=object.getString("accident");
                                            info.accident_no=object.getString("accident_no");
                                            info.cost=object.getString("cost");
                                            info.md=object.getString("md");
                                            mList.add(info);
                                        }
                                    }
                                    // Called once after the whole array has been copied.
                                    adapter.notifyDataSetChanged();
                                }else {
                                    ToastUtils.showShort(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.cancel();
                        }
                    });
    }

    private void initView(View view) {
        RecyclerView notActivityRv = view.findViewById(R.id.not_activity_rv);
        notActivityRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The "NotActiveFragment" string makes CardAdapter use its not-active branch.
        adapter = new CardAdapter(R.layout.item_card_layout,mList,"NotActiveFragment");
        notActivityRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.item_card_ll:
                        // Only status "0" with shenhe "1" is blocked; rows with a failed review or
                        // no review yet open the sheet.
                        if (mList.get(position).status.equals("0") && mList.get(position).shenhe.equals("1")){
                            //审核中什么都不用操作
                            ToastUtils.showShort("审核中，请耐心等待审核");
                        }else {

                            new ActionSheetDialog(getActivity()).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("有车激活", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(getActivity(), BindHaveCarActivity.class);
                                            // position was captured when the row was tapped and is
                                            // read again from mList when a sheet item is chosen.
                                            intent.putExtra("card_no",mList.get(position).card_no);
                                            intent.putExtra("code",mList.get(position).code);
                                            intent.putExtra("from","有车激活");
                                            // Request code 1 is the value onActivityResult checks
                                            // before refreshing.
                                            startActivityForResult(intent, 1);
                                        }
                                    }).addSheetItem("无车激活", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(getActivity(), BindNotCarActivity.class);
                                    intent.putExtra("card_no",mList.get(position).card_no);
                                    intent.putExtra("code",mList.get(position).code);
                                    startActivityForResult(intent, 1);
                                }
                            }).addSheetItem("赠送救援卡", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The client is created and registered here because shareGoods
                                    // calls wxapi directly.
                                    wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                                    //将该app注册到微信
                                    wxapi.registerApp("YOUR_WECHAT_APP_ID");
                                    shareGoods(mList.get(position).card_no,mList.get(position).code);
                                }
                            }).show();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    //调用微信
    private void shareGoods(String cardNo, String code) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.rescuecard.example/sgyclApp/index.php/H5/Index/card_give.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The decoded icon is recycled inside bmpToByteArray after compression.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        msg.thumbData = bmpToByteArray(thumb,true);
        msg.title = "畅途救援卡";
        // The description carries the card number and its code as plain text, the same values that
        // are passed to the bind screens.
        msg.description = "畅途救援卡号:"+cardNo+"密码:"+code;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the message to a chat instead of Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond count to the type; for example "webpage" at 1234 ms
        // gives "webpage1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        // Recycling happens after compress, when the bytes are already in output; the bitmap must
        // not be used afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so this catch is not expected to run.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both bind activities use request code 1. The refresh runs only when they return an
        // Intent whose result extra equals 激活成功, and data is checked for null before that extra is
        // read.
        if (requestCode==1&&data!=null&&data.getStringExtra("result").equals("激活成功")){
            //激活成功,刷新数据
            mList.clear();
            initData();
        }
    }
}
