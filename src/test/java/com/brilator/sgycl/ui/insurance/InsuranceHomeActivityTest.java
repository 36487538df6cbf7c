/*
 * Runs the insurance home screen with the plain Robolectric runner and no server base class, so
 * its data appears through timed main-looper work. After two idled seconds the progress view is
 * gone and the list holds six entries, which includes the header view. The test then clicks a row
 * and each header button, checking the toast or started activity each one produces.
 */
package com.brilator.sgycl.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.other.DialogActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsuranceHomeActivityTest {

    /** The insurers show under the header after 2 s; a row and the header's add button open the form, its other buttons do their part. */
    @Test
    public void insurersAndHeaderButtons() {
        InsuranceHomeActivity home = Robolectric.buildActivity(InsuranceHomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, home.findViewById(R.id.llProgress).getVisibility());
        assertEquals(6, list.getCount());
        // Position 2 is past the header at 0, so this clicks an insurer row.
        shadowOf(list).performItemClick(2);
        assertEquals(InsuranceAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btnQuery).performClick();
        // With the plate field untouched, query asks for a plate number instead of starting
        // anything.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnServer).performClick();
        assertEquals("暂未开通，敬请期待", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnInsuranceAdd).performClick();
        assertEquals(InsuranceAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnCall).performClick();
        assertEquals(DialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
