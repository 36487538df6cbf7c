// Stands in for the KSY player SDK (com.ksyun.media.player), which no registry serves: a plain
// stand-in for a video renderer and decoder. It draws nothing and decodes nothing: once prepared
// it plays a position that advances with the clock over a fixed length, pauses, seeks, and
// completes at the end, calling the listeners the app sets on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout {

    /** Length of every clip here, in ms: nothing is decoded, so none is known. */
    static final long DURATION = 15000;
    /** Info code for "rendering started". */
    static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnInfoListener onInfo;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    /** Position when not playing; when playing, the clock time at which position 0 was. */
    private long position;
    private long base;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfo = listener;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty())
            throw new IOException("no data source");
        dataSource = path;
    }

    /**
     * Scaling, buffer, timeout and decode settings are dropped here; the SDK applies them to the
     * player.
     */
    public void setVideoScalingMode(int mode) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    /** Reports prepared on the main thread, then rendering started. */
    public void prepareAsync() {
        if (dataSource == null)
            throw new IllegalStateException("no data source");
        // Nothing is opened, so prepare always succeeds on a later main-loop turn, where the SDK
        // would report an error for a bad source.
        main.post(() -> {
            prepared = true;
            if (onPrepared != null)
                onPrepared.onPrepared(player);
            if (onInfo != null)
                onInfo.onInfo(player, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        });
    }

    public synchronized void start() {
        if (!prepared || playing)
            return;
        if (position >= DURATION)
            position = 0;
        playing = true;
        base = SystemClock.uptimeMillis() - position;
        main.postDelayed(complete, DURATION - position);
    }

    public synchronized void pause() {
        if (!playing)
            return;
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(complete);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    public synchronized long getCurrentPosition() {
        if (!playing)
            return position;
        return Math.min(DURATION, SystemClock.uptimeMillis() - base);
    }

    public synchronized void seekTo(long msec, boolean accurate) {
        if (!prepared)
            return;
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(DURATION, msec));
        if (wasPlaying)
            start();
    }

    /** Plays the given source again from the start. */
    public void reload(String path, boolean flushBuffer) {
        stop();
        dataSource = path;
        prepareAsync();
    }

    public synchronized void stop() {
        pause();
        position = 0;
        prepared = false;
    }

    public void release() {
        stop();
        onPrepared = null;
        onCompletion = null;
        onInfo = null;
    }

    private void complete() {
        synchronized (this) {
            playing = false;
            position = DURATION;
        }
        if (onCompletion != null)
            onCompletion.onCompletion(player);
    }
}
