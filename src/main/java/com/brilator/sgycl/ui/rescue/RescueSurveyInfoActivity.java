/*
 * Collects a rescue order for a car owner, validates it, and sends it through RescueBiz together
 * with the surveyor's hashed PIN. Start and end points are picked in SearchAddressActivity. Each
 * result is stored as the tag of tvStart or tvEnd, and collectInfo checks those tags and reads
 * coordinates from them. Submitting disables the button and shows a progress dialog. The handler
 * undoes both, then maps the reply code either to a message or, on success, to SurveyOkActivity.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.SpinnerAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Const;
import com.brilator.sgycl.util.MD5Util;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * 查勘员报案: a surveyor files a rescue for a car owner, confirmed with his PIN; the order number
 * of the reply opens SurveyOkActivity.
 */
public class RescueSurveyInfoActivity extends BaseActivity {
	// The rescue types in the order of their server codes: position 0 is type "1".
	private static final String[] TYPES = {"困境救援", "事故救援", "非事故救援", "地库救援", "重型救援", "中型救援",
			"吊车救援", "现场维修", "电瓶搭电", "送水", "更换轮胎", "高速救援"};

	private EditText etPassword, etCarNumber, etBrand, etColor, etWeather, etName, etPhone, etNum, etReason;
	private Spinner spType, spCarType;
	private TextView tvStart, tvEnd;
	private Button btnSubmit;
	/**
	 * Car type labels. Index 0 is a prompt that collectInfo rejects, and the chosen label itself,
	 * not its index, is sent as the car type.
	 */
	private ArrayList<String> carTypes;
	/**
	 * One Volley queue for this screen, handed to RescueBiz on every submit.
	 */
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue_survey_info);
		init();
	}

	private void init() {
		etPassword = (EditText) findViewById(R.id.etPassword);
		etCarNumber = (EditText) findViewById(R.id.etCarNumber);
		etBrand = (EditText) findViewById(R.id.etBrand);
		etColor = (EditText) findViewById(R.id.etColor);
		etWeather = (EditText) findViewById(R.id.etWeather);
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etNum = (EditText) findViewById(R.id.etNum);
		etReason = (EditText) findViewById(R.id.etReason);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		spType = (Spinner) findViewById(R.id.spType);
		// A spinner position maps to its type code by adding one, e.g. "送水" at index 9 is sent as
		// "10".
		spType.setAdapter(new SpinnerAdapter(this, new ArrayList<String>(Arrays.asList(TYPES))));
		carTypes = new ArrayList<String>(Arrays.asList("请选择", "小型轿车", "中型越野客车", "小型越野客车",
				"小型普通客车", "轻型普通货车", "轻型厢式货车", "其它"));
		spCarType = (Spinner) findViewById(R.id.spCarType);
		spCarType.setAdapter(new SpinnerAdapter(this, carTypes));

		queue = Volley.newRequestQueue(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.tvStart:
				Intent start = new Intent(this, SearchAddressActivity.class);
				start.putExtra("loc", "start");
				// onActivityResult uses the request code to tell which TextView gets the chosen
				// point.
				startActivityForResult(start, Const.STATE_SELECT_START);
				break;
			case R.id.tvEnd:
				Intent end = new Intent(this, SearchAddressActivity.class);
				end.putExtra("loc", "end");
				startActivityForResult(end, Const.STATE_SELECT_END);
				break;
			case R.id.btnSubmit:
				collectInfo();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 with the chosen LocationPoint under "KEY", as SearchAddressActivity answers.
		if (resultCode != 200 || (requestCode != Const.STATE_SELECT_START && requestCode != Const.STATE_SELECT_END)) {
			return;
		}
		LocationPoint loc = data.getParcelableExtra("KEY");
		// The tag carries the full LocationPoint so collectInfo can read its coordinates later. A
		// null tag means no point has been chosen yet.
		TextView tv = requestCode == Const.STATE_SELECT_START ? tvStart : tvEnd;
		tv.setText(loc.getAddress());
		tv.setTag(loc);
	}

	/**
	 * Checks run in a fixed order: PIN, car type, plate, owner name and phone, start, end, fault
	 * description. The first failure shows its message and stops. Brand, color, weather and etNum
	 * are optional and go out as empty strings when blank.
	 */
	private void collectInfo() {
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Tools.showInfo(this, "请输入查勘员密码");
			return;
		}
		if (spCarType.getSelectedItemPosition() == 0) {
			Tools.showInfo(this, "请选择车型");
			return;
		}
		if (TextUtils.isEmpty(etCarNumber.getText().toString())) {
			Tools.showInfo(this, "请输入车牌号");
			return;
		}
		if (TextUtils.isEmpty(etName.getText().toString()) || TextUtils.isEmpty(etPhone.getText().toString())) {
			Tools.showInfo(this, "请输入车主姓名和电话");
			return;
		}
		if (tvStart.getTag() == null) {
			Tools.showInfo(this, "请选择起点");
			return;
		}
		if (tvEnd.getTag() == null) {
			Tools.showInfo(this, "请选择终点");
			return;
		}
		if (TextUtils.isEmpty(etReason.getText().toString())) {
			Tools.showInfo(this, "请填写故障描述");
			return;
		}
		// The logged-in user supplies the company and the phone number sent along with the PIN.
		User user = MApplication.instance.getUser_2();
		RescueOrder order = new RescueOrder();
		order.setCompany("" + user.getCompany());
		order.setRescueType(String.valueOf(spType.getSelectedItemPosition() + 1));
		order.setCarType(carTypes.get(spCarType.getSelectedItemPosition()));
		order.setCarNumber(etCarNumber.getText().toString());
		order.setBrand(etBrand.getText().toString());
		order.setColor(etColor.getText().toString());
		order.setWeather(etWeather.getText().toString());
		order.setName(etName.getText().toString());
		order.setPhone(etPhone.getText().toString());
		order.setNum(etNum.getText().toString());
		LocationPoint startLoc = (LocationPoint) tvStart.getTag();
		order.setStart(startLoc.getAddress());
		// Start coordinates use the latitude/longitude setters, end coordinates the e-prefixed
		// ones.
		order.setLatitude(startLoc.getLatitude());
		order.setLongitude(startLoc.getLongitude());
		LocationPoint endLoc = (LocationPoint) tvEnd.getTag();
		order.setEnd(endLoc.getAddress());
		order.seteLatitude(endLoc.getLatitude());
		order.seteLongitude(endLoc.getLongitude());
		order.setReason(etReason.getText().toString());
		// Each submit attempt gets a new random code, so a retry after a failure sends a different
		// one.
		order.setCode(UUID.randomUUID().toString());

		// The button stays disabled until the handler runs, so a second tap cannot fire another
		// request in the meantime.
		btnSubmit.setEnabled(false);
		Tools.showProgressDialog(this, "正在提交信息...");
		// Only the MD5Util digest of the PIN is sent, never the typed text.
		RescueBiz.upSurveyLoadRescueInfo(queue, user.getTel(), MD5Util.getStringMD5(password), order, handler);
	}

	/**
	 * Built during activity construction on the main thread, so replies are handled on the UI
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply code, success or not, first clears the progress dialog and re-enables
			// the button.
			Tools.closeProgressDialog();
			btnSubmit.setEnabled(true);
			switch (msg.what) {
				case 44:
					// Code 44 means success. msg.obj, turned into a string, is passed on under
					// "KEY", and this screen closes.
					Intent intent = new Intent(RescueSurveyInfoActivity.this, SurveyOkActivity.class);
					intent.putExtra("KEY", "" + msg.obj);
					startActivity(intent);
					finish();
					break;
				// Code 46 is a wrong PIN, and 11 to 13 are network, server and timeout failures.
				// Any other code falls through to the generic message.
				case 46:
					Tools.showInfo(RescueSurveyInfoActivity.this, "查勘员密码错误");
					break;
				case 11:
					Tools.showInfo(RescueSurveyInfoActivity.this, "无法连接到网络，请重试");
					break;
				case 12:
					Tools.showInfo(RescueSurveyInfoActivity.this, "无法连接到服务器，请重试");
					break;
				case 13:
					Tools.showInfo(RescueSurveyInfoActivity.this, "连接超时，请重试");
					break;
				default:
					Tools.showInfo(RescueSurveyInfoActivity.this, "提交失败，请重试");
					break;
			}
		}
	};
}
