/*
 * Fetches paged news items with an OkHttpUtils POST and appends each page to mList, which backs
 * the NewsAdapter. Pull-to-refresh clears the list and reloads page 1, and load-more advances page
 * and fetches the next one. Tapping an item opens H5Activity with a built URL and the row position
 * as a string. When that screen returns data, the item's view count at the returned position is
 * raised by one.
 */
package com.brilator.sgycl.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.NewsAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.NewsInfo;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {
    ListView news_list;
    NewsAdapter adapter;
    List<NewsInfo> mList = new ArrayList<>();
    /**
     * page is 1-based and is sent with pagesize on every request. Refresh resets page to 1, and
     * load-more adds 1.
     */
    int page = 1;
    int pagesize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.main));
        initView();
        getData();
    }

    private void getData() {
        // A loading dialog is shown for each request. It is cancelled on a network error or after
        // the response is handled.
        Dialog dialog = Tools.createLoadingDialog(this, "数据获取中....");
        dialog.show();
        OkHttpUtils.post().url("http://service.example/index.php/ApiEcar/newslist")
                .addParams("pass", CipherUtils.encode("YOUR_API_PASS"))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", String.valueOf(pagesize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d(e.toString());
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject objectBack = new JSONObject(response);
                            String message = objectBack.getString("message");
                            int code = objectBack.getInt("code");

                            // Only code 200 is treated as success. Any other code shows the
                            // server's message and leaves the list untouched.
                            if (code == 200) {
                                JSONArray jsonArray = objectBack.getJSONArray("data");
                                // Items are appended, never replacing earlier pages, so mList
                                // holds every page fetched since the last refresh.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    NewsInfo info = new NewsInfo();
                                    info.id = obj.getString("id");
                                    info.title = obj.getString("title");
                                    info.addtime = obj.getString("addtime");
                                    info.count = obj.getString("count");
                                    // The server returns only a file name, which is prefixed with
                                    // the fixed news upload path to make a full image URL.
                                    info.photo = "http://service.example/APP/Home/View/Uploads/news/" + obj.getString("photo");
                                    info.info = obj.getString("info");
                                    mList.add(info);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so a JSON parse failure still dismisses the
                        // dialog. Items added before the failure stay in mList.
                        dialog.cancel();
                    }
                });
    }

    private void initView() {
        findViewById(R.id.ibBack).setOnClickListener(this);
        news_list = (ListView) findViewById(R.id.rlv_news_list);
        SmartRefreshLayout smartLayout = (SmartRefreshLayout) findViewById(R.id.news_refreshlayout);
        // The list is emptied and redrawn before the fetch so old rows disappear at once.
        // finishRefresh runs immediately rather than when the response arrives.
        smartLayout.setOnRefreshListener(refreshLayout -> {
            mList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getData();
            refreshLayout.finishRefresh();
        });
        smartLayout.setOnLoadMoreListener(refreshLayout -> {
            // page advances before the request, whatever the request's outcome.
            page += 1;
            getData();
            refreshLayout.finishLoadMore();
        });
        adapter = new NewsAdapter(this, mList);
        news_list.setAdapter(adapter);
        news_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("from", "新闻中心");
            // The item's info field is used as a URL prefix, followed by its id, the stored "mid"
            // (empty if none) and "&from=1".
            intent.putExtra("url", mList.get(position).info + mList.get(position).id + "&mid=" + MApplication.SP.getString("mid", "") + "&from=1");
            intent.putExtra("title", mList.get(position).title);
            intent.putExtra("imgurl", mList.get(position).photo);
            intent.putExtra("id", mList.get(position).id);
            // The position is sent as a string and read back in onActivityResult to find the row
            // to update.
            intent.putExtra("position", position + "");
            this.startActivityForResult(intent, 2);
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the H5Activity launch. Any returned data counts as one view.
        if (requestCode == 2 && data != null) {
            String position = data.getStringExtra("position");
            // count is stored as a string, so it is parsed, incremented and written back; "12"
            // becomes "13". The returned position must be a numeric string within mList.
            int count = Integer.valueOf(mList.get(Integer.valueOf(position)).count) + 1;
            mList.get(Integer.valueOf(position)).count = String.valueOf(count);
            adapter.notifyDataSetChanged();
        }
    }
}
