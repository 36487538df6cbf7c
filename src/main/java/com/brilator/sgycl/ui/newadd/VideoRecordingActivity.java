/*
 * Records a video of up to about ten seconds from camera 0 into external storage, lets the user
 * play it back on the same surface, and returns its file path to the caller. initView opens the
 * camera and hands it to the MediaRecorder, and the start button then toggles between starting and
 * stopping a recording. A Handler countdown stops the recording automatically, and the preview
 * button plays the saved file. The SurfaceHolder callbacks store the holder that both recording
 * and playback draw to, and release the recorder, camera and player when the surface goes away.
 * mStartedFlg, mIsPlay, text and path are shared by the buttons and the countdown.
 */
package com.brilator.sgycl.ui.newadd;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.util.LoggerUtils;

import java.io.File;
import java.util.Calendar;

public class VideoRecordingActivity extends AppCompatActivity implements SurfaceHolder.Callback{

    MediaRecorder mRecorder;
    MediaPlayer mediaPlayer;
    SurfaceView mSurfaceview;
    private SurfaceHolder mSurfaceHolder;
    ImageView video_preview, video_start, video_complete;
    // 录制和播放的标志
    private boolean mStartedFlg = false;
    private boolean mIsPlay = false;

    TextView video_time;
    Camera camera;
    /**
     * Seconds left in the countdown. It is set to 11 on each start and decremented once per tick.
     */
    int text = 0;
    /**
     * path first holds the storage root and is then replaced by the full .mp4 file path. That file
     * path is what preview plays and what the result intent returns.
     */
    private String path;//视频路径
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_recording);
        initView();
    }

    private void initView() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        // The camera must be unlocked before setCamera so that the MediaRecorder can take control
        // of it.
        camera = Camera.open(0);//打开摄像头
        if (camera != null) {
            camera.setDisplayOrientation(90);// 设置预览旋转90度
            camera.unlock();
            mRecorder.setCamera(camera);
        }

        mSurfaceview = (SurfaceView) findViewById(R.id.surfaceview);
        video_time = (TextView) findViewById(R.id.video_time);
        video_preview = (ImageView) findViewById(R.id.video_preview);
        video_start = (ImageView) findViewById(R.id.video_start);
        video_complete = (ImageView) findViewById(R.id.video_complete);
        // The preview and submit buttons stay hidden until a recording has ended.
        video_preview.setVisibility(View.GONE);
        video_complete.setVisibility(View.GONE);

        //预览视频
        video_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPlay = true;
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.release();

                Uri uri = Uri.parse(path);
                // MediaPlayer.create replaces the player released just above and returns an already
                // prepared player, so the prepare() call after it throws; that exception is caught
                // and start() still runs.
                mediaPlayer = MediaPlayer.create(VideoRecordingActivity.this, uri);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(mSurfaceHolder);
                try {
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.start();
            }
        });

        //点击提交
        video_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", path);
                // Returns the file path to the caller under the key "url" with result code 100,
                // then closes the screen.
                setResult(100, intent);
                finish();
            }
        });

        //录制视频
        video_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping record while a preview is playing stops and frees the player first.
                // Recording then carries on in the same tap.
                if (mIsPlay && mediaPlayer !=null){ //正在播放则先停止播放
                    mIsPlay = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    video_complete.setVisibility(View.VISIBLE);
                    video_preview.setVisibility(View.VISIBLE);

                }

                if (!mStartedFlg) {//开始倒计时
                    video_time.setVisibility(View.VISIBLE);
                    handler.postDelayed(runnable, 1000);
                    // text is set after the post, but the first tick runs a second later and sees
                    // 11. The display therefore shows 10s down to 0s, and the twelfth tick (text
                    // -1) stops the recording.
                    text = 11;

                    if (mRecorder == null) {
                        mRecorder = new MediaRecorder();
                    }
                    // Any camera still held, from initView or an earlier attempt, is released and
                    // a fresh one opened. Each stop path releases the camera together with the
                    // recorder.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    camera = Camera.open(0);// 打开摄像头
                    if (camera != null) {
                        camera.setDisplayOrientation(90);// 设置预览旋转90度
                        camera.unlock();
                        mRecorder.setCamera(camera);
                    }
                    try {
                        // 这两项需要放在setOutputFormat之前
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//音频源类型，CAMCORDER：类似于录像的音源 即为带有视频的音源。
                        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频源类型。CAMERA：摄像头
                        // Set output file format
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出格式	MPEG_4：这个文件是MPEG4结构的包含文件
                        // 这两项需要放在setOutputFormat之后
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//H264：H264MPEG-42部分。

                        // 1920x1080 must be a size the camera supports, otherwise prepare or start
                        // fails and the catch abandons the attempt.
                        mRecorder.setVideoSize(1920, 1080);

                        mRecorder.setVideoFrameRate(30);
                        // 10 * 1024 * 1024 = 10,485,760 bits per second.
                        mRecorder.setVideoEncodingBitRate(10 * 1024 * 1024);//比特率
                        // The orientation hint of 90 matches the 90-degree preview rotation, so
                        // the saved file plays upright.
                        mRecorder.setOrientationHint(90);
                        // 10 * 1000 = 10,000 ms, the recorder's own time limit, independent of the
                        // countdown.
                        mRecorder.setMaxDuration(10 * 1000);

                        // mSurfaceHolder is set only by surfaceCreated or surfaceChanged. If it is
                        // still null here, the exception goes to the catch and the attempt is
                        // abandoned.
                        mRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                        path = getSDPath();//放入SD卡中   记得权限
                        // With no mounted storage, nothing is recorded and the countdown that was
                        // already posted is cancelled.
                        if (path != null) {
                            File dir = new File(path + "/recordtest");
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            // For example, a storage root of "/s" gives "/s/recordtest/" followed
                            // by getDate() and ".mp4".
                            path = dir + "/" + getDate() + ".mp4";
                            mRecorder.setOutputFile(path);
                            // Prepare recorder
                            mRecorder.prepare();
                            mRecorder.start();
                            mStartedFlg = true;
                            video_start.setImageResource(R.mipmap.icon_stop);
                        } else {
                            abortRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        abortRecording();
                    }
                } else {
                    if (mStartedFlg) {
                        try {
                            // A manual stop cancels the countdown. stop() throws if called very
                            // soon after start, and then the recorder and camera are released in
                            // the catch.
                            handler.removeCallbacks(runnable);
                            mRecorder.stop();
                            mRecorder.reset();
                            mRecorder.release();
                            mRecorder = null;
                            video_start.setImageResource(R.mipmap.icon_start);
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mRecorder != null) {
                                mRecorder.release();
                                mRecorder = null;
                            }
                            if (camera != null) {
                                camera.release();
                                camera = null;
                            }
                        }
                    }
                    // Whether stop() succeeded or threw, the flag is cleared and the preview and
                    // submit buttons appear.
                    mStartedFlg = false;
                    video_complete.setVisibility(View.VISIBLE);
                    video_preview.setVisibility(View.VISIBLE);

                }
            }
        });

        SurfaceHolder holder = mSurfaceview.getHolder();//取得holder
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /*
      *以当前时间生成文件名
      * */
    public static String getDate() {
        // Month is zero-based, so 1 is added. HOUR is the 12-hour field (0–11). The fields are
        // joined with no padding or separators: month 3, day 5, hour 4, minute 7 and second 9
        // append "35479" after the year.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        int month = ca.get(Calendar.MONTH);// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        int minute = ca.get(Calendar.MINUTE);// 分
        int hour = ca.get(Calendar.HOUR);// 小时
        int second = ca.get(Calendar.SECOND);// 秒

        String date = "" + year + (month + 1) + day + hour + minute + second;
        return date;
    }



    // 倒计时结束时自动停止录制
    private Handler handler = new Handler();
    /**
     * Runs once per second on the Handler. It updates the seconds label until text reaches -1,
     * then stops and releases the recorder and camera and reveals the preview and submit buttons.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            text--;
            if (text == -1) {
                //                停止录制
                if (mStartedFlg) {
                    try {
                        handler.removeCallbacks(runnable);
                        mRecorder.stop();
                        mRecorder.reset();
                        mRecorder.release();
                        mRecorder = null;
                        video_start.setImageResource(R.mipmap.icon_start);
                        if (camera != null) {// 释放摄像头
                            camera.release();
                            camera = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mStartedFlg = false;
                video_complete.setVisibility(View.VISIBLE);
                video_preview.setVisibility(View.VISIBLE);
                video_time.setVisibility(View.GONE);

            } else {
                video_time.setText(text + "s");
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Undoes a start that did not reach start(). It cancels the countdown, hides the buttons, and
     * resets the recorder so it can be configured again. The camera is released, and mStartedFlg
     * stays false.
     */
    private void abortRecording() {
        handler.removeCallbacks(runnable);
        video_time.setVisibility(View.GONE);
        video_complete.setVisibility(View.GONE);
        video_preview.setVisibility(View.GONE);
        if (mRecorder != null) {
            mRecorder.reset();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the external storage root when its state is MEDIA_MOUNTED. Otherwise it returns
     * null, which the record button treats as no storage.
     */
    public String getSDPath() {
        File SdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {// 判断sd卡是否存在
            SdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        if (sdCardExist == true) {
            return SdDir.toString();
        } else {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mSurfaceHolder = holder;
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface cancels the countdown and frees the recorder, camera and player. The
        // next recording attempt creates a new recorder and reopens the camera.
        mSurfaceview = null;
        mSurfaceHolder = null;
        handler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            LoggerUtils.d("surfaceDestroyed release mRecorder");
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (mediaPlayer!= null) {
            mediaPlayer.release();
            mediaPlayer= null;
        }
    }





    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
