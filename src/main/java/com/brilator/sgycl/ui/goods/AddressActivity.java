/*
 * Lists delivery addresses from the addresses collection through AddressListAdapter, and each
 * entry carries a select flag separate from its default flag. Tapping a row or its select icon
 * makes that entry the only selected one, and the btnDefault action then copies the select flags
 * into the default flags. When the screen is launched with the "GoodsOrderActivity" extra set to
 * true, tapping a row also closes it. onStart chooses between the list and an empty hint by the
 * collection's size.
 */
package com.brilator.sgycl.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.AddressListAdapter;
import com.brilator.sgycl.entity.Address;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity {
	private View rlHint;
	private ListView listView;
	/** 收获地址集合 */
	private ArrayList<Address> addresses = new ArrayList<>();
	/** 收获地址集合的适配器 */
	private AddressListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		init();
	}

	private void init() {
		rlHint = findViewById(R.id.rlHint);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);

		// The starting selection mirrors the default flag, so the default address begins selected.
		for (Address address : addresses) {
			if (address.isDefault()) {
				address.setSelect(true);
			} else {
				address.setSelect(false);
			}
		}
		adapter = new AddressListAdapter(this, addresses);
		adapter.setOnItemViewClickListener(new AddressListAdapter.onItemViewClickListener() {
			@Override
			public void onClick(View view, int index) {
				// Any exception in the item actions goes to ExceptionUtil instead of propagating
				// out of the click.
				try {
					switch (view.getId()) {
						case R.id.llEdit:// 编辑
							Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
							// The cast requires Address to be Parcelable; AddAddressActivity reads
							// it back from the same "KEY" extra and opens in edit mode.
							intent.putExtra("KEY", (Parcelable) addresses.get(index));
							startActivity(intent);
							break;
						case R.id.llDel:// 删除
							Tools.showInfo(AddressActivity.this, "删除地址 " + index);
							break;
						case R.id.ivSelect:// 选中
							for (Address address : addresses) {
								address.setSelect(false);
							}
							addresses.get(index).setSelect(true);
							adapter.notifyDataSetChanged();
							break;
					}
				} catch (Exception e) {
					ExceptionUtil.handleException(e);
				}
			}
		});
		listView.setAdapter(adapter);

		final boolean isFinish = getIntent().getBooleanExtra("GoodsOrderActivity", false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (Address address : addresses) {
					address.setSelect(false);
				}
				addresses.get(position).setSelect(true);
				adapter.notifyDataSetChanged();

				if (isFinish) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every return to the screen, for example after AddAddressActivity finishes,
		// so visibility and the adapter are refreshed each time.
		if (addresses.size() == 0) {
			listView.setVisibility(View.GONE);
			rlHint.setVisibility(View.VISIBLE);
		} else {
			rlHint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.btnAdd:
				startActivity(new Intent(AddressActivity.this, AddAddressActivity.class));
				break;
			case R.id.btnDefault:
				// The selected entry becomes the default and every other entry loses its default
				// flag; if none is selected, all of them lose it.
				for (Address address : addresses) {
					if (address.isSelect()) {
						address.setDefault(true);
					} else {
						address.setDefault(false);
					}
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}
}
