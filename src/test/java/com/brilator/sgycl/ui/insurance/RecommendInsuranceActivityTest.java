/*
 * Checks that the recommended insurers list fills after one idled second of main-looper time, and
 * that clicking its first row starts InsuranceAddActivity. It needs no server, so it uses the
 * plain Robolectric runner.
 */
package com.brilator.sgycl.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.brilator.sgycl.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendInsuranceActivityTest {

    /** The five insurers show after 1 s, no header; a row opens the form. */
    @Test
    public void insurersOpenTheForm() {
        RecommendInsuranceActivity recommend = Robolectric.buildActivity(RecommendInsuranceActivity.class).setup().get();
        ListView list = recommend.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // There is no header view here, so position 0 is already an insurer.
        assertEquals(5, list.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(InsuranceAddActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }
}
