/*
 * Drives the surveyor's rescue report screen from start to end against the stub server. The test
 * logs in a surveyor, fills the form and sets both addresses through the search-screen round trip
 * in place, then submits twice. The first submit, with a wrong PIN, must leave the server's two
 * stored orders alone. The second must create order JY20260003, record the surveyor's phone as
 * xtel and open the success screen, which is then built from its started intent so its text can be
 * checked.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.LocationPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RescueSurveyInfoActivityTest extends RescueTestSupport {

    /**
     * Taps an address field, checks that it launched SearchAddressActivity for a result, and hands
     * back a fixed point carrying the given address, so the screen sees a finished search without
     * the search screen running.
     */
    private static void place(Activity activity, int id, String address) {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is also taken off the plain started-activity queue, so a later started()
        // call sees only the next screen.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.intent.getComponent().getClassName());
        LocationPoint point = new LocationPoint(39.9, 116.4);
        point.setAddress(address);
        shadowOf(activity).receiveResult(search.intent, 200, new Intent().putExtra("KEY", point));
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The surveyor's report goes in with his PIN and shows its number; a wrong PIN is refused. */
    @Test
    public void reportNeedsSurveyorPin() throws Exception {
        logIn("13800000002", "李四");
        RescueSurveyInfoActivity activity = Robolectric.buildActivity(RescueSurveyInfoActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spCarType)).setSelection(1);
        set(activity, R.id.etCarNumber, "京D22222");
        set(activity, R.id.etName, "赵六");
        set(activity, R.id.etPhone, "13800000004");
        set(activity, R.id.etReason, "爆胎");
        place(activity, R.id.tvStart, "北京市朝阳区建国路1号");
        place(activity, R.id.tvEnd, "东郊救援服务站");

        set(activity, R.id.etPassword, "654321");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "查勘员密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Two orders are still stored, so the refused report never reached the order list.
        assertEquals(2, server.state().getAsJsonArray("rescueOrders").size());

        set(activity, R.id.etPassword, "123456");
        activity.findViewById(R.id.btnSubmit).performClick();
        Intent ok = started(activity);
        assertEquals(SurveyOkActivity.class.getName(), ok.getComponent().getClassName());
        // The new number follows the two orders already stored.
        assertEquals("JY20260003", ok.getStringExtra("KEY"));
        // The order records the logged-in surveyor as xtel, not the phone typed into the form.
        assertEquals("13800000002", order("JY20260003", "xtel"));
        assertEquals("东郊救援服务站", order("JY20260003", "address"));
        SurveyOkActivity done = Robolectric.buildActivity(SurveyOkActivity.class, ok).setup().get();
        assertEquals("工单提交成功，工单号：JY20260003",
                ((TextView) done.findViewById(R.id.tvRescueId)).getText().toString());
    }
}
