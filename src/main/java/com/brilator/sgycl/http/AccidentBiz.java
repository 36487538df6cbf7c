/*
 * Wraps the HTTP calls of the accident-handling flow: loading city and district data, checking
 * whether a report may be uploaded, uploading the report, compressing and uploading photos,
 * marking a case finished, and fetching the case list, one case's details and its photos. Each
 * method builds its own listeners and starts one request, Volley for every method except
 * upLoadPhoto, which uses xUtils. Results go back to the caller only as integer message codes on
 * the caller's Handler, sometimes with an obj or arg1 payload. getAreas, getAccidentList and
 * getAccidentPhoto write into caller-supplied lists in place. Every request except getAreas is
 * signed with a fresh UUID reqid and a sign computed from it by Tools.getCode.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.entity.Area;
import com.brilator.sgycl.entity.PhotoInfo;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故快处
 */
public class AccidentBiz {
    //获取地区信息
    public static void getAreas(RequestQueue requestQueue, final Handler handler, final ArrayList<Area> listCity,
                                final ArrayList<Area> listArea) {
        // Parses a nested district tree into two flat lists, listCity and listArea, then reports
        // through the handler. Any exception thrown while walking the JSON, including a bad number
        // in a center string, ends in code 12. In that case the lists may hold the entries added
        // before the failure.
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取地区数据成功", "result:" + result);
                // If either list is null, the callback returns without sending any message, so the
                // caller never hears back for this request.
                if (listCity == null || listArea == null) {
                    return;
                }
                // Drops the first city entry before parsing, so listCity must hold at least one
                // entry. This call sits outside the try block, so an exception here is not turned
                // into code 12.
                listCity.remove(0);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonDataList = json.getJSONObject("data");
                    JSONArray jsonArray = jsonDataList.getJSONArray("districts");
                    // Cities are read from data.districts[0].districts. Only the first top-level
                    // district is used, and any other entries in the outer array are ignored.
                    JSONArray jsonArraysList = jsonArray.getJSONObject(0).getJSONArray("districts");
                    for (int i = 0; i < jsonArraysList.length(); i++) {
                        JSONObject jsonCity = jsonArraysList.getJSONObject(i);

                        Area cityInfo = new Area();
                        cityInfo.setId(jsonCity.getString("citycode"));
                        cityInfo.setAdcode(jsonCity.getString("adcode"));
                        cityInfo.setName(jsonCity.getString("name"));
                        // center is split on the comma as "longitude,latitude". For example,
                        // "120.5,30.2" gives longitude 120.5 and latitude 30.2, which is why index
                        // 1 goes to latitude.
                        String str[] = jsonCity.getString("center").split(",");
                        cityInfo.setLatitude(Double.valueOf(str[1]));
                        cityInfo.setLongitude(Double.valueOf(str[0]));
                        cityInfo.setLevel(jsonCity.getString("level"));

                        // New cities are appended after the existing entries. The list is not
                        // cleared first, apart from the single removal above.
                        listCity.add(cityInfo);

                        //保存该城市区数据
                        JSONArray jsonAreas = jsonCity.getJSONArray("districts");
                        // Districts from every city go into the same listArea, one after another,
                        // with no link back to their city except the fields the server sends.
                        for (int j = 0; j < jsonAreas.length(); j++) {
                            JSONObject jsonArea = jsonAreas.getJSONObject(j);
                            Area area = new Area();
                            area.setId(jsonArea.getString("citycode"));
                            area.setAdcode(jsonArea.getString("adcode"));
                            area.setName(jsonArea.getString("name"));

                            String strArea[] = jsonArea.getString("center").split(",");
                            area.setLatitude(Double.valueOf(strArea[1]));
                            area.setLongitude(Double.valueOf(strArea[0]));
                            area.setLevel(jsonArea.getString("level"));

                            listArea.add(area);
                        }
                    }
                    // Code 49 is sent only after every city and district has been parsed.
                    handler.sendEmptyMessage(49);
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtil.handleException(error);
                LoggerUtils.i("获取地区数据失败", "msg: " + error.getMessage());
                // A VolleyError with a null message, which can happen on timeouts and some network
                // failures, is reported as 13. Any error that has a message becomes 11.
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/areaCode.php", succesListener, errorListener);
        // The request carries no body parameters, so unlike the other calls it sends no reqid or
        // sign.
        requestQueue.add(stringRequest);
    }

