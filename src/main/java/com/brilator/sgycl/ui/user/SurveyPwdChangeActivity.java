/*
 * Collects a six-digit password through an on-screen keypad and takes the user through a staged
 * change flow driven by the state field. When the user already has a password, the old one is
 * entered first, MD5-hashed and checked on the server, and handlerCheck receives the reply.
 * Otherwise entry starts at the new password. The new password is typed twice, and a match sends
 * the hashed old and new values to the server. handlerChange then either marks the user as set and
 * saves it, or resets the stage and clears the digit boxes so entry can resume.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.http.UserBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.MD5Util;
import com.brilator.sgycl.util.Tools;

public class SurveyPwdChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_pwd_change);
		init();
	}

	private TextView tvHint;
	private TextView[] textViews;
	private View llKeyBoard;
	private Button btnBack;

	private User user;
	private RequestQueue queue;
	private int state; // 阶段 1:输入旧密码 2:输入新密码 3:确认新密码
	/**
	 * Stays empty when the user had no password, because stage 1 is skipped; inputFinish relies on
	 * that to send an empty old value without hashing it.
	 */
	private String oldPwd = "";
	private String newPwd = "";

	private void init() {
		queue = Volley.newRequestQueue(this);
		tvHint = (TextView) findViewById(R.id.tvHint);
		user = MApplication.instance.getUser_2();
		// This flag picks the first stage, so a user who already has a password must pass
		// verification before choosing a new one.
		if (user.isSet()) {
			state = 1;
			tvHint.setText("请输入旧密码，以验证身份");
		} else {
			state = 2;
			tvHint.setText("请先设置调派密码");
		}
		// Each box holds one digit, and the password is read from them in index order.
		textViews = new TextView[6];
		textViews[0] = (TextView) findViewById(R.id.tv1);
		textViews[1] = (TextView) findViewById(R.id.tv2);
		textViews[2] = (TextView) findViewById(R.id.tv3);
		textViews[3] = (TextView) findViewById(R.id.tv4);
		textViews[4] = (TextView) findViewById(R.id.tv5);
		textViews[5] = (TextView) findViewById(R.id.tv6);
		llKeyBoard = findViewById(R.id.llKeyBoard);
		btnBack = (Button) findViewById(R.id.btnBack);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.tv1:
		case R.id.tv2:
		case R.id.tv3:
		case R.id.tv4:
		case R.id.tv5:
		case R.id.tv6:
			if (llKeyBoard.getVisibility() == View.GONE) {
				llKeyBoard.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibHide:
			llKeyBoard.setVisibility(View.GONE);
			break;
		case R.id.btnBack:
			// The button is shown only during confirmation and lets the user drop the first new
			// entry and type it again; oldPwd is kept.
			btnBack.setVisibility(View.GONE);
			tvHint.setText("请输入新的调派密码");
			clearInput();
			state = 2;
			break;
		case R.id.ibDel:
			delete();
			break;
		case R.id.btn1:
		case R.id.btn2:
		case R.id.btn3:
		case R.id.btn4:
		case R.id.btn5:
		case R.id.btn6:
		case R.id.btn7:
		case R.id.btn8:
		case R.id.btn9:
		case R.id.btn0:
			input(((Button) v).getText().toString());
			break;
		}
	}

	/** 输入密码 */
	private void input(String str) {
		// Declared outside the loop so the index of the box that received the digit is still known
		// after the loop ends.
		int i = 0;
		for (; i < textViews.length; i++) {
			if (TextUtils.isEmpty(textViews[i].getText().toString())) {
				textViews[i].setText(str);
				break;
			}
		}
		// For example, with five boxes filled the digit lands in index 5 and the loop breaks with
		// i = 5, so the entry is complete. With all six boxes already full, i ends at 6 and
		// nothing happens.
		if (i == textViews.length - 1) {
			inputFinish();
		}
	}

	/** 删除密码 */
	private void delete() {
		// Scans from the end so the most recently typed digit is the one removed.
		for (int i = textViews.length - 1; i >= 0; i--) {
			if (!TextUtils.isEmpty(textViews[i].getText().toString())) {
				textViews[i].setText("");
				break;
			}
		}
	}

	/** 输入完毕 */
	private void inputFinish() {
		String pwd = "";
		for (TextView tv : textViews) {
			pwd += tv.getText().toString();
		}
		LoggerUtils.i("输入密码完成", "******");
		switch (state) {
		case 1:
			oldPwd = pwd;
			Tools.showProgressDialog(this, "密码验证中...");
			// Only the digest is sent. handlerCheck closes the progress dialog on whatever reply
			// arrives.
			UserBiz.checkSurveyPassword(queue, user.getSurveyId(), MD5Util.getStringMD5(oldPwd), handlerCheck);
			break;
		case 2:
			// In stage 2 the entry is only stored; nothing is sent until the confirmation matches.
			newPwd = pwd;
			clearInput();
			tvHint.setText("请再次输入调派密码");
			state = 3;
			btnBack.setVisibility(View.VISIBLE);
			break;
		case 3:
			// On a mismatch the flow returns to stage 2 and keeps oldPwd, so an old password that
			// was already checked is not asked for again.
			if (newPwd.equals(pwd)) {
				Tools.showProgressDialog(this, "密码修改中...");
				// 未设置过密码时原密码为空串，不做摘要
				String oldPwdMd5 = oldPwd;
				if (!TextUtils.isEmpty(oldPwd)) {
					oldPwdMd5 = MD5Util.getStringMD5(oldPwd);
				}
				UserBiz.changeSurveyPassword(queue, user.getSurveyId(), oldPwdMd5, MD5Util.getStringMD5(newPwd),
						handlerChange);
			} else {
				tvHint.setText("两次密码输入不一致，请重新输入调派密码");
				clearInput();
				btnBack.setVisibility(View.GONE);
				state = 2;
			}
			break;
		}
	}

	/** 验证密码接口响应处理 */
	private Handler handlerCheck = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Tools.closeProgressDialog();
			switch (msg.what) {
			// This branch keeps oldPwd and moves on to new-password entry, so the change request
			// can send the checked value.
			case 37:
				clearInput();
				tvHint.setText("请输入新的调派密码");
				state = 2;
				break;
			// State stays at 1, so the next six digits are checked against the server again.
			case 38:
				clearInput();
				tvHint.setText("密码输入错误，请重新输入");
				Tools.showInfo(SurveyPwdChangeActivity.this, "密码输入错误，请重新输入");
				break;
			case 12:
				clearInput();
				tvHint.setText("无法连接到服务器，请稍后重试");
				Tools.showInfo(SurveyPwdChangeActivity.this, "无法连接到服务器，请稍后重试");
				break;
			case 11:
				clearInput();
				tvHint.setText("无法连接到网络，请稍后重试");
				Tools.showInfo(SurveyPwdChangeActivity.this, "无法连接到网络，请稍后重试");
				break;
			}
		}
	};

	/** 修改密码接口响应处理 */
	private Handler handlerChange = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.closeProgressDialog();
			switch (msg.what) {
			case 37:
				// Sets the flag that init reads, so the next visit starts with old-password
				// verification, then saves the user under the phone number.
				user.setSet(true);
				Tools.saveUserToDB(user.getTel(), user);
				Tools.showInfo(SurveyPwdChangeActivity.this, "密码修改成功");
				finish();
				break;
			case 39:
				clearInput();
				tvHint.setText("密码修改失败，请重新输入新密码");
				btnBack.setVisibility(View.GONE);
				state = 2;
				break;
			case 38:
				clearInput();
				tvHint.setText("原密码错误，请重新输入原密码进行验证");
				btnBack.setVisibility(View.GONE);
				// Goes back to stage 1 so the old password is entered and checked again before
				// another change is tried.
				state = 1;
				break;
			case 12:
				// After a failed connection the flow restarts at new-password entry and keeps
				// oldPwd as it was.
				clearInput();
				tvHint.setText("无法连接到服务器，请稍后重试或重新输入新密码");
				btnBack.setVisibility(View.GONE);
				state = 2;
				break;
			case 11:
				clearInput();
				tvHint.setText("无法连接到网络，请稍后重试或重新输入新密码");
				btnBack.setVisibility(View.GONE);
				state = 2;
				break;
			}
		}
	};

	/** 清空输入框 */
	private void clearInput() {
		for (TextView tv : textViews) {
			tv.setText("");
		}
	}
}
