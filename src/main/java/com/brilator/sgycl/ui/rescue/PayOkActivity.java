/*
 * Shows the outcome of a payment from two intent extras: "order" is printed as the case number,
 * and "KEY" chooses which result text to show. The non-success branches hide the case number and
 * content views. Back, whether from the button or the system, opens the home screen with empty
 * "content" and "postType" extras and closes this screen.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;

/**
 * 
 * 支付结果
 *
 */
public class PayOkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_ok);
		
		TextView tvOrderId = (TextView) findViewById(R.id.tvOrderId);
		tvOrderId.setText("报案号：" + getIntent().getStringExtra("order"));
		
		String key = getIntent().getStringExtra("KEY");
		TextView tvResult = (TextView) findViewById(R.id.tvResult);
		// A "9000" key only changes the result text. "8000" reports the payment as still being
		// confirmed. Any other value is shown as a failure and also swaps in the fail icon.
		if(key.equals("9000")) {
			tvResult.setText("支付成功");
		} else if(key.equals("8000")) {
			tvResult.setText("支付结果确认中，请在案件查询中查询结果");
			findViewById(R.id.tvOrderId).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvContent).setVisibility(View.INVISIBLE);
		} else {
			tvResult.setText("支付失败，请重新下单或在案件查询中重新进行支付");
			findViewById(R.id.tvOrderId).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvContent).setVisibility(View.INVISIBLE);
			ImageView ivResult = (ImageView) findViewById(R.id.ivResult);
			ivResult.setImageResource(R.mipmap.icon_fail);
		}
		
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PayOkActivity.this, HomeActivity.class);
		// Both extras are sent as empty strings rather than left out, so the home screen always
		// receives them.
		intent.putExtra("content", "");
		intent.putExtra("postType", "");
		startActivity(intent);
		this.finish();
	}


}
