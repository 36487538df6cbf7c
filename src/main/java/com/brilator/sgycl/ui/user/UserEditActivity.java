/*
 * Edits one profile field, chosen by the KEY intent extra, in a single text box and then uploads
 * the whole user object. init fills the box with the current value and keeps a copy in hisCon.
 * uploadInfo writes the edited text into the shared user model before sending the request. The
 * handler either closes the screen or calls revoke to put the saved copy back. The save button is
 * enabled only while the box holds text.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.http.UserBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Tools;

/** 修改个人信息 */
public class UserEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		init();
	}

	private User user;
	private RequestQueue queue;
	private EditText etContent;
	private Button btnSave;
	private String key;
	private String hisCon; // 修改前的String，用于修改失败后的复原

	private void init() {
		queue = Volley.newRequestQueue(this);
		user = MApplication.instance.getUser_2();
		btnSave = (Button) findViewById(R.id.btnSave);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box disables saving, so a blank value cannot be uploaded.
				if (TextUtils.isEmpty(s)) {
					btnSave.setBackgroundResource(R.drawable.button_green_rect_true);
					btnSave.setEnabled(false);
				} else {
					btnSave.setBackgroundResource(R.drawable.selector_button_green);
					btnSave.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The extra must be one of four keys. Any other value leaves the title and box empty, and
		// a save would upload the user without changing any field.
		key = getIntent().getStringExtra("KEY");
		if (key.equals("name")) {
			tvTitle.setText("设置名字");
			if (!TextUtils.isEmpty(user.getName())) {
				etContent.setText(user.getName());
			}
			// The value is recorded even when it is null or empty, so revoke restores exactly what
			// was there before.
			hisCon = user.getName();
		} else if (key.equals("carNumber")) {
			tvTitle.setText("车牌号码");
			if (!TextUtils.isEmpty(user.getCarnum())) {
				etContent.setText(user.getCarnum());
			}
			hisCon = user.getCarnum();
		} else if (key.equals("carNum")) {
			tvTitle.setText("车架号码");
			if (!TextUtils.isEmpty(user.getFramenum())) {
				etContent.setText(user.getFramenum());
			}
			hisCon = user.getFramenum();
		} else if (key.equals("engine")) {
			tvTitle.setText("发动机号");
			if (!TextUtils.isEmpty(user.getEnginenum())) {
				etContent.setText(user.getEnginenum());
			}
			hisCon = user.getEnginenum();
		}
		// Places the cursor after any text that was filled in.
		etContent.setSelection(etContent.getText().length());
		// setText above triggers the watcher, which enables saving; these lines override that, so
		// saving stays off until the user edits the text.
		btnSave.setBackgroundResource(R.drawable.button_green_rect_true);
		btnSave.setEnabled(false);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnSave:
			// The handler closes this dialog whenever any message arrives.
			Tools.showProgressDialog(this, "正在保存...");
			uploadInfo();
			break;
		}
	}

	/** 上传信息 */
	private void uploadInfo() {
		// The model is changed before the request so the upload carries the new value; failure
		// branches undo this through revoke.
		String con = etContent.getText().toString();
		if (key.equals("name")) {
			user.setName(con);
		} else if (key.equals("carNumber")) {
			user.setCarnum(con);
		} else if (key.equals("carNum")) {
			user.setFramenum(con);
		} else if (key.equals("engine")) {
			user.setEnginenum(con);
		}
		// Sends the whole user object, not only the edited field.
		UserBiz.uploadUserInfo(queue, handler, user);
	}

	/** 修改用户信息接口响应 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.closeProgressDialog();
			switch (msg.what) {
			// Only this branch closes the screen, and the model keeps the new value.
			case 33:
				finish();
				break;
			case 34:
				Tools.showInfo(UserEditActivity.this, "保存失败");
				revoke();
				break;
			case 12:
				Tools.showInfo(UserEditActivity.this, "无法连接到服务器");
				revoke();
				break;
			case 11:
				Tools.showInfo(UserEditActivity.this, "请检查手机网络");
				revoke();
				break;
			}
		}
	};

	/** 修改未成功：用户模型数据复原 */
	private void revoke() {
		// The key-to-field mapping must match uploadInfo; otherwise a failed save would restore
		// the wrong field.
		if (key.equals("name")) {
			user.setName(hisCon);
		} else if (key.equals("carNumber")) {
			user.setCarnum(hisCon);
		} else if (key.equals("carNum")) {
			user.setFramenum(hisCon);
		} else if (key.equals("engine")) {
			user.setEnginenum(hisCon);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch first goes through this call, then reaches the views as usual.
		Tools.closeInputMethod(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
