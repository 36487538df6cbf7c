/*
 * Fetches two kinds of advertising from the backend with Volley POST requests and reports back
 * only through Handler messages. Each request signs itself in getParams with a fresh random UUID
 * as reqid and Tools.getCode of that UUID as sign. getTextAd delivers a list of titles in message
 * 14. getBannerAd refills the caller-owned ads list in place, sorts it and then sends the empty
 * message 16, so the caller should read the list only after 16 arrives. Both map network failures
 * to 12 or 11.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.entity.AdBanner;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBiz {

    /**
     * 获取文本广告
     **/
    public static void getTextAd(RequestQueue queue, final Handler handler) {
        // The request runs only once it is added to the queue at the end, and every outcome is
        // reported through the handler, so the handler must stay usable until a callback fires.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.carservice.example/apiEcar/news.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        LoggerUtils.i("获取文本广告成功", "result: " + string);
                        try {
                            JSONObject jo = new JSONObject(string);
                            // Only a code of "200" produces a message. Any other code, or a
                            // JSONException while parsing, leaves the handler with no reply at
                            // all.
                            if (jo.getString("code").equals("200")) {
                                ArrayList<String> news = new ArrayList<String>();
                                JSONArray ja = jo.getJSONArray("data");
                                for (int i = 0; i < ja.length(); i++) {
                                    // jo is reused for each array element, because the top-level
                                    // object is no longer needed once data has been read.
                                    jo = ja.getJSONObject(i);
                                    news.add(jo.getString("title"));
                                }
                                Message message = Message.obtain();
                                message.what = 14;
                                // Titles keep server order: data [{title:"A"},{title:"B"}] arrives
                                // as ["A","B"].
                                message.obj = news;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取文本广告失败", "msg: " + volleyError.getMessage());
                // A VolleyError whose getMessage is null sends 12, and any other sends 11. Both
                // are empty messages, so the error text reaches only the log.
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // A new UUID is drawn each time getParams builds the body, and sign is derived
                // from that same string, so reqid and sign travel as a matching pair.
                UUID u = UUID.randomUUID();
                String str = u.toString();
                params.put("reqid", "" + str);
                params.put("sign", "" + Tools.getCode(str));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * 获取图片广告，按 id 升序排列
     **/
    public static void getBannerAd(RequestQueue queue, final Handler handler, final ArrayList<AdBanner> ads) {
        // ads belongs to the caller and is changed in place by the response callback rather than
        // returned.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.carservice.example/apiEcar/banner.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        LoggerUtils.i("获取图片广告成功", "result: " + string);
                        Log.e("AdBiz", "onResponse: " + string);
                        try {
                            JSONObject jo = new JSONObject(string);
                            if (jo.getString("code").equals("200")) {
                                JSONArray ja = jo.getJSONArray("data");

                                // Clearing only when data is non-empty keeps the banners already
                                // in ads if the server returns an empty array. That unchanged list
                                // is still sorted and 16 is still sent.
                                if (ja.length() > 0) {
                                    ads.clear();
                                }

                                for (int i = 0; i < ja.length(); i++) {
                                    jo = ja.getJSONObject(i);
                                    AdBanner ab = new AdBanner();
                                    ab.setId(jo.getString("id"));
                                    ab.setTitle(jo.getString("title"));
                                    // photo holds only a file name, so the upload folder address
                                    // is prefixed to make a loadable image location.
                                    ab.setPhoto("http://api.carservice.example/APP/Home/View/Uploads/news/" + jo.getString("photo"));
                                    ab.setUrl(jo.getString("url"));
                                    ab.setType(jo.getString("type"));
                                    ads.add(ab);
                                }

                                // Ids arrive as strings but are compared as numbers, so ids "10"
                                // and "9" sort as 9 then 10, where a string comparison would put
                                // "10" first.
                                Collections.sort(ads, new Comparator<AdBanner>() {
                                    @Override
                                    public int compare(AdBanner lhs, AdBanner rhs) {
                                        try {
                                            return Integer.valueOf(lhs.getId()) - Integer.valueOf(rhs.getId());
                                        } catch (Exception e) {
                                            ExceptionUtil.handleException(e);
                                        }
                                        return 0;
                                    }
                                });
                                // 16 is sent only after the list is rebuilt and sorted. A
                                // JSONException partway through the loop skips it and can leave
                                // ads partly filled.
                                handler.sendEmptyMessage(16);
                            }
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取图片广告失败", "msg: " + volleyError.getMessage());
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                UUID u = UUID.randomUUID();
                String str = u.toString();
                params.put("reqid", "" + str);
                params.put("sign", "" + Tools.getCode(str));
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
