/*
 * Shows the detail screen for one post: the author, the publish time, the view count, the text,
 * the address, the likers, and either a video or a stack of images, with the comment list below.
 * The user can like the post, comment on it and share it. The post comes in one of two ways: as a
 * serialized SceneInfo extra "value", which is drawn at once, or as a "messageId" extra, which is
 * fetched, drawn from the raw response and then rebuilt into the same value field so the click
 * handlers work the same way. Comments load separately into commonListData, which the inner
 * MyAdapter renders. Successful likes and comments change that local state without loading it
 * again. Every request parameter passes through CipherUtils.encode. The activity registers with
 * EventBus for its lifetime and posts a sticky MESSAGE_BACK_DATA event when it is left.
 */
package com.brilator.sgycl.ui.newadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.CircleImageView;
import com.brilator.sgycl.customview.MyListView;
import com.brilator.sgycl.customview.RoundRectImageView;
import com.brilator.sgycl.entity.CommonListBean;
import com.brilator.sgycl.entity.NewsDetailData;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.event.Event;
import com.brilator.sgycl.event.EventCode;
import com.brilator.sgycl.http.BaseCallback;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.CommonPopupWindow;
import com.brilator.sgycl.util.FastClickUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.WXShare;
import com.brilator.sgycl.videoview.KSYTextureViewActivity;
import com.brilator.sgycl.weibo.WbEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯详情页面
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These views are filled by setDetailData or setDetailDataNotify. tv_zan holds the liker names
     * as one joined string, and pointLike later edits that string directly instead of rebuilding
     * it from value.like.
     */
    private TextView tv_name,tv_content,tv_address,tv_time,tv_zan_num,tv_kan,tv_zan;
    private CircleImageView iv_icon;
    private ImageView iv_zan,iv_bianji;
    private FrameLayout video_ll;
    private LinearLayout ll_zan,ll_address,scene_pic_ll;
    /**
     * myAdapter wraps commonListData by reference, not as a copy. Adding to the list and then
     * calling notifyDataSetChanged is how new comments reach the screen.
     */
    private MyAdapter myAdapter;
    private MyListView myListView;
    private EditText et_content;
    private List<CommonListBean.DataBean> commonListData;
    /**
     * pointLike toggles between these two: isSupport is the lit icon_dianzan_3 and noSupport is
     * the unlit icon_dianzan_2. The detail setters use the mipmap versions instead.
     */
    private Drawable isSupport;
    private Drawable noSupport;
    /**
     * The post being shown. It is null until the "value" extra is read or the detail request
     * succeeds. onClick and the editor listener check it for null before using it.
     */
    private SceneInfo value;
    /**
     * Read from the "type" extra and sent, encoded, as the "type" parameter of the like request.
     */
    private String type;
    /**
     * Share thumbnail. It is written from the worker threads started by the share buttons.
     */
    Bitmap bitmap;
    private CommonPopupWindow window;
    // 识别是第一条数据做出的第一个点赞以及没做默认
    private boolean  isFirst = true;
    /**
     * True when the uid stored in MApplication.SP is among the post's likers. It is set by the
     * loop at the end of each detail setter and flipped by pointLike on every tap.
     */
    boolean isZan = false;
    /**
     * Set to "2" by the timeline share thread and to "3" by the friends share thread.
     */
    String shareFrom = "";
    /**
     * Anchor view for the share popup, which is shown at the bottom of this root.
     */
    private RelativeLayout activityRootView;
    private RoundRectImageView video_iv;
    /**
     * Non-null only when the screen was opened with a "messageId" extra. It also decides which id
     * the comment list is requested for.
     */
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initEvent must read the "value" extra before initView checks it to
        // draw the post. initData must run after initView because its callbacks write into the
        // views.
        setContentView(R.layout.activity_news_details);
        initEvent();
        initView();
        initData();
    }

    private void initData() {
        // With a messageId, the post is fetched and value is built later in the callback. The
        // comment list is requested at the same time, keyed by messageId instead of value.id.
        if (getIntent().getStringExtra("messageId")!=null){
            messageId = getIntent().getStringExtra("messageId");
            innitDetailData(messageId);
        }
        // The detail request and the comment request run independently, and either may finish
        // first.
        initCommonData(messageId == null ? value.id : messageId);
    }

    private void initEvent() {
        // Registering here is paired with the unregister in onDestroy. Because handleEvent is
        // sticky, any sticky Event already posted is delivered during this call.
        EventBus.getDefault().register(this);
        noSupport = getResources().getDrawable(R.drawable.icon_dianzan_2);
        isSupport = getResources().getDrawable(R.drawable.icon_dianzan_3);
        // If the extra is absent, value stays null and initView skips drawing.
        if (getIntent().getSerializableExtra("value") != null){
            value = (SceneInfo) getIntent().getSerializableExtra("value");
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
    }

    /**
     * 按消息id加载详情
     */
    private void innitDetailData(final String messageId) {
        // Fetches one post by its id. Only the first element of the response's data list is used.
        OkHttpUtils.post().url("http://pt.portal-host.example/index.php/apiEcar/NewsPostInfoQny")
                .addParams("id", CipherUtils.encode(messageId))
                .build()
                .execute(new BaseCallback<NewsDetailData>() {

                    @Override
                    public void onSuccess(int id, NewsDetailData response) {
                        NewsDetailData.DataBean dataBean = response.getData().get(0);

                        // The views are drawn from the raw bean before value exists. Until this
                        // callback finishes, onClick ignores every tap except back.
                        setDetailDataNotify(dataBean);
                        // 推送打开时没有value，分享、点赞、评论和头像都用加载到的帖子
                        value = new SceneInfo();
                        // The SceneInfo is rebuilt with only the fields the share, like, comment
                        // and profile handlers read. It keeps the id that was requested rather
                        // than an id from the response.
                        value.id = messageId;
                        value.userid = dataBean.getUserid();
                        value.title = dataBean.getTitle();
                        value.abstracta = dataBean.getAbstracta();
                        value.post_logo = dataBean.getPost_logo();
                        value.post_name = dataBean.getPostname();
                        value.exts = dataBean.getExts();
                        // The server gives a path prefix and relative file names, so they are
                        // joined here to match the full URLs a "value" extra already carries. For
                        // example, path "p/" and logo "a.jpg" give "p/a.jpg".
                        value.photo_logo = dataBean.getPath() + dataBean.getPhoto_logo();
                        value.photo = new ArrayList<>();
                        for (String photo : dataBean.getPhoto()) {
                            value.photo.add(dataBean.getPath() + photo);
                        }
                        // Likers are copied into SceneInfo.like, so pointLike counts from this
                        // list and like() edits it.
                        value.like = new ArrayList<>();
                        for (NewsDetailData.LikeBean likeBean : dataBean.getLike()) {
                            SceneInfo.like like = new SceneInfo.like();
                            like.user_id = likeBean.getUser_id();
                            like.like_name = likeBean.getLike_name();
                            value.like.add(like);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error is only logged. The screen stays empty and value
                        // stays null.
                        LoggerUtils.e("NewsDetailData接口请求失败:" + e);
                    }
                });



    }

    private void initCommonData(String composeId) {
        // Loads the comments for the post id given as compose_id.
        OkHttpUtils.post().url("http://pt.portal-host.example/apiEcar/CommentList")
                .addParams("compose_id", CipherUtils.encode(composeId))
                .build()
                .execute(new BaseCallback<CommonListBean>() {

                    @Override
                    public void onSuccess(int id, CommonListBean response) {
                        // Each success replaces the list and creates a new adapter around it.
                        commonListData = response.getData();

                        myAdapter = new MyAdapter(NewsDetailsActivity.this, commonListData);
                        myListView.setAdapter(myAdapter);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure commonListData stays null. comment() creates the list and
                        // adapter if a comment is posted while it is still null.
                        LoggerUtils.e("COMMENT_LIST接口请求失败:" + e);
                    }
                });


    }

    /**
     * Posts the encoded post id to the count endpoint and ignores both the response and any error.
     */
    private void count() {
        OkHttpUtils.post().url("http://pt.portal-host.example/ApiEcar/count")
                .addParams("id", CipherUtils.encode(value.id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * Binds every view and sets the listeners. The avatar and the name both lead to the author's
     * profile.
     */
    private void initView() {
        iv_icon = (CircleImageView) findViewById(R.id.news_details_iv_icon);
        iv_zan = (ImageView) findViewById(R.id.news_details_iv_zan);
        tv_name = (TextView) findViewById(R.id.news_details_tv_name);
        iv_bianji = (ImageView) findViewById(R.id.news_details_iv_bianji);
        tv_time = (TextView) findViewById(R.id.news_details_tv_time);
        tv_content = (TextView) findViewById(R.id.news_details_tv_content);
        ll_address = (LinearLayout) findViewById(R.id.news_details_ll_address);
        ll_zan = (LinearLayout) findViewById(R.id.news_details_ll_zan);
        tv_address = (TextView) findViewById(R.id.news_details_tv_address);
        tv_zan = (TextView) findViewById(R.id.news_details_tv_zan);
        tv_kan = (TextView) findViewById(R.id.news_details_tv_kan);
        tv_zan_num = (TextView) findViewById(R.id.news_details_tv_zan_num);
        et_content = (EditText) findViewById(R.id.news_details_et_content);
        myListView = (MyListView) findViewById(R.id.news_details_mlv);
        video_ll = (FrameLayout) findViewById(R.id.scene_video_ll);
        scene_pic_ll = (LinearLayout) findViewById(R.id.scene_pic_ll);
        video_iv = (RoundRectImageView) findViewById(R.id.scene_video_iv);
        activityRootView = (RelativeLayout)findViewById(R.id.rl);


        // The watcher sends a signed-out user to login and toggles the edit icon. The editor
        // listener sends the comment when the keyboard's send action is pressed.
        et_content.addTextChangedListener(textWatcher);
        et_content.setOnEditorActionListener(onEditorActionListener);
        findViewById(R.id.news_details_iv_fenxiang).setOnClickListener(this);
        //back
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.news_details_ll_zan_count).setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        tv_name.setOnClickListener(this);

        // Only the "value" extra path draws here. The messageId path draws later, from the detail
        // callback.
        if (value !=null){
            setDetailData();
        }

    }

    @SuppressLint("SetTextI18n")
    private void setDetailData() {
        // An empty post_logo gets the default avatar. Otherwise the relative logo name is appended
        // to the user image folder URL.
        if (value.post_logo.isEmpty()) {
            iv_icon.setImageResource(R.mipmap.icon_user_default);
        } else {
            Glide.with(this).load("http://pt.portal-host.example/APP/Home/View/User/" + value.post_logo).into(iv_icon);}

        tv_name.setText(value.post_name);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime is a string of seconds since the epoch, so it is multiplied by 1000 to get
        // milliseconds; for example "1600000000" becomes 1600000000000. The result is formatted in
        // the device's default time zone. A non-numeric addtime throws NumberFormatException.
        String date = formatter.format(new Date(Long.valueOf(value.addtime) * 1000L));
        tv_time.setText(date + "发布");
        tv_kan.setText(value.count);
        tv_zan_num.setText(String.valueOf(value.like.size()));

        if (value.content.isEmpty()) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(value.content);
        }
        if (value.address.isEmpty()) {
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(value.address);
        }
        // With no likes the whole likes row is hidden. Otherwise the names are joined with " , ";
        // for example likers A, B and C give "A , B , C".
        if (value.like.size() == 0) {
            ll_zan.setVisibility(View.GONE);
        } else {
            ll_zan.setVisibility(View.VISIBLE);
            StringBuilder likeName = new StringBuilder();
            for (int i = 0; i < value.like.size(); i++) {
                // An empty first name leaves the builder empty, so the next name starts it without
                // a separator.
                if (likeName.length() == 0) {
                    likeName =new StringBuilder(value.like.get(i).like_name);
                } else {
                    likeName.append(" , ");
                    likeName.append(value.like.get(i).like_name);
                }
            }
            tv_zan.setText(likeName.toString());
        }
        // exts "1" together with at least one entry in photo means a video. The first photo entry
        // is the play URL and photo_logo is the poster. Any other case is treated as images.
        if (value.exts.equals("1") && value.photo.size() != 0) {  //判断是否为视频
            video_ll.setVisibility(View.VISIBLE);
            Glide.with(this).load(value.photo_logo).into(video_iv);
            // A tap opens KSYTextureViewActivity and passes the video URL as "playUrl".
            video_ll.setOnClickListener(v -> {
                Intent intent = new Intent(NewsDetailsActivity.this, KSYTextureViewActivity.class);
                intent.putExtra("playUrl", value.photo.get(0));
                startActivity(intent);
            });
        }else {//判断是否为图片
            // One RoundRectImageView is inflated per photo, stretched to full width and given a
            // 25px bottom margin, then stacked into scene_pic_ll.
            List<String> photo = value.photo;
            if (photo.size() > 0) {//加载图片
                video_ll.setVisibility(View.GONE);
                scene_pic_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < photo.size(); i++) {
                    // The loop index is copied into a final local so the lambda can capture it. It
                    // becomes the position the image pager opens at.
                    final int finalI = i;
                    RoundRectImageView iv = (RoundRectImageView) LayoutInflater.from(this).inflate(R.layout.item_image_layout, null);
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 25);
                    iv.setLayoutParams(layoutParams);
                    Glide.with(this).load(photo.get(i)).into(iv);
                    scene_pic_ll.addView(iv);
                    iv.setOnClickListener(v -> {
                        // Builds the pager over the full value.photo list, starting at the tapped
                        // image, with saving and the down animation turned off.
                        new PhotoPagerConfig.Builder(NewsDetailsActivity.this)
                                .setBigImageUrls(value.photo)
                                .setSavaImage(false)
                                .setPosition(finalI)
                                .setOpenDownAnimate(false)
                                .build();
                    });
                }
            } else {//都不是
                // No photos, including the case of exts "1" with an empty list, hides both the
                // video and the image containers.
                video_ll.setVisibility(View.GONE);
                scene_pic_ll.setVisibility(View.GONE);
            }
        }
        // Sets the like icon and isZan. The loop stops at the first liker whose user_id equals the
        // stored uid. For example, likers [X, me] first set the icon unlit for X, then lit for me,
        // then break, leaving isZan true. With no likers the body never runs, and the icon and
        // isZan keep their earlier state.
        for (int i = 0; i < value.like.size(); i++) {
            if (value.like.get(i).user_id.equals(MApplication.SP.getString("uid", ""))) {
                iv_zan.setImageResource(R.mipmap.icon_dianzan_3);
                isZan = true;
                break;
            } else {
                iv_zan.setImageResource(R.mipmap.icon_dianzan_2);
                isZan = false;
            }
        }
    }

    /**
     * Draws the screen in the same way as setDetailData, but from the fetched bean. Its photo and
     * poster names are relative, so each is prefixed with getPath().
     */
    @SuppressLint("SetTextI18n")
    private void setDetailDataNotify(NewsDetailData.DataBean dataBean) {
        if (dataBean.getPost_logo().isEmpty()) {
            iv_icon.setImageResource(R.mipmap.icon_user_default);
        } else {
            Glide.with(this).load("http://pt.portal-host.example/APP/Home/View/User/" + dataBean.getPost_logo()).into(iv_icon);}

        tv_name.setText(dataBean.getPostname());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date(Long.valueOf(dataBean.getAddtime()) * 1000L));
        tv_time.setText(date + "发布");
        tv_kan.setText(dataBean.getCount());
        tv_zan_num.setText(String.valueOf(dataBean.getLike().size()));

        if (dataBean.getContent().isEmpty()) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(dataBean.getContent());
        }
        if (dataBean.getAddress().isEmpty()) {
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(dataBean.getAddress());
        }
        if (dataBean.getLike().size() == 0) {
            ll_zan.setVisibility(View.GONE);
        } else {
            ll_zan.setVisibility(View.VISIBLE);
            // This produces the same " , "-joined text as setDetailData, built by string
            // concatenation.
            String like = "";
            for (int i = 0; i < dataBean.getLike().size(); i++) {
                if (like.isEmpty()) {
                    like = dataBean.getLike().get(i).getLike_name();
                } else {
                    like = like + " , " + dataBean.getLike().get(i).getLike_name();
                }
            }
            tv_zan.setText(like);
        }
        if (dataBean.getExts().equals("1") && dataBean.getPhoto().size() != 0) {  //判断是否为视频
            video_ll.setVisibility(View.VISIBLE);
            // The poster is the path plus photo_logo, and the play URL is the path plus the first
            // photo.
            Glide.with(this).load(dataBean.getPath() + dataBean.getPhoto_logo()).into(video_iv);
            video_ll.setOnClickListener(v -> {
                Intent intent = new Intent(NewsDetailsActivity.this, KSYTextureViewActivity.class);
                intent.putExtra("playUrl", dataBean.getPath() + dataBean.getPhoto().get(0));
                startActivity(intent);
            });
        }else {//判断是否为图片
            ArrayList<String> photo = dataBean.getPhoto();
            // The full list of prefixed URLs is built inside the same loop that creates the image
            // views. Every click runs after the loop has ended, so each click sees the complete
            // list.
            final ArrayList<String> list = new ArrayList<>();
            if (photo.size() > 0) {//加载图片
                video_ll.setVisibility(View.GONE);
                scene_pic_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < photo.size(); i++) {
                    final int finalI = i;
                    list.add(dataBean.getPath() + photo.get(i));
                    RoundRectImageView iv = (RoundRectImageView) LayoutInflater.from(this).inflate(R.layout.item_image_layout, null);
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 25);
                    iv.setLayoutParams(layoutParams);
                    Glide.with(this).load(dataBean.getPath() + photo.get(i)).into(iv);
                    scene_pic_ll.addView(iv);
                    iv.setOnClickListener(v -> {
                        new PhotoPagerConfig.Builder(NewsDetailsActivity.this)
                                .setBigImageUrls(list)
                                .setSavaImage(false)
                                .setPosition(finalI)
                                .setOpenDownAnimate(false)
                                .build();
                    });
                }
            } else {//都不是
                video_ll.setVisibility(View.GONE);
                scene_pic_ll.setVisibility(View.GONE);
            }
        }
        // Same like-state loop as in setDetailData, comparing the bean's liker ids to the stored
        // uid.
        for (int i = 0; i < dataBean.getLike().size(); i++) {
            if (dataBean.getLike().get(i).getUser_id().equals(MApplication.SP.getString("uid", ""))) {
                iv_zan.setImageResource(R.mipmap.icon_dianzan_3);
                isZan = true;
                break;
            } else {
                iv_zan.setImageResource(R.mipmap.icon_dianzan_2);
                isZan = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // While value is null, every click except back is dropped. This covers the time before the
        // detail fetch finishes.
        if (value == null && v.getId() != R.id.iv_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                // Back posts the sticky MESSAGE_BACK_DATA event and then starts HomeActivity. This
                // activity is not finished here.
                Event<Object> event = new Event<>(EventCode.MESSAGE_BACK_DATA, null);
                EventBus.getDefault().postSticky(event);
                startActivity(new Intent(NewsDetailsActivity.this, HomeActivity.class));
                break;
            case R.id.news_details_iv_fenxiang://分享
                // Sharing requires a signed-in user. Otherwise the login screen opens.
                if (MApplication.instance.getUser_2().isLogin()) {
                    showPopup(value);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.news_details_iv_icon://个人头像
                // The avatar and the name both open PersonalDetailsActivity with the same three
                // extras.
                final Intent intent= new Intent(this, PersonalDetailsActivity.class);
                intent.putExtra("userid", value.userid);
                intent.putExtra("icon", value.post_logo);
                intent.putExtra("name", value.post_name);
                startActivity(intent);
                break;
            case R.id.news_details_tv_name://昵称
                final Intent intent2 = new Intent(this,PersonalDetailsActivity.class);
                intent2.putExtra("userid", value.userid);
                intent2.putExtra("icon", value.post_logo);
                intent2.putExtra("name", value.post_name);
                    startActivity(intent2);
                break;
            case R.id.news_details_ll_zan_count://点赞
                // Taps that FastClickUtil reports as too fast only show a toast and send no
                // request.
                if (FastClickUtil.isFastClick()) {
                    ToastUtils.showToast(this, "点击过快,请稍后点击哦");
                    return;
                }
                pointLike();

                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void pointLike() {
        if (MApplication.instance.getUser_2().isLogin()) {
            String zanName;
            if (isFirst) {
                // zanName is the liker text currently shown in tv_zan. Both branches read it the
                // same way, and the first tap also clears isFirst.
                zanName = tv_zan.getText().toString();
                isFirst = false;
            } else {
                zanName = tv_zan.getText().toString();
            }
            int status;
            // The count starts from value.like.size(), not from tv_zan_num, so the number shown
            // becomes that size minus one or plus one.
            int zanCount = value.like.size();
            //已点亮则取消点赞
            if (isZan) {
                status = 0;
                isZan = false;
                iv_zan.setImageDrawable(noSupport);
                zanCount = zanCount - 1;
                tv_zan_num.setText(String.valueOf(zanCount));

                // Unliking drops the last comma-separated piece of the text and joins the
                // remaining pieces with no separator. For example, "A,me" splits into [A, me] and
                // becomes "A".
                String[] split = zanName.split(",");
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (i < split.length - 1) {
                        stringBuffer.append(split[i]);
                    }
                }
                tv_zan.setText(stringBuffer);
            } else {
                status = 1;
                isZan = true;
                iv_zan.setImageDrawable(isSupport);
                //没有用户名时使用手机号
                String userName = MApplication.instance.getUser_2().getName().isEmpty() ? MApplication.instance.getUser_2().getTel() : MApplication.instance.getUser_2().getName();
                // The name is appended after a comma. For example, "A , B" becomes "A , B,me", and
                // empty text becomes ",me".
                tv_zan.setText(zanName + "," + userName);
                zanCount = zanCount == 0 ? zanCount + 1 : zanCount + 1;
                tv_zan_num.setText(String.valueOf(zanCount));
            }
            // Status "1" means like and "0" means unlike. The screen has already changed before
            // this request is sent.
            like(value, String.valueOf(status));
        } else {
            startActivity(new Intent(NewsDetailsActivity.this, LoginActivity.class));
        }
    }

    /**
     * Shows a full-screen share sheet over a translucent background, anchored at the bottom of the
     * root view. Each target button dismisses it.
     */
    public void showPopup(SceneInfo value) {
        //加载布局
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_share_layout, null);
        //新建一个popupwindow指定宽高
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //点击窗口外面窗口消失设置
        popupWindow.setFocusable(true);
        // Focusable, outside-touchable and a background drawable together let a touch outside the
        // content dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        //设置背景
        ColorDrawable cd = new ColorDrawable(0x55000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置好参数之后再show
        popupWindow.showAtLocation(activityRootView, Gravity.BOTTOM, 0, 0);
        // loadImageSync blocks until the image is loaded, so the thumbnail is fetched and the
        // share sent on a new thread instead of the UI thread.
        view.findViewById(R.id.popup_share_friends_circle).setOnClickListener(new View.OnClickListener() {//微信朋友圈分享
            @Override
            public void onClick(View v) {
                //开子线程
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        WXShare mWX = new WXShare(NewsDetailsActivity.this);
                        // Thumbnail source: for a video (exts "1") the poster photo_logo,
                        // otherwise the first photo, otherwise the app icon. A null load result
                        // also falls back to the app icon.
                        if (value.exts.equals("1")) {
                            bitmap = ImageLoader.getInstance().loadImageSync(value.photo_logo);
                        } else {
                            if (value.photo.size() > 0) {
                                bitmap = ImageLoader.getInstance().loadImageSync(value.photo.get(0));
                            } else {
                                Resources res = getResources();
                                bitmap = BitmapFactory.decodeResource(res, R.mipmap.app_icon);
                            }
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                        }
                        //判断图片大小
                        if (bitmap.getByteCount() > 32) {
                            //创建指定宽高的bitmap
                            Bitmap new_bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            // The first argument, 1 here and 0 in the friends handler, selects the
                            // share target. The page URL carries the raw post id, not encoded.
                            mWX.shareUrl(1, NewsDetailsActivity.this, "http://www.portal-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id, value.title, value.abstracta, new_bitmap);
                        } else {
                            mWX.shareUrl(1, NewsDetailsActivity.this, "http://www.portal-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id, value.title, value.abstracta, bitmap);
                        }
                        // Stores the shared post id under "nid" in MApplication.SP.
                        MApplication.SP.put("nid",value.id);
                        shareFrom = "2";
                    }
                }.start();
                // The popup closes at once on the UI thread while the share thread keeps running.
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popup_share_vx_friends).setOnClickListener(new View.OnClickListener() {//微信好友分享
            @Override
            public void onClick(View v) {
                //开子线程
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        WXShare mWX = new WXShare(NewsDetailsActivity.this);
                        if (value.exts.equals("1")) {
                            bitmap = ImageLoader.getInstance().loadImageSync(value.photo_logo);
                        } else {
                            if (value.photo.size() > 0) {
                                bitmap = ImageLoader.getInstance().loadImageSync(value.photo.get(0));
                            } else {
                                Resources res = getResources();
                                bitmap = BitmapFactory.decodeResource(res, R.mipmap.app_icon);
                            }
                        }
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                        }
                        //判断图片大小
                        if (bitmap.getByteCount() > 32) {
                            //创建指定宽高的bitmap
                            Bitmap new_bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            mWX.shareUrl(0, NewsDetailsActivity.this, "http://www.portal-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id, value.title, value.abstracta, new_bitmap);
                        } else {
                            mWX.shareUrl(0, NewsDetailsActivity.this, "http://www.portal-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=" + value.id, value.title, value.abstracta, bitmap);
                        }

                        shareFrom = "3";
                        MApplication.SP.put("nid",value.id);
                    }
                }.start();
                popupWindow.dismiss();
            }
        });
        //打开新浪微博，进行分享
        LinearLayout ll_sina = (LinearLayout) view.findViewById(R.id.popup_share_sina);
        // The Weibo entry is made visible in code and passes the whole SceneInfo as the "value"
        // extra to WbEntryActivity.
        ll_sina.setVisibility(View.VISIBLE);
        ll_sina.setOnClickListener(v -> {
            Intent intent = new Intent(NewsDetailsActivity.this,WbEntryActivity.class);
            intent.putExtra("value",NewsDetailsActivity.this.value);
            startActivity(intent);
            popupWindow.dismiss();
        });

        //百度云分享
        view.findViewById(R.id.popup_share_baidu).setOnClickListener(v -> {

        });
        //关闭
        view.findViewById(R.id.popup_share_close).setOnClickListener(view1 -> popupWindow.dismiss());
    }

    //点赞的接口
    private void like(SceneInfo value, String status) {
        // Sends the like or unlike request: the stored uid, the screen's type, the post id as
        // type_id, the display name (or phone) and the status.
        OkHttpUtils.post().url("http://pt.portal-host.example/index.php/ApiEcar/Like")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))    //登录后保存的值SP
                .addParams("type", CipherUtils.encode(type))
                .addParams("type_id", CipherUtils.encode(value.id))
               .addParams("like_name", CipherUtils.encode(MApplication.instance.getUser_2().getName().isEmpty() ? MApplication.instance.getUser_2().getTel() : MApplication.instance.getUser_2().getName()))

                .addParams("status",CipherUtils.encode(status))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.i("点赞的接口:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            // Only code "200" updates local state. A reply missing "code" or
                            // "message" throws JSONException, which is caught and printed.
                            if (code.equals("200")) {
                                // This is created on every success but filled and used only on the
                                // like branch.
                                SceneInfo.like h = new SceneInfo.like();

                                // 取消点赞
                                if (status.equals("0")) {
                                    // On unlike, every liker entry whose user_id equals the stored
                                    // uid is removed from value.like.
                                    for (int i=0;i<value.like.size();i++){
                                        if (MApplication.SP.getString("uid","").equals(value.like.get(i).user_id)){
                                            value.like.remove(i);
                                        }
                                    }
                                } else {
                                    h.like_name = MApplication.instance.getUser_2().getName().isEmpty() ? MApplication.instance.getUser_2().getTel() : MApplication.instance.getUser_2().getName();
                                    h.user_id = MApplication.SP.getString("uid", "");
                                    // The new liker is inserted at the front of value.like, while
                                    // pointLike appended the name to the end of the shown text.
                                    value.like.add(0, h);
                                }

                                // The like() parameter value shadows the field, so the field is
                                // named here explicitly. pointLike passes the field itself, so
                                // both refer to the same object.
                                if (NewsDetailsActivity.this.value.like.size() == 0) {
                                    ll_zan.setVisibility(View.GONE);
                                } else {
                                    ll_zan.setVisibility(View.VISIBLE);
                                }
                            }
                            LoggerUtils.i("点赞是否成功:" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reacts only to the keyboard's send action, and only once the post is known. Empty
            // input shows a toast instead of sending. Returning false leaves the default editor
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEND && value != null) {//点击发表键的事件
                if (et_content.getText().toString().length() > 0) {
                    comment(et_content.getText().toString());
                } else {
                    ToastUtils.showLong("请输入评论的内容");
                }
            }
            return false;
        }
    };

    public void comment(final String comment_content) {
        LoggerUtils.e(comment_content);
        // The uid is read once, before the request. The display name uses the same name-or-phone
        // fallback as likes.
        final String uid = MApplication.SP.getString("uid", "");
        OkHttpUtils.post().url("http://pt.portal-host.example/index.php/ApiEcar/Comment")//对帖子做出的评论
                .addParams("uid", CipherUtils.encode(uid))
                .addParams("content", CipherUtils.encode(comment_content))
                .addParams("name", CipherUtils.encode(MApplication.instance.getUser_2().getName().isEmpty() ? MApplication.instance.getUser_2().getTel() : MApplication.instance.getUser_2().getName()))
                .addParams("compose_id", CipherUtils.encode(value.id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // On "200" the input is cleared and a local comment entry is built, so
                            // the list updates without reloading from the server.
                            if (code.equals("200")) {
                                et_content.setText("");
                                CommonListBean.DataBean dataBean = new CommonListBean.DataBean();
                                dataBean.setContent(comment_content);
                                // The time is stored in seconds to match MyAdapter, which
                                // multiplies by 1000. For example, 1700000000123 ms becomes
                                // "1700000000".
                                dataBean.setAddtime(String.valueOf(System.currentTimeMillis() / 1000));
                                dataBean.setName(MApplication.instance.getUser_2().getName().isEmpty() ? MApplication.instance.getUser_2().getTel() : MApplication.instance.getUser_2().getName());
                                // An empty logo makes MyAdapter show the default avatar.
                                dataBean.setLogo("");
                                // A non-empty list gets the new comment at the top. An empty or
                                // missing list gets it as its only entry. A missing list is first
                                // created together with a new adapter, so myAdapter is non-null
                                // below.
                                if (commonListData != null && commonListData.size() > 0) {
                                    commonListData.add(0, dataBean);
                                } else {
                                    // 评论列表尚未加载时先建立空列表
                                    if (commonListData == null) {
                                        commonListData = new ArrayList<>();
                                        myAdapter = new MyAdapter(NewsDetailsActivity.this, commonListData);
                                        myListView.setAdapter(myAdapter);
                                    }
                                    commonListData.add(dataBean);
                                }
                                myAdapter.notifyDataSetChanged();
                                ToastUtils.showLong("评论成功");
                            } else {
                                // Any code other than "200" shows a generic network toast and
                                // keeps the typed text.
                                ToastUtils.showLong("诶呀,网络走神了...");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //评论内容
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This runs before every edit, so a signed-out user is sent to login on each
            // keystroke. Clearing the field with setText also triggers it.
            if (!MApplication.instance.getUser_2().isLogin()) {
                startActivity(new Intent(NewsDetailsActivity.this,LoginActivity.class));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The edit icon is visible only while the field is empty.
            if (s.length() > 0) {
                iv_bianji.setVisibility(View.GONE);
            } else {
                iv_bianji.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Renders the comment rows from the list it was given. It reads the list directly, so
     * additions appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<CommonListBean.DataBean> shareComment;
        LayoutInflater inflater;

        public MyAdapter(Context context, List<CommonListBean.DataBean> shareComment) {
            this.context = context;
            this.shareComment = shareComment;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return shareComment.size();
        }

        @Override
        public Object getItem(int position) {
            return shareComment.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated and their views cached in a ViewHolder tag. Recycled rows
            // reuse the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pinglun_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.item_pinglun_iv_icon = (CircleImageView) convertView.findViewById(R.id.item_pinglun_iv_icon);
                viewHolder.item_pinglun_tv_name = (TextView) convertView.findViewById(R.id.item_pinglun_tv_name);
                viewHolder.item_pinglun_tv_content = (TextView) convertView.findViewById(R.id.item_pinglun_tv_content);
                viewHolder.item_pinglun_tv_time = (TextView) convertView.findViewById(R.id.item_pinglun_tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An empty logo, as on locally added comments, gets the default avatar. Otherwise the
            // logo name is appended to the user image folder URL.
            if (shareComment.get(position).getLogo().equals("")) {
                viewHolder.item_pinglun_iv_icon.setImageResource(R.mipmap.icon_user_default);
            } else {
                Glide.with(context).load("http://pt.portal-host.example/APP/Home/View/User/" + shareComment.get(position).getLogo()).into(viewHolder.item_pinglun_iv_icon);
            }
            viewHolder.item_pinglun_tv_name.setText(shareComment.get(position).getName());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // addtime is in seconds, so it is multiplied by 1000 before formatting.
            String date = formatter.format(new Date(Long.valueOf(shareComment.get(position).getAddtime()) * 1000L));
            viewHolder.item_pinglun_tv_time.setText(date);
            viewHolder.item_pinglun_tv_content.setText(shareComment.get(position).getContent());
            return convertView;
        }
    }

    /**
     * Caches one comment row's views so a recycled row skips findViewById.
     */
    class ViewHolder {
        CircleImageView item_pinglun_iv_icon;
        TextView item_pinglun_tv_name;
        TextView item_pinglun_tv_time;
        TextView item_pinglun_tv_content;
    }

    /**
     * Converts dp to pixels by the display density. Adding 0.5 rounds to the nearest pixel; for
     * example 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The sticky MESSAGE_BACK_DATA event is posted for every key press, not only back. Default
        // key handling then continues.
        Event<Object> event2 = new Event<>(EventCode.MESSAGE_BACK_DATA, null);
        EventBus.getDefault().postSticky(event2);
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in initEvent.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent(Event event) {
    }

}
