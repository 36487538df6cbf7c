/*
 * Shows the details of one rescue order, fetched from the server by the id in the launching
 * intent's "KEY" extra. init binds the views, clears the matching notification and asks
 * RescueBiz.getRescueInfo for the order, and the answer arrives later on handler. A message with
 * what 46 carries the RescueOrder, which showOrder writes into the views; every other outcome
 * leaves the progress area visible with a fixed hint text. showOrder also marks the matching
 * stored message as read and copies the order's state text into it, so the shared order field must
 * be set before showOrder runs.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderInfoSurveyActivity extends BaseActivity {
	/**
	 * Set by the handler from a what-46 message; it stays null until then, and showOrder reads
	 * only this field.
	 */
	private RescueOrder order;
	private View llProgress;
	private View svOrderInfo;
	private TextView tvHint;
	private View progressBar;

	private TextView tvOrderId;
	private TextView tvTime;
	private TextView tvRescueType;
	private TextView tvCarType;
	private TextView tvCarNumber;
	private TextView tvCarBrand;
	private TextView tvWeather;

	private TextView tvCarName;
	private TextView tvCarPhone;
	private TextView tvCarNum;
	private TextView tvReason;

	private TextView tvStart;
	private TextView tvEnd;
	private TextView tvDistance;
	private TextView tvDistance1;
	private TextView tvOther;
	private TextView tvMoney;
	private TextView tvOtherMoney;
	private TextView tvTotalMoney;
	private TextView tvState;
	/**
	 * A new Volley queue is made in each init and handed to RescueBiz for the fetch.
	 */
	private RequestQueue queue;
	/**
	 * Row containers whose visibility showOrder toggles; the matching TextViews hold only the
	 * values.
	 */
	private View llDistance;
	private View llDistance1;
	private View llOther;
	private View llMoney;
	private View llOtherMoney;
	private View llTotalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_survey);
		init();
	}

	private void init() {
		queue = Volley.newRequestQueue(this);

		llProgress = findViewById(R.id.llProgress);
		progressBar = findViewById(R.id.progressBar);
		tvHint = (TextView) findViewById(R.id.tvHint);

		svOrderInfo = findViewById(R.id.svOrderInfo);
		tvOrderId = (TextView) findViewById(R.id.tvOrderId);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvRescueType = (TextView) findViewById(R.id.tvRescueType);
		tvCarType = (TextView) findViewById(R.id.tvCarType);
		tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
		tvCarBrand = (TextView) findViewById(R.id.tvCarBrand);
		tvWeather = (TextView) findViewById(R.id.tvWeather);

		tvCarName = (TextView) findViewById(R.id.tvCarName);
		tvCarPhone = (TextView) findViewById(R.id.tvCarPhone);
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		tvReason = (TextView) findViewById(R.id.tvReason);

		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvEnd);

		llDistance = findViewById(R.id.llDistance);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		llDistance1 = findViewById(R.id.llDistance1);
		tvDistance1 = (TextView) findViewById(R.id.tvDistance1);
		llOther = findViewById(R.id.llOther);
		tvOther = (TextView) findViewById(R.id.tvOther);
		tvState = (TextView) findViewById(R.id.tvState);
		llMoney = findViewById(R.id.llMoney);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		llOtherMoney = findViewById(R.id.llOtherMoney);
		tvOtherMoney = (TextView) findViewById(R.id.tvOtherMoney);
		llTotalMoney = findViewById(R.id.llTotalMoney);
		tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);

		// The last four digits of the order id identify its notification
		String orderId = getIntent().getStringExtra("KEY");
		// An empty or missing id skips the fetch, so handler never runs; the spinner is hidden and
		// only the hint text remains.
		if (TextUtils.isEmpty(orderId)) {
			progressBar.setVisibility(View.GONE);
			tvHint.setText("\u62b1\u6b49\uff0c\u6682\u672a\u67e5\u8be2\u5230\u8be5\u8ba2\u5355");
		} else {
			// Example: for an id ending in "1234", substring(length - 4, length) gives "1234", and
			// notification 1234 is cleared. Leading zeros drop, so "0042" gives 42. The id needs
			// at least four characters and digit-only last four, or substring or Integer.valueOf
			// throws.
			Tools.clearNotification(Integer.valueOf(orderId.substring(orderId.length() - 4, orderId.length())));
			// The fetch is asynchronous; its result comes back later as a Message on handler.
			RescueBiz.getRescueInfo(queue, orderId, handler);
		}
	}

	/**
	 * Created during field initialization on the UI thread, so messages are handled on the main
	 * looper and may touch views directly. Codes 11, 12, 47 and any unknown code each set a fixed
	 * hint; only 46 reaches showOrder.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				tvHint.setText("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 12:
				tvHint.setText("\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 46:
				// showOrder can throw, for example on a null state in its String switch. The catch
				// shows the same error layout as the non-46 branch below and returns early.
				try {
					order = (RescueOrder) msg.obj;
					showOrder();
				} catch (Exception e) {
					ExceptionUtil.handleException(e);
					svOrderInfo.setVisibility(View.GONE);
					llProgress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tvHint.setText("\u62b1\u6b49\uff0c\u6682\u672a\u67e5\u8be2\u5230\u8be5\u8ba2\u5355");
					return;
				}
				break;
			case 47:
				tvHint.setText("\u62b1\u6b49\uff0c\u6682\u672a\u67e5\u8be2\u5230\u8be5\u8ba2\u5355");
				break;
			default:
				tvHint.setText("\u62b1\u6b49\uff0c\u6682\u672a\u67e5\u8be2\u5230\u8be5\u8ba2\u5355");
				break;
			}

			// Swaps the progress area for the order view only on success; on any other code the
			// spinner is hidden but the hint stays visible.
			if (msg.what == 46) {
				llProgress.setVisibility(View.GONE);
				svOrderInfo.setVisibility(View.VISIBLE);
			} else {
				svOrderInfo.setVisibility(View.GONE);
				llProgress.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	private void showOrder() {
		tvOrderId.setText(order.getOrderId());
		try {
			// Minute precision, seconds dropped; any exception here leaves the time blank instead
			// of stopping the rest of the display.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tvTime.setText(formatter.format(new Date(order.getTime())) + "");
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
			tvTime.setText("");
		}

		tvRescueType.setText(order.getRescueType());
		tvCarType.setText(order.getCarType());
		tvCarNumber.setText(order.getCarNumber());
		// Shows the color, a fixed character, then the brand, with no spaces between them.
		tvCarBrand.setText(order.getColor() + "\u8272" + order.getBrand());
		tvWeather.setText(order.getWeather());

		tvCarName.setText(order.getName());
		tvCarPhone.setText(order.getPhone());
		tvCarNum.setText(order.getNum());
		tvReason.setText(order.getReason());

		tvStart.setText(order.getStart());
		tvEnd.setText(order.getEnd());

		// A missing or unparseable distance, such as null or "abc", is logged and leaves 0, which
		// hides the row. "12.5" shows the row with the raw string plus a fixed suffix, not the
		// parsed number.
		double distance = 0;
		try {
			distance = Double.valueOf(order.getDistance());
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		if (distance > 0) {
			llDistance.setVisibility(View.VISIBLE);
			tvDistance.setText(order.getDistance() + "\u516c\u91cc");
		} else {
			llDistance.setVisibility(View.GONE);
		}

		// The second distance row follows the same rule: zero, negative or unparseable hides it.
		double distance1 = 0;
		try {
			distance1 = Double.valueOf(order.getDistance1());
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		if (distance1 > 0) {
			llDistance1.setVisibility(View.VISIBLE);
			tvDistance1.setText(order.getDistance1() + "\u516c\u91cc");
		} else {
			llDistance1.setVisibility(View.GONE);
		}


		// Codes "0" to "4" map to fixed status texts and anything else to empty. A null state
		// throws from the String switch and ends showOrder here, so the money rows and the message
		// update below are skipped.
		String state = order.getState();
		switch (state) {
			case "0":
				tvState.setText("\u5de5\u5355\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
				break;
			case "1":
				tvState.setText("\u5ba1\u6838\u901a\u8fc7\uff0c\u7b49\u5f85\u5206\u914d\u6551\u63f4\u8f66");
				break;
			case "2":
				tvState.setText("\u6b63\u5728\u6551\u63f4\u4e2d");
				break;
			case "3":
				tvState.setText("\u6551\u63f4\u5df2\u7ed3\u675f");
				break;
			case "4":
				tvState.setText("\u5de5\u5355\u5df2\u53d6\u6d88");
				break;
			default:
				tvState.setText("");
				break;
		}

		// The money rows are always shown, each amount behind a fixed prefix even when the value
		// is empty.
		llMoney.setVisibility(View.VISIBLE);
		tvMoney.setText("\uffe5" + order.getPayMoney());
		llOther.setVisibility(View.VISIBLE);
		tvOther.setText(order.getOther());
		llOtherMoney.setVisibility(View.VISIBLE);
		tvOtherMoney.setText("\uffe5" + order.getOtherMoney());
		llTotalMoney.setVisibility(View.VISIBLE);
		tvTotalMoney.setText("\uffe5" + order.getTotalMoney());


		try {
			MessageDao dao = new MessageDao(getApplicationContext());
			// Finds stored messages of type 3 whose messageId equals this order's id.
			List<com.brilator.sgycl.entity.Message> messages = dao.getDao().queryBuilder().where().eq("type"
					, 3).and().eq("messageId", order.getOrderId()).query();

			// If several messages match, only the first is updated; with no match nothing is
			// written.
			if (messages != null && messages.size() != 0) {
				com.brilator.sgycl.entity.Message m = messages.get(0);
				m.setRead(true);
				// Uses the same code-to-text mapping as tvState, so the stored message and the
				// screen agree.
				state = order.getState();
				switch (state) {
					case "0":
						m.setState("\u5de5\u5355\u5ba1\u6838\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
						break;
					case "1":
						m.setState("\u5ba1\u6838\u901a\u8fc7\uff0c\u7b49\u5f85\u5206\u914d\u6551\u63f4\u8f66");
						break;
					case "2":
						m.setState("\u6b63\u5728\u6551\u63f4\u4e2d");
						break;
					case "3":
						m.setState("\u6551\u63f4\u5df2\u7ed3\u675f");
						break;
					case "4":
						m.setState("\u5de5\u5355\u5df2\u53d6\u6d88");
						break;
					default:
						m.setState("");
						break;
				}

				dao.update(m);
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	@Override
	public void doClick(View v) {
		// Back closes the screen. The call button opens DialogActivity with a prompt in the
		// content extra and the number to dial in the phone extra.
		switch (v.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.btnCall:
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("content", "\u8bf7\u62e8\u6253\u5ba2\u670d\u70ed\u7ebf 0000-00000 \u8fdb\u884c\u54a8\u8be2");
				intent.putExtra("phone", "0000-00000");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
