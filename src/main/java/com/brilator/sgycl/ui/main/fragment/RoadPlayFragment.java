/*
 * Shows a paged, vertically scrolling list of posts of one type. Each page is fetched with a form
 * POST, parsed into SceneInfo items and appended to mList, which NewsEventAdapter2 displays.
 * loadData fetches the first page, an event with code 1000 advances page and fetches the next, and
 * a failed request steps page back. Tapping an item stores its position in mPosition and opens
 * NewsDetailsActivity, and a later MESSAGE_BACK_DATA event adds one to that item's count. The host
 * must pass its SelfHeightViewPager through add before initView runs, because initView registers
 * the root view with it.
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
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.NewsEventAdapter2;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type string travels in the arguments bundle under "value" and is read back in initView;
 * instantiate builds the fragment with the public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class RoadPlayFragment extends BaseVPFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only through add; initView dereferences it, so it must be assigned before the view is
     * initialised.
     */
    private SelfHeightViewPager mFragmentViewPager;

    /**
     * Grows with each loaded page and is not cleared here; the adapter is built on this same
     * reference, so appends show once a notify call runs.
     */
    private List<SceneInfo> mList = new ArrayList<>();
    private NewsEventAdapter2 eventAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout loadProgress;
    /**
     * Next page to request, starting at 1; handleEvent moves it forward and onError moves it back.
     */
    private int page = 1;
    private String type;
    /**
     * Adapter position of the last tapped item, used by the MESSAGE_BACK_DATA branch to pick whose
     * count to raise.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_road_play;
    }

    @Override
    protected void loadData() {
        getData();
    }

    public RoadPlayFragment() {

    }

    /**
     * Factory that stores type under "value", the same key initView reads it from.
     */
    public static RoadPlayFragment instantiate(String type) {
        Bundle bundle = new Bundle();
        RoadPlayFragment roadPlayFragment = new RoadPlayFragment();
        bundle.putSerializable("value", type);
        roadPlayFragment.setArguments(bundle);
        return roadPlayFragment;
    }

    @Override
    protected void initView() {
        // Without arguments, type stays null and goes unchanged to the adapter and to the request.
        if (getArguments() != null) {
            type = (String) getArguments().getSerializable("value");
        }
        // Registers this page's root view with the shared pager at position 2, which needs add to
        // have been called first.
        mFragmentViewPager.setViewForPosition(view, 2);
        FrameLayout layout = view.findViewById(R.id.home_fl);
        recyclerView = view.findViewById(R.id.child_recyclerview2);
        loadProgress = view.findViewById(R.id.loading_rl);
        recyclerView.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 0));
        // mList is handed to the adapter by reference, and getData appends to that same list
        // before calling notifyDataSetChanged.
        eventAdapter = new NewsEventAdapter2(R.layout.item_news_event_layout, mList, getActivity(), layout, type);
        eventAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(eventAdapter);

    }

    /**
     * Not sticky, so an Event posted earlier is not delivered again when this fragment registers.
     * The visibility check keeps a hidden page from reacting to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event event) {
        switch (event.getCode()) {
            case 1000:
                if (getUserVisibleHint()) {
                    // Advances before fetching: for example, page 1 becomes 2 and the request asks
                    // for the second page of ten.
                    page = page + 1;
                    getData();
                }

                break;
            case EventCode.MESSAGE_BACK_DATA:
                if (getUserVisibleHint()) {
                    // count is stored as a string, so it is parsed, raised by one and written
                    // back: a count of "4" becomes "5" on the item last opened through
                    // onItemClick.
                    mList.get(mPosition).count = String.valueOf(Integer.valueOf(mList.get(mPosition).count) + 1);
                    eventAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getData() {
        // Sends the CipherUtils-encoded type, the current page and a fixed page size of 10 as form
        // parameters; the callback runs later and appends to mList rather than replacing it.
        OkHttpUtils.post()
                .url("http://news.roadplay.example/index.php/ApiEcar/NewsPostQny")
                .addParams("type", CipherUtils.encode(type))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are logged and the spinner stays visible. page, already advanced by
                // handleEvent, is stepped back so the next load asks for it again.
                LoggerUtils.d(e.toString());
                // The guard keeps page from dropping below 1, so a failed first load leaves it at
                // 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Any answer, including a non-200 code or malformed JSON, swaps the spinner for
                // the list.
                recyclerView.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                LoggerUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    // Only code "200" parses data; any other code shows the server message as a
                    // long toast and leaves mList as it was.
                    if (code.equals("200")) {
                        SceneInfo info;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Any missing key makes getString throw JSONException. The rest of the
                        // page is then dropped, but items already added stay in mList and are
                        // notified in the catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            info = new SceneInfo();
                            info.id = jsonObject2.getString("id");
                            info.sort = jsonObject2.getString("sort");
                            info.title = jsonObject2.getString("title");
                            info.addtime = jsonObject2.getString("addtime");
                            // This value is replaced a few lines below, where photo_logo is
                            // rebuilt from path.
                            info.photo_logo = "http://news.roadplay.example/APP/Home/View/Uploads/post/" + jsonObject2.getString("photo_logo");
                            info.istop = jsonObject2.getString("istop");
                            info.content = jsonObject2.getString("content");
                            info.abstracta = jsonObject2.getString("abstract");
                            info.type = jsonObject2.getString("type");
                            info.count = jsonObject2.getString("count");
                            info.zan = jsonObject2.getString("zan");
                            info.userid = jsonObject2.getString("userid");
                            info.exts = jsonObject2.getString("exts");
                            info.address = jsonObject2.getString("address");
                            info.jingdu = jsonObject2.getString("jingdu");
                            info.weidu = jsonObject2.getString("weidu");
                            info.post_name = jsonObject2.getString("post_name");
                            info.status = jsonObject2.getString("status");
                            info.post_logo = jsonObject2.getString("post_logo");
                            String string = jsonObject2.getString("photo_logo_qny");
                            String string2 = jsonObject2.getString("photo_logo");
                            // Prefers photo_logo_qny when it is non-empty and falls back to
                            // photo_logo, with path prefixed in both cases: path "p/", an empty
                            // qny field and photo_logo "a.jpg" give "p/a.jpg".
                            if (string.isEmpty()) {
                                info.photo_logo = jsonObject2.getString("path") + string2;
                            } else {
                                info.photo_logo = jsonObject2.getString("path") + string;
                            }
                            info.path = jsonObject2.getString("path");

                            info.photo = new ArrayList<>();
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("photo");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                // Each photo entry is joined to path by string concatenation, so
                                // every stored photo address carries the same prefix as
                                // photo_logo.
                                String string1 = jsonObject2.getString("path") + jsonArray2.get(j);
                                info.photo.add(string1);
                            }
                            info.comment = new ArrayList<>();
                            // Comments and likes are parsed into nested lists on the same item; a
                            // missing key in any one of them ends the whole page as described
                            // above.
                            JSONArray jsonArray3 = jsonObject2.getJSONArray("comment");
                            for (int k = 0; k < jsonArray3.length(); k++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray3.get(k);
                                SceneInfo.Comment comment = new SceneInfo.Comment();
                                comment.id = jsonObject1.getString("id");
                                comment.compose_id = jsonObject1.getString("compose_id");
                                comment.compose_type = jsonObject1.getString("compose_type");
                                comment.content = jsonObject1.getString("content");
                                comment.from_userid = jsonObject1.getString("from_userid");
                                comment.zan = jsonObject1.getString("zan");
                                comment.name = jsonObject1.getString("name");
                                comment.logo = jsonObject1.getString("logo");
                                comment.addtime = jsonObject1.getString("addtime");
                                info.comment.add(comment);
                            }
                            info.like = new ArrayList<>();
                            JSONArray jsonArray4 = jsonObject2.getJSONArray("like");
                            for (int j = 0; j < jsonArray4.length(); j++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray4.get(j);
                                SceneInfo.like like = new SceneInfo.like();
                                like.id = jsonObject1.getString("id");
                                like.type = jsonObject1.getString("type");
                                like.user_id = jsonObject1.getString("user_id");
                                like.status = jsonObject1.getString("status");
                                like.type_id = jsonObject1.getString("type_id");
                                like.like_name = jsonObject1.getString("like_name");
                                like.addtime = jsonObject1.getString("addtime");
                                info.like.add(like);
                            }
                            // Items are appended in server order after those of earlier pages.
                            mList.add(info);
                        }
                        // A single full refresh runs after the whole page has been parsed.
                        eventAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLong(msg);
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
        // Recorded before leaving, so the MESSAGE_BACK_DATA branch of handleEvent knows which item
        // to update on return.
        mPosition = position;
        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
        // The whole SceneInfo goes into the Intent under "value", with the fragment's type
        // alongside under "type".
        intent.putExtra("value", mList.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {//onDestroyView方法中动态移除
        super.onDestroyView();
        // Android will not add a View that still has a parent to another parent, so the root view
        // is detached from its container here.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    /**
     * The host calls this before initView; the pager reference is kept for the registration done
     * there.
     */
    public void add(SelfHeightViewPager viewPager) {
        this.mFragmentViewPager = viewPager;
    }

}
