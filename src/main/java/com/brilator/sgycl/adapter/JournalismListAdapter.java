/*
 * Binds a list of SceneInfo posts to ListView rows and runs the popups that open from a row: a
 * full-screen video player, a like/comment menu, and a list of extra comments. getView fills each
 * recycled row through its holder, picks a video, one-, two- or three-image layout from exts and
 * the photo count, and wires click handlers that capture the row position. The player, the menu
 * and the comment list all replace the single window field, so only the most recently built popup
 * is referenced. A comment is posted for the row whose index the menu's comment button last
 * stored. like and comment both post encoded form fields, and on a "200" code they update the
 * in-memory list and call notifyDataSetChanged to redraw.
 */
package com.brilator.sgycl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.customview.CircleImageView;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.newadd.PersonalDetailsActivity;
import com.brilator.sgycl.ui.newadd.SceneActivity;
import com.brilator.sgycl.util.CipherUtils;
import com.brilator.sgycl.util.CommonPopupWindow;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.ToastUtils;
import com.brilator.sgycl.util.Utils;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the row data, the fields carry state between popups: window, layoutGravity and index are
 * written by one method and read by another, and the player fields further down exist only while
 * the video popup is open.
 */
public class JournalismListAdapter extends BaseAdapter {
    /**
     * Kept as an Activity, not a plain Context, because initPlayPop and initCommentPopup read
     * display metrics through getWindowManager.
     */
    Activity mContext;
    List<SceneInfo> list;
    LayoutInflater inflater;
    /**
     * Holds whichever popup was built last. The like callback dismisses this field, so it expects
     * the menu from initPopup to still be the current popup when the response arrives.
     */
    CommonPopupWindow window;
    /**
     * Width of a row's comment icon, written by a post callback in getView after layout. initPopup
     * shifts the menu left by three of these widths; while it is still 0 the menu opens with no
     * shift.
     */
    private int measuredWidth;
    /**
     * Set by initPlayPop and by initCommentPopup, and read by the "view all comments" click when
     * it shows the comment popup.
     */
    private CommonPopupWindow.LayoutGravity layoutGravity;
    /**
     * Row position picked by the menu's comment button. comment() posts against list.get(index);
     * it starts at 0 until that button is pressed.
     */
    int index;
    EditText et_comment;
    /**
     * Type string passed in by the caller. "5" turns on the review-status label in each row, and
     * every like request sends this value as its "type" field.
     */
    String from;
    View mask_view;
    private ListView listView;
    private FrameLayout activityRootView;
    int likeIndex = 0; //记录用户点击是不是已赞的位置

