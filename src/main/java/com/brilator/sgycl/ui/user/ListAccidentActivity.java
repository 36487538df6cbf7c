/*
 * Shows a paged, pull-to-refresh list of AccidentInfo records fetched through AccidentBiz. init
 * builds the views and the listAccident list, which is handed both to the adapter and to every
 * AccidentBiz request. Each request reports back through handler. The handler ends the refresh
 * animation and then, based on the message code and on how many items the list holds, either shows
 * the rows or an empty or error hint. Pages of num items are requested by number: pulling resets
 * page to 1, and reaching the last item asks for page+1 only while the latest page came back full.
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
import com.brilator.sgycl.adapter.AccidentListAdapter;
import com.brilator.sgycl.entity.AccidentInfo;
import com.brilator.sgycl.http.AccidentBiz;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

/**
 * 案件列表
 *
 */

public class ListAccidentActivity extends BaseActivity {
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

	private ArrayList<AccidentInfo> listAccident;
	private AccidentListAdapter adapterAccident;// 案件列表适配器

	/**
	 * page starts at 1 and is sent as a string together with num, which is 10 items per page.
	 */
	private int page = 1; // 页数
	private int num = 10; // 每页显示条数
	/**
	 * Created on the first successful load and then reused, attached or detached according to the
	 * size of the latest page.
	 */
	private OnLastItemVisibleListener lastVisibleListener;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_accident);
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
		listAccident = new ArrayList<>();
		adapterAccident = new AccidentListAdapter(this, listAccident);
		pullToRefreshListView.setAdapter(adapterAccident);
		// 列表子项点击事件
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header takes position 0, so rows are offset by one: with 10
				// items, position 3 reads index 2, and the footer at position 11 fails this check
				// and is ignored.
				if (position > listAccident.size()) {
					return;
				}
				Intent intent = new Intent(ListAccidentActivity.this, AccidentShowInfoActivity.class);
				intent.putExtra("KEY", listAccident.get(position - 1).getNum());
				startActivity(intent);
			}
		});
		// 刷新事件
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull restarts at page 1 and passes true, while the initial load and the
				// next-page loads pass false.
				page = 1;
				AccidentBiz.getAccidentList(handler, queue, "" + page, "" + num, listAccident, true);
			}
		});// 案件列表刷新

		// 获取案件列表
		AccidentBiz.getAccidentList(handler, queue, "" + page, "" + num, listAccident, false);
	}

	/**
	 * Created on the main thread with that thread's looper, so its callbacks may update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull indicator stops whether the load succeeded or
			// failed.
			pullToRefreshListView.onRefreshComplete();
			// The item count after the request decides between a full-screen hint and a short
			// in-list message.
			int count = listAccident.size();
			switch (msg.what) {
			// With no items, the list is hidden and the no-results hint is shown; break skips the
			// paging setup below.
			case 62:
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
							AccidentBiz.getAccidentList(handler, queue, "" + page, "" + num, listAccident, false);
						}
					};
				}
				// A full page (arg1 of 10 or more) means more may follow, so paging and the footer
				// are enabled, and removing before adding keeps a single footer; a short page such
				// as arg1 of 4 detaches both.
				if (msg.arg1 >= num) {
					pullToRefreshListView.setOnLastItemVisibleListener(lastVisibleListener);
					pullToRefreshListView.getRefreshableView().removeFooterView(footer);
					pullToRefreshListView.getRefreshableView().addFooterView(footer);
				} else {
					pullToRefreshListView.setOnLastItemVisibleListener(null);
					pullToRefreshListView.getRefreshableView().removeFooterView(footer);
				}

				// The adapter is refreshed only here; the error branches leave the shown rows as
				// they are.
				adapterAccident.notifyDataSetChanged();
				break;
			// If nothing is shown yet, the screen is replaced by the network hint; otherwise the
			// rows stay and a short message appears.
			case 11:
				if (count == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivMsg.setVisibility(View.VISIBLE);
					tvHint.setText("请检查手机网络");
				} else {
					Tools.showInfo(ListAccidentActivity.this, "请检查手机网络");
				}
				break;
			case 12:
				if (count == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivMsg.setVisibility(View.VISIBLE);
					tvHint.setText("无法连接到服务器");
				} else {
					Tools.showInfo(ListAccidentActivity.this, "无法连接到服务器");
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
