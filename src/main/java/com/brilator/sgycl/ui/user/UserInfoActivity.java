/*
 * Shows four fields of the user from MApplication.instance.getUser_2. Tapping a field opens
 * UserEditActivity with a key naming that field. The views are filled in onStart, not onCreate,
 * and the editor is started without a result.
 */
package com.brilator.sgycl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.main.BaseActivity;

/** 个人信息：名字、车牌号码、车架号码、发动机号，点击一项进入修改 */
public class UserInfoActivity extends BaseActivity {

	private TextView tvName;
	private TextView tvCarNumber;
	/**
	 * Shows the frame number from getFramenum, despite the CarNum name.
	 */
	private TextView tvCarNum;
	private TextView tvEngine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		tvName = (TextView) findViewById(R.id.tvName);
		tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		tvEngine = (TextView) findViewById(R.id.tvEngine);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 修改页面返回后显示新的值
		User user = MApplication.instance.getUser_2();
		tvName.setText(user.getName());
		tvCarNumber.setText(user.getCarnum());
		tvCarNum.setText(user.getFramenum());
		tvEngine.setText(user.getEnginenum());
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.llName:
			edit("name");
			break;
		case R.id.llCarNumber:
			edit("carNumber");
			break;
		case R.id.llCarNum:
			edit("carNum");
			break;
		case R.id.llEngine:
			edit("engine");
			break;
		}
	}

	/**
	 * Passes one of "name", "carNumber", "carNum" or "engine" under "KEY". No result is awaited,
	 * so an edited value shows up only through the reload in onStart.
	 */
	private void edit(String key) {
		Intent intent = new Intent(this, UserEditActivity.class);
		intent.putExtra("KEY", key);
		startActivity(intent);
	}
}
