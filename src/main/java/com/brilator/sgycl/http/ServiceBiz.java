/*
 * Submits a vehicle service booking as a signed Volley POST and turns the server's reply code into
 * Handler messages: 200 to 74, 201 to 76, 204 to 27 and any other code to 75. Unparseable replies
 * give 12, and transport errors give 13 or 11.
 */
package com.brilator.sgycl.http;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilator.sgycl.entity.CarServiceInfo;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ServiceBiz {

	/**
	 * 上传预约信息
	 **/
	public static void upLoadInfo(RequestQueue queue, final CarServiceInfo info, final Handler handler) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.carservice.example/apiEcar/ownerService.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LoggerUtils.i("上传预约基本信息成功", "result: " + s);
						JSONObject jo = null;
						try {
							jo = new JSONObject(s);
							String code = jo.getString("code");
							if (code.equals("200")) {
								handler.sendEmptyMessage(74);
							} else if (code.equals("201")) {
								handler.sendEmptyMessage(76);
							} else if (code.equals("204")) {
								handler.sendEmptyMessage(27);
							} else {
								handler.sendEmptyMessage(75);
							}
						} catch (Exception e) {
							ExceptionUtil.handleException(e);
							handler.sendEmptyMessage(12);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LoggerUtils.i("上传预约基本信息失败", "msg:" + volleyError.getMessage());
				ExceptionUtil.handleException(volleyError);
				// As in the payment signature request, a null error message gives 13 and a
				// non-null one gives 11.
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
				// Prefixing "" makes every value a String, so a null getter result is posted as
				// the literal text "null", e.g. engineNo=null.
				params.put("plateNo", "" + info.getCarNumber());
				params.put("engineNo", "" + info.getEngine());
				params.put("vin", "" + info.getFrame());
				params.put("owner", "" + info.getName());
				params.put("personId", "" + info.getUserID());
				params.put("tel", "" + info.getPhone());
				params.put("type", "" + info.getType());
				params.put("vehicleType", "" + info.getCarType());
				params.put("code", "" + info.getCode());
				params.put("str", "" + info.getRandomCode());
				// reqid and sign are added after the booking fields and recomputed whenever
				// getParams runs, each sign matching its own reqid.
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
