/*
 * Plays one video from a URL taken from the launching intent, in a KSYTextureView with a seek bar,
 * elapsed and total time labels, a buffering spinner and a pause icon. onCreate reads the URL
 * first, then binds the views and hands the URL to initPlayer. initPlayer registers the player
 * listeners, sets buffering, timeout and decoding, and starts asynchronous preparation. A 50 ms
 * Timer pushes the playback position into the seek bar, and the isSeekBarChanging flag, set and
 * cleared by the seek bar's touch callbacks, stops the timer from overriding a drag. Tapping the
 * video frame toggles pause, and onDestroy cancels the timer and releases the player.
 */
package com.brilator.sgycl.videoview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.brilator.sgycl.R;
import com.brilator.sgycl.util.ToastUtils;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class KSYTextureViewActivity extends AppCompatActivity implements View.OnClickListener {
    private KSYTextureView mVideoView;
    private boolean isSeekBarChanging;//互斥变量，防止进度条与定时器冲突。
    private TextView vertical_startTime, vertical_endTime;
    private ImageView vertical_zanting;
    private ProgressBar vertical_pb;
    private String playUrl;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.video_status_color));
        setContentView(R.layout.activity_ksytexture_view);
        // initEvent must run before initView, because initView passes playUrl on to initPlayer; in
        // the other order the player would get a null URL.
        initEvent();
        initView();
    }

    private void initEvent() {
        if (getIntent() != null) {
            // playUrl stays null when the intent carries no "playUrl" extra.
            playUrl = getIntent().getStringExtra("playUrl");
        }
    }

    private void initView() {
        mVideoView = findViewById(R.id.ksy_video_vertical);
        FrameLayout fl = findViewById(R.id.fl_video_vertical);
        SeekBar vertical_jindu = findViewById(R.id.seekbar_video_vertical_jindu);
        vertical_startTime = findViewById(R.id.tv_video_vertical_startTime);
        vertical_zanting = findViewById(R.id.progressBar_video_vertical_zanting);
        vertical_endTime = findViewById(R.id.tv_video_vertical_endTime);
        vertical_pb = findViewById(R.id.progressBar_video_vertical_pb);
        ImageView play_back = findViewById(R.id.play_back);
        fl.setOnClickListener(this);
        play_back.setOnClickListener(this);
        initPlayer(playUrl, vertical_jindu);
    }

    private void initPlayer(String playUrl, SeekBar vertical_jindu) {
        // Runs once preparation finishes, when duration and position can be read, so the seek bar
        // maximum and both labels are set here. The seek bar counts milliseconds while
        // calculateTime takes whole seconds, hence the division by 1000.
        mVideoView.setOnPreparedListener(iMediaPlayer -> {
            if (mVideoView != null) {
                mVideoView.setVideoScalingMode(1);
                mVideoView.start();
                //设置SeekBar进度
                vertical_jindu.setMax((int) mVideoView.getDuration());//最大值
                vertical_endTime.setText(calculateTime((int) mVideoView.getDuration() / 1000));
                int duration = (int) mVideoView.getCurrentPosition();
                vertical_startTime.setText(calculateTime(duration / 1000));
            }
        });
        // When playback ends the pause icon is shown; a later tap on the frame starts playback
        // again through onClick.
        mVideoView.setOnCompletionListener(iMediaPlayer -> {
            if (mVideoView != null) {
                vertical_zanting.setVisibility(View.VISIBLE);
            }
        });
        // Returns false for every code, so no info event is reported as consumed. Code 40020
        // reloads the same URL into the view.
        mVideoView.setOnInfoListener((iMediaPlayer, i, i1) -> {
            switch (i) {
                // 缓冲结束
                case 702:
                    vertical_pb.setVisibility(View.GONE);
                    break;
                // 缓冲开始
                case 701:
                    vertical_pb.setVisibility(View.VISIBLE);
                    break;
                case 50001:
                    ToastUtils.showShort("reload成功的消息通知");
                    break;
                case 40020:
                    //重新加载
                    if (mVideoView != null) {
                        mVideoView.reload(playUrl, false);
                    }
                    break;
            }
            return false;
        });
        // Buffering and timeout limits are set before setDataSource and prepareAsync, so they are
        // in place for this load.
        mVideoView.setBufferTimeMax(2.0f);
        mVideoView.setTimeout(5, 30);
        try {
            // If setDataSource throws, the exception is only printed and prepareAsync is still
            // called.
            mVideoView.setDataSource(playUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //可以选择硬解或者软解
        mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        // prepareAsync returns at once; playback starts in the prepared listener, not here.
        mVideoView.prepareAsync();
        playProgress(mVideoView, vertical_jindu);
    }

    /**
     * 播放器播放进度
     */
    private void playProgress(KSYTextureView mVideoView, SeekBar vertical_jindu) {
        // The Timer is kept in a field so onDestroy can cancel it; its task runs on the timer's
        // own thread, first at once and then every 50 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skipped while the user drags, so the thumb is not pulled back to the playing
                // position mid-drag.
                if (!isSeekBarChanging) {
                    //设置SeekBar当前进度位置
                    vertical_jindu.setProgress((int) mVideoView.getCurrentPosition());
                }
            }
        }, 0, 50);
        //点击视频的seekbar
        vertical_jindu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for timer updates and for drags alike; the elapsed label always shows the
                // player's position, not the thumb's, so during a drag it keeps showing the
                // playing time until release.
                int duration = (int) mVideoView.getDuration() / 1000;
                int position = (int) mVideoView.getCurrentPosition();
                vertical_startTime.setText(calculateTime(position / 1000));
                vertical_endTime.setText(calculateTime(duration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //拖动过程中取消与计时器的同步
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖动结束后恢复与计时器的同步
                isSeekBarChanging = false;
                // The thumb's value is in milliseconds, the same unit set by
                // setMax(getDuration()), so it can go straight to seekTo.
                mVideoView.seekTo(seekBar.getProgress(), true);
                vertical_startTime.setText(calculateTime((int) mVideoView.getCurrentPosition() / 1000));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the video frame and the back button register this listener.
        switch (v.getId()) {
            case R.id.fl_video_vertical:
                //暂停或者播放
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    //暂停的时候控制面板一直显示
                    vertical_zanting.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.start();
                    vertical_zanting.setVisibility(View.GONE);
                }
                break;
            case R.id.play_back:
                finish();
                break;
        }
    }

    /**
     * 输入时间戳 秒为单位
     */
    public String calculateTime(int millisecond) {
        String str;
        if (millisecond >= 60) {
            int minute = millisecond / 60;
            int second = millisecond % 60;
            if (minute < 10) {
                if (second < 10) {
                    str = "0" + minute + ":0" + second;
                } else {
                    str = "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    str = minute + ":0" + second;
                } else {
                    str = minute + ":" + second;
                }
            }
        } else if (millisecond < 60) {
            if (millisecond >= 0 && millisecond < 10) {
                str = "00:0" + millisecond;
            } else {
                str = "00:" + millisecond;
            }
        } else {
            str = null;
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first, so no tick reads the position from the player after
        // release frees it.
        if (timer != null) {
            timer.cancel();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
