/*
 * Collects a vehicle-insurance request: plate number, name, ID, phone and SMS code. Requesting a
 * code checks the phone, calls UserBiz.sendCode with this activity's message handler, disables the
 * button and starts a once-per-second countdown that re-enables it. Replies arriving on the
 * handler can cut the countdown short. Submitting validates fields and finishes the screen after a
 * delay.
 */
package com.brilator.sgycl.ui.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.http.UserBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.util.Tools;

public class InsuranceAddActivity extends BaseActivity {

	private EditText etCarNumber, etName, etUserID, etPhone, etCode;
	private Button btnGetCode;

	private Handler countdownHandler;
	private RequestQueue queue;
	private Runnable runnable;
	/**
	 * total is the countdown length in ticks; cur is the value still to show. cur is reset to
	 * total whenever the countdown ends or is cancelled.
	 */
	int total = 60;
	int cur = total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_add);
		init();
	}

	private void init() {
		queue = Volley.newRequestQueue(this);
		etCarNumber = findViewById(R.id.etCarNumber);
		etName = findViewById(R.id.etName);
		etUserID = findViewById(R.id.etUserID);
		etPhone = findViewById(R.id.etPhone);
		etCode = findViewById(R.id.etCode);
		btnGetCode = findViewById(R.id.btnGetCode);

		countdownHandler = new Handler();
		// Each tick decrements cur and reposts itself after 1000 ms while cur stays positive.
		// Because doClick posts it at once, the first tick shows 59 and the button counts down to
		// 1. The 60th tick, about 59 s later, resets cur and re-enables the button.
		runnable = new Runnable() {
			@Override
			public void run() {
				cur--;
				if (cur > 0) {
					btnGetCode.setText("重新获取(" + cur + ")");
					countdownHandler.postDelayed(this, 1000);
				} else {
					cur = total;
					btnGetCode.setEnabled(true);
					btnGetCode.setText("获取验证码");
				}
			}
		};
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.btnGetCode:
				String phone = etPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Tools.showInfo(this, "请输入手机号码");
					return;
				}
				// Only the length is checked, so any 11-character input passes.
				if (phone.length() != 11) {
					Tools.showInfo(this, "请输入正确的手机号码");
					return;
				}

				UserBiz.sendCode(queue, handler, phone);
				// The button is disabled before the countdown starts so that a second tap cannot
				// post another runnable, which would make the ticks run twice as fast.
				btnGetCode.setEnabled(false);
				countdownHandler.post(runnable);
				break;
			case R.id.btnSubmit:
				collectInfo();
				break;
			case R.id.llCall:
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("content", "客服热线：000-00000");
				intent.putExtra("phone", "000-00000");
				startActivity(intent);
				break;
		}
	}

	private void collectInfo() {
		// Validation stops at the first empty field, checked in the order plate number, phone,
		// code.
		String carNumber = etCarNumber.getText().toString();
		if (TextUtils.isEmpty(carNumber)) {
			Tools.showInfo(this, "请输入车牌号码");
			return;
		}

		String userPhone = etPhone.getText().toString();
		if (TextUtils.isEmpty(userPhone)) {
			Tools.showInfo(this, "请输入手机号码");
			return;
		}

		String code = etCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Tools.showInfo(this, "请输入验证码");
			return;
		}

		// No request is sent; success is shown after a fixed delay
		Tools.showProgressDialog(this, "信息提交中...");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Tools.showInfo(InsuranceAddActivity.this, "信息提交成功");
				finish();
			}
		}, 5000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies to the code request: 11 and 19 cancel pending ticks and restore the button
			// at once so the user can retry, and 18 only confirms. 11 and 12 also close any
			// progress dialog.
			switch (msg.what) {
				case 12:
					Tools.closeProgressDialog();
					Tools.showInfo(InsuranceAddActivity.this, "无法连接到服务器");
					break;
				case 11:
					Tools.closeProgressDialog();
					Tools.showInfo(InsuranceAddActivity.this, "无法连接到网络");
					countdownHandler.removeCallbacks(runnable);
					cur = total;
					btnGetCode.setEnabled(true);
					btnGetCode.setText("获取验证码");
					break;
				case 19:
					Tools.showInfo(InsuranceAddActivity.this, "验证码发送失败，请重试");
					countdownHandler.removeCallbacks(runnable);
					cur = total;
					btnGetCode.setEnabled(true);
					btnGetCode.setText("获取验证码");
					break;
				case 18:
					Tools.showInfo(InsuranceAddActivity.this, "验证码已发送");
					break;
			}
		}
	};
}
