/*
 * Sends the shop's form POST requests through a caller-supplied Volley RequestQueue and reports
 * each outcome to the caller's Handler as a bare integer `what` code. Results come back through
 * lists that the caller passes in and that the response callbacks change in place, so the caller
 * should read a list only after its code arrives. Every request body carries a fresh UUID `reqid`,
 * a `sign` built from it by Tools.getCode, and the call's own fields. Replies are parsed as a JSON
 * object whose string `code` must equal "200" before its `data` array is read. addAddress makes no
 * request and only posts a delayed success code.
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
import com.brilator.sgycl.entity.Address;
import com.brilator.sgycl.entity.AttributeValue;
import com.brilator.sgycl.entity.Card;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.entity.GoodsAttribute;
import com.brilator.sgycl.entity.GoodsOrder;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own: every method is static and works only on its arguments and on
 * MApplication.instance.
 */
public class ShopBiz {

    /**
     * @desc   获取商品属性列表
     * @param mHttpQueue
     * @param attributes
     * @param goodsId
     * @param handler
     */
    public static void getShoppingAttribute(RequestQueue mHttpQueue, final ArrayList<GoodsAttribute> attributes, final String goodsId, final Handler handler){
        // Checks input before any network work. A null list, or a goodsId that is null or "",
        // sends 76 straight away and queues nothing, which is the same code the reply path uses
        // for a non-200 answer.
        if (attributes == null || TextUtils.isEmpty(goodsId)){
            //获取商品属性时,参数有误
            handler.sendEmptyMessage(76);
        }else {
            // Unlike the list calls, this request posts to goodsAttributes.php instead of the bare
            // API path.
            StringRequest mShoppingAttributeRequest = new StringRequest(Request.Method.POST, "http://shop.example/apiEcar/goodsAttributes.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    LoggerUtils.i("获取商品规格属性成功", "result:"+result);
                    try {
                        JSONObject jb = new JSONObject(result);
                        // Only the exact string "200" counts as success. Any other code sends 76
                        // and leaves the attribute list untouched.
                        if (jb.getString("code").equals("200")){
                            JSONArray data = jb.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                //属性值
                                AttributeValue value = new AttributeValue();
                                value.setValue(jsonObject.getString("attrVal"));
                                try {
                                    // A price that is not numeric, or a missing attrPrice key,
                                    // throws into this inner catch, so the price becomes 0.0 and
                                    // the rest of the row is still kept. For example "12.5" gives
                                    // 12.5, while "abc" gives 0.0.
                                    value.setPrice(Double.valueOf(jsonObject.getString("attrPrice")));
                                }catch (Exception e){
                                    ExceptionUtil.handleException(e);
                                    value.setPrice(0.0);
                                }
                                //将属性值放到商品属性集合中
                                boolean isExist = false;
                                // A missing attrVal or attrName throws JSONException to the outer
                                // catch, which drops the rest of the array. Rows merged before
                                // that point stay in the list.
                                String name = jsonObject.getString("attrName");
                                int index;
                                // Does a linear search by exact name. When nothing matches, index
                                // ends equal to size(), but it is only read when isExist is true.
                                for (index = 0; index < attributes.size(); index++) {
                                    if (name.equals(attributes.get(index).getName())){
                                        isExist = true;
                                        break;
                                    }
                                }
                                // Groups values under their attribute name. For example, rows
                                // (color, red), (color, blue), (size, L) become two entries: color
                                // with [red, blue] and size with [L]. Entries already in the list
                                // are kept, so a second call appends the same values again.
                                if (isExist){
                                    //当前的商品属性已经存在集合中
                                    attributes.get(index).getListValue().add(value);
                                }else {
                                    //当前的商品属性不存在集合中
                                    attributes.add(new GoodsAttribute(name, value));
                                }
                            }
                            // Sent only after the whole array has been merged, so a handler that
                            // receives 75 sees the finished list.
                            handler.sendEmptyMessage(75);
                        }else {
                            //获取商品规格属性数据无数据
                            handler.sendEmptyMessage(76);
                        }
                    }catch (JSONException e){
                        ExceptionUtil.handleException(e);
                        // Malformed JSON, or a missing code or data key, ends with 12. No 75 or 76
                        // follows.
                        handler.sendEmptyMessage(12);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LoggerUtils.i("获取商品规格属性失败", "msg:"+volleyError.getMessage());
                    // Picks the code only by whether Volley gave a message: null maps to 13,
                    // anything else to 11.
                    if (volleyError.getMessage()==null){
                        handler.sendEmptyMessage(13);
                    }else {
                        handler.sendEmptyMessage(11);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // getParams runs when Volley builds the body, so reqid and sign are made fresh
                    // then, not when this method is called.
                    String reqid = UUID.randomUUID().toString();
                    map.put("reqid", reqid+"");
                    map.put("sign", Tools.getCode(reqid)+"");
                    // String concatenation turns a null value into the text "null", but the check
                    // above already stops a null goodsId.
                    map.put("goodsId", goodsId+"");
                    return map;
                }
            };
            // Only queues the request and returns at once. Every result reaches the handler later,
            // from the listeners.
            mHttpQueue.add(mShoppingAttributeRequest);
        }
    }

