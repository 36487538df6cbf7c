/*
 * Screen that only shows the activity_drop_shopping layout, with no behavior beyond what
 * BaseActivity provides.
 */
package com.brilator.sgycl.ui.goods;

import android.os.Bundle;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.main.BaseActivity;

public class DropShoppingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drop_shopping);
	}
}
