/*
 * Displays a list of news posts for one category that grows ten items at a time, inside a shared
 * pager; unlike ExposureFragment it has no loading overlay. The category arrives through
 * instantiate and is read in initView, which wires NewsEventAdapter to mList. loadData and, while
 * the page is visible, event 1000 call getData, which posts the category and page and appends the
 * parsed posts to mList. A tap opens the details screen and records the row, so a later
 * MESSAGE_BACK_DATA event can raise that row's count. add has to provide the pager before
 * initView, and onDestroyView unregisters from EventBus and detaches the root view.
 */
package com.brilator.sgycl.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.NewsEventAdapter;
import com.brilator.sgycl.base.BaseVPFragment;
import com.brilator.sgycl.customview.SelfHeightViewPager;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.event.Event;
import com.brilator.sgycl.event.EventCode;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.SpaceItemDecoration;
import com.brilator.sgycl.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FirstSceneFragment extends BaseVPFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Passed by reference to the adapter, so appending here and notifying is how rows appear;
     * nothing in this class clears it.
     */
    private List<SceneInfo> mList = new ArrayList<>();
    /**
     * Category from the arguments; it is sent encoded, and it is not passed to this adapter, only
     * to the details screen.
     */
    private String type;
    /**
     * One-based page number; event 1000 raises it, and onError lowers it while it is above 1.
     */
    private int page = 1;
    /**
     * Row index set by onItemClick and used when MESSAGE_BACK_DATA arrives.
     */
    private int mPosition;
    private NewsEventAdapter eventAdapter;
    private SelfHeightViewPager mFragmentViewPager;

    /**
     * The category is stored under "value", the key initView reads.
     */
    public static FirstSceneFragment instantiate(String value) {
        Bundle bundle = new Bundle();
        FirstSceneFragment fragment = new FirstSceneFragment();
        bundle.putSerializable("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_first_scene;
    }

    @Override
    protected void initView() {
        // With no arguments, type stays null.
        if (getArguments() != null)
            type = (String) getArguments().getSerializable("value");

        // Registers this root with the shared pager under index 0, while ExposureFragment uses 1;
        // it throws if add has not been called.
        mFragmentViewPager.setViewForPosition(view, 0);
        FrameLayout frameLayout = view.findViewById(R.id.home_fl);

        RecyclerView recyclerView = view.findViewById(R.id.child_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 0));
        // The adapter shares mList and the home_fl container; row taps are routed back to
        // onItemClick.
        eventAdapter = new NewsEventAdapter(R.layout.item_news_event_layout, mList, getActivity(), frameLayout);
        eventAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(eventAdapter);
    }

    @Override
    protected void loadData() {
        // The first call uses page 1 unless events have already raised it.
        getData();
    }

    /**
     * Delivery is not sticky, so an event posted earlier is not replayed when the view is
     * recreated and registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {
        // Each case runs only while this page is the visible one, so events meant for the page on
        // screen are ignored here otherwise.
        switch (event.getCode()) {
            case 1000:
                if (getUserVisibleHint()) {
                    // The page is bumped before the request and stepped back if it fails, so a
                    // failed page is asked for again.
                    page++;
                    getData();
                }
                break;
            case EventCode.MESSAGE_BACK_DATA:
                if (getUserVisibleHint()) {
                    // The string count is parsed and written back one higher, for example "4"
                    // becomes "5"; a count that is not a plain integer throws
                    // NumberFormatException.
                    int count = Integer.valueOf(mList.get(mPosition).count) + 1;
                    mList.get(mPosition).count = String.valueOf(count);
                    eventAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Posts type (encoded by CipherUtils), page and a pagesize of 10; the callback appends what
     * comes back rather than replacing mList.
     */
    private void getData() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        String url = "http://news-host.example/index.php/ApiEcar/NewsPostQny";
        postFormBuilder.url(url);
        postFormBuilder.addParams("type", CipherUtils.encode(type));
        postFormBuilder.addParams("page", String.valueOf(page)).addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoggerUtils.d(e.toString());
                // A failed load at page 1 stays at page 1; higher pages step back by one.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    // Missing keys or a body that is not JSON raise JSONException and go to the
                    // catch at the end.
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // Only the string "200" counts as success; otherwise the server's message is
                    // shown and the list is untouched.
                    if (code.equals("200")) {// 数据请求成功
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Elements of data are cast straight to JSONObject.
                            JSONObject dataObject = (JSONObject) dataArray.get(i);
                            SceneInfo sceneInfo = new SceneInfo();
                            sceneInfo.id = dataObject.getString("id");
                            sceneInfo.sort = dataObject.getString("sort");
                            sceneInfo.title = dataObject.getString("title");
                            sceneInfo.addtime = dataObject.getString("addtime");
                            sceneInfo.photo_logo = "http://news-host.example/APP/Home/View/Uploads/post/"+ dataObject.getString("photo_logo");
                            sceneInfo.istop = dataObject.getString("istop");
                            sceneInfo.content = dataObject.getString("content");
                            sceneInfo.abstracta = dataObject.getString("abstract");
                            sceneInfo.type = dataObject.getString("type");
                            sceneInfo.count = dataObject.getString("count");
                            sceneInfo.zan = dataObject.getString("zan");
                            sceneInfo.userid = dataObject.getString("userid");
                            sceneInfo.exts = dataObject.getString("exts");
                            sceneInfo.address = dataObject.getString("address");
                            sceneInfo.jingdu = dataObject.getString("jingdu");
                            sceneInfo.weidu = dataObject.getString("weidu");
                            sceneInfo.post_name = dataObject.getString("post_name");
                            sceneInfo.status = dataObject.getString("status");
                            sceneInfo.post_logo = dataObject.getString("post_logo");
                            String photo_logo_qny = dataObject.getString("photo_logo_qny");//photo_logo_qny获取
                            String photo_logo = dataObject.getString("photo_logo");//photo_logo获取
                            // With path "p/", an empty photo_logo_qny and photo_logo "a.jpg" give
                            // "p/a.jpg"; a photo_logo_qny of "b.jpg" gives "p/b.jpg" instead.
                            if (photo_logo_qny.isEmpty()) {
                                sceneInfo.photo_logo = dataObject.getString("path") + photo_logo;
                            } else {
                                sceneInfo.photo_logo = dataObject.getString("path") + photo_logo_qny;
                            }
                            sceneInfo.path = dataObject.getString("path");
                            sceneInfo.photo = new ArrayList<>();
                            // Every photo entry is prefixed with path, so "x.jpg" with path "p/"
                            // becomes "p/x.jpg".
                            JSONArray photoArray = dataObject.getJSONArray("photo");
                            for (int j = 0; j < photoArray.length(); j++) {
                                String path = dataObject.getString("path");
                                String photo = String.valueOf(photoArray.get(j));
                                String photo_url = path + photo;
                                sceneInfo.photo.add(photo_url);
                            }
                            sceneInfo.comment = new ArrayList<>();
                            // The comment and like arrays must be present and hold objects; empty
                            // arrays leave empty lists.
                            JSONArray commentArray = dataObject.getJSONArray("comment");
                            for (int m = 0; m < commentArray.length(); m++) {
                                JSONObject commentObject = (JSONObject) commentArray.get(m);
                                SceneInfo.Comment comment = new SceneInfo.Comment();
                                comment.id = commentObject.getString("id");
                                comment.compose_id = commentObject.getString("compose_id");
                                comment.compose_type = commentObject.getString("compose_type");
                                comment.content = commentObject.getString("content");
                                comment.from_userid = commentObject.getString("from_userid");
                                comment.zan = commentObject.getString("zan");
                                comment.name = commentObject.getString("name");
                                comment.logo = commentObject.getString("logo");
                                comment.addtime = commentObject.getString("addtime");
                                sceneInfo.comment.add(comment);
                            }
                            sceneInfo.like = new ArrayList<>();
                            JSONArray likeArray = dataObject.getJSONArray("like");
                            for (int n = 0; n < likeArray.length(); n++) {
                                JSONObject likeObject = (JSONObject) likeArray.get(n);
                                SceneInfo.like like = new SceneInfo.like();
                                like.id = likeObject.getString("id");
                                like.type = likeObject.getString("type");
                                like.user_id = likeObject.getString("user_id");
                                like.status = likeObject.getString("status");
                                like.type_id = likeObject.getString("type_id");
                                like.like_name = likeObject.getString("like_name");
                                like.addtime = likeObject.getString("addtime");
                                sceneInfo.like.add(like);
                            }
                            // Items are appended after earlier pages. A JSONException partway
                            // through keeps the earlier items, and the catch notifies them.
                            mList.add(sceneInfo);
                        }
                        // A single notify covers all rows appended from this response.
                        eventAdapter.notifyDataSetChanged();
                        // The size check keeps get(1) in range: with one item loaded nothing is
                        // logged, and with two or more the second item's address is.
                        if (mList.size() > 1) {
                            LoggerUtils.e("第一现场数据获取成功"+mList.get(1).address);
                        }
                    } else {
                        ToastUtils.showLong(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eventAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored so a later MESSAGE_BACK_DATA event updates the count on this same row.
        mPosition = position;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        // The details screen gets the tapped SceneInfo under "value" and the category under
        // "type".
        intent.putExtra("value", mList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }

    // 注销EventBus，并将缓存的根布局从父容器中移除
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches this fragment's view lifetime.
        EventBus.getDefault().unregister(this);
        if (view != null) {
            // A view still attached to a parent cannot be added elsewhere, so detaching the root
            // lets it be attached again later.
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    // 传入主viewpager
    public void add(SelfHeightViewPager mFragmentViewPager) {
        // Call before initView, which calls this pager without a null check.
        this.mFragmentViewPager = mFragmentViewPager;
    }
}
