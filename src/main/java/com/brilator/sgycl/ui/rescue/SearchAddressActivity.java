/*
 * Lets the user pick a place by keyword and returns it to the caller as a LocationPoint under
 * "KEY" with result code 200. Each edit of the text field, and the search button, sends an
 * asynchronous input-tip query limited to the city of the app's stored location. onGetInputtips
 * then refills listAddress, which the adapter displays. Tips without coordinates are stored as
 * (0,0); tapping one starts a one-result POI search by its name, and onPoiSearched returns that
 * match instead. A progress dialog opened for a button search or a (0,0) tap is closed in
 * whichever callback answers.
 */
package com.brilator.sgycl.ui.rescue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.SearchAddressAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.LocationPoint;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 搜索地址
 *
 */
public class SearchAddressActivity extends BaseActivity implements Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener{
	private EditText etAddress;
	private ListView lvAddress;
	private TextView tvHint;
	
	/**
	 * Shared with the adapter and cleared and refilled in place, so the adapter must be notified
	 * after every change.
	 */
	private ArrayList<LocationPoint> listAddress;
	private SearchAddressAdapter adapter;
	
	/**
	 * Stays empty when no location is stored, which sends an empty city to the tip query.
	 */
	private String city = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_address);
		
		init();
	}
	
	private void init() {
		etAddress = (EditText) findViewById(R.id.etAddress);
		listAddress = new ArrayList<>();
		adapter = new SearchAddressAdapter(this, listAddress);
		lvAddress = (ListView) findViewById(R.id.lvAddress);
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocationPoint point = listAddress.get(position);
				
				// (0,0) marks a tip that had no point or whose point threw while being read. A
				// place lying exactly at (0,0) would also be looked up again.
				if(point.getLatitude() == 0 && point.getLongitude() == 0) {
					// 如果坐标为(0,0)说明需要重新查询高德地图获取
					Tools.showProgressDialog(SearchAddressActivity.this, "搜索中...");
					queryPoi(point.getAddress());
				} else {
					Intent intent = new Intent();
					intent.putExtra("KEY", point);
					// Result code 200 matches the one onPoiSearched sends, so the caller sees a
					// single code from either path.
					setResult(200, intent);
					finish();
				}
			}
		});
		
		tvHint = (TextView) findViewById(R.id.tvHint);
		
		try {
			// The "loc" extra only changes the hint text; any other value, or none, keeps the
			// layout's own hint.
			if("start".equals(getIntent().getStringExtra("loc"))) {
				etAddress.setHint("请输入起点");
			} else if("end".equals(getIntent().getStringExtra("loc"))) {
				etAddress.setHint("请输入终点");
			}
			
			LocationPoint point = MApplication.instance.getLocation();
			if(point == null) {
				city = "";
			} else {
				city = point.getCity();
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		
		etAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, without a progress dialog. Text that trims to empty sends
				// nothing and leaves the previous list on screen.
				query(true, s.toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}

		});
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btnSearch:
			String input = etAddress.getText().toString().trim();
			if(TextUtils.isEmpty(input)) {
				Tools.showInfo(SearchAddressActivity.this, "搜索内容不能为空");
				return;
			}
			query(false, input.trim());
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * 根据关键字查询地址
	 * 
	 * @param showHint 为false时显示进度框
	 * @param input
	 */
	private void query(boolean showHint, String input) {
		// Empty input sends no request and opens no dialog, so no callback follows.
		if(!TextUtils.isEmpty(input)) {
			InputtipsQuery inputquery = new InputtipsQuery(input, city);
			Inputtips inputTips = new Inputtips(SearchAddressActivity.this, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
			
			if(!showHint) {
				Tools.showProgressDialog(SearchAddressActivity.this, "搜索中...");
			}
		}
	}

	@Override
	public void onGetInputtips(List<Tip> list, int index) {
		// Closes the dialog whether or not one was opened, since tip queries from typing open
		// none.
		Tools.closeProgressDialog();
		
		// Clearing before the status check means a failed or empty answer empties the list, and
		// the block below then swaps the list for the hint text.
		listAddress.clear();
		
		// 1000 表示查询成功
		if(index == AMapException.CODE_AMAP_SUCCESS) {
			if(list.size() > 0) {
				for (Tip tip : list) {
					LocationPoint point = new LocationPoint();
					point.setAddress(tip.getName());
					
					try {
						// A tip with no point keeps only its name and district, and gets (0,0) so
						// a tap resolves it later through queryPoi.
						if(tip.getPoint() != null) {
							point.setLatitude(tip.getPoint().getLatitude());
							point.setLongitude(tip.getPoint().getLongitude());
						} else {
							point.setLatitude(0);
							point.setLongitude(0);
						}
					} catch (Exception e) {
						ExceptionUtil.handleException(e);
						point.setLatitude(0);
						point.setLongitude(0);
					}
					
					point.setDistrict(tip.getDistrict());
					listAddress.add(point);
				}
			} else {
				Tools.showInfo(SearchAddressActivity.this, "抱歉，未搜索到结果");
			}
		} else {
			Tools.showInfo(SearchAddressActivity.this, "抱歉，未搜索到结果");
		}
		
		adapter.notifyDataSetChanged();
		
		// Exactly one of the list and the hint is visible after each answer.
		if(listAddress.size() == 0) {
			lvAddress.setVisibility(View.GONE);
			tvHint.setVisibility(View.VISIBLE);
		} else {
			tvHint.setVisibility(View.GONE);
			lvAddress.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 
	 * 查询地址详情
	 * 
	 * @param key
	 */
	private void queryPoi(String key) {
		if(TextUtils.isEmpty(key)) {
			Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
			return;
		}
		
		//查询条件
		//第一个参数表示查询关键字
		//第二个参数表示查询POI类别
		//第三个参数表示查询区域
		PoiSearch.Query mquery = new PoiSearch.Query(key, "", "");
		// Only one match is requested, because onPoiSearched uses only the first item.
		mquery.setPageSize(1);//设置每页返回结果数目  
		mquery.setPageNum(1);//设置查询页码  
		
		PoiSearch poiSearch = new PoiSearch(SearchAddressActivity.this, mquery);
		poiSearch.setOnPoiSearchListener(this);
		//异步搜索
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int index) {
		try {
			Tools.closeProgressDialog();
			// Every failure path, including an exception thrown while reading the first item, ends
			// in the same "未找到该地点" message and leaves this screen open for another try.
			if(index == AMapException.CODE_AMAP_SUCCESS) {
				if(result != null) {
					if (result.getQuery() != null) {
						List<PoiItem> poiItems = result.getPois();
						if(poiItems != null) {
			            	if(poiItems.size() > 0) {
			            		LocationPoint point = new LocationPoint();
				            	point.setAddress(poiItems.get(0).getTitle());
				            	point.setLatitude(poiItems.get(0).getLatLonPoint().getLatitude());
				            	point.setLongitude(poiItems.get(0).getLatLonPoint().getLongitude());
				            	
				            	Intent intent = new Intent();
								intent.putExtra("KEY", point);
								setResult(200, intent);
								finish();
				            	
			            	} else {
			            		Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
			            	}
						} else {
			            	Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
			            }
					} else {
						Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
					}
				} else {
					Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
				}
			} else {
				Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
			Tools.showInfo(SearchAddressActivity.this, "未找到该地点");
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int arg1) {
		
	}

}
