/*
 * Shows the app name with its version and closes when the back button is tapped.
 */
package com.brilator.sgycl.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		try {
			// Name and version are joined by an ideographic (full-width) space.
			tvName.setText(getString(R.string.app_name) + "　" + Tools.getCurrentVersionName(this));
		} catch (Exception e) {
			// Any failure while reading the version is passed to ExceptionUtil and replaced by the
			// fixed text "1.0.1".
			ExceptionUtil.handleException(e);
			tvName.setText(getString(R.string.app_name) + "　1.0.1");
		}
	}


	@Override
	public void doClick(View v) {
		// Only the back button's id is acted on; any other view id is ignored.
		switch (v.getId()) {
		case R.id.ibBack://返回
			finish();
			break;
		default:
			break;
		}
	}
}
