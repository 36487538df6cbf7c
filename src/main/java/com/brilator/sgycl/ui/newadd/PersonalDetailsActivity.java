/*
 * Shows one user's profile page: the avatar and name passed in the launching intent, four
 * counters, and that user's posts fetched from a server, with a comment bar at the bottom.
 * onCreate reads the extras, initView binds the views and gives mList to JournalismListAdapter,
 * and initData fills that same list from the response and refreshes the adapter. When the viewer
 * leaves a page that belongs to a different user, onBackPressed reports the ids of the posts on
 * screen to a second endpoint. A layout listener on the frame shows or hides the bottom bar when
 * the frame's bottom edge moves by more than a third of the screen height.
 */
package com.brilator.sgycl.ui.newadd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.JournalismListAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.CircleImageView;
import com.brilator.sgycl.customview.MyListView;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsActivity extends AppCompatActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    CircleImageView civ_icon;
    TextView tv_PostNum, tv_browseNum, tv_zanNum, tv_integralNum,tv_title;

    FrameLayout details_fl;
    MyListView myListView;
    LinearLayout ll_bottom;
    JournalismListAdapter adapter;
    EditText et_comment;
    /**
     * Intent extras, read once in onCreate. onBackPressed calls equals on userid, so that extra
     * has to be present.
     */
    String userid,icon,name ;
    View mask_view;
    /**
     * Page number sent with the request. Nothing here changes it, so only the first page of 20
     * posts is ever asked for.
     */
    int page = 1;

    /**
     * The adapter holds this same list object, so posts appended here appear only after
     * notifyDataSetChanged.
     */
    List<SceneInfo> mList = new ArrayList<>();

    private int screenHeight = 0;
    /**
     * Minimum change in the frame's bottom edge that counts as the window being resized by a
     * pop-up, in pixels.
     */
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        userid = getIntent().getStringExtra("userid");
        icon = getIntent().getStringExtra("icon");
        name = getIntent().getStringExtra("name");
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a screen height of 1920 gives a keyHeight of 640.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        initView();
        initData();
    }

    private void initView() {
        mask_view =findViewById(R.id.mask_view);
        tv_PostNum = (TextView) findViewById(R.id.personal_details_tv_PostNum);
        tv_browseNum = (TextView) findViewById(R.id.personal_details_tv_browseNum);
        tv_zanNum = (TextView) findViewById(R.id.personal_details_tv_zanNum);
        tv_integralNum = (TextView) findViewById(R.id.personal_details_tv_integralNum);
        civ_icon = (CircleImageView) findViewById(R.id.personal_details_civ_icon);
        tv_title = (TextView) findViewById(R.id.personal_details_tv_title);
        myListView = (MyListView) findViewById(R.id.personal_details_mlv);
        details_fl = (FrameLayout) findViewById(R.id.personal_details_fl);

        et_comment = (EditText) findViewById(R.id.personal_details_et_comment);
        ll_bottom = (LinearLayout) findViewById(R.id.personal_details_ll_bottom);
        findViewById(R.id.personal_details_tv_comment_Release).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The avatar address is a fixed base path with the icon extra appended, so a missing icon
        // loads the bare base path.
        Glide.with(this).load("http://app.example/APP/Home/View/User/"+icon).into(civ_icon);
        tv_title.setText(name);

        // The adapter is also given the mask, frame, list and comment box, and onClick sends the
        // typed text through adapter.comment.
        adapter = new JournalismListAdapter(this,mList,"",mask_view,details_fl,myListView,et_comment);
        myListView.setAdapter(adapter);
    }

    private void initData() {
        // Requests the viewed user's posts. The uid is encoded with CipherUtils, and the page size
        // is fixed at 20.
        OkHttpUtils.post().url("http://app.example/index.php/ApiEcar/PostPersenQny")
                .addParams("uid", CipherUtils.encode(userid))
                .addParams("page", String.valueOf(page))
                .addParams("pagesize", "20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String message = object.getString("message");
                            // The code is compared as a string. Any value other than "200" only
                            // shows the server's message, and the list stays unchanged.
                            if (code.equals("200")) {
                                ToastUtils.showLong(message);
                                // Only the first persens entry is read, and it fills the four
                                // counters. An empty array makes get(0) throw JSONException, so
                                // the catch skips every post.
                                JSONObject persen = (JSONObject) object.getJSONArray("persens").get(0);
                                tv_PostNum.setText(persen.getString("posts"));
                                tv_browseNum.setText(persen.getString("count"));
                                tv_zanNum.setText(persen.getString("zan_sum"));
                                tv_integralNum.setText(persen.getString("integral"));

                                JSONArray jsonArray = object.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every key is read with getString, so one missing field in
                                    // any post makes the whole response fail. Posts parsed before
                                    // the failure stay in mList and are shown by the
                                    // notifyDataSetChanged call in the catch below.
                                    JSONObject object2 = (JSONObject) jsonArray.get(i);
                                    SceneInfo info = new SceneInfo();
                                    info.id = object2.getString("id");
                                    info.sort = object2.getString("sort");
                                    info.title = object2.getString("title");
                                    info.addtime = object2.getString("addtime");
                                    info.istop = object2.getString("istop");
                                    info.content = object2.getString("content");
                                    info.type = object2.getString("type");
                                    info.count = object2.getString("count");
                                    info.zan = object2.getString("zan");
                                    info.userid = object2.getString("userid");
                                    info.address = object2.getString("address");
                                    info.jingdu = object2.getString("jingdu");
                                    info.weidu = object2.getString("weidu");
                                    info.exts = object2.getString("exts");
                                    info.post_name = object2.getString("post_name");
                                    info.post_logo = object2.getString("post_logo");
                                    info.ispush = object2.getString("ispush");

                                    String photoLogoQny = object2.getString("photo_logo_qny");
                                    String photoLogo = object2.getString("photo_logo");
                                    // Prefers the photo_logo_qny file and falls back to photo_logo
                                    // only when that is empty. For example, with path "p/", qny ""
                                    // and logo "x.jpg", the result is "p/x.jpg".
                                    if (photoLogoQny.isEmpty()) {
                                        info.photo_logo = object2.getString("path") + photoLogo;
                                    } else {
                                        info.photo_logo = object2.getString("path") + photoLogoQny;
                                    }
                                    info.photo = new ArrayList<>();
                                    JSONArray jsonArray1 = object2.getJSONArray("photo");
                                    for (int m = 0; m < jsonArray1.length(); m++) {
                                        // Each photo name is turned into a full address by
                                        // prefixing the same path used for the logo.
                                        String photoPath = object2.getString("path") + jsonArray1.get(m);
                                        info.photo.add(photoPath);
                                    }

                                    info.comment = new ArrayList<>();
                                    JSONArray jsonArray2 = object2.getJSONArray("comment");
                                    for (int n = 0; n < jsonArray2.length(); n++) {
                                        JSONObject object3 = (JSONObject) jsonArray2.get(n);
                                        SceneInfo.Comment comment = new SceneInfo.Comment();
                                        comment.id = object3.getString("id");
                                        comment.compose_id = object3.getString("compose_id");
                                        comment.compose_type = object3.getString("compose_type");
                                        comment.content = object3.getString("content");
                                        comment.from_userid = object3.getString("from_userid");
                                        comment.zan = object3.getString("zan");
                                        comment.name = object3.getString("name");
                                        comment.logo = object3.getString("logo");
                                        comment.addtime = object3.getString("addtime");
                                        info.comment.add(comment);
                                    }

                                    info.like = new ArrayList<>();
                                    JSONArray jsonArray3 = object2.getJSONArray("like");
                                    for (int n = 0; n < jsonArray3.length(); n++) {
                                        JSONObject object3 = (JSONObject) jsonArray3.get(n);
                                        SceneInfo.like like = new SceneInfo.like();
                                        like.id = object3.getString("id");
                                        like.type = object3.getString("type");
                                        like.user_id = object3.getString("user_id");
                                        like.status = object3.getString("status");
                                        like.type_id = object3.getString("type_id");
                                        like.like_name = object3.getString("like_name");
                                        like.addtime = object3.getString("addtime");
                                        info.like.add(like);
                                    }

                                    mList.add(info);
                                }
                                // The adapter is refreshed once, after every post has been
                                // appended, rather than once per post.
                                adapter.notifyDataSetChanged();

                            } else {
                                ToastUtils.showLong(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.personal_details_tv_comment_Release:
                String s = et_comment.getText().toString();
                // An empty comment only shows a toast, and the adapter is not called.
                if (s.isEmpty()) {
                    ToastUtils.showLong("内容未填写");
                } else {
                    adapter.comment(s);
                }
                break;
        }
    }

    /**
     * Comma-separated ids of the posts visible when back is pressed. For example, visible posts
     * with ids 7 and 9 give "7,9".
     */
    String volume = "";

    @Override
    public void onBackPressed() {
        // The superclass call runs first. The list view still reports its visible positions
        // afterwards, and these are read next.
        super.onBackPressed();
        // Visits are reported only when the viewed user differs from the uid in shared
        // preferences, which defaults to "" when it is not stored.
        if (!userid.equals(MApplication.SP.getString("uid", ""))) {
            int lastVisiblePosition = myListView.getLastVisiblePosition();
            // Visible list positions are used directly as indexes into mList. The range is
            // inclusive of the last visible position.
            for (int i = myListView.getFirstVisiblePosition(); i <= lastVisiblePosition; i++) {
                if (volume.isEmpty()) {
                    volume = mList.get(i).id;
                } else {
                    volume = volume + "," + mList.get(i).id;
                }
            }
            // Sends the encoded ids and the viewer's encoded uid. The response is only logged, and
            // failures are not shown to the user.
            OkHttpUtils.post().url("http://app.example/index.php/ApiEcar/addCount")
                    .addParams("nid", CipherUtils.encode(volume))
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoggerUtils.d(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d(response);
                        }
                    });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached in onResume, so it only reacts to layout passes while the
        // activity is in the foreground.
        details_fl.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped so that the first layout does not count. With a keyHeight of
        // 640, a bottom edge moving from 1800 to 1000 (a drop of 800) shows the bar, and moving
        // back from 1000 to 1800 hides it.
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
            ll_bottom.setVisibility(View.VISIBLE);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
            ll_bottom.setVisibility(View.GONE);
        }
    }
}