    //获取可否上传报案信息
    public static void isUploadAccident(RequestQueue requestQueue, final Handler handler) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取是否能上传报案信息成功", "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A message (code 50) is sent only when data is anything other than the string
                    // "true". When the answer is "true", no message is sent at all. A missing data
                    // key throws and is reported as 12.
                    if (!jsonObject.getString("data").equals("true")) {
                        handler.sendEmptyMessage(50);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtil.handleException(error);
                LoggerUtils.i("获取上传事故信息返回结果失败", "msg: " + error.getMessage());
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/istime.php",
                succesListener, errorListener) {
            // Volley calls getParams when it encodes the request body. The reqid is therefore
            // created when the request is sent, not when this method is called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // A random UUID is paired with its sign, so the server can check the request
                // without any user credential being sent.
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //上传事故信息
    public static void upLoadAccidentInfo(RequestQueue requestQueue, final Handler handler, final AccidentInfo info) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取上传事故信息返回结果成功", "result: " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // Only code "200" counts as accepted. The server's data string is handed to
                    // the caller as message.obj with code 51, and any other code gives 52.
                    if (jsonResult.getString("code").equals("200")) {
                        Message message = Message.obtain();
                        message.what = 51;
                        message.obj = jsonResult.getString("data");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(52);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtil.handleException(error);
                LoggerUtils.i("获取上传事故信息返回结果失败", "msg: " + error.getMessage());
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //上传json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://pt.accident-platform.example/api/sgyclAdd.php", succesListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));

                //电话号码
                map.put("phoneNum1", "" + info.getPhone());
                // The first two phone numbers are always sent. The getter suffixes run one behind
                // the keys: getPhone1 fills phoneNum2.
                map.put("phoneNum2", "" + info.getPhone1());
                // phoneNum3 to phoneNum6 are added only when the matching getter returns a
                // non-empty value, so absent numbers are left out of the form instead of being
                // sent blank.
                if (!TextUtils.isEmpty(info.getPhone2())) {
                    map.put("phoneNum3", "" + info.getPhone2());
                }
                if (!TextUtils.isEmpty(info.getPhone3())) {
                    map.put("phoneNum4", "" + info.getPhone3());
                }
                if (!TextUtils.isEmpty(info.getPhone4())) {
                    map.put("phoneNum5", "" + info.getPhone4());
                }
                if (!TextUtils.isEmpty(info.getPhone5())) {
                    map.put("phoneNum6", "" + info.getPhone5());
                }

                //上传内容
                map.put("address", "" + info.getAddress());
                map.put("shiGuType", "" + info.getForm());
                map.put("accidenttype", "" + info.getType());
                map.put("code", "" + info.getCode());
                // Latitude and longitude are turned into text by string concatenation, so they go
                // out in Java's default number format.
                map.put("latitude", "" + info.getLatitude());
                map.put("longitude", "" + info.getLongitude());
                map.put("infosources", "" + "icon_user_shopping_cart");
                LoggerUtils.i("上传事故基本信息", "" + info.toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //上传图片
    public static void upLoadPhoto(final Handler handler, final PhotoInfo photo, final String num) {
        // The handler is bound to the Looper of the thread that calls upLoadPhoto, so that thread
        // must have a Looper, such as the main thread. handleMessage runs there once compression
        // has finished, and it ignores the message's contents.
        final Handler uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HttpUtils httpUtils = new HttpUtils();
                // Sets the socket read timeout to 60000 ms, which is 60 seconds, to allow for slow
                // image uploads.
                httpUtils.configSoTimeout(60000);
                RequestParams params = new RequestParams();
                String reqid= UUID.randomUUID().toString();
                params.addBodyParameter("reqid",""+reqid);
                params.addBodyParameter("sign",""+Tools.getCode(reqid));
                params.addBodyParameter("num", "" + num);
                params.addBodyParameter("imgtype", photo.getType());
                // By this point photo.getPath() returns the compressed file's path, because the
                // worker thread replaced it before posting to this handler.
                params.addBodyParameter("images", new File(photo.getPath()));
                LoggerUtils.i("开始上传图片", "path：" + photo.getPath());
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://pt.accident-platform.example/api/images.php", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;//返回code 200 发送成功
                        LoggerUtils.i("照片发送成功", "result:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Both "200" and "400" mark the photo as uploaded and send 57. Any
                            // other code marks it failed and sends 52.
                            if (code.equals("200") || code.equals("400")) {
                                photo.setState(PhotoInfo.STATE_UPLOAD_OK);
                                handler.sendEmptyMessage(57);
                            } else {
                                photo.setState(PhotoInfo.STATE_UPLOAD_FAIL);
                                handler.sendEmptyMessage(52);
                            }
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            // A response that cannot be parsed marks the photo as failed, the same
                            // as an HTTP failure, but it is reported as 12 instead of 11.
                            photo.setState(PhotoInfo.STATE_UPLOAD_FAIL);
                            handler.sendEmptyMessage(12);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoggerUtils.i("照片上传失败", "msg:" + s);
                        ExceptionUtil.handleException(e);
                        photo.setState(PhotoInfo.STATE_UPLOAD_FAIL);
                        handler.sendEmptyMessage(11);
                    }
                });
            }
        };