    /**
     * Stores the caller's list reference rather than a copy, so comments and likes added here also
     * show up in the caller's list, and the caller's changes appear after notifyDataSetChanged.
     */
    public JournalismListAdapter(Activity context, List<SceneInfo> scene_cate, String data, View mask_view, FrameLayout activityRootView, ListView listView, EditText content) {
        mContext = context;
        list = scene_cate;
        from = data;
        inflater = LayoutInflater.from(mContext);
        this.mask_view = mask_view;
        this.activityRootView = activityRootView;
        this.listView = listView;
        this.et_comment = content;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the row count follows its current size.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewPicHolder vph;
        // View-holder pattern: a new row is inflated and its child views are looked up once, and a
        // recycled row reuses them from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scene_pic_layout, null);
            vph = new ViewPicHolder();
            vph.scene_pic_ll_PersonalDetails = convertView.findViewById(R.id.scene_pic_ll_PersonalDetails);
            vph.scene_pic_ll_address = convertView.findViewById(R.id.scene_pic_ll_address);
            vph.scene_pic_civ_icon = convertView.findViewById(R.id.scene_pic_civ_icon);
            vph.scene_pic_tv_name = convertView.findViewById(R.id.scene_pic_tv_name);
            vph.scene_pic_tv_time = convertView.findViewById(R.id.scene_pic_tv_time);
            vph.scene_pic_tv_look = convertView.findViewById(R.id.scene_pic_tv_look);
            vph.scene_pic_tv_content = convertView.findViewById(R.id.scene_pic_tv_content);
            vph.scene_pic_tv_num = convertView.findViewById(R.id.scene_pic_tv_num);
            vph.scene_pic_iv_share = convertView.findViewById(R.id.scene_pic_iv_share);
            vph.scene_pic_iv_evaluate = convertView.findViewById(R.id.scene_pic_iv_evaluate);
            // post defers the read until after layout, when the measured width is known. Each
            // newly inflated row overwrites the shared measuredWidth field.
            vph.scene_pic_iv_evaluate.post(() -> {
                measuredWidth = vph.scene_pic_iv_evaluate.getMeasuredWidth();
                System.out.println("scene_pic_iv_evaluate测量的宽度:" + vph.scene_pic_iv_evaluate.getMeasuredWidth());
            });
            vph.scene_pic_iv_1_1 = convertView.findViewById(R.id.scene_pic_iv_1_1);
            vph.scene_pic_tv_type = convertView.findViewById(R.id.scene_pic_tv_type);
            vph.scene_pic_iv_2_1 = convertView.findViewById(R.id.scene_pic_iv_2_1);
            vph.scene_pic_iv_2_2 = convertView.findViewById(R.id.scene_pic_iv_2_2);
            vph.scene_pic_iv_3_1 = convertView.findViewById(R.id.scene_pic_iv_3_1);
            vph.scene_pic_iv_3_2 = convertView.findViewById(R.id.scene_pic_iv_3_2);
            vph.scene_pic_iv_3_3 = convertView.findViewById(R.id.scene_pic_iv_3_3);
            vph.scene_video_ll=convertView.findViewById(R.id.scene_video_ll);
            vph.scene_video_iv = convertView.findViewById(R.id.scene_video_iv);
            vph.scene_pic_ll = convertView.findViewById(R.id.scene_pic_ll);
            vph.scene_pic_tv_address = convertView.findViewById(R.id.scene_pic_tv_address);
            vph.scene_pic_ll_1 = convertView.findViewById(R.id.scene_pic_ll_1);
            vph.scene_pic_ll_2 = convertView.findViewById(R.id.scene_pic_ll_2);
            vph.scene_pic_ll_3 = convertView.findViewById(R.id.scene_pic_ll_3);
            vph.scene_pic_tv_zan = convertView.findViewById(R.id.scene_pic_tv_zan);
            vph.scene_pic_ll_zan = convertView.findViewById(R.id.scene_pic_ll_zan);
            // The tag carries the holder so that recycled views skip the findViewById lookups on
            // the next bind.
            convertView.setTag(vph);
        } else {
            vph = (ViewPicHolder) convertView.getTag();
        }
        // For exts "1" with a non-empty photo list, the row is treated as a video: photo_logo is
        // the cover image and the first photo entry is the path handed to the player.
        if(list.get(position).exts.equals("1")){
            if(list.get(position).photo.size() != 0){
                vph.scene_video_ll.setVisibility(View.VISIBLE);
                vph.scene_pic_ll_3.setVisibility(View.GONE);
                vph.scene_pic_ll_1.setVisibility(View.GONE);
                vph.scene_pic_ll_2.setVisibility(View.GONE);
                LoggerUtils.e(list.get(position).photo_logo);
                Glide.with(mContext).load(list.get(position).photo_logo).into(vph.scene_video_iv);
                // The listener reads list.get(position) at click time, so it plays whatever entry
                // sits at that position when tapped.
                vph.scene_video_ll.setOnClickListener(v -> initPlayPop(list.get(position).photo.get(0)));
            }
        }

