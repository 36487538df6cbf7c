package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.share.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MemberCenterActivityTest extends ServerTest {

    /** The centre shows the member's grade and its grid opens each screen with what it needs. */
    @Test
    public void showsGradeAndOpensTheGrid() throws Exception {
        RescueCardActivityTest.logIn();
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        GridView grid = center.findViewById(R.id.member_center_gv);
        waitFor(() -> grid.getAdapter().getCount() == 8);
        assertEquals("150.50元", text(center, R.id.member_center_tv_price));
        assertEquals("一星会员", text(center, R.id.member_center_tv_type));
        assertEquals("张三", text(center, R.id.member_center_tv_name));

        ShadowActivity shadow = shadowOf(center);
        Class<?>[] opens = {H5Activity.class, NewsActivity.class, MyIntegralActivity.class, ShareActivity.class,
                RescueCardActivity.class, DialogActivity.class, PutForwardActivity.class};
        Intent[] started = new Intent[opens.length];
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(null, i, i);
            started[i] = shadow.getNextStartedActivity();
            assertEquals(opens[i].getName(), started[i].getComponent().getClassName());
        }
        assertEquals("0000-12345", started[5].getStringExtra("phone"));
        assertEquals("150.50", started[6].getStringExtra("price"));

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
