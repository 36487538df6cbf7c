/*
 * Fetches the latest app version information with a Volley POST and reports the outcome to the
 * caller's Handler. The body carries a fresh request id, its signature and the installed version
 * code. The response listener parses the JSON and turns each outcome into a message whose what
 * value marks the case. The call returns at once, so callers learn the result only through the
 * Handler.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.VersionInfo;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class VersionBiz {
    /**
     * 请求获取最新版本信息
     */
    public static void getNetVersion(RequestQueue mQueue, final Handler mHandler){
        final StringRequest mRequest
                = new StringRequest(Request.Method.POST,
                "http://api.example/apiEcar/appUpdate.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LoggerUtils.i("获取网络版本成功", "msg: "+s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A code of "200" sends what 68 with a filled VersionInfo as obj, and
                            // "901" sends 70. Any other code sends 69. A missing code or
                            // unparsable JSON ends in the catch below, which sends 12.
                            if (obj.getString("code")
                                    .equals("200")){
                                VersionInfo info = new VersionInfo();
                                // Only the first element of the data array is read; an empty array
                                // throws and ends as message 12.
                                JSONObject dataObj
                                        = obj.getJSONArray("data")
                                        .getJSONObject(0);
                                info.setVersionName(
                                        dataObj.getString("versionName"));
                                try {
                                    // A non-numeric versionCode falls back to 0 instead of failing
                                    // the whole response, so "1.2" becomes 0.
                                    info.setVersionCode(
                                            Integer.parseInt
                                                    (dataObj.getString("versionCode")));
                                } catch (Exception e) {
                                    info.setVersionCode(0);
                                }
                                info.setContent(dataObj.getString("content"));
                                info.setApkDownloadUrl(dataObj.getString("url"));
                                // Unlike versionCode, a non-numeric size throws here, so the
                                // handler gets 12 instead of 68.
                                info.setSize(Long.valueOf(dataObj.getString("size")));
                                Message msg = Message.obtain();
                                msg.what = 68;
                                msg.obj = info;
                                mHandler.sendMessage(msg);
                            }else if (obj.getString("code")
                                    .equals("901")){
                                mHandler.sendEmptyMessage(70);
                            }else {
                                mHandler.sendEmptyMessage(69);
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            mHandler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取网络版本",
                        "获取数据失败，手机网络异常或服务器异常");
                // A Volley error without a message is sent as 12 and one with a message as 11.
                if (volleyError.getMessage() == null){
                    mHandler.sendEmptyMessage(12);
                }else {
                    mHandler.sendEmptyMessage(11);
                }
            }
        })   {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  mMap = new HashMap<>();
                // Each request generates a new UUID and signs that same value, so the reqid and
                // sign fields always belong together.
                String reqid = UUID.randomUUID().toString();
                mMap.put("reqid",""+reqid);
                mMap.put("sign",""+Tools.getCode(reqid));
                try {
                    // If the installed version code cannot be read, 0 is sent and the request
                    // still goes out.
                    mMap.put("versionCode",""+
                            Tools.getCurrentVersionCode(MApplication.instance));
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    mMap.put("versionCode","0");
                }
                return mMap;
            }
        };
        mQueue.add(mRequest);
    }
}