        // Sharing requires a logged-in user; otherwise the login screen opens.
        vph.scene_pic_iv_share.setOnClickListener(view -> {
            if (MApplication.instance.getUser_2().isLogin())
                SceneActivity.showPopup(mContext, list.get(position));
            else
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
        });
        // Only the "5" source shows the review-status label. Status "0", "1" and "2" map to
        // pending, approved and rejected. Other sources use INVISIBLE rather than GONE, so the
        // label keeps its space in the layout.
        if (from.equals("5")) {
            vph.scene_pic_tv_type.setVisibility(View.VISIBLE);
            switch (list.get(position).status) {
                case "0":
                    vph.scene_pic_tv_type.setText("待审核");
                    break;
                case "1":
                    vph.scene_pic_tv_type.setText("审核通过");
                    break;
                case "2":
                    vph.scene_pic_tv_type.setText("审核不通过");
                    break;
            }
        } else {
            vph.scene_pic_tv_type.setVisibility(View.INVISIBLE);
        }
        // Opens the poster's profile, passing userid, avatar file and name as extras.
        vph.scene_pic_ll_PersonalDetails.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
            intent.putExtra("userid", list.get(position).userid);
            intent.putExtra("icon", list.get(position).post_logo);
            intent.putExtra("name", list.get(position).post_name);
            mContext.startActivity(intent);
        });
        // post_logo is a file name appended to the fixed avatar base path.
        Glide.with(mContext).load("http://scene-api.example/APP/Home/View/User/" + list.get(position).post_logo).into(vph.scene_pic_civ_icon);
        vph.scene_pic_tv_name.setText(list.get(position).post_name);
        // addtime is a string of seconds since the epoch and is multiplied by 1000 for Date's
        // milliseconds; for example "1500000000" becomes 1500000000000 ms. A non-numeric value
        // makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date(Long.valueOf(list.get(position).addtime) * 1000));
        vph.scene_pic_tv_time.setText(time + "发布");
        vph.scene_pic_tv_look.setText(list.get(position).count + "浏览");
        // Empty text hides the content view. Otherwise getLastIndexForLimit sets the text and
        // folds it when it runs past four lines.
        if (list.get(position).content.isEmpty()) {
            vph.scene_pic_tv_content.setVisibility(View.GONE);
        } else {
            vph.scene_pic_tv_content.setVisibility(View.VISIBLE);
            getLastIndexForLimit(vph.scene_pic_tv_content, 4, list.get(position).content);
        }
        if (list.get(position).address.isEmpty()) {
            vph.scene_pic_ll_address.setVisibility(View.GONE);
        } else {
            vph.scene_pic_ll_address.setVisibility(View.VISIBLE);
            vph.scene_pic_tv_address.setText(list.get(position).address);
        }
        // exts "0" is the picture layout. Exactly one of the 1/2/3-image containers is shown,
        // picked by how many photos there are, and the video frame is hidden.
        if(list.get(position).exts.equals("0")){
            final List<String> photo = list.get(position).photo;
            if (photo.size() > 0) {
                if (photo.size() == 1) {
                    vph.scene_pic_ll_2.setVisibility(View.GONE);
                    vph.scene_pic_ll_1.setVisibility(View.VISIBLE);
                    vph.scene_pic_ll_3.setVisibility(View.GONE);
                    vph.scene_video_ll.setVisibility(View.GONE);
                    Glide.with(mContext).load(photo.get(0)).into(vph.scene_pic_iv_1_1);
                } else if (photo.size() == 2) {
                    vph.scene_video_ll.setVisibility(View.GONE);
                    vph.scene_pic_ll_1.setVisibility(View.GONE);
                    vph.scene_pic_ll_2.setVisibility(View.VISIBLE);
                    vph.scene_pic_ll_3.setVisibility(View.GONE);
                    Glide.with(mContext).load(photo.get(0)).into(vph.scene_pic_iv_2_1);
                    Glide.with(mContext).load(photo.get(1)).into(vph.scene_pic_iv_2_2);
                } else if (photo.size() >= 3) {
                    vph.scene_video_ll.setVisibility(View.GONE);
                    vph.scene_pic_ll_3.setVisibility(View.VISIBLE);
                    vph.scene_pic_ll_1.setVisibility(View.GONE);
                    vph.scene_pic_ll_2.setVisibility(View.GONE);
                    Glide.with(mContext).load(photo.get(0)).into(vph.scene_pic_iv_3_1);
                    Glide.with(mContext).load(photo.get(1)).into(vph.scene_pic_iv_3_2);
                    Glide.with(mContext).load(photo.get(2)).into(vph.scene_pic_iv_3_3);
                }
            } else {
                vph.scene_video_ll.setVisibility(View.GONE);
                vph.scene_pic_ll_1.setVisibility(View.GONE);
                vph.scene_pic_ll_2.setVisibility(View.GONE);
                vph.scene_pic_ll_3.setVisibility(View.GONE);
            }
        }

        // Each thumbnail opens the photo pager over the post's full photo list, starting at that
        // thumbnail's index: 0 for the single image, 0 and 1 for the pair, 0, 1 and 2 for the
        // triple.
        vph.scene_pic_iv_1_1.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(0)
                .setOpenDownAnimate(false)
                .build());
        vph.scene_pic_iv_2_1.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(0)
                .setOpenDownAnimate(false)
                .build());
        vph.scene_pic_iv_2_2.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(1)
                .setOpenDownAnimate(false)
                .build());
        vph.scene_pic_iv_3_1.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(0)
                .setOpenDownAnimate(false)
                .build());
        vph.scene_pic_iv_3_2.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(1)
                .setOpenDownAnimate(false)
                .build());
        vph.scene_pic_iv_3_3.setOnClickListener(view -> new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(list.get(position).photo)
                .setSavaImage(false)
                .setPosition(2)
                .setOpenDownAnimate(false)
                .build());
        // The names of users who liked the post are joined with " , ". For example, likes from A
        // and B give "A , B". An empty like list hides the whole like bar.
        final List<SceneInfo.like> likeList = list.get(position).like;
        if (likeList.size() == 0) {
            vph.scene_pic_ll_zan.setVisibility(View.GONE);
        } else {
            vph.scene_pic_ll_zan.setVisibility(View.VISIBLE);
            String zan = "";
            for (int i = 0; i < likeList.size(); i++) {
                if (zan.isEmpty()) {
                    zan = likeList.get(i).like_name;
                } else {
                    zan += " , " + likeList.get(i).like_name;
                }
            }
            vph.scene_pic_tv_zan.setText(zan);
        }
        // The comment container is cleared before refilling, because a recycled row still holds
        // the previous post's comment views.
        vph.scene_pic_ll.removeAllViews();
        final List<SceneInfo.Comment> comment = list.get(position).comment;
        for (int i = 0; i < comment.size(); i++) {
            // Only indexes 0 to 4, the first five comments, are inflated inline. The rest are
            // shown by initCommentPopup.
            if (i <= 4) {
                View commentView = inflater.inflate(R.layout.item_comment_content_layout, null);
                TextView content_tv_name = commentView.findViewById(R.id.content_tv_name);
                TextView content_tv_time = commentView.findViewById(R.id.content_tv_time);
                SpannableString spannableString = new SpannableString(comment.get(i).name + ":" + comment.get(i).content);
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF2E67EC"));
                // The blue span covers the name plus the colon; for the name "Li" the text is
                // "Li:..." and the span runs over characters 0 to 3.
                spannableString.setSpan(span1, 0, comment.get(i).name.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                content_tv_name.setText(spannableString);
                // Comment addtime is also seconds since the epoch and is shown as a relative time.
                content_tv_time.setText(Utils.getFriendlyTimeSpanByNow(new Date(Long.valueOf(comment.get(i).addtime) * 1000)));
                vph.scene_pic_ll.addView(commentView);
            }
        }
        // The link counts only the comments not shown inline; for example, 8 comments leave 8 - 5
        // = 3 to show.
        if (comment.size() > 5) {
            vph.scene_pic_tv_num.setVisibility(View.VISIBLE);
            int size = comment.size() - 5;
            vph.scene_pic_tv_num.setText("查看所有" + size + "条评论");
        } else {
            vph.scene_pic_tv_num.setVisibility(View.GONE);
        }
        // initCommentPopup must run first, because it replaces window and sets layoutGravity,
        // which the show call below uses. The mask shown here is hidden again by that popup's
        // dismiss listener.
        vph.scene_pic_tv_num.setOnClickListener(view -> {
            initCommentPopup(comment);
            mask_view.setVisibility(View.VISIBLE);
            window.showBashOfAnchor(listView, layoutGravity, 0, 0);
        });
        // The like/comment menu needs a logged-in user and opens next to this row's comment icon.
        vph.scene_pic_iv_evaluate.setOnClickListener(view -> {
            if (MApplication.instance.getUser_2().isLogin())
                initPopup(vph.scene_pic_iv_evaluate, list.get(position), position);
            else
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
        });
        return convertView;
    }

    /**
     * Builds the video popup at the full display size from the default display's metrics and
     * centres it over activityRootView. Player state lives in adapter fields, so only one player
     * can exist at a time.
     */
    private void initPlayPop(String filePath) {
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // initView stores the player's views in the adapter fields below and starts loading the
        // video through initPlayer. The player field mVideoView is assigned before initPlayer
        // runs, because initPlayer registers its listeners on it.
        window = new CommonPopupWindow(mContext, R.layout.dialog_video_play_layout, width, height) {
            @Override
            protected void initView() {
                View view = getContentView();
                mVideoView = view.findViewById(R.id.ksy_video_vertical);
                FrameLayout vertical_fl = view.findViewById(R.id.fl_video_vertical);
                SeekBar vertical_jindu = view.findViewById(R.id.seekbar_video_vertical_jindu);
                vertical_startTime = view.findViewById(R.id.tv_video_vertical_startTime);
                vertical_zanting = view.findViewById(R.id.progressBar_video_vertical_zanting);
                vertical_endTime = view.findViewById(R.id.tv_video_vertical_endTime);
                vertical_pb = view.findViewById(R.id.progressBar_video_vertical_pb);

                // The back button only dismisses the popup; the dismiss listener set in initWindow
                // stops and releases the player.
                view.findViewById(R.id.play_back).setOnClickListener(v -> window.getPopupWindow().dismiss());
                // Tapping the video toggles between play and pause and shows the pause icon while
                // paused.
                vertical_fl.setOnClickListener(view1 -> {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        vertical_zanting.setVisibility(View.VISIBLE);
                    } else {
                        mVideoView.start();
                        vertical_zanting.setVisibility(View.GONE);
                    }
                });
                initPlayer(filePath, vertical_jindu);
            }

            @Override
            protected void initEvent() {

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // The progress timer is cancelled before the player is released, because its task
                // reads the player's position every 50 ms. mVideoView is then set to null so that
                // late player callbacks, which check for null, do nothing.
                getPopupWindow().setOnDismissListener(() -> {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    mVideoView.stop();
                    mVideoView.release();
                    mVideoView = null;
                    // Clears the drag flag so that the timer of the next player popup updates its
                    // seek bar.
                    isSeekBarChanging = false;
                });
            }
        };
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.CENTER_HORI | CommonPopupWindow.LayoutGravity.CENTER_VERT);
        window.showBashOfAnchor(activityRootView, layoutGravity, 0, 0);
    }

    /**
     * Player views and state shared by initPlayPop, initPlayer and jindu. They are set in the
     * popup's initView and cleared on dismiss.
     */
    TextView vertical_startTime;
    TextView vertical_endTime;
    ImageView vertical_zanting;
    ProgressBar vertical_pb;
    boolean isSeekBarChanging;
    KSYTextureView mVideoView;
    Timer progressTimer;

    /**
     * Registers the prepared, completion and info listeners, sets buffering and decode options and
     * the data source, then starts asynchronous preparation. Playback begins in the prepared
     * callback, not here. The progress timer starts right away, before preparation finishes.
     */
    final void initPlayer(final String path, final SeekBar vertical_jindu) {
        mVideoView.setOnPreparedListener(iMediaPlayer -> {
            if (mVideoView != null) {
                //设置画面显示比例
                mVideoView.setVideoScalingMode(1);
                //开始播放
                mVideoView.start();
                //初始化进度条信息（进度条的最大值，开始时间）
                vertical_jindu.setMax((int) mVideoView.getDuration());
                // The seek bar max is the duration in milliseconds, matching the millisecond
                // positions the timer writes. The labels show seconds: a 125000 ms duration gives
                // 125 s, which is "02:05".
                vertical_endTime.setText(calculateTime((int) mVideoView.getDuration() / 1000));
                int p = (int) mVideoView.getCurrentPosition();
                vertical_startTime.setText(calculateTime(p / 1000));
            }
        });

        mVideoView.setOnCompletionListener(iMediaPlayer -> {
            if (mVideoView != null) {
                vertical_zanting.setVisibility(View.VISIBLE);
            }
        });

        mVideoView.setOnInfoListener((iMediaPlayer, what, extra) -> {
            switch (what) {
                case 3: //视频开始渲染
                    break;
                case 701: //开始缓冲
                    vertical_pb.setVisibility(View.VISIBLE);
                    break;
                case 702: //缓冲结束
                    vertical_pb.setVisibility(View.GONE);
                    break;
                case 10002: //音频开始渲染
                    break;
                case 40020:
                    if (mVideoView != null) {
                        mVideoView.reload(path, false);
                    }
                    break;
                case 50001:
                    ToastUtils.showShort("reload成功的消息通知");
                    break;
                default:
                    break;
            }
            return false;
        });
        //设置缓冲时长和超时时间
        mVideoView.setBufferTimeMax(2);
        mVideoView.setTimeout(5, 30);

//设置播放的视频源
        try {
            // If setting the source throws IOException, the exception is only printed and
            // prepareAsync is still called.
            mVideoView.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
//设置解码模式
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
//开始异步加载（直接播放）
        mVideoView.prepareAsync();
        // Starts the 50 ms progress timer and the seek bar listener for this player.
        jindu(mVideoView, vertical_jindu);
    }


    /**
     * Keeps the seek bar and the time labels in step with playback. A Timer thread copies the
     * player position in milliseconds into the seek bar every 50 ms, and the listener seeks the
     * player when the user lets go of the thumb.
     */
    private void jindu(final KSYTextureView mVideoView, final SeekBar vertical_jindu) {
//设置进度时间显示
        progressTimer = new Timer();
//每50ms刷新一次进度
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While the user drags, the timer stops writing progress, so it does not pull the
                // thumb back to the playing position.
                if (!isSeekBarChanging) {
                    int position = (int) mVideoView.getCurrentPosition();
                    vertical_jindu.setProgress(position);
                }
            }
        }, 0, 50);
