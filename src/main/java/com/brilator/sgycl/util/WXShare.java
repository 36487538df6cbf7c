/*
 * Shares a web link through the WeChat open SDK. The constructor creates the API object for
 * Const.WX_APP_ID and registers that id. shareUrl wraps the url, title, description and thumbnail
 * in one request.
 */
package com.brilator.sgycl.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：把网页链接分享给微信好友(0)或朋友圈(1)
 */
public class WXShare {
    private IWXAPI api;

    public WXShare(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, Const.WX_APP_ID, true);
        api.registerApp(Const.WX_APP_ID);
    }

    public void shareUrl(int flag, Activity activity, String url, String title, String description, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag comes from the current time, so separate shares get separate tags.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // flag 0 sends to a chat session; every other value sends to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
