// Stands in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves with these
// classes: a plain stand-in for a sharing service. Nothing is sent anywhere: shareMessage hands
// the message on to whatever answers ACTION_SHARE (here nothing does, so a run answers for it),
// and doResultIntent reads the answer and reports it to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** The action of the share request the activity starts for a result. */
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    /** Request code of that share request. */
    public static final int REQUEST_SHARE = 765;
    /** Result extra: 0 shared, 1 cancelled, anything else failed. */
    public static final String EXTRA_ERRCODE = "errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
    }

    /**
     * Starts the share request for a result, on the main thread, carrying the page's url, title,
     * description and thumbnail.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored in this stub; the Weibo SDK then shares only through the installed
        // Weibo client.
        if (!registered)
            throw new IllegalStateException("registerApp first");
        Intent intent = new Intent(ACTION_SHARE)
                .putExtra("identify", message.mediaObject.identify)
                .putExtra("title", message.mediaObject.title)
                .putExtra("description", message.mediaObject.description)
                .putExtra("actionUrl", message.mediaObject.actionUrl)
                .putExtra("thumbData", message.mediaObject.thumbData);
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, REQUEST_SHARE));
    }

    /** Reports the answer of the share request: success only for errcode 0. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        int errcode = data == null ? ERR_CANCEL : data.getIntExtra(EXTRA_ERRCODE, -1);
        if (errcode == ERR_OK)
            callback.onWbShareSuccess();
        else if (errcode == ERR_CANCEL)
            callback.onWbShareCancel();
        else
            callback.onWbShareFail();
    }
}