    /**
     * @desc    获取商品订单列表
     * @param handler
     * @param mHttpQueue
     * @param index
     * @param pageNum
     * @param goodsOrders
     * @param isRefresh
     */
    public static void getGoodsOrderList(final Handler handler, RequestQueue mHttpQueue, final String index, final String pageNum, final ArrayList<GoodsOrder> goodsOrders, final boolean isRefresh){
        // Fetches one page of orders. index and pageNum are sent as page and pagesize, and the
        // outcome is reported as 77 with the row count in arg1.
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/apiEcar/", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取商品订单列表成功", "result: "+result);
                try {
                    // A Message from obtain() starts with arg1 at 0, so a non-200 reply is still
                    // reported as 77 with a count of 0, the same as an empty page.
                    Message msg = Message.obtain();
                    JSONObject jsonObject = new JSONObject(result);
                    // Runs only after the reply has parsed as JSON. Invalid JSON therefore leaves
                    // the old list in place, but a valid non-200 reply with isRefresh set leaves
                    // the list empty.
                    if (isRefresh){
                        goodsOrders.clear();
                    }
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray data = jsonObject.getJSONArray("data");
                        // arg1 carries the size of the returned page, which lets the caller
                        // compare it with pageNum.
                        msg.arg1 = data.length();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jb = data.getJSONObject(i);
                            // 订单字段暂未解析
                            GoodsOrder order = new GoodsOrder();
                        }
                    }
                    // 77 is sent both for "200" and for any other code. Only a JSON failure sends
                    // 12 instead.
                    msg.what = 77;
                    handler.sendMessage(msg);
                }catch (JSONException e){
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }

            // Helper that clears orders only when isClear is set and the page is not empty, so an
            // empty refresh keeps the old rows. It stores the page size in msg.arg1 and always
            // returns 77.
            private int parser(String result, ArrayList<GoodsOrder> orders, boolean isClear, Message msg) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("200")){
                    JSONArray data = jsonObject.getJSONArray("data");
                    // The order of these checks means a non-200 reply never clears the list here.
                    if (data.length() > 0 && isClear){
                        orders.clear();
                    }
                    msg.arg1 = data.length();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jb = data.getJSONObject(i);
                        GoodsOrder order = new GoodsOrder();
                    }
                }
                return 77;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取商品订单列表失败", "msg: "+volleyError.getMessage());
                // In the list calls, a Volley error with no message maps to 12, the same code used
                // for a JSON failure, while a message maps to 11.
                if (volleyError.getMessage() == null){
                    handler.sendEmptyMessage(12);
                }else {
                    handler.sendEmptyMessage(11);
                }
            }
        }){
            // The user's phone number is read from MApplication.instance at the moment the body is
            // built, so the user returned by getUser_2() must be set by then.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid = UUID.randomUUID().toString();
                map.put("reqid", ""+reqid);
                map.put("sign", ""+ Tools.getCode(reqid));
                map.put("tel", ""+ MApplication.instance.getUser_2().getTel());
                map.put("page", ""+index);
                map.put("pagesize", ""+pageNum);
                return map;
            }
        };
        // The reply arrives later through the listeners above. This method itself returns nothing.
        mHttpQueue.add(request);
    }

    /**
     * @desc    获取商品购物车列表
     * @param handler
     * @param mHttpQueue
     * @param index
     * @param pageNum
     * @param goodsOrders
     * @param isRefresh
     */
    public static void getGoodsCartList(final Handler handler, RequestQueue mHttpQueue, final String index, final String pageNum, final ArrayList<GoodsOrder> goodsOrders, final boolean isRefresh) {
        // Shares the order-list flow, request fields and GoodsOrder list type, but reports
        // completion as 78.
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/apiEcar/", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取购物车列表成功", "result: "+result);
                try {
                    Message msg = Message.obtain();
                    JSONObject jsonObject = new JSONObject(result);
                    // Same clearing rule as the order list: valid JSON with isRefresh empties
                    // goodsOrders before the code is checked.
                    if (isRefresh){
                        goodsOrders.clear();
                    }
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray data = jsonObject.getJSONArray("data");
                        msg.arg1 = data.length();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jb = data.getJSONObject(i);
                            GoodsOrder order = new GoodsOrder();
                        }
                    }
                    // Sent for any valid JSON reply, with arg1 left at 0 when the code is not
                    // "200".
                    msg.what = 78;
                    handler.sendMessage(msg);
                }catch (JSONException e){
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取购物车列表失败", "msg: "+volleyError.getMessage());
                // A null message gives 12 and any message gives 11, as in the other list calls.
                if (volleyError.getMessage() == null){
                    handler.sendEmptyMessage(12);
                }else {
                    handler.sendEmptyMessage(11);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid = UUID.randomUUID().toString();
                map.put("reqid", ""+reqid);
                map.put("sign", ""+ Tools.getCode(reqid));
                // Identifies the cart owner only by the phone number from the application user,
                // plus paging.
                map.put("tel", ""+ MApplication.instance.getUser_2().getTel());
                map.put("page", ""+index);
                map.put("pagesize", ""+pageNum);
                return map;
            }
        };
        mHttpQueue.add(request);
    }

    /**
     * @desc    添加收获地址(目前仅延时返回成功)
     * @param mHttpQueue
     * @param userId
     * @param address
     * @param handler
     */
    public static void addAddress(RequestQueue mHttpQueue, final String userId,final Address address ,final Handler handler) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 79 is sent about 1000 ms later whatever the arguments, and nothing is sent on
                // any queue.
                handler.sendEmptyMessage(79);
            }
        }, 1000);
    }

    /**
     * @desc    获取收藏列表
     * @param handler
     * @param mHttpQueue
     * @param index
     * @param pageNum
     * @param goods
     * @param isRefresh
     */
    public static void getGoodsCollectionList(final Handler handler, RequestQueue mHttpQueue, final String index, final String pageNum, final ArrayList<Goods> goods, final boolean isRefresh){
        // Fills a Goods list rather than orders, and reports completion as 81 with the page size
        // in arg1.
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/apiEcar/", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取收藏列表成功", "result: "+result);
                try {
                    Message msg = Message.obtain();
                    JSONObject jsonObject = new JSONObject(result);
                    // Clears goods only once the reply has parsed as JSON, so a malformed reply
                    // keeps the old favorites.
                    if (isRefresh){
                        goods.clear();
                    }
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray data = jsonObject.getJSONArray("data");
                        msg.arg1 = data.length();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jb = data.getJSONObject(i);
                            // 收藏字段暂未解析
                            GoodsOrder order = new GoodsOrder();
                        }
                    }
                    // 81 goes out for both "200" and other codes, and only the arg1 count tells
                    // them apart.
                    msg.what = 81;
                    handler.sendMessage(msg);
                }catch (JSONException e){
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取收藏列表失败", "msg: "+volleyError.getMessage());
                // A null message gives 12 and any message gives 11.
                if (volleyError.getMessage() == null){
                    handler.sendEmptyMessage(12);
                }else {
                    handler.sendEmptyMessage(11);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid = UUID.randomUUID().toString();
                map.put("reqid", ""+reqid);
                map.put("sign", ""+ Tools.getCode(reqid));
                // Same paging fields as the other list calls. page and pagesize are sent as given,
                // with no range check.
                map.put("tel", ""+ MApplication.instance.getUser_2().getTel());
                map.put("page", ""+index);
                map.put("pagesize", ""+pageNum);
                return map;
            }
        };
        mHttpQueue.add(request);
    }

    /**
     * @desc    获取卡劵列表
     * @param handler
     * @param mHttpQueue
     * @param index
     * @param pageNum
     * @param cards
     * @param isRefresh
     */
    public static void getGoodsCardList(final Handler handler, RequestQueue mHttpQueue, final String index, final String pageNum, final ArrayList<Card> cards, final boolean isRefresh){
        // Works on a Card list and reports 82, following the same clear, count and send order as
        // the other list calls.
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/apiEcar/", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoggerUtils.i("获取卡劵列表成功", "result: "+result);
                try {
                    Message msg = Message.obtain();
                    JSONObject jsonObject = new JSONObject(result);
                    // With isRefresh set, a valid JSON reply empties cards before the code is
                    // checked.
                    if (isRefresh){
                        cards.clear();
                    }
                    if (jsonObject.getString("code").equals("200")){
                        JSONArray data = jsonObject.getJSONArray("data");
                        msg.arg1 = data.length();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jb = data.getJSONObject(i);
                            // 卡劵字段暂未解析
                            GoodsOrder order = new GoodsOrder();
                        }
                    }
                    // 82 is sent even for a non-200 code, with arg1 then 0.
                    msg.what = 82;
                    handler.sendMessage(msg);
                }catch (JSONException e){
                    ExceptionUtil.handleException(e);
                    handler.sendEmptyMessage(12);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ExceptionUtil.handleException(volleyError);
                LoggerUtils.i("获取卡劵列表失败", "msg: "+volleyError.getMessage());
                // Same error mapping: a null message gives 12 and any message gives 11.
                if (volleyError.getMessage() == null){
                    handler.sendEmptyMessage(12);
                }else {
                    handler.sendEmptyMessage(11);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String reqid = UUID.randomUUID().toString();
                map.put("reqid", ""+reqid);
                map.put("sign", ""+ Tools.getCode(reqid));
                // getUser_2() is read when Volley builds the body, so the user it returns must
                // still be set while the request waits in the queue.
                map.put("tel", ""+ MApplication.instance.getUser_2().getTel());
                map.put("page", ""+index);
                map.put("pagesize", ""+pageNum);
                return map;
            }
        };
        // Returns right after queueing. The card list changes only later, inside onResponse.
        mHttpQueue.add(request);

    }
}
