/*
 * Shows a paged, pull-to-refresh list of shop orders, with its title chosen by the KEY intent
 * extra. Every load goes through ShopBiz.getGoodsOrderList, which gets the shared listOrder, the
 * handler, the queue and the current page and size as strings. Replies come back as messages to
 * handler, which switches between the list and a hint panel, decides whether more pages may be
 * fetched and refreshes the adapter. Page 1 is requested on every onStart and on each pull-down,
 * and the last-item listener moves on to later pages.
 */
package com.brilator.sgycl.ui.goods;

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
import com.brilator.sgycl.adapter.GoodsOrderListAdapter;
import com.brilator.sgycl.entity.GoodsOrder;
import com.brilator.sgycl.http.ShopBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

/**
 * 商城中的“全部订单，待付款，待收货”三类界面
 */
public class ListOrderActivity extends BaseActivity {
    /**
     * Values read from the KEY extra; init uses them only to pick the title text, and a missing
     * extra falls back to TYPE_ALL.
     */
    public static final int TYPE_UN_PAY = 1;
    public static final int TYPE_ENTER = 2;
    public static final int TYPE_ALL = 3;

    private View progressBar;
    private View progress;
    private View ivMsg;
    private TextView tvHint;

    private int type;


    /**
     * Page number sent with each request; onStart and pull refresh reset it to 1, and the
     * load-more listener raises it before each call.
     */
    private int page = 1;
    /**
     * Page size sent with each request and also the threshold in handleMessage that decides
     * whether paging continues.
     */
    private int num = 10;

    private View footer;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The same list is held by the adapter and passed to every ShopBiz call, so the adapter shows
     * whatever the request put there; handleMessage reads its size only after a reply.
     */
    private ArrayList<GoodsOrder> listOrder;
    private GoodsOrderListAdapter adapter;
    private RequestQueue queue;

    /**
     * Built during construction on the UI thread, so replies posted to it run on the main thread,
     * where the view changes below are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, failures included, so the pull header never keeps spinning.
            pullToRefreshListView.onRefreshComplete();
            // Size is taken after the reply, so zero means nothing is loaded at all, not just an
            // empty later page.
            int len = listOrder.size();
            switch (msg.what) {
                case 77:
                    // With no orders the list is hidden and the progress panel becomes an
                    // empty-state panel: spinner off, icon and hint text on.
                    if (len == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        tvHint.setText("暂无订单");
                    } else {
                        progress.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        // Created once and reused on later replies, so every load-more call works
                        // through the same page counter.
                        if (lastVisibleListener == null) {
                            lastVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
                                @Override
                                public void onLastItemVisible() {
                                    // Raised before the call so the request asks for the next
                                    // page, e.g. 1 becomes 2; false is passed here, where the
                                    // refresh paths pass true.
                                    page++;
                                    ShopBiz.getGoodsOrderList(handler, queue, page + "", num + "", listOrder, false);
                                }
                            };
                        }
                        // An arg1 below num, e.g. 7 < 10, turns off the listener and the footer;
                        // 10 or more keeps both, so the next scroll to the bottom fetches again.
                        if (msg.arg1 < num) {
                            pullToRefreshListView.setOnLastItemVisibleListener(null);
                            pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                        } else {
                            pullToRefreshListView.setOnLastItemVisibleListener(lastVisibleListener);
                            // Removing before adding keeps at most one footer attached when
                            // several full pages arrive in a row.
                            pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                            pullToRefreshListView.getRefreshableView().addFooterView(footer);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Failures replace the whole screen only when nothing is loaded yet; if orders are
                // already shown, a short message appears and the list stays.
                case 11:
                    if (len == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        tvHint.setText("请检查手机网络");
                    } else
                        Tools.showInfo(ListOrderActivity.this, "请检查手机网络");
                    break;
                case 12:
                    if (len == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        tvHint.setText("无法连接到服务器");
                    } else
                        Tools.showInfo(ListOrderActivity.this, "无法连接到服务器");
                    break;
                default:
                    break;
            }
        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener lastVisibleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_order);
        init();
    }

    private void init() {
        type = getIntent().getIntExtra("KEY", TYPE_ALL);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // A value outside the three constants leaves the title text set by the layout.
        switch (type) {
            case TYPE_ENTER:
                tvTitle.setText("待收货");
                break;
            case TYPE_UN_PAY:
                tvTitle.setText("待付款");
                break;
            case TYPE_ALL:
                tvTitle.setText("全部订单");
                break;
        }
        // One Volley queue per activity, shared by every request this screen makes.
        queue = Volley.newRequestQueue(this);
        progress = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBar);
        ivMsg = findViewById(R.id.ivMsg);
        tvHint = (TextView) findViewById(R.id.tvHint);

        // Inflated once; handleMessage attaches it only after a reply whose arg1 reaches num.
        footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refListView);
        // Only pull-from-top refresh is enabled; loading at the bottom is done by the last-item
        // listener instead.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");// 下来达到一定距离时，显示的提示
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入数据...");// 刷新时

        listOrder = new ArrayList<>();
        adapter = new GoodsOrderListAdapter(this, listOrder);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts over at page 1 and passes true, just as onStart does.
                page = 1;
                ShopBiz.getGoodsOrderList(handler, queue, page + "", num + "", listOrder, true);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, e.g. on return from another screen, so
        // the list is loaded again from page 1.
        page = 1;
        ShopBiz.getGoodsOrderList(handler, queue, page + "", num + "", listOrder, true);
    }

    @Override
    public void doClick(View v) {
        if (v.getId() == R.id.ibBack) {
            finish();
        }
    }

}
