/*
 * Reaches the withdrawal screen the way a user does, through the member center grid, and then
 * submits three amounts. A lone dot fails the number format, 200 is more than the available
 * cashback, and 100 is accepted by the server. Each refusal shows a toast and leaves the screen
 * open; only the accepted amount finishes the activity and changes server state.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PutForwardActivityTest extends ServerTest {

    /** An amount that is no number or more than the cashback is refused by the screen; a smaller amount is withdrawn at the server. */
    @Test
    public void withdrawsCashbackUpToTheAvailableAmount() throws Exception {
        // Reuses the member session that RescueCardActivityTest.logIn sets up.
        RescueCardActivityTest.logIn();
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        GridView grid = center.findViewById(R.id.member_center_gv);
        // The grid is filled from the server, so the test waits for all eight cells before tapping
        // cell 6.
        waitFor(() -> grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 6, 6);
        // The intent started by the member center is used to build the form, so any extras it
        // carries reach the form.
        PutForwardActivity put = Robolectric.buildActivity(PutForwardActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();

        ((EditText) put.findViewById(R.id.put_forward_et_name)).setText("张三");
        ((EditText) put.findViewById(R.id.put_forward_et_bank)).setText("工商银行");
        ((EditText) put.findViewById(R.id.put_forward_et_card)).setText("6222000000000001");
        ((EditText) put.findViewById(R.id.put_forward_et_price)).setText(".");
        put.findViewById(R.id.put_forward_tv_submit).performClick();
        // A single "." cannot be read as an amount, so the format toast appears instead of the
        // balance check.
        assertEquals("提现金额格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) put.findViewById(R.id.put_forward_et_price)).setText("200");
        put.findViewById(R.id.put_forward_tv_submit).performClick();
        assertEquals("提现金额大于可提现余额", ShadowToast.getTextOfLatestToast());
        // After a refusal the form stays open so the user can enter the amount again.
        assertFalse(put.isFinishing());

        ((EditText) put.findViewById(R.id.put_forward_et_price)).setText("100");
        put.findViewById(R.id.put_forward_tv_submit).performClick();
        waitFor(put::isFinishing);
        // After the 100 withdrawal the server shows a balance of 50.50 and holds exactly one
        // withdrawal record.
        assertEquals("50.50", server.user("13800000001").get("price").getAsString());
        assertEquals(1, server.state().getAsJsonArray("memberWithdrawals").size());
    }
}
