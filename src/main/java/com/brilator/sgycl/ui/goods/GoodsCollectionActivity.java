/*
 * Shows the user's saved goods in a pull-to-refresh list, loaded page by page through
 * ShopBiz.getGoodsCollectionList, which is given the shared list and reports back through the
 * handler. onStart and a pull-down reset page to 1 and request with a final argument of true,
 * while reaching the last item asks for the next page with false. The handler settles every reply.
 * Message 81 shows the list or an empty-state image. Messages 11 and 12 show a network or server
 * error, as the full-screen placeholder when nothing is loaded and as a short notice otherwise.
 * init must run before any request, because the handler uses the list, adapter, views and footer
 * it sets up.
 */
package com.brilator.sgycl.ui.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.GoodsCollectionAdapter;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.http.ShopBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

public class GoodsCollectionActivity extends BaseActivity {
    private View progress;
    private View progressBar;
    private ImageView ivMsg;
    private TextView tvHint;
    private PullToRefreshListView pullToRefreshListView;
    private GoodsCollectionAdapter adapter;
    private RequestQueue queue;
    /**
     * One-based page index: onStart and pull-down reset it to 1, and the last-item listener raises
     * it by one before each further request.
     */
    private int page = 1;
    /**
     * Page size sent with every request, and also the bar for paging: a reply whose arg1 is at
     * least this value is taken as a full page, so more may follow.
     */
    private int num = 10;
    private ArrayList<Goods> list;
    private View footer;
    private PullToRefreshBase.OnLastItemVisibleListener lastVisibleListener;
    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, so
     * handleMessage runs where the views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Ends the pull indicator on every reply, errors included, so a failed refresh does
            // not leave the spinner running.
            pullToRefreshListView.onRefreshComplete();
            // An empty list picks the full-screen placeholder; otherwise errors are shown as a
            // notice and the loaded items stay visible.
            int size = list.size();
            switch (message.what) {
                // list loaded
                case 81:
                    if (size == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        ivMsg.setImageResource(R.mipmap.icon_bg_no_content);
                        tvHint.setText("暂无收藏宝贝");
                    } else {
                        progress.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        // The listener is built once and then reused, so later replies only attach
                        // or detach the same instance.
                        if (lastVisibleListener == null) {
                            lastVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
                                @Override
                                public void onLastItemVisible() {
                                    page += 1;
                                    ShopBiz.getGoodsCollectionList(handler, queue, "" + page, "" + num, list, false);
                                }
                            };

                        }
                        // With num = 10, an arg1 of 10 keeps the listener and footer so scrolling
                        // loads the next page, while an arg1 of 7 detaches both and paging stops.
                        if (message.arg1 >= num) {
                            pullToRefreshListView.setOnLastItemVisibleListener(lastVisibleListener);
                            // Removing the footer before adding it keeps it attached once, even
                            // after several full pages in a row.
                            pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                            pullToRefreshListView.getRefreshableView().addFooterView(footer);
                        } else {
                            pullToRefreshListView.setOnLastItemVisibleListener(null);
                            pullToRefreshListView.getRefreshableView().removeFooterView(footer);
                        }
                        // The adapter holds the same list object, so notifying it is enough to
                        // show what the request put there.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // no network
                case 11:
                    if (size == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        ivMsg.setImageResource(R.mipmap.icon_bg_no_intent);
                        tvHint.setText("无法连接到网络");
                    } else {
                        Tools.showInfo(GoodsCollectionActivity.this, "无法连接到网络");
                    }
                    break;
                // server unreachable
                case 12:
                    if (size == 0) {
                        pullToRefreshListView.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ivMsg.setVisibility(View.VISIBLE);
                        ivMsg.setImageResource(R.mipmap.icon_bg_no_service);
                        tvHint.setText("无法连接到服务器");
                    } else {
                        Tools.showInfo(GoodsCollectionActivity.this, "无法连接到服务器");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_collection);
        init();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);
        progress = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBar);
        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        tvHint = (TextView) findViewById(R.id.tvHint);
        // The footer is inflated once without a parent, so the same view can be added to and
        // removed from the list repeatedly.
        footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refListView);
        // Only pull-down is enabled; later pages come from the last-item listener rather than a
        // pull from the end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在载入数据...");
        // This one list instance is shared by the adapter, the handler and every request, so it
        // must not be replaced, only changed in place.
        list = new ArrayList<Goods>();
        adapter = new GoodsCollectionAdapter(this, list);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts again from page 1, and the request is flagged true just as on
                // start.
                page = 1;
                ShopBiz.getGoodsCollectionList(handler, queue, "" + page, "" + num, list, true);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, including on return from another screen, so
        // the first page is reloaded every time.
        page = 1;
        ShopBiz.getGoodsCollectionList(handler, queue, "" + page, "" + num, list, true);
    }

    @Override
    public void doClick(View v) {
        // Only the back button is handled; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            default:
                break;
        }
    }
}
