/*
 * Checks that the waiting screen reacts only to rescue pushes for its own order. A push for
 * another number leaves it idle. A push for its own number opens OrderInfoActivity with the order
 * number and a WaitingActivity flag, then finishes the waiting screen.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilator.sgycl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WaitingActivityTest extends RescueTestSupport {

    /** Only the push of its own order opens that order. */
    @Test
    public void pushOfItsOrderOpensIt() throws Exception {
        Intent intent = new Intent().putExtra("KEY", "JY20260001");
        WaitingActivity activity = Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
        assertEquals("案件已提交，案件号 JY20260001", ((TextView) activity.findViewById(R.id.tvOrderId)).getText().toString());
        push("JY20260009,1");
        // Idling the looper delivers the broadcast first, so the null below means the push was
        // handled and ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        push("JY20260001,1");
        Intent order = started(activity);
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JY20260001", order.getStringExtra("KEY"));
        assertTrue(order.getBooleanExtra("WaitingActivity", false));
        assertTrue(activity.isFinishing());
    }
}
