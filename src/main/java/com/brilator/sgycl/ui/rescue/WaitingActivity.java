/*
 * Waits for a response to a submitted case whose number arrives in the "KEY" extra. While alive it
 * listens for the "com.brilator.sgycl.RESCUE" broadcast. When a broadcast's first comma-separated
 * field equals this case number, it opens OrderInfoActivity for that case and closes itself. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives as long as the
 * activity.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;

/**
 * 
 * 等待响应界面
 *
 */
public class WaitingActivity extends BaseActivity {
	private MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting);
		
		init();
		
		// 注册极光推送接收器
		LoggerUtils.i("注册极光广播接收器","注册：com.brilator.sgycl.RESCUE");
        receiver = new MyReceiver();
        // Registered at runtime, so broadcasts are received only while this activity exists.
        registerReceiver(receiver, new IntentFilter("com.brilator.sgycl.RESCUE"));
	}
	
	private void init() {
		String id = getIntent().getStringExtra("KEY");
		TextView tvOrderId = (TextView) findViewById(R.id.tvOrderId);
		if(TextUtils.isEmpty(id)) {
			tvOrderId.setVisibility(View.GONE);
		} else {
			tvOrderId.setText("案件已提交，案件号 " + id);
		}
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnCall:
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000"));
			startActivity(call);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// 反注册极光推送接收器
		try {
			LoggerUtils.i("取消注册极光广播接收器","取消注册：com.brilator.sgycl.RESCUE");
			// Kept in a try block so that a failing unregister is logged and onDestroy still
			// reaches super.
			unregisterReceiver(receiver);
		} catch(Exception e){
			ExceptionUtil.handleException(e);
		}
		
		super.onDestroy();
	}
	
	/**
	 * 极光推送接收器
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msg = intent.getStringExtra("KEY");
				if(TextUtils.isEmpty(msg)) {
					return;
				}
				
				// For a message "123,x", data[0] is "123". Only that first field is compared and
				// forwarded; the rest is ignored.
				String[] data = msg.split(",");
				if(TextUtils.isEmpty(data[0])) {
					return;
				}
				
				// Broadcasts carrying another case number are dropped, so this screen reacts only
				// to its own case.
				if(!getIntent().getStringExtra("KEY").equals(data[0])) {
					return;
				}
				
				Intent intent2 = new Intent(WaitingActivity.this, OrderInfoActivity.class);
				// Marks the launch as coming from this screen, next to the case number under
				// "KEY".
				intent2.putExtra("WaitingActivity", true);
				intent2.putExtra("KEY", data[0]);
				startActivity(intent2);
				
				WaitingActivity.this.finish();
			} catch (Exception e) {
				ExceptionUtil.handleException(e);
			}
		}
	}
	
}
