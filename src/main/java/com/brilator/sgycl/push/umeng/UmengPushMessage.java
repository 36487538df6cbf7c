/*
 * Handles Umeng pass-through messages by parsing the intent's "body" extra as JSON into a push
 * envelope, then parsing that envelope's custom string a second time into a message object whose
 * post type is logged. Nothing else is done with the parsed message.
 */
package com.brilator.sgycl.push.umeng;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brilator.sgycl.data.bean.NitificationDealMessageData;
import com.brilator.sgycl.data.bean.UMengPushData;
import com.brilator.sgycl.util.LoggerUtils;
import com.umeng.message.UmengMessageService;

// 友盟推送——处理透传消息
public class UmengPushMessage extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {

        // 第一次解析(得到Body对象)
        String body = intent.getStringExtra("body");
        LoggerUtils.i("友盟透傳的消息1", body);
        UMengPushData umengData = new Gson().fromJson(body, UMengPushData.class);

        //取出数据
        String custom = umengData.getBody().getCustom();
        // 第二次解析custom内容
        NitificationDealMessageData nitificationDealMessageData = new Gson().fromJson(custom, NitificationDealMessageData.class);
        // Gson returns null for null or empty JSON input, so a missing custom payload stops here
        // before the post type is read.
        if (nitificationDealMessageData == null) {
            return;
        }
        LoggerUtils.i("友盟透傳的消息2", nitificationDealMessageData.getPostType());
    }
}
