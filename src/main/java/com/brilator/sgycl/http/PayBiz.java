/*
 * Fetches payment data from two backends with Volley and reports through the caller's Handler.
 * getWeiXinOrder GETs a prepared order and turns it into a PayReq sent in message 71, ready to
 * pass to the payment SDK. getOrderSign POSTs an order string with the usual reqid/sign pair and
 * sends the returned signed string in message 35.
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
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBiz {

	// 获取微信支付预订单数据
	public static void getWeiXinOrder(RequestQueue queue, final Handler handler) {
		// No code field is checked here. Any JSON holding all seven keys becomes a PayReq, and a
		// missing key throws JSONException, which sends 12.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LoggerUtils.i("获取微信支付预付订单数据成功", "result:" + s);
						JSONObject jo = null;
						try {
							jo = new JSONObject(s);
							PayReq req = new PayReq();
							req.appId = jo.getString("appid");
							req.partnerId = jo.getString("partnerid");
							req.prepayId = jo.getString("prepayid");
							req.nonceStr = jo.getString("noncestr");
							req.timeStamp = jo.getString("timestamp");
							req.packageValue = jo.getString("package");
							req.sign = jo.getString("sign");
							// extData is a fixed string that is not taken from the response.
							req.extData = "app data";
							Message message = Message.obtain();
							message.what = 71;
							message.obj = req;
							handler.sendMessage(message);
						} catch (JSONException e) {
							ExceptionUtil.handleException(e);
							handler.sendEmptyMessage(12);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LoggerUtils.i("获取微信支付预付订单数据失败", "msg:" + volleyError.getMessage());
						// Unlike getOrderSign, every network error here maps to 12, whatever its
						// message.
						handler.sendEmptyMessage(12);
					}
				});
		queue.add(stringRequest);
	}


	// 支付宝商务请求，获取订单支付签名
	public static void getOrderSign(RequestQueue queue, final Handler handler, final String order) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.carservice.example/apiEcar/alipay.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LoggerUtils.i("获取支付宝订单签名成功", "result:" + s);
						JSONObject jo = null;
						try {
							jo = new JSONObject(s);
							if (jo.getString("code").equals("200")) {
								Message message = Message.obtain();
								message.what = 35;
								// data is passed on unchanged as a String in message.obj, and any
								// non-200 code gives 36 instead.
								message.obj = jo.getString("data");
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(36);
							}
						} catch (JSONException e) {
							ExceptionUtil.handleException(e);
							handler.sendEmptyMessage(12);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LoggerUtils.i("获取支付宝订单签名失败", "msg:" + volleyError.getMessage());
						ExceptionUtil.handleException(volleyError);
						// A null error message gives 13 here, not the 12 the ad requests use, and
						// a non-null one gives 11.
						if (volleyError.getMessage() == null) {
							handler.sendEmptyMessage(13);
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
				// The order string is sent as given. A null order becomes the text "null" through
				// the string concatenation.
				params.put("data", "" + order);
				return params;
			}
		};
		queue.add(stringRequest);
	}
}
