/*
 * Sends the road-rescue app's network calls and turns each JSON reply into entity objects or plain
 * values that go back to the caller through an Android Handler. Every method is static and keeps
 * no state between calls: it builds a Volley StringRequest, or an xUtils multipart post for
 * photos, and reports only through message codes on the Handler passed in. Most POST requests sign
 * themselves with a fresh random reqid and its Tools.getCode value. Replies are read as JSON with
 * a string "code" field, where "200" means success and other values choose a failure message.
 * Transport errors go to a separate error listener that sends a failure code, or nothing at all in
 * getCarBrand.
 */
package com.brilator.sgycl.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.CarBrand;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.entity.Station;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：救援网络请求操作类
 */
public class RescueBiz {

    /**
     * 获取车辆品牌信息
     */
    public static void getCarBrand(RequestQueue queue, final Handler handler) {
        // Nothing reaches the handler if the reply code is not "200", if parsing fails, or if the
        // request fails, so callers get a message only when the list parses.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/carBrand.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取车辆品牌信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    // The code is compared as a string, so a reply whose "code" is the JSON number
                    // 200 still matches, because JSONObject.getString converts it; a missing
                    // "code" throws and is caught below.
                    if (root.getString("code").equals("200")) {
                        ArrayList<CarBrand> carBrands = new ArrayList<CarBrand>();
                        CarBrand carBrand;
                        JSONArray array = root.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            carBrand = new CarBrand();
                            JSONObject jo = array.getJSONObject(i);
                            carBrand.setId(jo.getString("id"));
                            try {
                                // Reads the first character of "zimu" as an int so it can be
                                // range-checked; an empty string makes charAt throw, and the catch
                                // below then uses '#'.
                                int first = jo.getString("zimu").charAt(0);
                                if (first <= 'z' && first >= 'a') {
                                    // Subtracting 32 maps a lowercase ASCII letter to uppercase,
                                    // e.g. 'b' (98) becomes 'B' (66); any other first character,
                                    // including an uppercase letter, is stored as '#'.
                                    carBrand.setFirst((char) (first - 32));
                                } else {
                                    carBrand.setFirst('#');
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                                carBrand.setFirst('#');
                            }
                            carBrand.setName(jo.getString("brand"));
                            carBrand.setBid(jo.getString("bid"));
                            carBrands.add(carBrand);
                        }
                        // The whole list is sent in one message with code 84, and message.obj
                        // holds the ArrayList of CarBrand.
                        Message message = Message.obtain();
                        message.what = 84;
                        message.obj = carBrands;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取车辆品牌信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A new UUID is made each time Volley asks for the body, and the same value goes
                // into both reqid and sign, so the two always match for one request.
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                return map;
            }
        });
    }

    /**
     * 获取车型信息
     */
    public static void getCarBrandType(RequestQueue queue, String brandId, final Handler handler) {
        // Uses a GET with the brand id added to the query string unencoded, and overrides no
        // getParams, so this request carries no reqid or sign.
        queue.add(new StringRequest(Request.Method.GET, "http://price.pcauto.com.cn/api/hcs/select/dashouye/serialgroup_json_chooser?bid=" + brandId, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取车辆类型信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    // The reply is read as "serialgroups" with no code check; only each group's
                    // "name" is kept, and code 85 carries them as an ArrayList of String.
                    JSONArray array = root.getJSONArray("serialgroups");
                    ArrayList<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        tempList.add(temp.getString("name"));
                    }
                    Message message = Message.obtain();
                    message.what = 85;
                    message.obj = tempList;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    // A parse failure and a transport error both send code 86, so the caller
                    // cannot tell them apart.
                    handler.sendEmptyMessage(86);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取车辆类型信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                handler.sendEmptyMessage(86);
            }
        }));
    }


    /**
     * 获取道路救援服务站信息
     */
    public static void getRescueStation(RequestQueue queue, final Handler handler, final LocationPoint location) {
        // The location must be non-null, because the success path dereferences it to measure every
        // station's distance; the list is returned nearest first.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/station.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("道路救援服务站信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("code").equals("200")) {
                        // Builds the caller's position once, outside the loop, so it can be reused
                        // for every distance calculation.
                        LatLng yourLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        JSONArray array = root.getJSONArray("data");
                        Station station;
                        JSONObject jo;
                        ArrayList<Station> stationList = new ArrayList<Station>();
                        for (int i = 0; i < array.length(); i++) {
                            jo = array.getJSONObject(i);
                            station = new Station();
                            station.setId(jo.getString("id"));
                            try {
                                // "weidu" is read as latitude and "jingdu" as longitude; if either
                                // value is missing or not numeric, both are reset below.
                                station.setLatitude(Double.valueOf(jo.getString("weidu")));
                                station.setLongitude(Double.valueOf(jo.getString("jingdu")));
                            } catch (Exception e) {
                                LoggerUtils.i("获取服务站数据", "经纬度不合法");
                                // An unparseable coordinate pair falls back to 0,0 rather than
                                // skipping the station, so the station stays in the list and its
                                // distance is measured from that point.
                                station.setLatitude(0.000);
                                station.setLongitude(0.000);
                            }
                            // AMapUtils.calculateLineDistance gives the straight-line distance
                            // between the two points as a float, and that value is the key for the
                            // sort below.
                            station.setDistance(AMapUtils.calculateLineDistance(yourLocation, new LatLng(station.getLatitude(), station.getLongitude())));
                            station.setName(jo.getString("company"));
                            station.setAddress(jo.getString("address"));
                            station.setPhone(jo.getString("tel"));
                            station.setType(jo.getString("type"));
                            try {
                                // A missing or non-numeric "sum" leaves the count at whatever
                                // Station defaults to; the station is still added.
                                station.setCount(Integer.valueOf(jo.getString("sum")));
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                            station.setImgurl(jo.getString("img"));
                            stationList.add(station);
                        }
                        // Sorts ascending by distance, comparing by sign rather than casting the
                        // float difference to int, so gaps under 1 still order correctly, e.g. 0.4
                        // against 0.9 returns -1.
                        Collections.sort(stationList, new Comparator<Station>() {
                            @Override
                            public int compare(Station lhs, Station rhs) {
                                if (lhs.getDistance() - rhs.getDistance() > 0) {
                                    return 1;
                                } else if (lhs.getDistance() - rhs.getDistance() < 0) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        Message message = Message.obtain();
                        message.what = 39;
                        message.obj = stationList;
                        handler.sendMessage(message);
                    } else {
                        // A reply code other than "200" sends 40; a parse failure sends 12 below,
                        // and the error listener sends 13 or 11.
                        handler.sendEmptyMessage(40);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取道路救援服务站信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                // Picks the failure code by whether the VolleyError has a message: with no message
                // it sends 13, otherwise 11.
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                return map;
            }
        });
    }

    /**
     * 获取推荐道路救援服务站信息
     */
    public static void getRescueTopStation(RequestQueue queue, final Handler handler) {
        // Parses stations exactly as getRescueStation does but computes no distance and does not
        // sort, so stations keep the server's order; it also sends the same codes 39 and 40, so a
        // handler shared by both calls cannot tell the replies apart by code.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/stationTop.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取推荐商户信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("code").equals("200")) {
                        JSONArray array = root.getJSONArray("data");
                        Station station;
                        JSONObject jo;
                        ArrayList<Station> stationList = new ArrayList<Station>();
                        for (int i = 0; i < array.length(); i++) {
                            jo = array.getJSONObject(i);
                            station = new Station();
                            station.setId(jo.getString("id"));
                            try {
                                station.setLatitude(Double.valueOf(jo.getString("weidu")));
                                station.setLongitude(Double.valueOf(jo.getString("jingdu")));
                            } catch (Exception e) {
                                LoggerUtils.i("获取服务站数据", "经纬度不合法");
                                station.setLatitude(0.000);
                                station.setLongitude(0.000);
                            }
                            station.setName(jo.getString("company"));
                            station.setAddress(jo.getString("address"));
                            station.setPhone(jo.getString("tel"));
                            station.setType(jo.getString("type"));
                            try {
                                station.setCount(Integer.valueOf(jo.getString("sum")));
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                            station.setImgurl(jo.getString("img"));
                            stationList.add(station);
                        }
                        // The list keeps the order of the reply's "data" array.
                        Message message = Message.obtain();
                        message.what = 39;
                        message.obj = stationList;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(40);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取推荐商户信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                return map;
            }
        });
    }

    /**
     * 获取道路救援服务站详细信息
     */
    public static void getStationDetailsById(RequestQueue queue, final String id, final Handler handler) {
        // Code 39 here carries a single String, the detail "content", not a station list, so a
        // handler must know which request it made before casting message.obj.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/stationDetails.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取公司详情信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("code").equals("200")) {
                        // "data" must be an object here, not an array, or getJSONObject throws and
                        // code 12 is sent.
                        JSONObject jo = root.getJSONObject("data");
                        String content = jo.getString("content");
                        Message message = Message.obtain();
                        message.what = 39;
                        message.obj = content;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(40);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取公司详情信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                // The station id is sent as given, without the + "" used elsewhere, so a null id
                // stays null in the map.
                map.put("id", id);
                return map;
            }
        });
    }


    /**
     * 上传道路救援基本信息
     */
    public static void upLoadRescueInfo(RequestQueue queue, final RescueOrder order, final Handler handler) {
        // Submits a new rescue request built from the RescueOrder; on code "200" the reply's
        // "data" string is passed back in message.obj with code 44, and any other code sends 45.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/rescueAdd.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("上传道路救援基本信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("code").equals("200")) {
                        Message message = Message.obtain();
                        message.obj = root.getString("data");
                        message.what = 44;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(45);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("上传道路救援基本信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The + "" pattern turns a null getter result into the text "null" rather than
                // leaving the value null, e.g. a missing start address is posted as "null".
                map.put("myAddress", order.getStart() + "");
                map.put("weidu", order.getLatitude() + "");
                map.put("jingdu", order.getLongitude() + "");
                map.put("address", order.getEnd() + "");
                // "location" is the destination written longitude first, e.g. longitude 116.4 and
                // latitude 39.9 give "116.4,39.9", the reverse of the separate weidu/jingdu fields
                // above.
                map.put("location", order.geteLongitude() + "," + order.geteLatitude());
                map.put("type", order.getRescueType() + "");
                map.put("carType", order.getCarType() + "");
                map.put("tel", order.getPhone() + "");
                // The name is put without + "", so unlike its neighbours a null name stays null in
                // the map.
                map.put("name", order.getName());
                map.put("carNum", order.getCarNumber() + "");
                map.put("content", order.getReason() + "");
                // Only the base file names are posted, never the photo bytes; they are the same
                // names that upLoadPhotos sends as files and later matches against the server's
                // reply.
                if (order.getListPhoto() != null && order.getListPhoto().size() > 0) {
                    String photos = "";
                    for (PhotoInfo photoInfo : order.getListPhoto()) {
                        String temp = new File(photoInfo.getPath()).getName();
                        photos = photos + temp + ",";
                    }
                    // Joins the names with commas and cuts the trailing one, e.g. paths "/a/x.jpg"
                    // and "/a/y.jpg" give "x.jpg,y.jpg"; the substring is safe because the list
                    // has at least one entry here.
                    map.put("imgurl", photos.substring(0, photos.length() - 1));
                } else {
                    map.put("imgurl", "");
                }
                map.put("str", order.getCode() + "");
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                return map;
            }
        });
    }

    /**
     * 上传道路救援查勘信息
     */
    public static void upSurveyLoadRescueInfo(RequestQueue queue, final String phone, final String passwordMd5, final RescueOrder order, final Handler handler) {
        // Posts a rescue case together with the surveyor's phone and MD5 password as the
        // credentials; the reply is handled like upLoadRescueInfo, except that code "401" has its
        // own message.
        queue.add(new StringRequest(Request.Method.POST, "https://api.roadrescue.example/apiEcar/rescueAddChakan.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("上传道路救援基本信息", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    String code = root.getString("code");
                    // Switching on the string code sends 44 with "data" on "200", 46 on "401", and
                    // 45 on any other value.
                    switch (code) {
                        case "200":
                            Message message = Message.obtain();
                            message.obj = root.getString("data");
                            message.what = 44;
                            handler.sendMessage(message);
                            break;
                        case "401":
                            handler.sendEmptyMessage(46);
                            break;
                        default:
                            handler.sendEmptyMessage(45);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("上传道路救援基本信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Most fields here are put without + "", so null getter values stay null in the
                // map, unlike in upLoadRescueInfo.
                map.put("xtel", phone);
                map.put("password", passwordMd5);
                map.put("company", order.getCompany());
                map.put("type", order.getRescueType());
                map.put("carType", order.getCarType());
                map.put("carNum", order.getCarNumber());
                map.put("brand", order.getBrand());
                map.put("color", order.getColor());
                map.put("weather", order.getWeather());
                map.put("name", order.getName());
                map.put("tel", order.getPhone());
                map.put("xnumber", order.getNum());
                map.put("myAddress", order.getStart());
                map.put("weidu", order.getLatitude() + "");
                map.put("jingdu", order.getLongitude() + "");
                map.put("address", order.getEnd());
                map.put("location", order.geteLongitude() + "," + order.geteLatitude());
                map.put("content", order.getReason());

                // Builds imgurl the same way as upLoadRescueInfo: comma-joined base file names, or
                // an empty string when there are no photos.
                if (order.getListPhoto() != null && order.getListPhoto().size() > 0) {
                    String photos = "";
                    for (PhotoInfo photoInfo : order.getListPhoto()) {
                        String temp = new File(photoInfo.getPath()).getName();
                        photos = photos + temp + ",";
                    }
                    map.put("imgurl", photos.substring(0, photos.length() - 1));
                } else {
                    map.put("imgurl", "");
                }
                map.put("str", order.getCode() + "");
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                return map;
            }
        });
    }


    /**
     * 上传照片
     */
    public static void upLoadPhotos(final Handler handler, final ArrayList<PhotoInfo> photos) {
        // One HttpUtils instance is shared by all the uploads in this batch, with a 60 000 ms
        // socket timeout.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(60 * 1000);
        // The anonymous Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one, normally the main thread; posting itself message 1
        // defers the upload loop until that Looper runs.
        new Handler() {
            // ok and fail count finished photos, whether uploaded in a previous call or in this
            // one; the batch counts as finished once their sum equals total, the list size fixed
            // when the Handler is built.
            private int ok = 0;
            private int fail = 0;
            private int total = photos.size();
            // One callback serves every photo in the batch; each reply settles exactly one photo,
            // either as ok or as fail.
            RequestCallBack<String> callBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LoggerUtils.i("照片发送成功", "result: " + result);
                    try {
                        JSONObject root = new JSONObject(result);
                        if (root.getString("code").equals("200")) {
                            // The server returns the stored image name, and the photo whose local
                            // base file name equals it is marked STATE_UPLOAD_OK, so a later call
                            // to this method skips that photo.
                            String imageName = root.getString("data");
                            for (int i = 0; i < photos.size(); i++) {
                                String temp = new File(photos.get(i).getPath()).getName();
                                if (temp.equals(imageName)) {
                                    photos.get(i).setState(PhotoInfo.STATE_UPLOAD_OK);
                                    break;
                                }
                            }
                            // ok is counted on any "200" reply, even if no local file name matched
                            // the returned name.
                            ok++;
                        } else {
                            fail++;
                        }
                    } catch (JSONException e) {
                        fail++;
                        ExceptionUtil.handleException(e);
                    }

                    // Only the reply that brings ok + fail up to total reports: 57 if nothing
                    // failed, otherwise 58; e.g. total 3, two ok and one fail gives 58.
                    if (total == ok + fail) {
                        if (fail == 0) {
                            handler.sendEmptyMessage(57);
                        } else {
                            handler.sendEmptyMessage(58);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LoggerUtils.i("上传照片失败", "msg: " + s);
                    ExceptionUtil.handleException(e);
                    fail++;
                    // Any transport failure means the batch cannot be all-ok, so this path only
                    // ever sends 58 when it completes the batch.
                    if (total == ok + fail) {
                        handler.sendEmptyMessage(58);
                    }
                }
            };

            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only one this Handler sends to itself, and it starts the loop
                // that dispatches uploads.
                if (msg.what == 1) {
                    // Photos already uploaded count as ok, and photos in STATE_CPMPRESS_FAIL count
                    // as fail without being sent; every other photo gets its own multipart POST,
                    // e.g. three photos with one already uploaded sends two requests and starts
                    // with ok = 1.
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).getState() == PhotoInfo.STATE_UPLOAD_OK) {
                            ok++;
                            continue;
                        } else if (photos.get(i).getState() == PhotoInfo.STATE_CPMPRESS_FAIL) {
                            fail++;
                            continue;
                        }
                        // The file is taken from the photo's path as is; its base name is what the
                        // server reply is later compared against.
                        File file = new File(photos.get(i).getPath());
                        LoggerUtils.i("上传图片", "开始上传图片");
                        RequestParams params = new RequestParams();
                        String uuid = UUID.randomUUID().toString();
                        params.addBodyParameter("reqid", uuid + "");
                        params.addBodyParameter("sign", Tools.getCode(uuid) + "");
                        // The image goes in the multipart field "images" next to a fresh reqid and
                        // sign made for each photo.
                        params.addBodyParameter("images", file);
                        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.roadrescue.example/apiEcar/rescueImg.php", params, callBack);
                    }
                    // all photos already done (uploaded or failed to compress)
                    if (total == ok + fail) {
                        if (fail == 0) {
                            handler.sendEmptyMessage(57);
                        } else {
                            handler.sendEmptyMessage(58);
                        }
                    }

                }
            }
        }.sendEmptyMessage(1);

    }

    /**
     * 获取救援案件详细信息
     */
    public static void getRescueInfo(RequestQueue queue, final String orderNum, final Handler handler) {
        // An empty or null order number sends 47 at once and never reaches the network; 47 is also
        // the code for a non-"200" reply.
        if (TextUtils.isEmpty(orderNum)) {
            handler.sendEmptyMessage(47);
            return;
        }
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/rescueInfo.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取救援案件详细信息成功", "result:" + result);
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.getString("code").equals("200")) {
                        Message message = Message.obtain();
                        // Only the first element of "data" is read; an empty array makes
                        // getJSONObject(0) throw JSONException, which sends 12.
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        JSONObject temp = array.getJSONObject(0);
                        RescueOrder order = new RescueOrder();
                        order.setId(temp.getString("id"));
                        order.setOrderId(temp.getString("orderNum"));
                        order.setStart(temp.getString("myAddress"));
                        order.setEnd(temp.getString("address"));
                        order.setName(temp.getString("name"));
                        order.setPhone(temp.getString("tel"));
                        // The "start", "startprice" and "unitprice" keys may be absent, so each
                        // defaults to an empty string instead of throwing like the required keys
                        // do.
                        if (temp.has("start")) {
                            order.setMileage(temp.getString("start"));
                        } else {
                            order.setMileage("");
                        }
                        if (temp.has("startprice")) {
                            order.setStartPreice(temp.getString("startprice"));
                        } else {
                            order.setStartPreice("");
                        }
                        if (temp.has("unitprice")) {
                            order.setUnitprice(temp.getString("unitprice"));
                        } else {
                            order.setUnitprice("");
                        }
                        order.setCarNumber(temp.getString("carNum"));
                        // Each amount is parsed on its own, and a bad or missing value becomes
                        // 0.00, so one bad field does not lose the whole order.
                        try {
                            order.setMoney(Double.valueOf(temp.getString("yingfu")));
                        } catch (Exception e) {
                            order.setMoney(0.00);
                            ExceptionUtil.handleException(e);
                        }
                        try {
                            order.setPayMoney(Double.valueOf(temp.getString("shifu")));
                        } catch (Exception e) {
                            order.setPayMoney(0.00);
                            ExceptionUtil.handleException(e);
                        }
                        try {
                            order.setOtherMoney(Double.valueOf(temp.getString("fjfy")));
                        } catch (Exception e) {
                            order.setOtherMoney(0.00);
                            ExceptionUtil.handleException(e);
                        }
                        try {
                            order.setTotalMoney(Double.valueOf(temp.getString("heji")));
                        } catch (Exception e) {
                            order.setTotalMoney(0.00);
                            ExceptionUtil.handleException(e);
                        }
                        order.setOther(temp.getString("beizhu"));
                        try {
                            // "addtime" is in seconds, and appending "000" makes it milliseconds
                            // before parsing, e.g. "12" becomes 12000; a bad value becomes 0.
                            order.setTime(Long.valueOf(temp.getString("addtime") + "000"));
                        } catch (Exception e) {
                            order.setTime(0L);
                            ExceptionUtil.handleException(e);
                        }
                        order.setPayId(temp.getString("apiNumber"));
                        order.setImgurl(temp.getString("imgurl"));
                        order.setCarType(temp.getString("carType"));
                        order.setBrand(temp.getString("brand"));
                        order.setColor(temp.getString("color"));
                        order.setState(temp.getString("shenhe"));
                        order.setDistance(temp.getString("z_juli"));
                        order.setDistance1(temp.getString("s_juli"));
                        // Maps the numeric "type" string to its Chinese label for display; codes
                        // "1" to "12" have labels.
                        String type = temp.getString("type");
                        String rescueType;
                        switch (type) {
                            case "1":
                                rescueType = "困境救援";
                                break;
                            case "2":
                                rescueType = "事故救援";
                                break;
                            case "3":
                                rescueType = "非事故救援";
                                break;
                            case "4":
                                rescueType = "地库救援";
                                break;
                            case "5":
                                rescueType = "重型救援";
                                break;
                            case "6":
                                rescueType = "中型救援";
                                break;
                            case "7":
                                rescueType = "吊车救援";
                                break;
                            case "8":
                                rescueType = "现场维修";
                                break;
                            case "9":
                                rescueType = "电瓶搭电";
                                break;
                            case "10":
                                rescueType = "送水";
                                break;
                            case "11":
                                rescueType = "更换轮胎";
                                break;
                            case "12":
                                rescueType = "高速救援";
                                break;
                            // An unrecognised type, e.g. "13", is stored unchanged as the raw
                            // string.
                            default:
                                rescueType = type;
                                break;
                        }
                        order.setRescueType(rescueType);
                        order.setReason(temp.getString("content"));
                        order.setNum(temp.getString("xnumber"));
                        order.setWeather(temp.getString("weather"));
                        message.obj = order;
                        message.what = 46;
                        handler.sendMessage(message);

                    } else {
                        handler.sendEmptyMessage(47);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("获取救援案件详细信息失败", "msg:" + volleyError.getMessage());
                ExceptionUtil.handleException(volleyError);
                // Unlike the other error listeners, a null message here sends 12 instead of 13.
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                map.put("orderNum", orderNum + "");
                return map;
            }
        });
    }

    /**
     * 获取道路救援申请列表
     */
    public static void getRescueList(RequestQueue queue, final String page, final String pageSize, final ArrayList<RescueOrder> list, final boolean isRefreshing, final Handler handler) {
        // Appends one page of the current user's orders to the caller's list in place, and
        // message.arg1 carries how many rows the page had.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/rescueList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("道路救援列表返回结果成功", "result: " + result);
                try {
                    Message message = Message.obtain();
                    // The parser fills message.arg1 and the list, and its return value becomes the
                    // code; it returns 48 even when the reply code is not "200", in which case
                    // arg1 stays 0 and the list is left unchanged.
                    message.what = parser(result, list, isRefreshing, message);
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }

            private int parser(String result, ArrayList<RescueOrder> list, boolean isRefreshing, Message message)
                    throws JSONException {
                JSONObject root = new JSONObject(result);
                if (root.getString("code").equals("200")) {
                    JSONArray array = root.getJSONArray("data");
                    // On a refresh the old list is cleared only when the new page has rows, so a
                    // refresh that returns nothing keeps the old entries on screen.
                    if (array.length() > 0) {
                        if (isRefreshing) {
                            list.clear();
                        }
                    }
                    // arg1 is the row count of this page, so the caller can compare it with the
                    // page size it asked for.
                    message.arg1 = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        RescueOrder order = new RescueOrder();
                        order.setOrderId(temp.getString("orderNum"));
                        order.setState(temp.getString("shenhe"));
                        try {
                            order.setTime(Long.valueOf(temp.getString("addtime") + "000"));
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            order.setTime(0L);
                        }
                        try {
                            order.setMoney(Double.valueOf(temp.getString("yingfu")));
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            order.setMoney(0.00);
                        }
                        try {
                            order.setPayMoney(Double.valueOf(temp.getString("shifu")));
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            order.setPayMoney(0.00);
                        }
                        try {
                            order.setOtherMoney(Double.valueOf(temp.getString("fjfy")));
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            order.setOtherMoney(0.00);
                        }
                        // The total is computed on the device as payable plus extra charges, e.g.
                        // 100.0 + 20.0 gives 120.0, rather than read from the reply's "heji" as
                        // getRescueInfo does.
                        order.setTotalMoney(order.getMoney() + order.getOtherMoney());
                        list.add(order);
                    }
                }
                return 48;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取道路救援列表失败", "msg: " + volleyError.getMessage());
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                // The phone number comes from the signed-in user on MApplication.instance, so a
                // user must be set before this request is built.
                map.put("tel", MApplication.instance.getUser_2().getTel() + "");
                map.put("page", page + "");
                map.put("pagesize", pageSize + "");
                return map;
            }
        });
    }


    /**
     * 获取查勘员案件列表
     */
    public static void getRescueSurveyList(RequestQueue queue, final String page, final String pageSize,
                                           final boolean isRefreshing, final Handler handler) {
        // Unlike getRescueList, this method builds a new list for each page and leaves merging to
        // the handler, using arg2 as the refresh flag.
        queue.add(new StringRequest(Request.Method.POST, "http://api.roadrescue.example/apiEcar/rescueChakanList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("查勘员案件列表返回结果成功", "result: " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    Message message = Message.obtain();
                    // arg2 is 1 for a refresh and 0 for a next-page load; the handler uses it to
                    // decide whether to replace or append.
                    message.arg2 = isRefreshing ? 1 : 0;
                    // When the code is not "200", message.obj stays null and arg1 stays 0, but
                    // code 49 is still sent, so the handler must check obj for null before using
                    // the list.
                    if (root.getString("code").equals("200")) {
                        JSONArray array = root.getJSONArray("data");
                        ArrayList<RescueOrder> list = new ArrayList<>();
                        message.arg1 = array.length();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            RescueOrder order = new RescueOrder();
                            order.setOrderId(temp.getString("orderNum"));
                            order.setState(temp.getString("shenhe"));
                            try {
                                order.setTime(Long.valueOf(temp.getString("addtime") + "000"));
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                                order.setTime(0L);
                            }
                            list.add(order);
                        }
                        // Only the order number, review state and time are filled here; amounts
                        // are left at RescueOrder's defaults.
                        message.obj = list;
                    }
                    message.what = 49;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("查勘员案件列表返回结果失败", "msg: " + volleyError.getMessage());
                if (volleyError.getMessage() == null) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uuid = UUID.randomUUID().toString();
                map.put("reqid", uuid + "");
                map.put("sign", Tools.getCode(uuid) + "");
                map.put("tel", MApplication.instance.getUser_2().getTel() + "");
                map.put("page", page + "");
                map.put("pagesize", pageSize + "");
                return map;
            }
        });
    }

}
