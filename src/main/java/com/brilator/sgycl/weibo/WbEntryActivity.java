/*
 * Shares a news item to Weibo as a web-page card, then reports the share to a points endpoint and
 * shows the result. onCreate reads a SceneInfo from the "value" extra and starts a worker thread
 * that registers the share handler, picks and scales a thumbnail, sends the message and stores the
 * item id under "nid" in MApplication.SP. The Weibo client's result comes back through
 * onActivityResult, which passes it to the handler, and the handler calls one of the three
 * WbShareCallback methods. Success calls addntegral("1"), which posts the encoded uid, nid and
 * type; a "200" reply opens a full-screen popup whose dismissal finishes the activity. Any other
 * reply, a cancel or a failure shows a toast and finishes.
 */
package com.brilator.sgycl.weibo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.CommonPopupWindow;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博分享页面，分享成功后调用积分接口。
 */

public class WbEntryActivity extends AppCompatActivity implements WbShareCallback {
    /**
     * Assigned on the worker thread in getWeiBoShare; sendMessage uses it on that thread and
     * onActivityResult later on the main thread.
     */
    private WbShareHandler shareHandler;
    private Bitmap bitmap;
    /**
     * Stays null when the intent carries no "value" extra.
     */
    private SceneInfo value;
    private RelativeLayout wbLl;

    /**
     * Holds the popup built in initPopup; the popup's close button dismisses it through this
     * field.
     */
    CommonPopupWindow window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_entry);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main));
        wbLl = findViewById(R.id.wb_ll);
        if (getIntent().getSerializableExtra("value") != null) {
            value = (SceneInfo) getIntent().getSerializableExtra("value");
        }
        getWeiBoShare();
    }

    private void getWeiBoShare() {
        // Runs off the main thread because loadImageSync blocks while the image is fetched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                shareHandler = new WbShareHandler(WbEntryActivity.this);
                shareHandler.registerApp();
                // 1. 初始化微博分享
                shareHandler = new WbShareHandler(WbEntryActivity.this);
                shareHandler.registerApp();
                // 2. 设置进度条颜色
                shareHandler.setProgressColor(0xff33b5e5);
                // 3. 加载分享缩略图
                if (value.exts.equals("1")) {
                    bitmap = ImageLoader.getInstance().loadImageSync(value.photo_logo);
                } else {
                    if (value.photo.size() > 0) {
                        bitmap = ImageLoader.getInstance().loadImageSync(value.photo.get(0));
                    } else {
                        Resources resources = getResources();
                        bitmap = BitmapFactory.decodeResource(resources, R.mipmap.app_icon);
                    }
                }
                // Falls back to the app icon when the chosen image could not be loaded, so the
                // branches below always have a bitmap to work with.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                }
                // Any bitmap over 32 bytes is scaled to 150×150 before it becomes the thumbnail.
                // For example, a 1080×1080 ARGB_8888 image of 4,665,600 bytes is shrunk, and only
                // a tiny bitmap goes out unscaled. Both branches send the same page URL built from
                // value.id.
                if (bitmap.getByteCount() > 32) {
                    Bitmap compressImage;
                    compressImage = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    sendMessage("http://www.share-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id,
                            compressImage, value.title, value.abstracta);
                } else {
                    sendMessage("http://www.share-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id, bitmap,
                            value.title, value.abstracta);
                }
                // Saves the item id so that addntegral can send it as nid once the share result
                // comes back.
                MApplication.SP.put("nid", value.id);
            }
        }.start();
    }

    private void sendMessage(String url, Bitmap bitmap, String title, String abstracta) {
        // Called on the worker thread, after the handler has been registered there.
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = getWebpageObj(url, bitmap, title, abstracta);
        shareHandler.shareMessage(message, false);
    }

    private WebpageObject getWebpageObj(String url, Bitmap bitmap, String title, String abstracta) {
        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a fresh GUID, so every page object carries its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = abstracta;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        return mediaObject;
    }


    // 调用积分接口
    public void addntegral(String type) {
        // Both branches post the same encoded uid, nid and type to the same endpoint and handle
        // the response the same way; they differ only in onError, which is empty here and logs in
        // the other branch. The only caller in this class passes "1". uid and nid fall back to
        // empty strings when they are not stored.
        if(type.equals("1000")){
            OkHttpUtils.post()
                    .url("http://pt.share-host.example/index.php/ApiEcar/integral")
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                    .addParams("nid", CipherUtils.encode(MApplication.SP.getString("nid", "")))
                    .addParams("type", CipherUtils.encode(type))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d(response);
                            // A reply that is not JSON, or that lacks "code" or "message", throws
                            // JSONException; that is only printed, so neither the popup nor finish
                            // runs.
                            try {
                                JSONObject ob = new JSONObject(response);
                                String code = ob.getString("code");
                                String message = ob.getString("message");
                                // On "200" the success popup opens and the activity stays until
                                // the popup is dismissed; any other code shows the server's
                                // message and closes the activity.
                                if (code.equals("200")) {
                                    initPopup();
                                    MApplication.SP.getString("nid", "");
                                } else {
                                    ToastUtils.showLong(message);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            OkHttpUtils.post()
                    .url("http://pt.share-host.example/index.php/ApiEcar/integral")
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                    .addParams("nid", CipherUtils.encode(MApplication.SP.getString("nid", "")))
                    .addParams("type", CipherUtils.encode(type))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoggerUtils.d(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d(response);
                            try {
                                JSONObject ob = new JSONObject(response);
                                String code = ob.getString("code");
                                String message = ob.getString("message");
                                if (code.equals("200")) {
                                    initPopup();
                                    MApplication.SP.getString("nid", "");
                                } else {
                                    ToastUtils.showLong(message);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Sizes the popup to the full screen from the default display's metrics and anchors it below
     * wb_ll.
     */
    private void initPopup() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        window = new CommonPopupWindow(this, R.layout.dialog_journalism_layout, widthPixels, heightPixels) {
            @Override
            protected void initView() {
                getContentView().findViewById(R.id.share_layout_close).setOnClickListener(v -> window.getPopupWindow().dismiss());

            }


            @Override
            protected void initWindow() {
                super.initWindow();
                PopupWindow popupWindow = getPopupWindow();
                //设置背景半透明
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                popupWindow.setOnDismissListener(() -> {
                    WindowManager.LayoutParams params1 = getWindow().getAttributes();
                    params1.alpha = 1.0f;
                    getWindow().setAttributes(params1);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    finish();
                });
            }

            @Override
            protected void initEvent() {

            }

        };


        window.showAsDropDown(wbLl, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Weibo client's result to the SDK, which then calls onWbShareSuccess,
        // onWbShareCancel or onWbShareFail on this activity.
        shareHandler.doResultIntent(data, this);
    }

    @Override
    public void onWbShareSuccess() {
        // Type "1" takes the else branch of addntegral.
        addntegral("1");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showToast(WbEntryActivity.this, "分享取消...");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showToast(WbEntryActivity.this, "分享失败,请稍后重试...");
        finish();
    }
}
