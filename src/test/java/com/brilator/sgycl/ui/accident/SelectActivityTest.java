/*
 * Drives SelectActivity's slide control and buttons and checks which screen each one starts. The
 * slider is fed synthetic touch events. Whether the right slide opens the report or the
 * closed-reports screen depends on the server's accidentOpen flag, which istime.php returns only
 * after the activity is set up. Login state comes from AccidentScreenTest.login, so the query
 * button's target changes within one test.
 */
package com.brilator.sgycl.ui.accident;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.ui.user.ListAccidentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectActivityTest extends AccidentScreenTest {

    /** Left offers the 122 call; right starts a report, or says reports are closed when istime.php says so. */
    @Test
    public void slidesOfferTheCallOrTheReport() throws Exception {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        View slider = select.findViewById(R.id.slideLockView);
        slide(slider, -1);
        // The left slide starts the call offer with "122" in its phone extra.
        assertEquals("122", started(select).getStringExtra("phone"));
        slide(slider, 1);
        assertEquals(SelectTypeActivity.class.getName(), started(select).getComponent().getClassName());

        // Setting accidentOpen to false before a new activity is built makes istime.php report
        // that reports are closed.
        server.state().addProperty("accidentOpen", false);
        SelectActivity closed = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Until istime.php answers, the slide still opens the report.
        waitFor(() -> {
            slide(closed.findViewById(R.id.slideLockView), 1);
            // getNextStartedActivity consumes each intent, so every attempt is judged by its own
            // start, and the loop ends on the first slide made after the answer arrived.
            return shadowOf(closed).getNextStartedActivity().getComponent().getClassName()
                    .equals(AccidentNoUploadActivity.class.getName());
        });
    }

    /** Help opens the web page; the query needs a login first. */
    @Test
    public void helpAndQuery() throws Exception {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.btnHelp).performClick();
        assertEquals(WebActivity.class.getName(), started(select).getComponent().getClassName());
        select.findViewById(R.id.btnQuery).performClick();
        assertEquals(LoginActivity.class.getName(), started(select).getComponent().getClassName());
        // Once logged in, the same button opens ListAccidentActivity instead of the login screen.
        login("13800000001");
        select.findViewById(R.id.btnQuery).performClick();
        assertEquals(ListAccidentActivity.class.getName(), started(select).getComponent().getClassName());
    }

    /** Drags the knob from the middle to one end (-1 left, 1 right) and lets go. */
    private static void slide(View slider, int direction) {
        // DOWN lands at the middle and MOVE and UP at the chosen end, all with the same time stamp
        // and y of 10; for example, a width of 400 gives down at 200 and up at 0 for the left
        // slide.
        float middle = slider.getWidth() / 2f;
        float end = direction < 0 ? 0 : slider.getWidth();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? middle : end, 10, 0));
    }
}
