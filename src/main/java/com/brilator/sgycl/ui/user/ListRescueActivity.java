/*
 * Shows a paged, pull-to-refresh list of RescueOrder records fetched through RescueBiz, opening
 * OrderInfoActivity for a tapped order. init builds the views and the listRescue list, which is
 * shared by the adapter and every RescueBiz request. Results come back through handler, which
 * stops the refresh animation and picks between rows, an empty hint or an error hint based on the
 * message code and the current item count. Paging asks for num orders per page: pulling resets
 * page to 1, reaching the last item asks for the next page while the latest page was full, and an
 * error with rows already shown stops further paging.
 */
package com.brilator.sgycl.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.RescueListAdapter;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

/**
 * 救援订单列表
 *
 */

public class ListRescueActivity extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView; // 下拉刷新列表
	/**
	 * progress is swapped with the list; when a hint replaces loading, progressBar is hidden and
	 * ivMsg is shown.
	 */
	private View progressBar, progress, ivMsg;// 进度条，加载效果，数据提示
	private TextView tvHint; // 提示内容
	/**
	 * Attached to the ListView only while another page may exist.
	 */
	private View footer;// 列表底部

	private ArrayList<RescueOrder> listRescue;
	private RescueListAdapter adapterRescue;// 救援订单列表适配器

	/**
	 * page starts at 1 and is sent as a string together with num, which is 10 orders per page.
	 */
	private int page = 1; // 页数
	private int num = 10; // 每页显示条数
	/**
	 * Built on the first successful load and reused; set to null after a full error or a short
	 * page.
	 */
	private OnLastItemVisibleListener lastVisibleListener;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_rescue);
		init();
	}

	/** 初始化 */
	private void init() {
		// One Volley queue for this activity, passed to every request.
		queue = Volley.newRequestQueue(this);

		// 进度条，加载效果
		progress = findViewById(R.id.progress);
		progressBar = findViewById(R.id.progressBar);
		// 提示内容
		ivMsg = findViewById(R.id.ivMsg);
		tvHint = (TextView) findViewById(R.id.tvHint);

		// Inflated without a parent so that handler can add it to and remove it from the ListView.
		footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refListView);
		// 设置刷新模式：仅可下拉刷新
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		// 下拉刷新的提示
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		// 松开刷新的提示
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
		// 正在刷新的提示
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入数据...");
		listRescue = new ArrayList<>();
		adapterRescue = new RescueListAdapter(this, listRescue);
		pullToRefreshListView.setAdapter(adapterRescue);
		// 列表子项点击事件
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header holds position 0, so a row maps to index position-1: with 10 orders,
				// position 5 reads index 4, and the footer at position 11 gives 10, which fails
				// this check.
				if (position - 1 >= listRescue.size()) {
					return;
				}
				Intent intent = new Intent(ListRescueActivity.this, OrderInfoActivity.class);
				intent.putExtra("KEY", listRescue.get(position - 1).getOrderId());
				startActivity(intent);
			}
		});
		// 刷新事件
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull restarts at page 1; both the initial load below and this call pass true,
				// and only next-page loads pass false.
				page = 1;
				RescueBiz.getRescueList(queue, "" + page, "" + num, listRescue, true, handler);
			}
		});// 救援订单列表刷新

		// 从服务器获取救援订单列表
		RescueBiz.getRescueList(queue, "" + page, "" + num, listRescue, true, handler);
	}

	/**
	 * Created on the main thread with that thread's looper, so its callbacks may update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull indicator stops on success and on failure alike.
			pullToRefreshListView.onRefreshComplete();
			// The order count after the request decides between a full-screen hint and a short
			// in-list message.
			int count = listRescue.size();
			switch (msg.what) {
			case 48:
				// With no orders, the list is hidden and the empty hint is shown; break skips the
				// paging setup below.
				if (count == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivMsg.setVisibility(View.VISIBLE);
					tvHint.setText("暂未查询到案件");
					break;
				}
				progress.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				if (lastVisibleListener == null) {
					lastVisibleListener = new OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							page++;
							RescueBiz.getRescueList(queue, "" + page, "" + num, listRescue, false, handler);
						}
					};
				}
				// A full page (arg1 of 10 or more) enables paging and the footer, with
				// remove-then-add keeping a single footer; a shorter page, for example arg1 of 3,
				// detaches both.
				if (msg.arg1 >= num) {
					pullToRefreshListView.setOnLastItemVisibleListener(lastVisibleListener);
					pullToRefreshListView.getRefreshableView().removeFooterView(footer);
					pullToRefreshListView.getRefreshableView().addFooterView(footer);
				} else {
					pullToRefreshListView.setOnLastItemVisibleListener(null);
					pullToRefreshListView.getRefreshableView().removeFooterView(footer);
				}

				// The adapter is refreshed only here, after paging has been set up.
				adapterRescue.notifyDataSetChanged();
				break;
			// With no orders, the network hint fills the screen; otherwise a short message appears
			// and paging is detached so reaching the end sends no more requests.
			case 11:
				if (count == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivMsg.setVisibility(View.VISIBLE);
					tvHint.setText("请检查手机网络");
				} else {
					Tools.showInfo(ListRescueActivity.this, "请检查手机网络");
					pullToRefreshListView.setOnLastItemVisibleListener(null);
				}
				break;
			// Same handling as the case above, with the server-unreachable text.
			case 12:
				if (count == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivMsg.setVisibility(View.VISIBLE);
					tvHint.setText("无法连接到服务器");
				} else {
					Tools.showInfo(ListRescueActivity.this, "无法连接到服务器");
					pullToRefreshListView.setOnLastItemVisibleListener(null);
				}
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		// The back button finishes without setting a result.
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

}
