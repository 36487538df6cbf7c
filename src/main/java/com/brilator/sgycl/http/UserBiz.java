/*
 * Wraps the app's user-account server calls as static methods. Each one builds a POST carrying a
 * fresh random reqid and a sign computed from it by Tools.getCode, sends it without waiting, and
 * reports the outcome only as a what-code sent to the caller's Handler. The JSON reply's "code"
 * field picks that what-code. Parsed fields are written straight into the caller's User, PhotoInfo
 * list or MApplication.SP, so callers should read them only after the Handler message arrives.
 * Most methods use the given Volley RequestQueue; the two upLoadPhoto overloads first compress the
 * image on a new thread and then send a multipart upload with xUtils HttpUtils.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.User;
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
 * 用户信息相关网络请求
 */
public class UserBiz {


    /**
     * 发送手机验证码
     *
     * @param queue
     * @param handler
     * @param phone
     */
    public static void sendCode(RequestQueue queue, final Handler handler, final String phone) {
        // The form body comes from the getParams override below, which Volley calls when it builds
        // the request body, so reqid and sign are made then and not when this object is created.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/code.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The raw body is logged before parsing, so a reply that then fails to
                        // parse can still be seen in the log.
                        LoggerUtils.i("手机验证码数据", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException when "code" is missing, which leads
                            // to the catch and sends 12. org.json coerces a numeric 200 to the
                            // text "200", so both forms match the check below.
                            String code = object.getString("code");
                            //验证成功
                            if (code.equals("200"))
                                handler.sendEmptyMessage(18);
                                //验证失败
                            else
                                handler.sendEmptyMessage(19);
                        } catch (JSONException e) {
                            // A body that is not JSON at all ends up here too, and sends the same
                            // 12 that a Volley error with a null message sends, so the receiver
                            // cannot tell those two cases apart.
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("手机验证数据请求失败", "msg:" + volleyError.getMessage());
                // The what-code depends only on whether the error has a message, not on the HTTP
                // status or the VolleyError subclass; every Volley-based method in this class
                // splits errors the same way.
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // A new random UUID per body keeps each request's reqid distinct, and sign is
                // always computed from that same reqid, so the two values must be produced
                // together as done here.
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                // Concatenating with "" turns a null phone into the text "null" instead of leaving
                // the field out.
                params.put("tel", "" + phone);
                return params;
            }
        };
        // add only queues the request and returns at once. The result reaches the caller solely
        // through the Handler.
        queue.add(request);
    }

    /**
     * 登录
     *
     * @param queue
     * @param handler
     */
    public static void login(RequestQueue queue, final User user, final Handler handler) {
        // Tel and code are read from the passed User when the body is built, so both must be set
        // on it before login is called.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("获取登录信息成功", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Three outcomes: 200 fills the User and sends 25, 405 sends 27, and
                            // any other code sends 26 without touching the User.
                            if (code.equals("200")) {
                                //验证用户信息
                                if (TextUtils.isEmpty(object.getString("message"))) {
                                    //说明不是老用户
                                    user.setType(User.TYPE_USER);
                                } else {
                                    // Reached when "message" gave non-empty text. An object
                                    // value's JSON text is never empty, so a returned object
                                    // always lands here, while a non-empty plain string makes
                                    // getJSONObject throw and ends in the catch with 12.
                                    JSONObject message = object.getJSONObject("message");
                                    // Fields are set one at a time, so a missing key partway
                                    // through leaves the User partly updated before the catch
                                    // sends 12.
                                    user.setSurveyId(message.getString("id"));
                                    user.setSurveyName(message.getString("name"));
                                    user.setNumber(message.getString("number"));
                                    user.setSurveyArea(message.getString("mechanism"));
                                    user.setTel(message.getString("tel"));
                                    user.setCompany(message.getString("company"));
                                    // The flag is true only for the exact text "1". Values such as
                                    // "0", "true" or "" all give false.
                                    user.setSet(message.getString("isSet").equals("1"));
                                    //验证为老用户
                                    user.setType(User.TYPE_SURVEY);
                                }
                                //验证成功，保存获取到的cookie值
                                user.setCookie(object.getString("data"));
                                // By the time 25 is sent, the type and the cookie taken from
                                // "data" are already stored. If "data" is missing, getString
                                // throws after the type was set and 12 is sent instead.
                                handler.sendEmptyMessage(25);
                            } else if (code.equals("405")) {
                                // 405 is the only non-200 code with its own what-code here.
                                handler.sendEmptyMessage(27);
                            } else
                                handler.sendEmptyMessage(26);
                        } catch (JSONException e) {
                            // Catches JSON problems from any step above, including a missing field
                            // inside "message".
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取登录信息失败", "msg:" + volleyError.getMessage());
                // Unlike sendCode, login also passes the Volley error to ExceptionUtil before
                // choosing 12 or 11.
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                // Concatenating with "" sends "null" when the User has no tel or code yet.
                params.put("tel", "" + user.getTel());
                params.put("code", "" + user.getCode());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 验证用户信息
     *
     * @param queue
     * @param user
     * @param handler
     */
    public static void checkUser(RequestQueue queue, final User user, final Handler handler) {
        // Re-queries the surveyor record for the phone and the value login stored as the cookie,
        // and rewrites the same User fields that login fills.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/randChakan.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.e("UserBiz", "onResponse: " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Only 200 can set TYPE_SURVEY. An empty "data" and any other code
                            // both downgrade the User to TYPE_USER.
                            if (code.equals("200")) {
                                //请求成功，验证用户信息
                                if (TextUtils.isEmpty(object.getString("data"))) {
                                    //说明不是老用户
                                    user.setSurveyId("");
                                    // The surveyor identity fields are blanked here so values from
                                    // an earlier surveyor login do not survive. Tel and the isSet
                                    // flag are left as they were.
                                    user.setSurveyName("");
                                    user.setNumber("");
                                    user.setSurveyArea("");
                                    user.setCompany("");
                                    user.setType(User.TYPE_USER);
                                } else {
                                    // The same field mapping as in login, except the record sits
                                    // under "data" instead of "message". A non-empty string under
                                    // "data" makes getJSONObject throw and sends 12.
                                    JSONObject message = object.getJSONObject("data");
                                    user.setSurveyId(message.getString("id"));
                                    user.setSurveyName(message.getString("name"));
                                    user.setNumber(message.getString("number"));
                                    user.setSurveyArea(message.getString("mechanism"));
                                    user.setTel(message.getString("tel"));
                                    user.setCompany(message.getString("company"));
                                    // As in login, only the exact text "1" sets the flag.
                                    user.setSet(message.getString("isSet").equals("1"));
                                    //验证为老用户
                                    user.setType(User.TYPE_SURVEY);
                                }
                                // 28 is sent for both the old-user and the plain-user outcome, so
                                // the receiver has to check user.getType() to tell them apart.
                                handler.sendEmptyMessage(28);
                            } else {
                                //说明不是老用户
                                user.setType(User.TYPE_USER);
                                // This branch changes only the type and keeps any surveyor fields
                                // already on the User, unlike the empty-data branch above.
                                handler.sendEmptyMessage(29);
                            }
                        } catch (JSONException e) {
                            // A missing field inside "data" ends here after the earlier setters
                            // have already changed the User.
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("验证用户信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                params.put("tel", "" + user.getTel());
                // The cookie saved by login through setCookie is sent back as "rand", so this call
                // relies on login having stored it first; with no cookie the text "null" is sent.
                params.put("rand", "" + user.getCookie());
                return params;
            }
        };
        queue.add(request);
    }


    /**
     * 根据调查员id和网证密码验证调查员信息
     *
     * @param queue
     * @param surveyId       调查员id
     * @param surveyPassword 网证密码
     * @param handler
     */
    public static void checkSurveyPassword(RequestQueue queue, final String surveyId, final String surveyPassword, final Handler handler) {
        // Checks a surveyor id against the given password; the reply only chooses a what-code and
        // no object is changed.
        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apiEcar/ChakanPassInfo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("验证密码信息成功", "result: " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Any code other than 200, including a missing success field, sends
                            // 38.
                            if (code.equals("200"))
                                handler.sendEmptyMessage(37);
                            else
                                handler.sendEmptyMessage(38);
                        } catch (Exception e) {
                            // This catch is for Exception rather than JSONException, so any
                            // runtime failure while parsing also ends in 12.
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("验证密码信息失败", "msg: " + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                params.put("id", "" + surveyId);
                // The password to check goes under the "oldpass" key, the same key
                // changeSurveyPassword uses for the current password.
                params.put("oldpass", "" + surveyPassword);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 修改网证密码
     *
     * @param queue
     * @param surveyId          调查员id
     * @param oldSurveyPassword 旧网证密码
     * @param newSurveyPassword 新网证密码
     * @param handler
     */
    public static void changeSurveyPassword(RequestQueue queue, final String surveyId, final String oldSurveyPassword, final String newSurveyPassword, final Handler handler) {
        // Asks the server to replace the surveyor's password. Nothing local is updated, so the
        // caller must store the new password itself if it needs it.
        StringRequest request = new StringRequest(Request.Method.POST, "https://server.example/apiEcar/ChakanPassEdit.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("修改密码信息成功", "result: " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // 200 sends 37, 400 sends 38 and any other code 39. 37 and 38 are the
                            // same values checkSurveyPassword sends, so a Handler serving both
                            // calls cannot tell which request answered.
                            if (code.equals("200"))
                                handler.sendEmptyMessage(37);
                            else if (code.equals("400"))
                                handler.sendEmptyMessage(38);
                            else
                                handler.sendEmptyMessage(39);
                        } catch (Exception e) {
                            // As above, Exception is caught, so any parsing failure sends 12.
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取修改密码数据失败", "msg: " + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                params.put("id", "" + surveyId);
                params.put("oldpass", "" + oldSurveyPassword);
                // Both passwords are sent as given, with no check here that they differ or are
                // non-empty.
                params.put("newpass", "" + newSurveyPassword);
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 上传用户基本信息
     *
     * @param queue
     * @param handler
     * @param user
     */
    public static void uploadUserInfo(RequestQueue queue, final Handler handler, final User user) {
        // Sends the User's basic profile, and if the server returns a stored record it copies that
        // record back into the User and saves it locally.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/user.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("上传用户信息成功", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                // getJSONArray throws when "data" is not an array, for example an
                                // empty string, which sends 12 even though the code was 200.
                                JSONArray array = object.getJSONArray("data");
                                //说明用户已经注册过
                                if (array.length() > 0) {
                                    // The server's copy replaces the name, car number, frame
                                    // number, engine number and image URL just sent from the User.
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    user.setName(jsonObject.getString("name"));
                                    user.setCarnum(jsonObject.getString("carnum"));
                                    user.setFramenum(jsonObject.getString("framenum"));
                                    user.setEnginenum(jsonObject.getString("enginenum"));
                                    user.setImgurl(jsonObject.getString("imgurl"));
                                    //保存用户信息
                                    Tools.saveUserToDB(user.getTel(), user);
                                    // Both branches send 33, so the receiver cannot tell from the
                                    // message whether the User was overwritten by server data.
                                    handler.sendEmptyMessage(33);
                                } else {
                                    //信息上传成功
                                    handler.sendEmptyMessage(33);
                                }
                            } else {
                                // Any non-200 code sends 34 and leaves the User unchanged.
                                handler.sendEmptyMessage(34);
                            }
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("上传用户信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                // The try only guards the profile reads. If one throws, the catch logs it and the
                // body still goes out with reqid, sign and whichever fields were already added.
                try {
                    LoggerUtils.i("上传用户基本资料", "" + user.toString());
                    params.put("tel", "" + user.getTel());
                    params.put("name", "" + user.getName());
                    params.put("carnum", "" + user.getCarnum());
                    params.put("framenum", "" + user.getFramenum());
                    params.put("enginenum", "" + user.getEnginenum());
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }
                // The map is never null, so Volley always gets a body, even if a profile field
                // failed above.
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 上传用户头像
     *
     * @param handler
     * @param user
     */
    public static void upLoadPhoto(final Handler handler, final User user) {
        // This Message is sent only on the compression-failure path below, where what is set to
        // 59.
        final Message msg = Message.obtain();
        // Created with the no-argument constructor, this Handler is bound to the calling thread's
        // Looper, so upLoadPhoto must be called from a thread that has one (the main thread does).
        // handleMessage then runs there, after the worker thread below finishes compressing.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message message) {
                HttpUtils httpUtils = new HttpUtils();
                // The socket timeout is given in milliseconds: 1000 * 60 = 60000 ms, one minute of
                // read inactivity.
                httpUtils.configSoTimeout(1000 * 60);
                RequestParams params = new RequestParams();
                String reqid = UUID.randomUUID().toString();
                params.addBodyParameter("reqid", "" + reqid);
                params.addBodyParameter("sign", "" + Tools.getCode(reqid));
                // By the time this runs, the worker thread has replaced the head path with the
                // compressed file's path, so the compressed copy is what gets uploaded.
                File photo = new File(user.getHeadPath());
                params.addBodyParameter("images", photo);
                params.addBodyParameter("tel", user.getTel());
                LoggerUtils.i("开始上传头像", "路径：" + user.getHeadPath());
                // send is asynchronous; the callback below fires later and is the only place a
                // result for this upload is reported.
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/apiEcar/img_user_head.php", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LoggerUtils.i("头像发送成功", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            //说明上传照片成功
                            if (code.equals("200")) {
                                // 200 sends 33 and any other code 34, the same values
                                // uploadUserInfo sends, so a shared Handler sees avatar and
                                // profile results alike.
                                handler.sendEmptyMessage(33);

                            } else
                                handler.sendEmptyMessage(34);
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            handler.sendEmptyMessage(12);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoggerUtils.i("头像上传失败", "msg:" + s);
                        ExceptionUtil.handleException(e);
                        // A transport failure sends 13 here, not the 11 or 12 that the
                        // Volley-based methods send.
                        handler.sendEmptyMessage(13);
                    }
                });
            }
        };
        // Compression runs on a plain background thread, so the calling thread is not blocked. The
        // upload itself starts only after a message is handed to h.
        new Thread() {
            public void run() {
                // A null return is treated as compression failure. In that case no upload is
                // attempted and only 59 is sent.
                File file = Tools.compressBmpToFile(user.getHeadPath());
                if (file == null) {
                    LoggerUtils.i("压缩图片", "图片压缩失败");
                    msg.what = 59;
                    handler.sendMessage(msg);
                } else {
                    LoggerUtils.i("压缩图片", "压缩路径：" + file.getPath());
                    // Changes the caller's User: after this, getHeadPath returns the compressed
                    // file, not the image originally chosen.
                    user.setHeadPath(file.getPath());
                    // The value 1 is never read by h; the message only moves the work from this
                    // thread to h's thread.
                    h.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 上传用户信息图片
     *
     * @param handler
     * @param photoInfo
     * @param user
     * @param what
     */
    public static void upLoadPhoto(final Handler handler, final PhotoInfo photoInfo, final User user, final int what) {
        // arg1 carries the caller's what through to whichever result is sent, so the receiver can
        // tell which photo a 57, 58, 59, 11 or 12 belongs to.
        final Message msg = Message.obtain();
        // The same Message instance is reused for every outcome below. Each path sends it at most
        // once, so it is dispatched only once per call.
        msg.arg1 = what;
        // Bound to the calling thread's Looper in the same way as the avatar overload, so the same
        // Looper requirement applies.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message message) {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.configSoTimeout(1000 * 60);
                RequestParams params = new RequestParams();
                String reqid = UUID.randomUUID().toString();
                params.addBodyParameter("reqid", "" + reqid);
                params.addBodyParameter("sign", "" + Tools.getCode(reqid));
                // Reads the path that the worker thread replaced with the compressed file's path.
                File photo = new File(photoInfo.getPath());
                params.addBodyParameter("images", photo);
                params.addBodyParameter("tel", user.getTel());
                // imgtype is the PhotoInfo type, the same value getUserImg later matches against
                // the server's "type" field.
                params.addBodyParameter("imgtype", photoInfo.getType());
                LoggerUtils.i("开始上传用户信息图片", photoInfo.toString());
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/apiEcar/img_user.php", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LoggerUtils.i("用户信息图片发送成功", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // A missing "code" throws here and sends 12 with arg1 still set.
                            String code = object.getString("code");
                            //说明上传照片成功
                            if (code.equals("200") || code.equals("400"))
                                msg.what = 57;
                            else
                                msg.what = 58;
                            // 200 and 400 are both treated as success and send 57; any other code
                            // sends 58.
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            msg.what = 12;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LoggerUtils.i("用户信息图片发送失败", "msg:" + s);
                        ExceptionUtil.handleException(e);
                        // A transport failure here sends 11, unlike the avatar overload, which
                        // sends 13.
                        msg.what = 11;
                        handler.sendMessage(msg);
                    }
                });
            }
        };
        new Thread() {
            public void run() {
                // Compression runs off the calling thread; a null result skips the upload and
                // sends 59 with arg1 set.
                File file = Tools.compressBmpToFile(photoInfo.getPath());
                if (file == null) {
                    LoggerUtils.i("压缩图片", "图片压缩失败");
                    msg.what = 59;
                    handler.sendMessage(msg);
                } else {
                    LoggerUtils.i("压缩图片", "压缩路径：" + file.getPath());
                    // Changes the caller's PhotoInfo so its path now points at the compressed
                    // file.
                    photoInfo.setPath(file.getPath());
                    // As in the avatar overload, the value 1 is ignored and only triggers h's
                    // upload on its own thread.
                    h.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 获取用户基本信息
     *
     * @param queue
     * @param handler
     * @param user
     */
    public static void getUserInfo(RequestQueue queue, final Handler handler, final User user) {
        // Fetches the stored profile for the User's tel and copies it into both the User and the
        // app-wide MApplication.SP store.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/userinfo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("获取用户基本信息成功", "result:" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // A non-200 code and an empty "data" array both send 31, so the
                            // receiver cannot tell them apart.
                            if (code.equals("200")) {
                                JSONArray array = object.getJSONArray("data");
                                //说明用户已经注册过
                                if (array.length() > 0) {
                                    // Only the first record is used; any further elements are
                                    // ignored.
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    user.setName(jsonObject.getString("name"));
                                    //共享存储 uid、mid和积分
                                    MApplication.SP.put("uid", jsonObject.getString("id"));
                                    // uid, mid and integral go into the shared SP store before the
                                    // remaining User fields are set. If a later key is missing, SP
                                    // is already updated while the User is only partly filled, and
                                    // 12 is sent.
                                    MApplication.SP.put("mid", jsonObject.getString("mid"));
                                    MApplication.SP.put("integral", jsonObject.getString("integral"));
                                    user.setCarnum(jsonObject.getString("carnum"));
                                    user.setFramenum(jsonObject.getString("framenum"));
                                    user.setEnginenum(jsonObject.getString("enginenum"));
                                    if (TextUtils.isEmpty(jsonObject.getString("imgurl")))
                                        user.setImgurl("");
                                    else
                                        user.setImgurl(jsonObject.getString("imgurl"));
                                    // 30 is sent only after every field has been copied.
                                    handler.sendEmptyMessage(30);
                                } else {
                                    //说明用户还没注册过
                                    handler.sendEmptyMessage(31);
                                }
                            } else {
                                handler.sendEmptyMessage(31);
                            }
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            // Also reached when "data" is not an array, even if the code was 200.
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取用户基本信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                // Only the tel identifies the user here; no cookie or password is sent.
                params.put("tel", "" + user.getTel());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * 获取用户信息图片url
     *
     * @param queue
     * @param listPhoto
     * @param handler
     * @param tel
     */
    public static void getUserImg(RequestQueue queue, final ArrayList<PhotoInfo> listPhoto, final Handler handler, final String tel) {
        // Refreshes the caller's PhotoInfo list in place with the image URLs stored for the given
        // phone number.
        StringRequest request = new StringRequest(Request.Method.POST, "http://server.example/apiEcar/userimginfo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoggerUtils.i("获取用户图片信息成功", "result:" + result);
                        // Every entry is cleared before parsing, so types the server no longer
                        // lists end up empty and unselected. This also happens when the reply then
                        // fails to parse and 12 is sent.
                        for (int i = 0; i < listPhoto.size(); i++) {
                            listPhoto.get(i).setUrl("");
                            listPhoto.get(i).setState(PhotoInfo.STATE_NO_SELECT);
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Putting the literal first means a null code cannot throw, although
                            // getString would already have thrown on a missing key.
                            if ("200".equals(code)) {
                                JSONArray array = object.getJSONArray("data");
                                JSONObject info;
                                for (int i = 0; i < array.length(); i++) {
                                    info = array.getJSONObject(i);
                                    // Entries are matched by type. For example, with local types
                                    // "1" and "2" and a reply of [{type:"1", imgurl:"a.jpg"}],
                                    // entry "1" gets the base path plus "a.jpg" and state
                                    // STATE_NOTHING, while "2" stays "" and STATE_NO_SELECT.
                                    for (int index = 0; index < listPhoto.size(); index++) {
                                        if (listPhoto.get(index).getType().equals(info.getString("type"))) {
                                            // The server's imgurl is treated as relative and
                                            // prefixed with a fixed server path.
                                            listPhoto.get(index).setUrl("http://server.example/APP/Home/View/User/" + info.getString("imgurl"));
                                            listPhoto.get(index).setState(PhotoInfo.STATE_NOTHING);
                                            // The break fills only the first local entry with a
                                            // matching type. If the server lists a type twice, the
                                            // later record overwrites the earlier URL.
                                            break;
                                        }
                                    }
                                }
                            }
                            // 32 is sent for any parsed code, so a non-200 reply reaches the
                            // receiver looking like success with every entry cleared.
                            handler.sendEmptyMessage(32);
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e);
                            // A missing "type" or "imgurl" partway through leaves earlier entries
                            // filled and later ones cleared.
                            handler.sendEmptyMessage(12);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取用户图片信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null)
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String reqid = UUID.randomUUID().toString();
                params.put("reqid", "" + reqid);
                params.put("sign", "" + Tools.getCode(reqid));
                // Concatenating with "" sends "null" when no phone number is given.
                params.put("tel", "" + tel);
                return params;
            }
        };
        queue.add(request);
    }
}