        // Compression runs on a new background thread so that image work stays off the caller's
        // thread. The upload is handed back to uploadHandler only after compression succeeds.
        new Thread() {
            @Override
            public void run() {
                //压缩图片,返回压缩文件
                File file = Tools.compressBmpToFile(photo.getPath());
                // When compression returns no file, the photo is marked failed and code 59 is
                // sent. No upload is attempted.
                if (file == null) {
                    LoggerUtils.i("压缩图片", "图片压缩失败");
                    photo.setState(PhotoInfo.STATE_UPLOAD_FAIL);
                    handler.sendEmptyMessage(59);
                    return;
                }
                LoggerUtils.i("压缩图片", "压缩路径：" + file.getPath());
                // Overwrites the photo's path with the compressed file. A later call to
                // upLoadPhoto with the same PhotoInfo would therefore compress the compressed file
                // again.
                photo.setPath(file.getPath());
                // The message content is irrelevant. The post only moves the upload onto
                // uploadHandler's thread.
                uploadHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    //完成上传案件信息
    public static void uploadAccidentOK(RequestQueue requestQueue, final Handler handler, final String num) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取上传案件成功信息成功", "result: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "200" sends 60 and any other code sends 61. Neither message carries a
                    // payload.
                    if (code.equals("200")) {
                        handler.sendEmptyMessage(60);
                    } else {
                        handler.sendEmptyMessage(61);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtil.handleException(error);
                LoggerUtils.i("获取上传案件成功信息失败", "msg: " + error.getMessage());
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/submitEnd.php", succesListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));

                map.put("num", "" + num);
                LoggerUtils.i("上传案件成功信息", "事故编号：" + num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取事故快处列表
    public static void getAccidentList(final Handler handler, RequestQueue requestQueue, final String page,
                                       final String size, final ArrayList<AccidentInfo> list, final boolean isRefreshing) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("事故快处列表返回结果成功", "result: " + result);

                try {
                    Message message = Message.obtain();
                    // parser fills the list and sets message.arg1 before the message is sent. The
                    // returned code becomes message.what.
                    message.what = parser(result, list, isRefreshing, message);
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }

            //解析数据
            private int parser(String result, ArrayList<AccidentInfo> list, boolean isRefreshing, Message message) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");

                AccidentInfo mAccidentInfo;
                if (code.equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    //如果正在刷新且有新一条数据则需要清空集合
                    if (jsonArray.length() > 0 && isRefreshing) {
                        // An empty page that arrives during a refresh leaves the old entries in
                        // place instead of clearing the list.
                        list.clear();
                    }
                    // arg1 holds the number of records on this page, for example 0 when the server
                    // returns an empty array. On a non-200 code it stays at the default 0 that
                    // Message.obtain gives.
                    message.arg1 = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        mAccidentInfo = new AccidentInfo();
                        mAccidentInfo.setId(json.getString("id"));
                        mAccidentInfo.setAddress(json.getString("address"));
                        mAccidentInfo.setForm(json.getString("type"));
                        mAccidentInfo.setNum(json.getString("num"));
                        mAccidentInfo.setState(json.getString("shenhe"));
                        // addtime is treated as seconds and turned into milliseconds by adding
                        // three zeros to the text. For example, "1234" becomes "1234000".
                        mAccidentInfo.setTime(json.getString("addtime") + "000");
                        list.add(mAccidentInfo);
                    }
                }
                // Always returns 62, even when the code is not "200". A failed listing reaches the
                // caller as 62 with arg1 0 and the list unchanged.
                return 62;
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ExceptionUtil.handleException(error);
                LoggerUtils.i("获取事故快处列表失败", "msg: " + error.getMessage());
                // Here a null error message is reported as 12, not 13 as in the earlier calls.
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/makeup.php", succesListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));

                // Reads the phone number of the user held by MApplication.instance. That user must
                // be set before this request is sent, or getParams fails while Volley builds the
                // body.
                map.put("tel", "" + MApplication.instance.getUser_2().getTel());
                map.put("page", "" + page);
                map.put("pagesize", "" + size);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取指定事故详细信息
    public static void getAccidentInfo(RequestQueue requestQueue, final Handler handler, final String num) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("事故快处案件信息返回成功", "result: " + result);

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String code = jsonResult.getString("code");

                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonResult.getJSONArray("data");
                        // Only the first element of data is read, and an empty array throws and
                        // ends in code 12.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        AccidentInfo info = new AccidentInfo();

                        // tel1 to tel6 fill setPhone to setPhone5 in order. This is the same
                        // one-step offset that upLoadAccidentInfo uses when it sends the numbers.
                        info.setPhone(jsonObject.getString("tel1"));
                        info.setPhone1(jsonObject.getString("tel2"));
                        info.setPhone2(jsonObject.getString("tel3"));
                        info.setPhone3(jsonObject.getString("tel4"));
                        info.setPhone4(jsonObject.getString("tel5"));
                        info.setPhone5(jsonObject.getString("tel6"));

                        info.setType(jsonObject.getString("accidenttype"));
                        info.setAddress(jsonObject.getString("address"));
                        info.setForm(jsonObject.getString("type"));
                        info.setNum(jsonObject.getString("num"));
                        info.setState(jsonObject.getString("shenhe"));
                        // The addition of three zeros converts seconds to milliseconds, as in the
                        // list parser.
                        info.setTime(jsonObject.getString("addtime") + "000");

                        Message message = Message.obtain();
                        message.what = 63;
                        message.obj = info;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(64);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerUtils.i("获取事故快处案件信息返回失败", "msg: " + error.getMessage());
                ExceptionUtil.handleException(error);
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/sgyclInfo.php", succesListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));
                map.put("num", "" + num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取事故快处图片
    public static void getAccidentPhoto(RequestQueue requestQueue, final Handler handler, final String num,
                                        final ArrayList<PhotoInfo> list) {
        Response.Listener<String> succesListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("事故快处图片返回成功", "result: " + result);
                try {
                    // Every slot is reset to STATE_NO_SELECT before the response is read. Slots
                    // that the server does not return end up in that state, even when the JSON
                    // cannot be parsed.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setState(PhotoInfo.STATE_NO_SELECT);
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    //图片在集合中位置
                    int index;
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String type = json.getString("type");
                            // Each returned image fills the first slot whose type matches. If the
                            // server sends two images of the same type, the later one overwrites
                            // the earlier.
                            for (int j = 0; j < list.size(); j++) {
                                if (type.equals(list.get(j).getType())) {
                                    index = j;
                                    list.get(index).setUrl("http://pt.accident-platform.example/APP/Home/View/Uploads/images/" + json.getString("imgurl"));
                                    String state = json.getString("shenhe");
                                    // shenhe "1" maps to passed and "2" to not passed. Any other
                                    // value, including a missing-but-empty string, counts as not
                                    // yet audited.
                                    if (state.equals("1")) {
                                        list.get(index).setState(PhotoInfo.STATE_PASSED);
                                    } else if (state.equals("2")) {
                                        list.get(index).setState(PhotoInfo.STATE_NO_PASSED);
                                    } else {
                                        list.get(index).setState(PhotoInfo.STATE_NOT_AUDITED);
                                    }
                                    // Stops at the first matching slot, so one image never fills
                                    // two slots.
                                    break;
                                }
                            }
                        }
                    }
                    // Code 65 is sent even when the server's code is not "200". In that case every
                    // slot stays in STATE_NO_SELECT.
                    handler.sendEmptyMessage(65);
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        };

        //处理错误
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerUtils.i("获取事故快处图片信息返回失败", "msg: " + error.getMessage());
                ExceptionUtil.handleException(error);
                if (error.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        };

        //请求json
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://pt.accident-platform.example/api/makeupimg.php", succesListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid= UUID.randomUUID().toString();
                map.put("reqid", ""+ reqid);
                map.put("sign",""+Tools.getCode(reqid));
                // num picks the case whose photos are listed. Its value goes out unchecked, and a
                // null becomes the text "null" through string concatenation.
                map.put("num", "" + num);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
