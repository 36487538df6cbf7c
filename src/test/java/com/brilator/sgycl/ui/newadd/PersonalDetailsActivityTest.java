/*
 * Opens the profile of seed user "2" while seed user 1 is logged in, and checks the counters and
 * four posts against the stub server. It then likes and comments on the first post through its row
 * menu. Finally it confirms that leaving the screen records a view on the server.
 */
package com.brilator.sgycl.ui.newadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalDetailsActivityTest extends ServerTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The author's counters and posts, liked, commented and shared (with no board open); leaving counts the posts seen. */
    @Test
    public void showsAuthorCountersAndPosts() throws Exception {
        PostTestSupport.logIn();
        Intent intent = new Intent(MApplication.instance, PersonalDetailsActivity.class)
                .putExtra("userid", "2").putExtra("icon", "").putExtra("name", "李四");
        PersonalDetailsActivity profile = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        ListView list = profile.findViewById(R.id.personal_details_mlv);
        // The posts load asynchronously; four rows also match the posts counter checked below.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("李四", text(profile, R.id.personal_details_tv_title));
        assertEquals("4", text(profile, R.id.personal_details_tv_PostNum));
        assertEquals("50", text(profile, R.id.personal_details_tv_browseNum));
        assertEquals("1", text(profile, R.id.personal_details_tv_zanNum));
        assertEquals("0", text(profile, R.id.personal_details_tv_integralNum));

        // getView with no recycled view inflates a detached copy of row 0. Its share button still
        // opens the share popup, which is all this step checks.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.scene_pic_iv_share).performClick();
        assertNotNull(shadowOf(MApplication.instance).getLatestPopupWindow().getContentView().findViewById(R.id.popup_share_sina));

        // Advancing the main looper lets the list lay out, so getChildAt(0) returns the attached
        // row whose menu is used next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(0).findViewById(R.id.scene_pic_iv_evaluate).performClick();
        View menu = shadowOf(MApplication.instance).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.popup_ll_zan).performClick();
        waitFor(() -> PostTestSupport.post(server, "4").getAsJsonArray("like").size() == 1);
        // The comment entry opens the activity's own comment box, and its release button sends the
        // text to the first post, post "4".
        menu.findViewById(R.id.popup_ll_pl).performClick();
        ((EditText) profile.findViewById(R.id.personal_details_et_comment)).setText("谢谢");
        profile.findViewById(R.id.personal_details_tv_comment_Release).performClick();
        waitFor(() -> PostTestSupport.post(server, "4").getAsJsonArray("comment").size() == 1);

        profile.onBackPressed();
        // Leaving through back press has to raise post "4"'s count to "4" on the server.
        waitFor(() -> PostTestSupport.post(server, "4").get("count").getAsString().equals("4"));
    }
}
