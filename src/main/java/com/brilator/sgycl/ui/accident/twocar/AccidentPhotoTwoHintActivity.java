/*
 * Shows the photo-taking hints before the two-car photo screen and offers a tap-to-dial hotline.
 * On "next" it forwards the "KEY" accident and the "listPhoto" extras it was started with,
 * unchanged, to AccidentPhotoTwoActivity1.
 */
package com.brilator.sgycl.ui.accident.twocar;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 *事故拍照提示页面
 *
 */
public class AccidentPhotoTwoHintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident_photo_two_hint);
		// “客服热线”
		TextView tvHotline = (TextView) findViewById(R.id.tvHotline);
		// 下划线
		tvHotline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 拨打客服热线
		tvHotline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer; no call is made without the user.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "0000-55501"));
				startActivity(intentPhone);
			}
		});
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnNext:
			Intent another = new Intent(this, AccidentPhotoTwoActivity1.class);
			// Both extras are passed on as received. The next screen reads "listPhoto" without a
			// null check after a successful submit, so this screen must itself be started with it.
			another.putExtra("KEY",
					(AccidentInfo) getIntent().getParcelableExtra("KEY"));
			another.putParcelableArrayListExtra("listPhoto", getIntent()
					.getParcelableArrayListExtra("listPhoto"));
			startActivity(another);
			break;
		}
	}

}
