/*
 * Confirms a submitted work order, showing its number from the "KEY" extra when one is present.
 * Back, by button or system, opens the home screen and closes this one.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;

/**
 * 
 * 工单提交成功
 *
 */
public class SurveyOkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_ok);
		
		String result = getIntent().getStringExtra("KEY");
		// With a missing or empty number, the layout's own text is left in place.
		if(!TextUtils.isEmpty(result)) {
			TextView tvRescueId = (TextView) findViewById(R.id.tvRescueId);
			tvRescueId.setText("工单提交成功，工单号：" + result);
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
		// Starting HomeActivity before finishing replaces the default back behaviour, so back
		// never returns to the submission form.
		startActivity(new Intent(this, HomeActivity.class));
		this.finish();
	}

}
