/*
 * Shows a list of insurance companies under a header view. After a 2000 ms delay, a message to
 * handler fills the list with five fixed entries and hides the progress view. Any tap on the list
 * opens InsuranceAddActivity, and doClick handles the back and call views.
 */
package com.brilator.sgycl.ui.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.InsuranceCompanyAdapter;
import com.brilator.sgycl.customview.InsuranceHeaderView;
import com.brilator.sgycl.entity.InsuranceCompany;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.other.DialogActivity;

import java.util.ArrayList;

public class InsuranceHomeActivity extends BaseActivity {

	private ArrayList<InsuranceCompany> list;
	private View llProgress;
	private InsuranceCompanyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_home);
		init();
	}

	private void init() {
		llProgress = findViewById(R.id.llProgress);
		ListView listView = findViewById(R.id.listView);

		// addHeaderView makes the header selectable by default, and the click listener ignores
		// position, so tapping the header also opens InsuranceAddActivity.
		View headerView = new InsuranceHeaderView(this).getParent();
		listView.addHeaderView(headerView);
		list = new ArrayList<>();
		adapter = new InsuranceCompanyAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(InsuranceHomeActivity.this, InsuranceAddActivity.class));
			}
		});

		// The list stays empty, with the progress view shown, until this delayed message arrives;
		// 1 is the only code handler acts on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 2000);
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.llCall:
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("content", "客服热线：000-00000");
				intent.putExtra("phone", "000-00000");
				startActivity(intent);
				break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The first and fifth entries are identical, so the same company appears twice.
				list.add(new InsuranceCompany("1", "中国人保财险", "快速承保，闪电理赔，万元损失一小时赔付", "限时7.5折", ""));
				list.add(new InsuranceCompany("1", "大地财产保险公司", "快速承保，闪电理赔，万元损失一小时赔付", "", ""));
				list.add(new InsuranceCompany("1", "平安保险公司", "快速承保，闪电理赔，万元损失一小时赔付", "限时7折", ""));
				list.add(new InsuranceCompany("1", "华泰财产保险公司", "快速承保，闪电理赔，万元损失一小时赔付", "", ""));
				list.add(new InsuranceCompany("1", "中国人保财险", "快速承保，闪电理赔，万元损失一小时赔付", "限时7.5折", ""));
				// Hiding the progress view and calling notifyDataSetChanged only after all five
				// adds makes the list redraw once with the full set.
				llProgress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
