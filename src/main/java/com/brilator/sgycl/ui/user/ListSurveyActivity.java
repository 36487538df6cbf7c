/*
 * Shows a paged, pull-to-refresh list of survey rescue orders and opens an order's detail screen
 * when one is tapped. Requests go through RescueBiz with the page number and page size as strings.
 * Each reply comes back as a Message to one Handler, which merges the orders into listRescue and
 * then shows the list, a full-screen hint or a toast. The page field is shared by three paths: the
 * first load, a pull-down refresh that resets it to 1, and a last-item listener that increments it
 * to fetch the next page.
 */
package com.brilator.sgycl.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.RescueListSurveyAdapter;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoSurveyActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

public class ListSurveyActivity extends BaseActivity {

    /**
     * One Volley queue, built in init and passed to every list request.
     */
    private RequestQueue queue;
    private View progress, progressBar;
    private View ivMsg;
    private TextView tvHint;
    private View footer;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list shared with the adapter; the handler changes it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<RescueOrder> listRescue;
    private RescueListSurveyAdapter adapterRescue;

    /**
     * Created on the first non-empty success reply and reused after that, so attaching or
     * detaching it turns paging on or off.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastVisibleListener;
    /**
     * page is the next 1-based page to request; size is sent with every request and is also the
     * threshold for deciding whether another page may exist.
     */
    private int page = 1, size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_survey);
        init();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);
        progress = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBar);
        ivMsg = findViewById(R.id.ivMsg);
        tvHint = (TextView) findViewById(R.id.tvHint);
        footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refListView);
        // Only pull-down refresh is enabled; later pages load through the last-item listener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入数据...");
        listRescue = new ArrayList<>();
        adapterRescue = new RescueListSurveyAdapter(this, listRescue);
        pullToRefreshListView.setAdapter(adapterRescue);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position as one past the list index, so position - 1 reads
                // listRescue; a position beyond the list size, such as the footer row, is ignored.
                if (position > listRescue.size()) {
                    return;
                }
                Intent intent = new Intent(ListSurveyActivity.this, OrderInfoSurveyActivity.class);
                intent.putExtra("KEY", listRescue.get(position - 1).getOrderId());
                startActivity(intent);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts at page 1 and passes true, unlike the paging calls, so its
                // reply can replace the list.
                page = 1;
                RescueBiz.getRescueSurveyList(queue, "" + page, "" + size, true, handler);
            }
        });

        RescueBiz.getRescueSurveyList(queue, "" + page, "" + size, false, handler);
    }

    @Override
    public void doClick(View view) {
        if (view.getId() == R.id.ibBack) {
            finish();
        }
    }

    /**
     * Handles each list reply on the main thread: what selects network failure, server failure or
     * a result, obj carries the orders, arg1 is compared with the page size and arg2 chooses
     * replace or append.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    // An arg2 of 1 empties the list first, so the new orders replace the old ones
                    // instead of being appended.
                    if (msg.arg2 == 1) {
                        listRescue.clear();
                    }
                    listRescue.addAll((ArrayList<RescueOrder>) msg.obj);
                }
                // This local counts all loaded orders and hides the page-size field, so the code
                // below reaches that field as ListSurveyActivity.this.size.
                int size = listRescue.size();
                pullToRefreshListView.onRefreshComplete();
                switch (msg.what) {
                    case 11:
                        // With nothing loaded, the list is replaced by a hint saying the network
                        // is unreachable. If orders are already shown, only a toast appears and
                        // paging is switched off, so reaching the end no longer sends requests.
                        if (size == 0) {
                            pullToRefreshListView.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            ivMsg.setVisibility(View.VISIBLE);
                            tvHint.setText("无法连接到网络");
                        } else {
                            Tools.showInfo(ListSurveyActivity.this, "无法连接到网络");
                            pullToRefreshListView.setOnLastItemVisibleListener(null);
                        }
                        break;
                    case 12:
                        // Same handling as the network case, but the hint says the server is
                        // unreachable.
                        if (size == 0) {
                            pullToRefreshListView.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            ivMsg.setVisibility(View.VISIBLE);
                            tvHint.setText("无法连接到服务器");
                        } else {
                            Tools.showInfo(ListSurveyActivity.this, "无法连接到服务器");
                            pullToRefreshListView.setOnLastItemVisibleListener(null);
                        }
                        break;
                    case 49:
                        // An empty success shows a hint that no cases were found yet.
                        if (size == 0) {
                            pullToRefreshListView.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            ivMsg.setVisibility(View.VISIBLE);
                            tvHint.setText("暂未查询到案件");
                        } else {
                            progress.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            if (lastVisibleListener == null) {
                                lastVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
                                    @Override
                                    public void onLastItemVisible() {
                                        page++;
                                        RescueBiz.getRescueSurveyList(queue, "" + page, "" + ListSurveyActivity.this.size, false, handler);
                                    }
                                };
                            }
                            // A reply whose arg1 reaches the page size may be followed by another
                            // page. With size 10, an arg1 of 10 keeps the listener and footer; an
                            // arg1 of 4 removes both, so the end of the list requests nothing
                            // more.
                            if (msg.arg1 >= ListSurveyActivity.this.size) {
                                pullToRefreshListView.setOnLastItemVisibleListener(lastVisibleListener);
                                // Removing before adding keeps the footer from being attached
                                // twice across repeated full pages.
                                pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                                pullToRefreshListView.getRefreshableView().addFooterView(footer);
                            } else {
                                pullToRefreshListView.setOnLastItemVisibleListener(null);
                                pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                            }
                            adapterRescue.notifyDataSetChanged();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a reply, such as a failed cast of obj, goes to
                // ExceptionUtil instead of escaping handleMessage.
                ExceptionUtil.handleException(e);
            }
        }
    };
}
