/*
 * Drives the vertical video player activity through one Robolectric test, started with the video
 * address under the playUrl extra. It checks, in order, that playback starts, that taps on the
 * frame pause and resume it, that a seek bar drag moves the position and the start-time label,
 * that playback stops once the clock runs on, and that the back button finishes the activity.
 */
package com.brilator.sgycl.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.ksyun.media.player.KSYTextureView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KSYTextureViewActivityTest {

    /** The video plays, pauses and resumes on a tap, seeks with the bar, completes, and back closes it. */
    @Test
    public void playsPausesSeeksAndCloses() {
        Intent intent = new Intent().putExtra("playUrl", "http://pt.vendor.example/APP/Home/View/Uploads/post/post_video.mp4");
        KSYTextureViewActivity activity = Robolectric.buildActivity(KSYTextureViewActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper, so any work posted during setup is done before
        // playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        KSYTextureView video = activity.findViewById(R.id.ksy_video_vertical);
        assertTrue(video.isPlaying());

        View frame = activity.findViewById(R.id.fl_video_vertical);
        frame.performClick();
        assertFalse(video.isPlaying());
        // While paused, the pause indicator is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_video_vertical_zanting).getVisibility());
        frame.performClick();
        assertTrue(video.isPlaying());

        SeekBar bar = activity.findViewById(R.id.seekbar_video_vertical_jindu);
        // The bar's range equals the video duration, so progress and position share units.
        assertEquals(video.getDuration(), bar.getMax());
        // Start, set and stop tracking together imitate a user's drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // 70000 / 10 = 7000, which shows as "00:07" below, so the units are milliseconds.
        bar.setProgress(70000 / 10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(7000, video.getCurrentPosition());
        assertEquals("00:07", ((TextView) activity.findViewById(R.id.tv_video_vertical_startTime)).getText().toString());

        // Moves the looper clock 30 seconds on, past the point where playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_video_vertical_zanting).getVisibility());

        activity.findViewById(R.id.play_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
