/*
 * Lets the user pay a rescue order through Alipay or WeChat Pay and passes the Alipay result on to
 * PayOkActivity. The RescueOrder comes from the "KEY" parcelable extra. The pay field holds the
 * chosen channel, and the pay button sends WeChat to pay() and Alipay to payZhiFuBao(). The Alipay
 * path runs in steps that share the orderInfo field: payZhiFuBao builds and stores the order
 * string, its signature reaches handler as what 35, and the handler appends it and runs PayTask on
 * a worker thread. The result returns to the handler as ZHIFUBAO_SDK_PAY_FLAG.
 */
package com.brilator.sgycl.ui.rescue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.http.PayBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.rescue.zhifubaoutil.PayResult;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	private View ivWinXin;
	private View ivZhiFuBao;
	/**
	 * Chosen channel, "ZhiFuBao" or "WeiXin"; it starts on Alipay. btnPay tests it by exact match,
	 * so any other value takes the Alipay path.
	 */
	private String pay = "ZhiFuBao";
	private RescueOrder order;
	private RequestQueue queue;

	/**
	 * Message code for the Alipay result; 1 does not clash with the handler's other codes 11, 12,
	 * 13, 35, 36 and 71.
	 */
	private static final int ZHIFUBAO_SDK_PAY_FLAG = 1;
	/**
	 * The unsigned order string from payZhiFuBao. Handler case 35 reuses it to build the signed
	 * pay string, so it must be set before the signature arrives.
	 */
	private String orderInfo;

	// WeChat API used to send pay requests
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		init();
	}

	private void init() {
		// The same order supplies the shown id and amount and, later, the Alipay out_trade_no and
		// total_fee.
		order = (RescueOrder) getIntent().getParcelableExtra("KEY");
		queue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.tvOrderId)).setText(order.getOrderId() + "");
		((TextView) findViewById(R.id.tvMoney)).setText("\uffe5 " + order.getMoney());
		ivWinXin = findViewById(R.id.ivWeixin);
		ivZhiFuBao = findViewById(R.id.ivZhifubao);

		// Shows the check mark of the starting channel; doClick keeps the marks in step with pay.
		if (pay.equals("WeiXin")) {
			ivWinXin.setVisibility(View.VISIBLE);
			ivZhiFuBao.setVisibility(View.GONE);
		} else {
			ivWinXin.setVisibility(View.GONE);
			ivZhiFuBao.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.rlZhiFuBao:
				pay = "ZhiFuBao";
				ivWinXin.setVisibility(View.GONE);
				ivZhiFuBao.setVisibility(View.VISIBLE);
				break;
			case R.id.rlWinXin:
				pay = "WeiXin";
				ivWinXin.setVisibility(View.VISIBLE);
				ivZhiFuBao.setVisibility(View.GONE);
				break;
			case R.id.btnPay:
				if (order == null) {
					Tools.showInfo(this, "\u8ba2\u5355\u5df2\u7ecf\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355");
					return;
				}

				// WeChat shows its own loading dialog inside pay(). Alipay uses the shared
				// progress dialog, which the handler closes on codes 11, 12, 13, 35 and 36.
				if(pay.equals("WeiXin")){
					pay(order.getOrderId());
				}else{
					Tools.showProgressDialog(this, "\u52a0\u8f7d\u4e2d...");
					payZhiFuBao();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Asks the server for WeChat prepay data for order_id and launches WeChat with it. pay_from
	 * and order_no go into MApplication.SP before the request, which carries a random UUID as
	 * reqid and its Tools.getCode value as sign.
	 */
	private void pay(String order_id){
		// Assigned only once, so the anonymous callback can capture it as effectively final.
		Dialog dialog;
		MApplication.SP.put("pay_from", "\u6848\u4ef6");
		MApplication.SP.put("order_no", order_id);

		dialog= Tools.createLoadingDialog(PayActivity.this, "\u6570\u636e\u52a0\u8f7d\u4e2d....");
		dialog.show();

		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", order_id);

		String reqid = UUID.randomUUID().toString();
		map.put("reqid", reqid);
		map.put("sign",Tools.getCode(reqid));
		OkHttpUtils.post().
				url("http://pay.example/index.php/ApiEcar/payRescue").params(map)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {

				// On error only the dialog closes; no message is shown.
				dialog.cancel();
			}

			@Override
			public void onResponse(String s, int i) {
				try {
					// The reply must be a JSON object with appid, partnerid, prepayid, package,
					// noncestr, timestamp and sign. A missing key throws JSONException, which is
					// printed, and no request is sent.
					JSONObject jsonObject = new JSONObject(s);
					// The API object is created and registered with the appid taken from the
					// reply.
					IWXAPI wxapi = WXAPIFactory.createWXAPI(PayActivity.this, jsonObject.getString("appid"));
					wxapi.registerApp(jsonObject.getString("appid"));
					PayReq request = new PayReq();
					request.appId = jsonObject.getString("appid");
					request.partnerId = jsonObject.getString("partnerid");
					request.prepayId = jsonObject.getString("prepayid");
					request.packageValue = jsonObject.getString("package");
					request.nonceStr = jsonObject.getString("noncestr");
					request.timeStamp = jsonObject.getString("timestamp");
					request.sign = jsonObject.getString("sign");
					wxapi.sendReq(request);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and parse failure, so the dialog closes once any
				// response arrives.
				dialog.cancel();
			}
		});
	}


	/**
	 * Checks the installed WeChat API level, then requests a WeChat order through PayBiz using the
	 * shared handler.
	 */
	private void payWeinXin() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// Minimum WeChat API level that supports payment
		boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
		if (!isPaySupported) {
			Tools.showInfo(this, "\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e\uff0c\u6682\u4e0d\u652f\u6301\u5fae\u4fe1\u4ed8\u6b3e");
			return;
		}

		PayBiz.getWeiXinOrder(queue, handler);
	}

	// Builds the Alipay order and requests its signature
	private void payZhiFuBao() {
		// The amount is getMoney() turned into a string with + "", so it goes out in Java's
		// default string form.
		orderInfo = getOrderInfo("\u9053\u8def\u6551\u63f4\u670d\u52a1", "\u9053\u8def\u6551\u63f4\u62d6\u8f66\u8d39\u7528", order.getMoney() + "");

		LoggerUtils.i("\u652f\u4ed8\u5b9d\u8ba2\u5355", orderInfo);
		PayBiz.getOrderSign(queue, handler, orderInfo);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				Tools.closeProgressDialog();
				Tools.showInfo(PayActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc");
				break;
			case 12:
				Tools.closeProgressDialog();
				Tools.showInfo(PayActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
				break;
			case 13:
				Tools.closeProgressDialog();
				Tools.showInfo(PayActivity.this, "\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
				break;
			case 35:// Alipay order signed
				String sign = (String) msg.obj;
				try {
					// URL-encodes the signature, for example "+" to "%2B" and "/" to "%2F". It
					// then adds sign and sign_type as quoted pairs after the unsigned order
					// string.
					String sign_encode = URLEncoder.encode(sign, "UTF-8");
					final String payInfo = orderInfo + "&sign=\"" + sign_encode + "\"&" + "sign_type=\"RSA\"";
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(PayActivity.this);
							String result = alipay.pay(payInfo, true);

							Message msg = new Message();
							msg.what = ZHIFUBAO_SDK_PAY_FLAG;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					// The progress dialog closes before the worker thread starts.
					Tools.closeProgressDialog();
					// PayTask.pay blocks, so it runs on a worker thread
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} catch (UnsupportedEncodingException e1) {
					ExceptionUtil.handleException(e1);
					Tools.closeProgressDialog();
					Tools.showInfo(PayActivity.this, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				}
				break;
			case 36:// signing the order failed
				Tools.closeProgressDialog();
				Tools.showInfo(PayActivity.this, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case ZHIFUBAO_SDK_PAY_FLAG:
				// PayResult splits the raw SDK string into status and info. Only the status goes
				// to PayOkActivity, under "KEY", with the order id under "order".
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				LoggerUtils.i("\u652f\u4ed8\u7ed3\u679c",
						"code:" + resultStatus + "  \u652f\u4ed8\u4fe1\u606f\uff1a" + resultInfo);
				Intent intent = new Intent(PayActivity.this, PayOkActivity.class);
				intent.putExtra("order", order.getOrderId() + "");
				intent.putExtra("KEY", "" + resultStatus);
				startActivity(intent);
				break;
			// Sends a prepared WeChat request through wxApi, the instance registered in
			// payWeinXin.
			case 71:
				Tools.closeProgressDialog();
				PayReq payReq = (PayReq) msg.obj;
				wxApi.sendReq(payReq);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * create the order info.
	 */
	private String getOrderInfo(String subject, String body, String price) {

		// Builds key="value" pairs joined by &, each value in double quotes and not URL-encoded.
		// The pairs appear in the order written here, and this string is the one sent for signing.
		String orderInfo = "";
		// partner id
		orderInfo += ("partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
		// seller account
		orderInfo += ("&seller_id=" + "\"" + "seller@mail.example" + "\"");
		// merchant order number
		orderInfo += ("&out_trade_no=" + "\"" + order.getOrderId() + "\"");
		// product name
		orderInfo += ("&subject=" + "\"" + subject + "\"");
		// product description
		orderInfo += ("&body=" + "\"" + body + "\"");
		// price
		orderInfo += ("&total_fee=" + "\"" + price + "\"");
		// server callback for the payment result
		orderInfo += ("&notify_url=" + "\"" + "http://pay.example/" + "apiEcar/PHP-UTF-8/notify_url.php" + "\"");
		orderInfo += ("&service=\"mobile.securitypay.pay\"");
		orderInfo += ("&payment_type=\"1\"");
		orderInfo += ("&_input_charset=\"utf-8\"");
		// timeout for an unpaid order
		orderInfo += ("&it_b_pay=\"30m\"");
		orderInfo += ("&return_url=\"m.alipay.com\"");
		return orderInfo;
	}
}
