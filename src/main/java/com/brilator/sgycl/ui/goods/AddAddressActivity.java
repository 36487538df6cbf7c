/*
 * Form for adding or editing a delivery address. init reads an optional Address from the "KEY"
 * extra. When there is none, a fresh Address is used and the title says add; otherwise the fields
 * and the default indicator are filled from it. doClick toggles the default flag on that same
 * address object. collectInfo validates the inputs, copies them into the object, locks the submit
 * button and sends it through ShopBiz, and handler restores the button and then finishes or shows
 * a message depending on the reply code.
 */
package com.brilator.sgycl.ui.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.Address;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.http.ShopBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

public class AddAddressActivity extends BaseActivity {
	private EditText etName;
	private EditText etPhone;
	private EditText etAddress;
	private EditText etCode;
	private TextView tvDefault;
	private ImageView ivDefault;
	private Button btnEnter;

	private User user;
	private RequestQueue queue;
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);

		init();
	}

	private void init() {
		user = MApplication.instance.getUser_2();
		queue = Volley.newRequestQueue(this);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etCode = (EditText) findViewById(R.id.etCode);
		tvDefault = (TextView) findViewById(R.id.tvDefault);
		ivDefault = (ImageView) findViewById(R.id.ivDefault);

		// An exception while reading the extra goes to ExceptionUtil and leaves address null, so
		// the form falls into the add branch below.
		try {
			address = getIntent().getParcelableExtra("KEY");
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		if (address == null) {
			address = new Address();
			tvTitle.setText("添加收货地址");
		} else {
			tvTitle.setText("修改收货地址");
			etName.setText(address.getName());
			etPhone.setText(address.getPhone());
			etAddress.setText(address.getAddress());
			etCode.setText(address.getZipCode());
			// The icon and text color are set from the flag here because the llDefault toggle
			// later flips both based on this same flag.
			if (address.isDefault()) {// 默认
				ivDefault.setImageResource(R.mipmap.icon_address_true);
				tvDefault.setTextColor(0xFF0F4581);
			} else {
				ivDefault.setImageResource(R.mipmap.icon_address);
				tvDefault.setTextColor(0xFF6C6C6C);
			}
		}
		btnEnter = (Button) findViewById(R.id.btnEnter);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.llDefault:
				if (address.isDefault()) {
					address.setDefault(false);
					ivDefault.setImageResource(R.mipmap.icon_address);
					tvDefault.setTextColor(0xFF6C6C6C);
				} else {
					address.setDefault(true);
					ivDefault.setImageResource(R.mipmap.icon_address_true);
					tvDefault.setTextColor(0xFF0F4581);
				}
				break;
			case R.id.btnEnter:
				collectInfo();
				break;
		}
	}

	/** 收集地址信息 */
	private void collectInfo() {
		// Checks run in the order name, phone, address and stop at the first empty one. Fields
		// that passed earlier are already written into address by then, but nothing is sent until
		// all three pass.
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Tools.showInfo(this, "请输入收货人姓名");
			return;
		}
		address.setName(name);

		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tools.showInfo(this, "请输入联系电话");
			return;
		}
		address.setPhone(phone);

		String addr = etAddress.getText().toString();
		if (TextUtils.isEmpty(addr)) {
			Tools.showInfo(this, "请输入详细地址");
			return;
		}
		address.setAddress(addr);

		// The zip code has no check and may be saved empty.
		String code = etCode.getText().toString();
		address.setZipCode(code);

		Tools.showProgressDialog(this, "正在保存地址...");
		// Disabling the button blocks a second submission while the request is pending; handler
		// re-enables it on every message it receives.
		btnEnter.setEnabled(false);
		btnEnter.setText("地址保存中...");
		ShopBiz.addAddress(queue, user.getId(), address, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Tools.closeProgressDialog();
			btnEnter.setEnabled(true);
			btnEnter.setText("保存地址");

			// Only code 79 closes the form. Codes 11, 12 and 80 show a message and keep the inputs
			// for a retry, and any other code only restores the button.
			switch (msg.what) {
				case 11:
					Tools.showInfo(AddAddressActivity.this, "无法连接到网络");
					break;
				case 12:
					Tools.showInfo(AddAddressActivity.this, "无法连接到服务器");
					break;
				case 79:
					finish();
					break;
				case 80:
					Tools.showInfo(AddAddressActivity.this, "保存失败，请重试");
					break;
			}
		}
	};
}
