/*
 * Provides a form screen that either adds a new consignee address or edits an existing one,
 * depending on the "title" extra. onCreate reads that extra and, in edit mode, a ConsigneeInfo
 * extra, which initView uses to prefill the fields. When Save is clicked, onClick checks every
 * field and the phone format, then calls updateAddress or AddAddress. Each of those posts a signed
 * request and, on a server code of 200, sets result code 1 and closes the screen. A region popup
 * keeps the province, city and area fields current and updates the region label.
 */
package com.brilator.sgycl.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.ChangeAddressPopwindow;
import com.brilator.sgycl.entity.ConsigneeInfo;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.brilator.sgycl.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	TextView mTvState;
	/**
	 * Starting selection for the region popup, overwritten once the user confirms a region;
	 * AddAddress joins them with no separator, e.g. 内蒙古呼和浩特新城区.
	 */
	String mProvince = "内蒙古", mCity = "呼和浩特", mArea = "新城区";
	String title;
	Switch sc;
	TextView tv_name, tv_phone, tv_content, tv_code;
	/**
	 * Only set in edit mode; initView and updateAddress read it, so those paths rely on the title
	 * having matched.
	 */
	ConsigneeInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// The same title comparison also decides prefilling in initView and which request onClick
		// sends.
		if (title.equals("修改地址")) {
			info = ((ConsigneeInfo) intent.getSerializableExtra("ConsigneeInfo"));
		}
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_edit_address);
		initView();

	}

	// 添加收货地址
	private void AddAddress(String name, String tel, String address, String detail, final String postcode) {
		// The dialog is cancelled in both callbacks, including after a JSON parse failure, so it
		// never stays open.
		final Dialog dialog = Tools.createLoadingDialog(this, "数据加载中....");
		dialog.show();
		HashMap<String, String> params = new HashMap<>();
		params.put("name", name);
		params.put("tel", tel);
		params.put("address", address);
		params.put("detail", detail);
		// Falls back to an empty string when no uid is stored.
		params.put("uid", MApplication.SP.getString("uid", ""));
		params.put("istop", sc.isChecked() ? "1" : "0");
		params.put("postcode", postcode);
		// Each request gets a fresh UUID, and the sign is derived from it, so the two must be sent
		// as a pair.
		String reqId = UUID.randomUUID().toString();
		params.put("reqid", reqId);
		params.put("sign", Tools.getCode(reqId));
		OkHttpUtils.post().url("https://shop.example/index.php/ApiEcar/address")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.cancel();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					String message = object.getString("message");
					if (code == 200) {
						ToastUtils.showShort(message);
						Intent intent = getIntent();
						intent.putExtra("result", "新增成功");
						// Returns result code 1 to the caller through the launching intent, with a
						// "result" extra, then closes.
						setResult(1, intent);
						finish();
					} else {
						// On any other code the server message is shown and the form stays open
						// for another try.
						ToastUtils.showShort(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(v -> {
			finish();
		});
		findViewById(R.id.add_btn_preservation).setOnClickListener(this);
		mTvState = (TextView) findViewById(R.id.tv_state);

		mTvState.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.address_tv_name);
		tv_phone = (TextView) findViewById(R.id.address_tv_phone);
		tv_content = ((TextView) findViewById(R.id.address_content));
		tv_code = ((TextView) findViewById(R.id.address_tv_code));
		sc = (Switch) findViewById(R.id.address_sc);

		((TextView) findViewById(R.id.edit_address_title))
				.setText(title);
		if (title.equals("修改地址")) {
			tv_name.setText(info.name);
			tv_phone.setText(info.mobile);
			tv_content.setText(info.detail);
			tv_code.setText(info.postcode);
			mTvState.setText(info.address);
			// The switch is on only when istop is exactly "1", the same encoding the requests send
			// back.
			sc.setChecked(info.istop.equals("1"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_btn_preservation:// 保存
				String name = tv_name.getText().toString();
				String phone = tv_phone.getText().toString();
				String detail = tv_content.getText().toString();
				String postcode = tv_code.getText().toString();
				String area = mTvState.getText().toString();
				// Checks run in order and stop at the first empty field with its own toast.
				if (name.isEmpty()) {
					ToastUtils.showShort("收货人不能为空");
					return;
				}
				if (phone.isEmpty()) {
					ToastUtils.showShort("手机号不能为空");
					return;
				}
				if (detail.isEmpty()) {
					ToastUtils.showShort("详细地址不能为空");
					return;
				}
				if (postcode.isEmpty()) {
					ToastUtils.showShort("邮政编码不能为空");
					return;
				}
				if (area.isEmpty()) {
					ToastUtils.showShort("区域不能为空");
					return;
				}

				// Edit mode sends the label text, which is the stored address or the spaced popup
				// text; add mode sends the joined region fields.
				if (Utils.isMobileNO(phone)) {
					if (title.equals("修改地址")) {
						updateAddress(name, phone, mTvState.getText().toString(), detail, postcode);
					} else
						AddAddress(name, phone, mProvince + mCity + mArea, detail, postcode);

				} else {
					ToastUtils.showShort("手机号码格式不正确");
					return;
				}
				break;
			case R.id.iv_back:
				this.onBackPressed();// 返回
				break;
			case R.id.tv_state:// 省市区
				ChangeAddressPopwindow popwindow = new ChangeAddressPopwindow(this);
				popwindow.setAddress(mProvince, mCity, mArea);
				popwindow.showAtLocation(mTvState, Gravity.BOTTOM, 0, 0);
				// The callback stores the chosen region, so the next popup opens at it, and shows
				// it in the label separated by two spaces.
				popwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
					@Override
					public void onClick(String province, String city, String area) {
						mProvince = province;
						mCity = city;
						mArea = area;
						mTvState.setText(mProvince + "  " + mCity + "  " + mArea);
					}
				});

		}
	}

	private void updateAddress(String name, String tel, String address, String detail, String postcode) {
		final Dialog dialog = Tools.createLoadingDialog(this, "数据加载中....");
		dialog.show();
		HashMap<String, String> params = new HashMap<>();
		// Both the record id and the owning user id come from the record being edited, not from
		// preferences.
		params.put("id", info.id);
		params.put("name", name);
		params.put("tel", tel);
		params.put("address", address);
		params.put("detail", detail);
		params.put("uid", info.user_id);
		params.put("postcode", postcode);
		params.put("istop", sc.isChecked() ? "1" : "0");
		String reqId = UUID.randomUUID().toString();
		params.put("reqid", reqId);
		params.put("sign", Tools.getCode(reqId));
		OkHttpUtils.post().url("https://shop.example/index.php/ApiEcar/addressEdit")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.cancel();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					String message = object.getString("message");
					if (code == 200) {
						ToastUtils.showShort(message);
						Intent intent = getIntent();
						intent.putExtra("result", "新增成功");
						setResult(1, intent);
						finish();
					} else {
						ToastUtils.showShort(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
	}

}