//设置拖动条
        vertical_jindu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { //拖动的过程中
                // Called both for timer updates and for user drags. The start label comes from the
                // player's position, not from the seek bar progress, so during a drag it keeps
                // showing the playing time.
                int totalTime = (int) mVideoView.getDuration() / 1000;
                int currentTime = (int) mVideoView.getCurrentPosition();
                vertical_startTime.setText(calculateTime(currentTime / 1000));
                vertical_endTime.setText(calculateTime(totalTime));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { //开始拖动
                // Pauses the timer's progress updates, see the check in run.
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { //停止拖动
                isSeekBarChanging = false;
                // The progress is in milliseconds, the same unit the max was set in, so it can be
                // passed directly as the seek target.
                mVideoView.seekTo(seekBar.getProgress(), true);
                int currentTime = (int) mVideoView.getCurrentPosition();
                vertical_startTime.setText(calculateTime(currentTime / 1000));
            }
        });
    }

    /**
     * Posts comment_content for list.get(index), so index must already point at the intended row.
     * On code "200" it toggles the keyboard, clears the input field, appends a local Comment with
     * the user's name (or phone when the name is empty) and the current time, and redraws. The
     * server message is shown for any response that parses; JSON errors are only printed, and
     * network errors do nothing.
     */
    public void comment(final String comment_content) {
        LoggerUtils.e(comment_content);
        OkHttpUtils
                .post()
                .url("http://scene-api.example/index.php/ApiEcar/Comment")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("content", CipherUtils.encode(comment_content))
                .addParams("name", CipherUtils.encode(MApplication.instance.getUser_2().getName().isEmpty()?MApplication.instance.getUser_2().getTel():MApplication.instance.getUser_2().getName()))
                .addParams("compose_id", CipherUtils.encode(list.get(index).id))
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
                            String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // toggleSoftInput flips the keyboard state, hiding it when it is
                                // open after typing.
                                if (imm.isActive()) {
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                et_comment.setText("");
                                SceneInfo.Comment comments = new SceneInfo.Comment();
                                comments.content = comment_content;
                                // Stored in seconds, the same format as server addtime, because
                                // getView multiplies it by 1000.
                                comments.addtime = String.valueOf(System.currentTimeMillis() / 1000);
                                comments.name = MApplication.instance.getUser_2().getName().isEmpty()?MApplication.instance.getUser_2().getTel():MApplication.instance.getUser_2().getName();
                                // The new comment goes at the end of the list. If it is the sixth
                                // or later, it appears only through the "view all" popup.
                                list.get(index).comment.add(comments);
                                notifyDataSetChanged();
                            }
                            ToastUtils.showLong(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //判断TextView内容超出行数
    private void getLastIndexForLimit(TextView textView, int maxLine, String text) {
        // Measures text with a StaticLayout whose width is the screen width minus 40dp. If it
        // needs more than maxLine lines, the view shows a folded text: the first maxLine lines
        // minus 5 characters, then "..." and a blue "查看全部". Tapping switches between that and the
        // full text ending in a blue "收起". Text that fits is set as is, with no click action.
        TextPaint textPaint = textView.getPaint();
        int paddingR = mContext.getResources().getDisplayMetrics().widthPixels - dip2px(mContext, 40);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, paddingR, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int lineCount = staticLayout.getLineCount();
        if (lineCount > maxLine) {
            final String spanText = text + "    收起";
            SpannableString shrinkSpan = new SpannableString(spanText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0079e2"));
            // The colour covers the last two characters, the "收起" label.
            shrinkSpan.setSpan(foregroundColorSpan, spanText.length() - 2, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            // getLineStart(maxLine) is where line maxLine+1 begins, which equals the number of
            // characters in the first maxLine lines.
            int maxLineEndIndex = staticLayout.getLineStart(maxLine);
//          查看全文的结束位置
            int endIndex = maxLineEndIndex - 1 - 4;
            // Example with maxLine 4: if the fifth line starts at 120, endIndex is 120 - 1 - 4 =
            // 115, so the first 115 characters are kept before "...".
            final String stillText = text.substring(0, endIndex);
//          后面加上"..."和剩下的文字方便点击的时候替换
            final String expandedText = stillText + "..." + "查看全部";
            SpannableString expandSpan = new SpannableString(expandedText);
            ForegroundColorSpan expandspan = new ForegroundColorSpan(Color.parseColor("#0079e2"));
            // The colour covers the last four characters, the "查看全部" label.
            expandSpan.setSpan(expandspan, expandedText.length() - 4, expandedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(expandSpan);
            textView.setOnClickListener(v -> {
                // The selected state marks that the folded text is showing: a tap while selected
                // shows the full text, and a tap while not selected folds it again.
                if (v.isSelected()) {
                    textView.setText(shrinkSpan);
                    v.setSelected(false);
                } else {
                    textView.setText(expandSpan);
                    v.setSelected(true);
                }
            });
            // Marks the row as showing the folded text, matching the text just set.
            textView.setSelected(true);

        } else {
            textView.setText(text);
            // Removes any toggle listener left from a recycled row whose text was folded.
            textView.setOnClickListener(null);
        }


    }

    /**
     * 将秒数转换成时间（mm:ss）
     */
    public String calculateTime(int recLen) {
        // Converts seconds to "mm:ss" and pads minutes and seconds below 10 with a leading zero.
        // Minutes are not capped at 59. For example, 65 gives 1 and 5, which is "01:05"; 9 gives
        // "00:09"; 3725 gives "62:05".
        String time = null;
        if (recLen >= 60) {
            int se = 0;
            int mi = 0;
            int[] hms = {se, mi};
            hms[1] = recLen / 60;
            hms[0] = recLen % 60;
            if (hms[1] >= 0 && hms[1] < 10) {
                if (hms[0] >= 0 && hms[0] < 10) {
                    time = "0" + hms[1] + ":" + "0" + hms[0];
                } else {
                    time = "0" + hms[1] + ":" + hms[0];
                }
            } else {
                if (hms[0] >= 0 && hms[0] < 10) {
                    time = hms[1] + ":" + "0" + hms[0];
                } else {
                    time = hms[1] + ":" + hms[0];
                }
            }
        } else if (recLen < 60) {
            if (recLen >= 0 && recLen < 10) {
                time = "00:" + "0" + recLen;
            } else {
                time = "00:" + recLen;
            }
        }
        return time;
    }

    /**
     * Converts dp to pixels by the display density, adding 0.5 so the cast rounds to the nearest
     * pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the like/comment menu beside the row's comment icon. The like label reads "已赞" when
     * the stored uid appears in the post's like list, and "赞" otherwise. With an empty like list
     * the loop never runs, and the label keeps the layout's own text.
     */
    private void initPopup(ImageView scene_pic_iv_evaluate, final SceneInfo sceneInfo, final int position) {
        window = new CommonPopupWindow(mContext, R.layout.item_zan_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                TextView zan = view.findViewById(R.id.popup_tv_zan);
                for (int i = 0; i < sceneInfo.like.size(); i++) {
                    if (sceneInfo.like.get(i).user_id.equals(MApplication.SP.getString("uid", ""))) { //判断是否点赞过
                        likeIndex = i;
                        zan.setText("已赞");
                        break;
                    } else {
                        zan.setText("赞");
                    }
                }
                // The label picks the request: "赞" sends status "1" to add a like, and any other
                // text sends "0" to remove it.
                view.findViewById(R.id.popup_ll_zan).setOnClickListener(v -> like(sceneInfo, zan.getText().toString().equals("赞") ? "1" : "0"));
                view.findViewById(R.id.popup_ll_pl).setOnClickListener(v -> { //弹出输入键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Stores the row for comment() and closes the menu, then focuses the shared
                    // input field so the comment is typed there.
                    index = position;
                    window.getPopupWindow().dismiss();
                    et_comment.requestFocus();
                });
            }

            @Override
            protected void initEvent() {

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(() -> {

                });
            }
        };
        // Opens below the icon, shifted left by three icon widths; with measuredWidth still 0
        // there is no shift.
        window.showAsDropDown(scene_pic_iv_evaluate, -measuredWidth * 3, 0);
    }

    //点赞的接口
    final void like(final SceneInfo itemDatasStates, final String status) {
        // Posts a like ("1") or an unlike ("0") for the post, using from as the type. On code
        // "200" it updates the post's like list in memory, redraws, and dismisses the current
        // window. The server message is shown for any response that parses, and network errors do
        // nothing.
        OkHttpUtils
                .post()
                .url("http://scene-api.example/index.php/ApiEcar/Like")
                .addParams("uid", CipherUtils.encode(MApplication.SP.getString("uid", "")))
                .addParams("type", CipherUtils.encode(from))
                .addParams("type_id", CipherUtils.encode(itemDatasStates.id))
                .addParams("like_name", CipherUtils.encode(MApplication.instance.getUser_2().getName().isEmpty()?MApplication.instance.getUser_2().getTel():MApplication.instance.getUser_2().getName()))
                .addParams("status", CipherUtils.encode(status))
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
                            String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                SceneInfo.like like = new SceneInfo.like();
                                // An unlike removes the entries whose user_id matches the stored
                                // uid. A like inserts the user at index 0, so their name comes
                                // first in the joined like text.
                                if (status.equals("0")) {
                                    for (int i = 0; i < itemDatasStates.like.size(); i++) {
                                        if (MApplication.SP.getString("uid", "").equals(itemDatasStates.like.get(i).user_id)) {
                                            itemDatasStates.like.remove(i);
                                        }
                                    }
                                } else {
                                    like.like_name = MApplication.instance.getUser_2().getName().isEmpty()?MApplication.instance.getUser_2().getTel():MApplication.instance.getUser_2().getName();
                                    like.user_id = MApplication.SP.getString("uid", "");
                                    itemDatasStates.like.add(0, like);
                                }
                                notifyDataSetChanged();
                                // Dismisses the window field, which at this point is expected to
                                // be the menu built by initPopup.
                                window.getPopupWindow().dismiss();
                            }
                            ToastUtils.showLong(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //评论详情Popup
    private void initCommentPopup(final List<SceneInfo.Comment> comment) {
        // Builds, but does not show, a bottom sheet sized at full width and 70% of the screen
        // height; for example, a 2000 px tall screen gives 1400 px. The caller shows it using the
        // layoutGravity set at the end.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        window = new CommonPopupWindow(mContext, R.layout.popup_comment_list_layout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7)) {
            @Override
            protected void initView() {
                View view = getContentView();
                LinearLayout comment_list_ll = view.findViewById(R.id.comment_list_ll);
                for (int i = 0; i < comment.size(); i++) {
                    // Only comments from index 5 on are added, because the first five are already
                    // shown inline in the row.
                    if (i > 4) {
                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels, not dp, so their visible size varies with
                        // screen density.
                        linearParams.setMargins(30, 12, 0, 12);
                        textView.setLayoutParams(linearParams);
                        SpannableString spannableString = new SpannableString(comment.get(i).name + ":" + comment.get(i).content);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF2E67EC"));
                        spannableString.setSpan(span1, 0, comment.get(i).name.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                        comment_list_ll.addView(textView);
                    }
                }
                view.findViewById(R.id.comment_list_iv).setOnClickListener(v -> window.getPopupWindow().dismiss());
            }

            @Override
            protected void initEvent() {

            }

            @Override
            protected void initWindow() {
                super.initWindow();

                // Hides the mask that the "view all" click made visible.
                getPopupWindow().setOnDismissListener(() -> mask_view.setVisibility(View.GONE));
            }
        };
        // The caller passes this gravity to showBashOfAnchor with the ListView as anchor.
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.TO_BOTTOM | CommonPopupWindow.LayoutGravity.ALIGN_LEFT);
    }

    /**
     * Caches one row's child views so that binding a recycled row skips findViewById.
     */
    class ViewPicHolder {
        CircleImageView scene_pic_civ_icon;
        TextView scene_pic_tv_name;
        TextView scene_pic_tv_time;
        TextView scene_pic_tv_look;
        TextView scene_pic_tv_content;
        TextView scene_pic_tv_num;
        ImageView scene_pic_iv_share;
        ImageView scene_pic_iv_evaluate;
        ImageView scene_pic_iv_1_1;
        ImageView scene_pic_iv_2_1;
        ImageView scene_pic_iv_2_2;
        ImageView scene_pic_iv_3_1;
        ImageView scene_pic_iv_3_2;
        ImageView scene_pic_iv_3_3;
        ImageView scene_video_iv;
        LinearLayout scene_pic_ll;
        TextView scene_pic_tv_address;
        LinearLayout scene_pic_ll_address;
        LinearLayout scene_pic_ll_1;
        LinearLayout scene_pic_ll_2;
        LinearLayout scene_pic_ll_3;
        TextView scene_pic_tv_zan;
        LinearLayout scene_pic_ll_zan;
        TextView scene_pic_tv_type;
        LinearLayout scene_pic_ll_PersonalDetails;
        FrameLayout scene_video_ll;
    }
}
