/*
 * Uploads a photo report in two stages. A background thread compresses the image, then the local
 * Handler h, running on the caller's thread, sends a multipart POST with the address, code,
 * reqid/sign pair and compressed file. The worker tells h the outcome with 0 (no file) or 1
 * (ready), and h in turn reports to the caller's handler with 59, 66, 67 or 12.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;

import com.brilator.sgycl.entity.IllegalInfo;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegalBiz {

    /**
     * 压缩图片后上传违章随手拍信息
     **/
    public static void upLoadIllegalPhoto(final Handler handler, final IllegalInfo info) {

        // One HttpUtils with a 60000 ms (60 s) socket timeout is shared with h, so the upload can
        // start after compression finishes.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(60000);
        // Handler() without a Looper binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread.
        final Handler h = new Handler() {

            RequestCallBack<String> callBack = new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    String str = stringResponseInfo.result;
                    LoggerUtils.i("违章随手拍信息上传成功", "result: " + str);
                    try {
                        JSONObject jo = new JSONObject(str);
                        // Only code "200" counts as success (66). Any other code gives 67, the
                        // same message as a transport failure, while unparseable JSON gives 12.
                        if (jo.getString("code").equals("200")) {
                            handler.sendEmptyMessage(66);
                        } else {
                            handler.sendEmptyMessage(67);
                        }
                    } catch (JSONException e) {
                        ExceptionUtil.handleException(e);
                        handler.sendEmptyMessage(12);
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    LoggerUtils.i("上传违章随手拍照片失败", "msg: " + msg);
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(67);
                }
            };

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        handler.sendEmptyMessage(59);
                        break;
                    case 1:
                        LoggerUtils.i("开始上传信息", info.toString());
                        RequestParams params = new RequestParams();
                        UUID u = UUID.randomUUID();
                        String str = u.toString();
                        params.addBodyParameter("reqid", "" + str);
                        params.addBodyParameter("sign", "" + Tools.getCode(str));
                        params.addBodyParameter("address", "" + info.getAddress());
                        params.addBodyParameter("str", "" + info.getCode());
                        // info.getPath() now names the compressed file, because the worker called
                        // setPath before sending message 1.
                        params.addBodyParameter("images", new File(info.getPath()));
                        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.carservice.example/apiEcar/photograph.php", params, callBack);
                        break;
                    default:
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                LoggerUtils.i("压缩图片", "压缩图片");
                // Compression runs off the calling thread. A null result means there is no file to
                // send, so the upload is skipped and the caller gets 59.
                File file = Tools.compressBmpToFile(info.getPath());
                if (file == null) {
                    h.sendEmptyMessage(0);
                } else {
                    info.setPath(file.getPath());
                    h.sendEmptyMessage(1);
                }
            }
        }.start();
    }
}
