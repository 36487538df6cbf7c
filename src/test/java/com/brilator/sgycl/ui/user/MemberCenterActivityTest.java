/*
 * Follows the member centre from the home screen's user tab. It checks the header values from the
 * stub server, then taps the first seven grid items one at a time and checks which screen each
 * starts and the extras two of them carry. Two of the started screens are then built from their
 * intents to check what they show. RescueCardActivityTest.logIn supplies the member whom the
 * server's values belong to.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.share.ShareActivity;
import com.brilator.sgycl.ui.user.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MemberCenterActivityTest extends ServerTest {

    /** The user tab opens the centre for a member; it shows his grade and its grid opens each screen with what it needs. */
    @Test
    public void userTabOpensTheCentreWhichOpensTheGrid() throws Exception {
        RescueCardActivityTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_user)).setChecked(true);
        // Idling the main looper lets the tab switch finish, so the fragment's view exists before
        // it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof UserFragment)
                f.getView().findViewById(R.id.llMemberCente).performClick();
        Intent[] open = new Intent[1];
        // Polls and discards any other screens home starts, until the member centre's start shows
        // up.
        waitFor(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null
                && open[0].getComponent().getClassName().equals(MemberCenterActivity.class.getName()));
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class, open[0]).setup().get();
        GridView grid = center.findViewById(R.id.member_center_gv);
        // The grid fills from the server; eight items arrive, and the loop taps the first seven.
        waitFor(() -> grid.getAdapter().getCount() == 8);
        assertEquals("150.50元", text(center, R.id.member_center_tv_price));
        assertEquals("一星会员", text(center, R.id.member_center_tv_type));
        assertEquals("张三", text(center, R.id.member_center_tv_name));

        ShadowActivity shadow = shadowOf(center);
        Class<?>[] opens = {H5Activity.class, NewsActivity.class, MyIntegralActivity.class, ShareActivity.class,
                RescueCardActivity.class, DialogActivity.class, PutForwardActivity.class};
        Intent[] started = new Intent[opens.length];
        // Each tap's start is taken at once, so index i lines up with the class expected in opens.
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(null, i, i);
            started[i] = shadow.getNextStartedActivity();
            assertEquals(opens[i].getName(), started[i].getComponent().getClassName());
        }
        // started[5] is the DialogActivity tap, carrying the phone number; started[6] is
        // PutForwardActivity, carrying the balance shown above without its unit.
        assertEquals("0000-12345", started[5].getStringExtra("phone"));
        assertEquals("150.50", started[6].getStringExtra("price"));

        // The points screen built from its intent shows the count it gets from the server.
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class, started[2]).setup().get();
        assertEquals("我的积分120", text(points, R.id.my_integral_tv_num));
        H5Activity rights = Robolectric.buildActivity(H5Activity.class, started[0]).setup().get();
        assertEquals("会员权益", text(rights, R.id.h5_tv_title));
        rights.findViewById(R.id.ibBack).performClick();
        assertTrue(rights.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
