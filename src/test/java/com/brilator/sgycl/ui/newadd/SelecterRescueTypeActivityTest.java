/*
 * Checks that a rescue type tile on the selection screen starts the request screen, with the
 * tile's server code as "type" and its title as "from". It runs without the stub server.
 */
package com.brilator.sgycl.ui.newadd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.rescue.RescueUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelecterRescueTypeActivityTest {

    /** A tile opens the request with its server code and title: tile 3 is 高速救援, code "12". */
    @Test
    public void tileOpensRequestWithItsCode() {
        SelecterRescueTypeActivity activity = Robolectric.buildActivity(SelecterRescueTypeActivity.class).setup().get();
        activity.findViewById(R.id.fl_rescue_3).performClick();
        // The started intent is only recorded, not run, so its extras are read directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RescueUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("type"));
        assertEquals("高速救援", next.getStringExtra("from"));
    }
}
