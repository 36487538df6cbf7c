/*
 * Shows a paged list of news posts for one feed type as slot 0 of a self-sized pager. The first
 * page is requested in onCreate, and each later page is requested when a code-1000 Event arrives
 * while this fragment is user-visible. Each successful response is parsed into SceneInfo items
 * that are appended to mList, the same list the adapter displays. A click records the row index
 * and opens the detail screen, so a later MESSAGE_BACK_DATA event can add one to that row's count.
 * The root view is inflated once and reused, and EventBus registration spans from view creation to
 * onDestroyView.
 */
package com.brilator.sgycl.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.NewsEventAdapter;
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

/**
 * The fragment is its own item-click listener; the adapter reports the clicked row's index into
 * mList through onItemClick.
 */
@SuppressLint("ValidFragment")
public class FirstScreenFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Receives this fragment's root view for slot 0 on every onCreateView call; the sibling
     * fragment in this package uses slot 1.
     */
    private final SelfHeightViewPager mFragmentViewPager;
    /**
     * Root view cached for the fragment's lifetime: inflated only while null, and detached from
     * its parent in onDestroyView so the same instance can be returned again.
     */
    private View view;
    /**
     * Built in initView; the network callback calls notifyDataSetChanged on it after changing
     * mList.
     */
    private NewsEventAdapter eventAdapter;
    /**
     * Handed to the adapter by reference, so items appended here appear after notifyDataSetChanged
     * without giving the adapter a new list.
     */
    private List<SceneInfo> mList = new ArrayList<>();
    /**
     * Feed type, sent encoded with every request and passed to the detail screen as the "type"
     * extra.
     */
    private String type;
    /**
     * One-based page number for the next request. It grows with each load-more and steps back when
     * a load fails. mList is appended to, never cleared, so reloading pages re-adds their items.
     */
    private int page = 1;
    /**
     * Row index of the last click, used by MESSAGE_BACK_DATA to choose the item whose count goes
     * up; it is 0 until a row is clicked.
     */
    private int mPosition;

    @SuppressLint("ValidFragment")
    public FirstScreenFragment(String type, SelfHeightViewPager mFragmentViewPager) {
        this.type = type;
        this.mFragmentViewPager = mFragmentViewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while view is null keeps the same view tree and its scroll state when the
        // view is recreated; attachToRoot is false because the fragment manager adds the view
        // itself.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_first_scenek, container, false);
        }
        // Called on every onCreateView, so the pager always holds the view currently being
        // returned.
        mFragmentViewPager.setViewForPosition(view, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView registers with EventBus on every view creation, and onDestroyView unregisters,
        // so the two stay paired.
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested here, once per fragment instance, before onViewCreated
        // creates the adapter that the response handler notifies.
        initData();
    }


    /**
     * Delivery is not sticky, so an Event posted earlier is not replayed when the view is
     * recreated and registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {

        // Both fragments in this package handle these codes; the getUserVisibleHint checks let
        // only the visible one move its page or change a count.
        switch (event.getCode()) {
            // 加载下一页
            case 1000:
                if (getUserVisibleHint()) {
                    // Advances the page before requesting it, and onError undoes that on failure.
                    // Example: page is 1, a 1000 event makes it 2, the request fails and page
                    // returns to 1, so the next 1000 event asks for page 2 again.
                    page++;
                    initData();
                }

                break;
            // 当前条目计数加一
            case EventCode.MESSAGE_BACK_DATA:
                if (getUserVisibleHint()) {
                    // count is stored as text, so it is parsed, incremented and stored back: "4"
                    // becomes "5". The value must be a decimal integer or Integer.valueOf throws
                    // NumberFormatException, and mPosition must still be a valid index into mList.
                    mList.get(mPosition).count = String.valueOf(Integer.valueOf(mList.get(mPosition).count) + 1);
                    eventAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initView(View view) {
        // Paired with unregister in onDestroyView; registering an already registered subscriber
        // would make EventBus throw.
        EventBus.getDefault().register(this);
        FrameLayout homeFl = view.findViewById(R.id.home_fl);

        RecyclerView recyclerView = view.findViewById(R.id.child_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), 0);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets mList itself, not a copy, along with the activity and the home_fl
        // container from this layout.
        eventAdapter = new NewsEventAdapter(R.layout.item_news_event_layout, mList, getActivity(), homeFl);
        eventAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(eventAdapter);
    }

    private void initData() {
        // Every request sends the encoded type, the current one-based page and a fixed page size
        // of 10.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://news.service.example/index.php/ApiEcar/NewsPostQny");
        builder.addParams("type", CipherUtils.encode(type));
        builder.addParams("page", String.valueOf(page)).addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoggerUtils.d(e.toString());
                // Rolls back the increment from a load-more event but never goes below 1, so a
                // failed first page leaves page at 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // code is compared as a string; any other value shows the server's message in
                    // a toast and leaves mList and page unchanged.
                    if (code.equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            SceneInfo sceneInfo = new SceneInfo();
                            sceneInfo.id = jsonObject1.getString("id");
                            sceneInfo.sort = jsonObject1.getString("sort");
                            sceneInfo.title = jsonObject1.getString("title");
                            sceneInfo.addtime = jsonObject1.getString("addtime");
                            sceneInfo.photo_logo = "http://news.service.example/APP/Home/View/Uploads/post/" + jsonObject1.getString("photo_logo");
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

                            // The image URL is path plus photo_logo_qny when that is non-empty,
                            // otherwise path plus photo_logo, and it replaces the value assigned
                            // above. Example: path "p/", photo_logo_qny "" and photo_logo "a.jpg"
                            // give "p/a.jpg".
                            String photo_logo_qny = jsonObject1.getString("photo_logo_qny");
                            String photo_logo = jsonObject1.getString("photo_logo");
                            if (photo_logo_qny.isEmpty()) {
                                sceneInfo.photo_logo  =  jsonObject1.getString("path") + photo_logo;
                            }else{
                                sceneInfo.photo_logo  =  jsonObject1.getString("path") + photo_logo_qny;
                            }
                            sceneInfo.path = jsonObject1.getString("path");

                            sceneInfo.photo =new ArrayList<String>();
                            // Each photo entry is a relative name joined to path; an empty array
                            // leaves an empty list rather than null.
                            JSONArray jsonPhotoArray = jsonObject1.getJSONArray("photo");
                            for (int j = 0; j < jsonPhotoArray.length(); j++) {
                                String photo = jsonObject1.getString("path")+jsonPhotoArray.get(j);
                                sceneInfo.photo.add(photo);
                            }

                            sceneInfo.comment = new ArrayList<SceneInfo.Comment>();
                            // comment and like must both be present as arrays, even if empty, or
                            // getJSONArray throws JSONException and the page stops at this item.
                            JSONArray jsonCommentsArray  = jsonObject1.getJSONArray("comment");
                            for (int j = 0; j < jsonCommentsArray.length(); j++) {
                                JSONObject jsonObject2 = (JSONObject) jsonCommentsArray.get(j);
                                SceneInfo.Comment comment = new SceneInfo.Comment();
                                comment.id = jsonObject2.getString("id");
                                comment.compose_id = jsonObject2.getString("compose_id");
                                comment.compose_type = jsonObject2.getString("compose_type");
                                comment.content = jsonObject2.getString("content");

                                comment.from_userid = jsonObject2.getString("from_userid");
                                comment.zan = jsonObject2.getString("zan");
                                comment.name = jsonObject2.getString("name");
                                comment.logo = jsonObject2.getString("logo");
                                comment.addtime = jsonObject2.getString("addtime");
                                sceneInfo.comment.add(comment);
                            }

                            sceneInfo.like = new ArrayList<SceneInfo.like>();
                            JSONArray jsonlikeArray  = jsonObject1.getJSONArray("like");
                            for (int j = 0; j < jsonlikeArray.length(); j++) {
                                JSONObject jsonObject3 = (JSONObject) jsonlikeArray.get(j);
                                SceneInfo.like like = new SceneInfo.like();
                                like.id = jsonObject3.getString("id");
                                like.type = jsonObject3.getString("type");
                                like.user_id = jsonObject3.getString("user_id");
                                like.status = jsonObject3.getString("status");
                                like.type_id = jsonObject3.getString("type_id");
                                like.like_name = jsonObject3.getString("like_name");
                                like.addtime = jsonObject3.getString("addtime");
                                sceneInfo.like.add(like);
                            }
                            // Any missing key throws JSONException, which drops the rest of the
                            // batch. Items already added stay in mList and are notified in the
                            // catch.
                            mList.add(sceneInfo);
                        }
                        // A single refresh after the whole page has been appended.
                        eventAdapter.notifyDataSetChanged();
                        // The log reads index 1, so at least two items are needed before it runs.
                        if (mList.size() > 1) {
                            LoggerUtils.e("第一现场数据获取成功"+ mList.get(1).address);
                        }
                    }else{
                        // A non-200 reply does not step page back; only onError does.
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
        // Balances the register in initView, so the next view creation can register again without
        // an error.
        EventBus.getDefault().unregister(this);
        // The cached view is detached here so the next onCreateView can return it; a view that
        // still has a parent cannot be added to another container.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored before the detail screen opens so that a MESSAGE_BACK_DATA event on return raises
        // this row's count.
        mPosition = position;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        // Putting the object in an Intent extra requires SceneInfo to be Serializable or
        // Parcelable.
        intent.putExtra("value",mList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
