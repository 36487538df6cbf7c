/*
 * Shows a paged, vertical list of news entries loaded by form POST and opens a detail screen for a
 * tapped entry. onCreate sends the page-1 request before any view exists. onCreateView inflates
 * the layout once, caches it and hands it to the enclosing pager. onViewCreated registers with
 * EventBus and builds the adapter over mList. Each response appends parsed SceneInfo objects to
 * mList and notifies the adapter. EventBus events request the next page or raise the count of the
 * last tapped entry, and onDestroyView unregisters and detaches the cached view.
 */
package com.brilator.sgycl.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.NewsEventAdapter2;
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
public class FirstScreenFragment2 extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Root view inflated on the first onCreateView and reused on later calls; onDestroyView
     * detaches it from its parent so it can be attached again.
     */
    private View view;
    /**
     * Entries from every loaded page in arrival order; it is only appended to here, and its
     * indices are the adapter positions used by onItemClick and handleEvent.
     */
    private List<SceneInfo> mList = new ArrayList<>();
    private NewsEventAdapter2 eventAdapter;
    /**
     * Category key, sent encoded with each request and passed on to the adapter and the detail
     * screen.
     */
    private String type;
    /**
     * One-based page number: raised before each next-page request and lowered again if that
     * request fails.
     */
    private int page = 1;

    /**
     * Index of the last tapped entry, 0 until the first tap; MESSAGE_BACK_DATA raises the count of
     * the entry at this index.
     */
    private int mPosition;
    /**
     * Pager that hosts this fragment; it is told which view belongs to its slot so it can size
     * itself.
     */
    private final SelfHeightViewPager mFragmentViewPager;

    /**
     * Stores the category and pager directly in fields rather than in a Bundle of arguments.
     */
    @SuppressLint("ValidFragment")
    public FirstScreenFragment2(String type, SelfHeightViewPager fragmentViewPager) {
        this.type = type;
        mFragmentViewPager = fragmentViewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; afterwards the same hierarchy is returned, which works
        // because onDestroyView has removed it from its old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_first_scenek2, container, false);
        }
        // The view is always registered under pager index 2, so this fragment is tied to that
        // slot.
        mFragmentViewPager.setViewForPosition(view, 2);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request goes out here with page 1, before onViewCreated has built the adapter.
        initData();
    }

    /**
     * The subscription is not sticky, so an event posted before register() is not delivered again
     * when initView registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {
        switch (event.getCode()) {
            // Every registered instance receives the same event, so only the one whose
            // user-visible hint is true reacts; for example page 1 becomes 2 and initData posts
            // page=2.
            case 1000://加载下一页
                if (getUserVisibleHint()){
                    page++;
                    initData();
                }
                break;
            case EventCode.MESSAGE_BACK_DATA://当前条目计数加一
                if (getUserVisibleHint()){
                    // count is kept as a string, so it is parsed, incremented and written back:
                    // "7" at mPosition becomes "8".
                    mList.get(mPosition).count = String.valueOf((Integer.valueOf(mList.get(mPosition).count)+1));
                    eventAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        // Paired with the unregister in onDestroyView; EventBus refuses a second registration of
        // the same subscriber, so the two calls must stay balanced across view re-creation.
        EventBus.getDefault().register(this);
        FrameLayout home_fl = view.findViewById(R.id.home_fl);
        RecyclerView child_recyclerview2 = view.findViewById(R.id.child_recyclerview2);
        // Keeps the list from taking focus when it is laid out.
        child_recyclerview2.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        child_recyclerview2.setLayoutManager(linearLayoutManager);
        child_recyclerview2.addItemDecoration(new SpaceItemDecoration(getActivity(), 0));
        // The adapter receives mList, the activity, the home_fl container and the category.
        eventAdapter = new NewsEventAdapter2(R.layout.item_news_event_layout, mList, getActivity(), home_fl, type);
        eventAdapter.setOnItemClickListener(this);
        child_recyclerview2.setAdapter(eventAdapter);
    }

    private void initData() {
        PostFormBuilder post = OkHttpUtils.post();
        post.url("http://news.example/index.php/ApiEcar/NewsPostQny");
        // Only the category is encoded; page and the fixed page size of 10 are sent as plain
        // numbers.
        post.addParams("type", CipherUtils.encode(type));
        // Each call fetches up to 10 entries for the current page, and they are appended after the
        // entries already shown.
        post.addParams("page", String.valueOf(page)).
                addParams("pagesize", "10")
                .build()
                .execute(new StringCallback() {
                    // Network errors are logged and page is stepped back, so the next load
                    // requests this page again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d(e.toString());
                        // Keeps page at 1 or above: a failed page 3 drops back to 2, and a failed
                        // page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing code or message key throws JSONException into the catch
                            // below; any code other than the string "200" shows the message as a
                            // toast and leaves the list unchanged.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                JSONArray data_array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data_array.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) data_array.get(i);
                                    SceneInfo sceneInfo = new SceneInfo();
                                    sceneInfo.id = jsonObject1.getString("id");
                                    sceneInfo.sort = jsonObject1.getString("sort");
                                    sceneInfo.title = jsonObject1.getString("title");
                                    sceneInfo.addtime = jsonObject1.getString("addtime");
                                    sceneInfo.photo_logo = "http://news.example/APP/Home/View/Uploads/post/" + jsonObject1.getString("photo_logo");
                                    sceneInfo.istop = jsonObject1.getString("istop");
                                    sceneInfo.content = jsonObject1.getString("content");
                                    sceneInfo.abstracta = jsonObject1.getString("abstract");
                                    sceneInfo.type = jsonObject1.getString("type");
                                    sceneInfo.count = jsonObject1.getString("count");
                                    sceneInfo.zan = jsonObject1.getString("zan");
                                    sceneInfo.userid = jsonObject1.getString("userid");
                                    sceneInfo.exts = jsonObject1.getString("exts");
                                    sceneInfo.address = jsonObject1.getString("address");
                                    sceneInfo.jingdu = jsonObject1.getString("jingdu");
                                    sceneInfo.weidu = jsonObject1.getString("weidu");
                                    sceneInfo.post_name = jsonObject1.getString("post_name");
                                    sceneInfo.status = jsonObject1.getString("status");
                                    sceneInfo.post_logo = jsonObject1.getString("post_logo");

                                    String photo_logo_qny = jsonObject1.getString("photo_logo_qny");
                                    String photo_logo = jsonObject1.getString("photo_logo");
                                    // Prefers photo_logo_qny and falls back to photo_logo when it
                                    // is the empty string, both prefixed with path: path "p/" with
                                    // qny "a.jpg" gives "p/a.jpg"; with qny "" and photo_logo
                                    // "b.jpg" it gives "p/b.jpg".
                                    if (photo_logo_qny.isEmpty()) {
                                        sceneInfo.photo_logo = jsonObject1.getString("path") + photo_logo;
                                    } else {
                                        sceneInfo.photo_logo = jsonObject1.getString("path") + photo_logo_qny;
                                    }
                                    sceneInfo.path = jsonObject1.getString("path");

                                    //图集
                                    List<String> pho_list = new ArrayList<>();
                                    // The list is attached to the entry before it is filled, and
                                    // every gallery name is prefixed with the same path as the
                                    // logo.
                                    sceneInfo.photo = pho_list;
                                    // getString and getJSONArray throw on any missing key. One
                                    // incomplete item aborts the rest of the page, and items
                                    // already parsed stay in mList and are notified in the catch.
                                    JSONArray photo_array = jsonObject1.getJSONArray("photo");
                                    for (int j = 0; j < photo_array.length(); j++) {
                                        String photoStr = jsonObject1.getString("path") + photo_array.get(j);
                                        pho_list.add(photoStr);
                                    }

                                    //评论
                                    List<SceneInfo.Comment> comment_list = new ArrayList<>();
                                    sceneInfo.comment = comment_list;
                                    // Each comment object must carry all nine keys read below, or
                                    // getString throws for the whole entry.
                                    JSONArray comment_array = jsonObject1.getJSONArray("comment");
                                    for (int j = 0; j < comment_array.length(); j++) {
                                        JSONObject comment_json = (JSONObject) comment_array.get(j);
                                        SceneInfo.Comment comment = new SceneInfo.Comment();
                                        comment.id = comment_json.getString("id");
                                        comment.compose_id = comment_json.getString("compose_id");
                                        comment.compose_type = comment_json.getString("compose_type");
                                        comment.content = comment_json.getString("content");
                                        comment.from_userid = comment_json.getString("from_userid");
                                        comment.zan = comment_json.getString("zan");
                                        comment.name = comment_json.getString("name");
                                        comment.logo = comment_json.getString("logo");
                                        comment.addtime = comment_json.getString("addtime");
                                        comment_list.add(comment);
                                    }

                                    //点赞
                                    List<SceneInfo.like> like_list = new ArrayList<>();
                                    sceneInfo.like = like_list;
                                    // Likes are parsed the same way, with seven required keys for
                                    // each like object.
                                    JSONArray like_array = jsonObject1.getJSONArray("like");
                                    for (int j = 0; j < like_array.length(); j++) {
                                        JSONObject like_json = (JSONObject) like_array.get(j);
                                        SceneInfo.like like = new SceneInfo.like();
                                        like.id = like_json.getString("id");
                                        like.type = like_json.getString("type");
                                        like.user_id = like_json.getString("user_id");
                                        like.status = like_json.getString("status");
                                        like.type_id = like_json.getString("type_id");
                                        like.like_name = like_json.getString("like_name");
                                        like.addtime = like_json.getString("addtime");
                                        like_list.add(like);
                                    }
                                    // The entry is added only after all three nested arrays have
                                    // been parsed, so an entry that fails partway is never added.
                                    mList.add(sceneInfo);
                                }
                                // The adapter is notified once per page, after every entry of that
                                // page has been appended.
                                eventAdapter.notifyDataSetChanged();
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
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery while no view exists, so paging and count updates are not applied
        // without an adapter on screen.
        EventBus.getDefault().unregister(this);
        // A view that still has a parent cannot be added to another container, so the cached view
        // is detached here for reuse by the next onCreateView.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is recorded before the detail screen opens so that a later
        // MESSAGE_BACK_DATA event updates this entry; the entry and category travel as the "value"
        // and "type" extras.
        mPosition = position;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        intent.putExtra("value", mList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
