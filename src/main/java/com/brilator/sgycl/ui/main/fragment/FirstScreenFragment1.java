/*
 * Shows a paged list of news posts for one feed type as slot 1 of a self-sized pager, using an
 * adapter that is also given the type. The first page is requested in onCreate, and each code-1000
 * Event that arrives while this fragment is user-visible requests the next page. Parsed SceneInfo
 * items are appended to mList, which the adapter displays directly. A click stores the row index
 * and opens the detail screen; a later MESSAGE_BACK_DATA event adds one to that row's count.
 * EventBus delivery here is sticky, and registration lasts from view creation to onDestroyView.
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
import com.brilator.sgycl.adapter.NewsEventAdapter1;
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
 * The fragment is its own item-click listener; onItemClick receives the clicked row's index into
 * mList.
 */
@SuppressLint("ValidFragment")
public class FirstScreenFragment1 extends Fragment  implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Root view kept for the fragment's lifetime: inflated once, then detached in onDestroyView so
     * it can be returned again.
     */
    private View view;
    /**
     * Receives the root view for slot 1 on every onCreateView call.
     */
    private final SelfHeightViewPager mFragmentViewPager;

    /**
     * Created in initView and notified by the network callback after mList changes.
     */
    private NewsEventAdapter1 eventAdapter;
    /**
     * Shared with the adapter by reference; appending here and calling notifyDataSetChanged is how
     * new rows reach the screen.
     */
    private List<SceneInfo> mList = new ArrayList<>();
    /**
     * Feed type, encoded into each request and given to both the adapter and the detail screen.
     */
    private String type;
    /**
     * One-based page counter. It steps back only when a load fails, and results are appended, so
     * mList keeps growing across loads.
     */
    private int page = 1;
    /**
     * Index of the row last clicked; MESSAGE_BACK_DATA raises the count at this index, and it is 0
     * before any click.
     */
    private int mPosition;

    @SuppressLint("ValidFragment")
    public FirstScreenFragment1(String type, SelfHeightViewPager mFragmentViewPager) {
        this.type = type;
        this.mFragmentViewPager = mFragmentViewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; later calls reuse it with its RecyclerView and scroll
        // position.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_first_scenek1, container, false);
        }
        // Slot 1 in the pager; it is set again each time the view is handed out.
        mFragmentViewPager.setViewForPosition(view, 1);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration with EventBus happens inside initView, once per view creation.
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests page 1 once per fragment instance, before onViewCreated builds the adapter that
        // the response handler notifies.
        initData();
    }


    /**
     * With sticky = true, registering in initView at once delivers the latest Event posted with
     * postSticky, so a recreated view can act again on an old load-more or count event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent(Event event) {

        // The getUserVisibleHint checks keep this fragment from acting on events meant for the
        // sibling page while it is hidden.
        switch (event.getCode()) {
            // 加载下一页
            case 1000:
                if (getUserVisibleHint()) {
                    // The page is raised before the request; a failed request lowers it again in
                    // onError, so the same page is retried on the next 1000 event.
                    page++;
                    initData();
                }

                break;
            // 当前条目计数加一
            case EventCode.MESSAGE_BACK_DATA:
                if (getUserVisibleHint()) {
                    // count is parsed from text, incremented and written back as text, e.g. "9"
                    // becomes "10"; it must be a decimal integer, and mPosition must still index
                    // mList.
                    mList.get(mPosition).count = String.valueOf(Integer.valueOf(mList.get(mPosition).count) + 1);
                    eventAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initView(View view) {
        // Paired with unregister in onDestroyView; registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this);
        FrameLayout homeFl = view.findViewById(R.id.home_fl);

        RecyclerView recyclerView = view.findViewById(R.id.child_recyclerview1);
        // The list itself does not take focus.
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), 0);
        recyclerView.addItemDecoration(itemDecoration);

        // This adapter variant also receives type, unlike the one used for slot 0.
        eventAdapter = new NewsEventAdapter1(R.layout.item_news_event_layout, mList, getActivity(), homeFl,type);
        eventAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(eventAdapter);
    }

    private void initData() {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://news.service.example/index.php/ApiEcar/NewsPostQny");
        builder.addParams("type", CipherUtils.encode(type));
        // Each request carries the encoded type, the one-based page and a page size of 10.
        builder.addParams("page", String.valueOf(page)).addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoggerUtils.d(e.toString());
                // Undoes the load-more increment on failure but stops at 1, so page never drops
                // below the first page.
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
                    // Only the string "200" adds items; any other code shows the server message
                    // and leaves page and mList as they were.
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

                            // photo_logo_qny wins when non-empty, otherwise photo_logo is used,
                            // and either one is prefixed with path, overwriting the earlier
                            // assignment. Example: path "p/" and photo_logo_qny "b.jpg" give
                            // "p/b.jpg".
                            String photo_logo_qny = jsonObject1.getString("photo_logo_qny");
                            String photo_logo = jsonObject1.getString("photo_logo");
                            if (photo_logo_qny.isEmpty()) {
                                sceneInfo.photo_logo  =  jsonObject1.getString("path") + photo_logo;
                            }else{
                                sceneInfo.photo_logo  =  jsonObject1.getString("path") + photo_logo_qny;
                            }
                            sceneInfo.path = jsonObject1.getString("path");

                            sceneInfo.photo =new ArrayList<String>();
                            // Photo names are relative and each one is joined to path; the photo
                            // key must be present as an array.
                            JSONArray jsonPhotoArray = jsonObject1.getJSONArray("photo");
                            for (int j = 0; j < jsonPhotoArray.length(); j++) {
                                String photo = jsonObject1.getString("path")+jsonPhotoArray.get(j);
                                sceneInfo.photo.add(photo);
                            }

                            sceneInfo.comment = new ArrayList<SceneInfo.Comment>();
                            // comment and like must both exist as arrays, possibly empty;
                            // otherwise getJSONArray throws and the page stops at this item.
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
                            // A missing key throws JSONException and ends the loop early. Earlier
                            // items remain in mList and are notified in the catch.
                            mList.add(sceneInfo);
                        }
                        // Refreshes once after the whole page has been appended.
                        eventAdapter.notifyDataSetChanged();
                    }else{
                        // A rejected request keeps the raised page number; only a transport error
                        // in onError lowers it.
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
        // Matches the register in initView, so the next view creation can register without an
        // error.
        EventBus.getDefault().unregister(this);
        // Detaching the cached view lets the next onCreateView return it, because a view that
        // still has a parent cannot be attached elsewhere.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Remembered so that a MESSAGE_BACK_DATA event after the detail screen can raise this
        // row's count.
        mPosition = position;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        // Putting the item in an Intent extra requires SceneInfo to be Serializable or Parcelable.
        intent.putExtra("value",mList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
