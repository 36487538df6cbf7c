package com.brilator.sgycl.ui.other;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

/**
 * 查看照片: shows the photo at the path in "KEY". Unless "isLook" is set, the delete button
 * answers 404, which tells the caller to remove that photo.
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		ImageView ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		ivPhoto.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("KEY")));
		// isLook defaults to true, so the delete button shows only when the caller passes
		// isLook=false.
		if (getIntent().getBooleanExtra("isLook", true)) {
			findViewById(R.id.btnDelete).setVisibility(View.GONE);
		}
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnDelete:
			// 404 is a result code for onActivityResult, not HTTP. No data intent is set.
			setResult(404);
			finish();
			break;

		default:
			break;
		}
	}
}
