/*
 * Shows a paged list of posts for one scene type: post search, a 2-second intro image, sharing to
 * WeChat and Weibo, and points awarded for a share. onCreate reads the type, title and hints from
 * the Intent, shows the intro image, wires the views and adapter, then loads page 1.
 * Pull-to-refresh, load-more and search each post a form request and append the parsed SceneInfo
 * items to mList, which the adapter displays. The static fields (activity, activityRootView,
 * shareFrom, bitmap, window) let the static share and points methods reach the most recently
 * created SceneActivity. When a share completes, addntegral posts it and, on code "200", opens a
 * full-screen popup over a dimmed window.
 */
package com.brilator.sgycl.ui.newadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.JournalismListAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.FullScreenDialog;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.CommonPopupWindow;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.WXShare;
import com.brilator.sgycl.weibo.WbEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, WbShareCallback {

    /**
     * Set in onCreate to the newest instance; initPopup and its dismiss listener use it for the
     * window manager and the dim settings.
     */
    static Activity activity;
    String title, hint1, hint2, hint3;
    int index;
    /**
     * Thumbnail source shared by both WeChat share threads; each thread overwrites it before use.
     */
    static Bitmap bitmap;
    JournalismListAdapter adapter;
    List<SceneInfo> mList = new ArrayList<>();
    /**
     * Static so the adapter and onBackPressed reach the same list; onBackPressed reads its visible
     * range.
     */
    static ListView listView;
    TextView tv_title;
    ImageView iv_delete;
    EditText et_content, et_comment;
    /**
     * One-based page number sent as "page"; refresh, search and a post result reset it to 1, and
     * load-more increments it.
     */
    int page = 1;
    /**
     * A third of the display height in pixels; onLayoutChange treats a bottom-edge shift larger
     * than this as the soft keyboard opening or closing.
     */
    private int keyHeight = 0;
    /**
     * Scene type from the Intent: "1" to "3" choose an intro image, "5" loads the current user's
     * own posts and hides posting and search, and any other value is sent as the list filter.
     */
    String type = "";
    /**
     * Set to "2" after a WeChat Moments share and "3" after a WeChat friend share; addntegral
     * sends it as the points type when called with "1000".
     */
    static String shareFrom = "";

    /**
     * Root FrameLayout of the screen: it anchors the points popup, is handed to the adapter and is
     * watched for layout changes.
     */
    private static FrameLayout activityRootView;
    /**
     * Comment input bar, shown while the keyboard is up and hidden when it closes.
     */
    LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras must be read before showFirstIn and initView branch on type,
        // and initView must create the adapter before initData's callback notifies it.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scene);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.main));
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        hint1 = getIntent().getStringExtra("hint1");
        hint2 = getIntent().getStringExtra("hint2");
        hint3 = getIntent().getStringExtra("hint3");
        activityRootView = findViewById(R.id.scene_fl);
        // Example: a 1920-pixel-tall display gives a threshold of 640.
        keyHeight = getWindowManager().getDefaultDisplay().getHeight()/3;
        showFirstIn();
        initView();
        initData();
    }
    /**
     * Intro dialog created by popupShow and cancelled by the handler about 2 seconds later.
     */
    FullScreenDialog dialog;
    /**
     * Only message 200 does anything; popupShow sends it right after showing the dialog, and a
     * background thread waits 2000 ms before cancelling it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(2000);
                            dialog.cancel();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * Types "1", "2" and "3" each show their own intro image; any other type, such as "5", shows
     * none.
     */
    private void showFirstIn() {
        switch (type) {
            case "1":
                popupShow(R.drawable.icon_diyi);
                break;
            case "2":
                popupShow(R.drawable.icon_baoguang);
                break;
            case "3":
                popupShow(R.drawable.icon_lukuang);
                break;
        }
    }

    /**
     * Shows the dialog first, then stretches its window to full width and height, sets the
     * inflated image layout as its content and schedules the timed close through the handler.
     */
    private void popupShow(int icon) {
        dialog = new FullScreenDialog(activity,R.style.Dialog);
        dialog.show();
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_first_in_layout, null);
        ImageView imageView = popupView.findViewById(R.id.first_in_img);
        imageView.setImageResource(icon);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = FrameLayout.LayoutParams.MATCH_PARENT;
        p.height = FrameLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(p);
        dialog.setContentView(popupView);
        handler.sendEmptyMessage(200);
    }
    /**
     * Searches posts of the current type for key, 20 per page at the current page, and appends the
     * results to mList without clearing it; callers that start a new search clear the list and
     * reset page first.
     */
    private void Search(String key) {
        OkHttpUtils
                .post()
                .url("http://pt.portal.example/apiEcar/Search")
                .addParams("type", CipherUtils.encode(type))//类型
                .addParams("content", CipherUtils.encode(key))//内容
                .addParams("page", String.valueOf(page))//页数
                .addParams("pagesize", "20")//每页条数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged; the list and the page counter stay as
                        // they were.
                        LoggerUtils.d(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String message = object.getString("message");
                            // Any code other than "200" just shows the server's message; on
                            // success the message is shown too.
                            if (code.equals("200")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = (JSONObject) array.get(i);
                                    SceneInfo sceneInfo = new SceneInfo();
                                    sceneInfo.id = json.getString("id");
                                    sceneInfo.sort = json.getString("sort");
                                    sceneInfo.title = json.getString("title");
                                    sceneInfo.addtime = json.getString("addtime");
                                    sceneInfo.istop = json.getString("istop");
                                    sceneInfo.content = json.getString("content");
                                    sceneInfo.type = json.getString("type");
                                    sceneInfo.count = json.getString("count");
                                    sceneInfo.zan = json.getString("zan");
                                    sceneInfo.userid = json.getString("userid");
                                    sceneInfo.address = json.getString("address");
                                    sceneInfo.jingdu = json.getString("jingdu");
                                    sceneInfo.exts = json.getString("exts");
                                    sceneInfo.weidu = json.getString("weidu");
                                    sceneInfo.post_name = json.getString("post_name");
                                    sceneInfo.post_logo = json.getString("post_logo");


                                    // The logo is built from the item's "path" plus photo_logo_qny
                                    // when that is non-empty, otherwise plus photo_logo; for
                                    // example path "p/" and qny name "a.jpg" give "p/a.jpg".
                                    String photo_logo_qny = json.getString("photo_logo_qny");
                                    String photo_logo = json.getString("photo_logo");
                                    if (photo_logo_qny.isEmpty()) {
                                        sceneInfo.photo_logo = json.getString("path") + photo_logo;
                                    } else
                                        sceneInfo.photo_logo = json.getString("path") + photo_logo_qny;

                                    sceneInfo.path = json.getString("path");

                                    sceneInfo.photo = new ArrayList<>();
                                    // Each photo entry becomes an absolute address by prefixing
                                    // the same "path".
                                    JSONArray photo = json.getJSONArray("photo");
                                    for (int p = 0; p < photo.length(); p++) {
                                        String str = json.getString("path") + photo.get(p);
                                        sceneInfo.photo.add(str);
                                    }

                                    sceneInfo.comment = new ArrayList<>();
                                    JSONArray comment = json.getJSONArray("comment");
                                    for (int m = 0; m < comment.length(); m++) {
                                        JSONObject obj = (JSONObject) comment.get(m);
                                        SceneInfo.Comment comments = new SceneInfo.Comment();
                                        comments.id = obj.getString("id");
                                        comments.compose_id = obj.getString("compose_id");
                                        comments.compose_type = obj.getString("compose_type");
                                        comments.content = obj.getString("content");
                                        comments.from_userid = obj.getString("from_userid");
                                        comments.zan = obj.getString("zan");
                                        comments.name = obj.getString("name");
                                        comments.logo = obj.getString("logo");
                                        comments.addtime = obj.getString("addtime");
                                        sceneInfo.comment.add(comments);
                                    }

                                    sceneInfo.like = new ArrayList<>();
                                    JSONArray like = json.getJSONArray("like");
                                    for (int l = 0; l < like.length(); l++) {
                                        JSONObject likeObj = (JSONObject) like.get(l);
                                        SceneInfo.like like1 = new SceneInfo.like();
                                        like1.id = likeObj.getString("id");
                                        like1.type = likeObj.getString("type");
                                        like1.user_id = likeObj.getString("user_id");
                                        like1.status = likeObj.getString("status");
                                        like1.type_id = likeObj.getString("type_id");
                                        like1.like_name = likeObj.getString("like_name");
                                        like1.addtime = likeObj.getString("addtime");
                                        sceneInfo.like.add(like1);
                                    }
                                    // Items are appended in server order, so each later page lands
                                    // below the earlier ones.
                                    mList.add(sceneInfo);
                                }
                                adapter.notifyDataSetChanged();
                                ToastUtils.showLong(message);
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

    /**
     * Loads one page of 20 posts: type "5" asks for the user's own posts using the stored uid,
     * every other type asks for posts of that type. Results are appended to mList like Search, but
     * this parser also reads "abstract", which the WeChat share uses as the description, and
     * "status".
     */
    private void initData() {
        PostFormBuilder builder = OkHttpUtils.post();
        if (type.equals("5")) {
            builder.url("http://pt.portal.example/index.php/ApiEcar/MyNewsPostQny");
            builder.addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")));//用户id
        } else {
            builder.url("http://pt.portal.example/index.php/ApiEcar/NewsPostQny");
            builder.addParams("type", CipherUtils.encode(type));//类型
        }
        builder.addParams("page", String.valueOf(page))//页数
                .addParams("pagesize", "20")//每页条数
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
                            if (code.equals("200")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = (JSONObject) array.get(i);
                                    SceneInfo sceneInfo = new SceneInfo();
                                    sceneInfo.id = json.getString("id");
                                    sceneInfo.sort = json.getString("sort");
                                    sceneInfo.title = json.getString("title");
                                    sceneInfo.addtime = json.getString("addtime");
                                    sceneInfo.photo_logo = "http://pt.portal.example/APP/Home/View/Uploads/post/" + json.getString("photo_logo");
                                    sceneInfo.istop = json.getString("istop");
                                    sceneInfo.content = json.getString("content");
                                    sceneInfo.abstracta = json.getString("abstract");
                                    sceneInfo.type = json.getString("type");
                                    sceneInfo.count = json.getString("count");
                                    sceneInfo.zan = json.getString("zan");
                                    sceneInfo.userid = json.getString("userid");
                                    sceneInfo.exts = json.getString("exts");
                                    sceneInfo.address = json.getString("address");
                                    sceneInfo.jingdu = json.getString("jingdu");
                                    sceneInfo.weidu = json.getString("weidu");
                                    sceneInfo.post_name = json.getString("post_name");
                                    sceneInfo.status = json.getString("status");
                                    sceneInfo.post_logo = json.getString("post_logo");


                                    // Same logo choice as in Search: the "path" prefix plus the
                                    // qny file name when present, otherwise plus the plain file
                                    // name.
                                    String photo_logo_qny = json.getString("photo_logo_qny");
                                    String photo_logo = json.getString("photo_logo");
                                    if (photo_logo_qny.isEmpty()) {
                                        sceneInfo.photo_logo = json.getString("path") + photo_logo;
                                    } else
                                        sceneInfo.photo_logo = json.getString("path") + photo_logo_qny;

                                    sceneInfo.path = json.getString("path");

                                    sceneInfo.photo = new ArrayList<>();
                                    JSONArray photo = json.getJSONArray("photo");
                                    for (int p = 0; p < photo.length(); p++) {
                                        String str = json.getString("path") + photo.get(p);
                                        sceneInfo.photo.add(str);
                                    }

                                    sceneInfo.comment = new ArrayList<>();
                                    JSONArray comment = json.getJSONArray("comment");
                                    for (int m = 0; m < comment.length(); m++) {
                                        JSONObject obj = (JSONObject) comment.get(m);
                                        SceneInfo.Comment comments = new SceneInfo.Comment();
                                        comments.id = obj.getString("id");
                                        comments.compose_id = obj.getString("compose_id");
                                        comments.compose_type = obj.getString("compose_type");
                                        comments.content = obj.getString("content");
                                        comments.from_userid = obj.getString("from_userid");
                                        comments.zan = obj.getString("zan");
                                        comments.name = obj.getString("name");
                                        comments.logo = obj.getString("logo");
                                        comments.addtime = obj.getString("addtime");
                                        sceneInfo.comment.add(comments);
                                    }

                                    sceneInfo.like = new ArrayList<>();
                                    JSONArray like = json.getJSONArray("like");
                                    for (int l = 0; l < like.length(); l++) {
                                        JSONObject likeObj = (JSONObject) like.get(l);
                                        SceneInfo.like like1 = new SceneInfo.like();
                                        like1.id = likeObj.getString("id");
                                        like1.type = likeObj.getString("type");
                                        like1.user_id = likeObj.getString("user_id");
                                        like1.status = likeObj.getString("status");
                                        like1.type_id = likeObj.getString("type_id");
                                        like1.like_name = likeObj.getString("like_name");
                                        like1.addtime = likeObj.getString("addtime");
                                        sceneInfo.like.add(like1);
                                    }
                                    mList.add(sceneInfo);
                                }
                                // Unlike Search, a successful load shows no toast.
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

    /**
     * Binds the views, sets up refresh and load-more, creates the adapter over mList and registers
     * the click handlers; for type "5" it hides the post button and the search row.
     */
    private void initView() {
        mask_view = findViewById(R.id.mask_view);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        ll_bottom = findViewById(R.id.scene_ll_bottom);
        et_comment = findViewById(R.id.scene_et_comment);
        listView = findViewById(R.id.scene_lv);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshlayout);
        // Refresh starts again from page 1: it clears the list, then reloads either the plain list
        // or the current search, depending on whether the search box has text.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            mList.clear();
            adapter.notifyDataSetChanged();
            String s = et_content.getText().toString();
            if (s.isEmpty()) {
                initData();
            } else {
                Search(s);
            }
            // The refresh indicator is closed at once; it does not wait for the request to return.
            refreshlayout.finishRefresh();//传入false表示刷新失败
        });
        // Load-more advances the page and appends the next page of the same source, plain list or
        // search, chosen by the current search text.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            page++;
            String s = et_content.getText().toString();
            if (s.isEmpty()) {
                initData();
            } else {
                Search(s);
            }

            refreshlayout.finishLoadMore();//传入false表示加载失败
        });
        // The adapter gets the mask, root view, list and comment box so it can show the comment
        // input itself; posting a comment later goes through adapter.comment.
        adapter = new JournalismListAdapter(this, mList, type,mask_view,activityRootView,listView,et_comment);
        listView.setAdapter(adapter);
        // The refresh listeners above read et_content only when they fire, so assigning it here is
        // early enough.
        et_content = findViewById(R.id.scene_et_content);
        iv_delete = findViewById(R.id.scene_iv_delete);
        iv_delete.setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.scene_tv_search).setOnClickListener(this);
        findViewById(R.id.scene_tv_comment_Release).setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while the search box has text; onClick clears the
                // box, which comes back here and hides the button.
                int length = et_content.getText().toString().length();
                if (length > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        TextView tv_Release = findViewById(R.id.scene_tv_Release);
        LinearLayout ll_content = findViewById(R.id.scene_ll_content);
        tv_Release.setOnClickListener(this);
        // With the search row hidden, the search box stays empty, so refresh and load-more for
        // type "5" always use initData.
        if (type.equals("5")) {
            tv_Release.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
        }
    }


    /**
     * Dimming mask passed to the adapter.
     */
    View mask_view;
    //分享弹框
    public static void showPopup(Activity activity, SceneInfo info) {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_share_layout, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.popup_share_friends_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化图片
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        WXShare wxShare = new WXShare(activity);
                        // Thumbnail choice: exts "1" uses the post logo, otherwise the first
                        // photo, and the app icon when there are no photos or the image fails to
                        // load.
                        if (info.exts.equals("1")) {
                            bitmap = ImageLoader.getInstance().loadImageSync(info.photo_logo);
                        } else {
                            if (info.photo.size() > 0) {
                                bitmap = ImageLoader.getInstance().loadImageSync(info.photo.get(0));
                            } else {
                                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                            }
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                        }
                        // Bitmaps larger than 32 bytes are scaled to 150 by 150 pixels before
                        // sharing; only tiny ones are passed as they are. The first argument 1 is
                        // the WeChat Moments target, per the trailing comment.
                        if (bitmap.getByteCount() > 32) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            wxShare.shareUrl(1, activity, "http://www.portal.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + info.id, info.title, info.abstracta, thumb);//朋友圈
                        } else {
                            wxShare.shareUrl(1, activity, "http://www.portal.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + info.id, info.title, info.abstracta, bitmap);//朋友圈
                        }
                        // The post id and share source are stored so that addntegral, called
                        // later, can report which post was shared and where.
                        MApplication.SP.put("nid", info.id);
                        shareFrom = "2";
                    }
                }.start();
                popup.dismiss();
            }
        });
        view.findViewById(R.id.popup_share_vx_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        WXShare wxShare = new WXShare(activity);

                        if (info.exts.equals("1")) {
                            bitmap = ImageLoader.getInstance().loadImageSync(info.photo_logo);
                        } else {
                            if (info.photo.size() > 0) {
                                bitmap = ImageLoader.getInstance().loadImageSync(info.photo.get(0));
                            } else {
                                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                            }
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                        }
                        // Same thumbnail rule as the Moments share; here the target argument is 0,
                        // the WeChat friend chat, per the trailing comment.
                        if (bitmap.getByteCount() > 32) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            wxShare.shareUrl(0, activity, "http://www.portal.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + info.id, info.title, info.abstracta, thumb);//微信好友
                        } else {
                            wxShare.shareUrl(0, activity, "http://www.portal.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + info.id, info.title, info.abstracta, bitmap);//微信好友
                        }
                        shareFrom = "3";
                        MApplication.SP.put("nid", info.id);
                    }
                }.start();
                popup.dismiss();
            }
        });
        LinearLayout ll_sina = view.findViewById(R.id.popup_share_sina);
        ll_sina.setVisibility(View.VISIBLE);
        ll_sina.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), WbEntryActivity.class);
            // The whole SceneInfo travels as an Intent extra under "value", which compiles only if
            // SceneInfo is Serializable or Parcelable.
            intent.putExtra("value", info);
            v.getContext().startActivity(intent);
            popup.dismiss();
        });
        view.findViewById(R.id.popup_share_baidu).setOnClickListener(v -> {

        });
        // Closing only dismisses the sheet; nothing is recorded.
        view.findViewById(R.id.popup_share_close).setOnClickListener(v -> popup.dismiss());
    }

    //记录分享后加积分(1000-分享完成后按分享来源加积分)
    public static void addntegral(String type) {
        if (type.equals("1000")) {
            // shareFrom is read once, when the request is built; if it was never set, the empty
            // string is encoded and sent.
            String s = shareFrom;
            OkHttpUtils
                    .post()
                    .url("http://pt.portal.example/index.php/ApiEcar/integral")
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                    .addParams("nid", CipherUtils.encode(MApplication.SP.getString("nid", "")))
                    .addParams("type", CipherUtils.encode(s))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d(response);
                            try {
                                JSONObject json = new JSONObject(response);
                                String code = json.getString("code");
                                String str = json.getString("message");
                                if (code.equals("200")) {
                                    initPopup();
                                    String nid = MApplication.SP.getString("nid", "");
                                } else {
                                    ToastUtils.showLong(str);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            OkHttpUtils
                    .post()
                    .url("http://pt.portal.example/index.php/ApiEcar/integral")
                    .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                    .addParams("nid", CipherUtils.encode(MApplication.SP.getString("nid", "")))
                    .addParams("type", CipherUtils.encode(type))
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
                                JSONObject json = new JSONObject(response);
                                String code = json.getString("code");
                                String str = json.getString("message");
                                if (code.equals("200")) {
                                    initPopup();
                                    String nid = MApplication.SP.getString("nid", "");
                                } else {
                                    ToastUtils.showLong(str);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    //获得积分弹窗
    private static CommonPopupWindow window;
    /**
     * Builds a popup the size of the display from the screen metrics, shows it anchored at the
     * top-left of activityRootView and dims the window to alpha 0.3. Its dismiss listener puts
     * alpha back to 1 and clears the dim flag, so every way of closing it restores the screen.
     */
    private static void initPopup() {
        WindowManager manager = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        window = new CommonPopupWindow(activity, R.layout.dialog_journalism_layout, width, height) {

            @Override
            protected void initEvent() {

            }

            @Override
            protected void initView() {
                View view = getContentView();
                view.findViewById(R.id.share_layout_close)
                        .setOnClickListener(v -> SceneActivity.window.getPopupWindow().dismiss());
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(() -> {
                    WindowManager.LayoutParams lp = SceneActivity.activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    SceneActivity.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    SceneActivity.activity.getWindow().setAttributes(lp);
                });
            }
        };
        window.showAsDropDown(activityRootView, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Comma-joined ids of the posts on screen, built in onBackPressed.
     */
    String volume = "";

    /**
     * After the normal back handling, reports the rows visible at that moment as viewed: their
     * ids, joined with commas, are posted with the uid to the view-count endpoint, and the
     * response is only logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int last = listView.getLastVisiblePosition();
        int first = listView.getFirstVisiblePosition();
        // Example: rows 2 to 4 with ids "7", "9" and "12" give "7,9,12". With no rows shown, the
        // last position is below the first, so the loop does not run and an empty value is sent.
        for (int f = first; f <= last; f++) {
            if (volume.isEmpty()) {
                volume = mList.get(f).id;
            } else {
                volume += "," + mList.get(f).id;
            }
        }
        OkHttpUtils
                .post()
                .url("http://pt.portal.example/index.php/ApiEcar/addCount")
                .addParams("nid", CipherUtils.encode(volume))//nid:','拼接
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button takes the same path as the system back key, so the view count is
            // posted in both cases.
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.scene_iv_delete:
                et_content.setText("");
                break;
            case R.id.scene_tv_Release://发布帖子
                // Posting needs a login: logged-in users open ReleasePostActivity with request
                // code 1 and the scene hints, and everyone else goes to the login screen.
                if (MApplication.instance.getUser_2().isLogin()) {
                    Intent intent = new Intent(this, ReleasePostActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("hint1", hint1);
                    intent.putExtra("hint2", hint2);
                    intent.putExtra("hint3", hint3);
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // An empty comment is refused with a toast; otherwise the adapter submits it for the
            // post it has selected.
            case R.id.scene_tv_comment_Release://发布评论
                String comment = et_comment.getText().toString();
                if (comment.isEmpty()) {
                    ToastUtils.showLong("内容未填写");
                } else {
                    adapter.comment(comment);
                }
                break;
            case R.id.scene_tv_search://搜索
                String s = et_content.getText().toString();
                if (s.isEmpty()) {
                    ToastUtils.showLong("请输入搜索内容");
                } else {
                    // A new search drops the loaded rows and starts again at page 1 before Search
                    // appends the results.
                    page = 1;
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    Search(s);
                }
                break;
        }
    }

    /**
     * Watches the root view's bottom edge: a shrink of more than keyHeight means the keyboard
     * opened, so the comment bar is shown, and a growth of the same size means it closed, so the
     * bar is hidden. Zero values, as on the first layout, are ignored. Example: with keyHeight
     * 640, a bottom moving from 1920 to 1100 (820 pixels) shows the bar.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is added on each resume, so onLayoutChange runs only once the
        // activity has resumed.
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * A post screen that returns result code 1 with "from" equal to "ok" causes the list to be
     * reloaded from page 1 through initData; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            String from = data.getStringExtra("from");
            if (from.equals("ok")) {
                mList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initData();
            }
        }
    }

    /*---------------------新浪分享回调----------------*/
    @Override
    public void onWbShareSuccess() {
        LoggerUtils.d("微博分享成功");
        addntegral("1");
    }

    @Override
    public void onWbShareCancel() {
        LoggerUtils.d("微博取消分享");
    }

    @Override
    public void onWbShareFail() {
        LoggerUtils.d("微博分享失败");
    }
}
