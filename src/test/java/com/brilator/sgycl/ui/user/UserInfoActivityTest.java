/*
 * Tests profile editing. Each row of UserInfoActivity starts UserEditActivity, the edit helper
 * types a value and saves, and the result is checked on the server, in the local user store and on
 * the profile once it resumes. A refused save is covered too: the edit screen stays open and the
 * in-memory user keeps its old value.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends ServerTest {

    /**
     * Sets the current user and returns it, so a test can check that same object later.
     */
    private User login(String tel) {
        User user = new User();
        user.setTel(tel);
        user.setName("张三");
        user.setCarnum("京A12345");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        return user;
    }

    /**
     * Takes the controller rather than the activity so callers can drive its lifecycle; the save
     * is asynchronous, so the caller does the waiting.
     */
    private UserEditActivity edit(ActivityController<UserInfoActivity> info, int row, String value) {
        info.get().findViewById(row).performClick();
        Intent intent = shadowOf(info.get()).getNextStartedActivity();
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.etContent)).setText(value);
        edit.findViewById(R.id.btnSave).performClick();
        return edit;
    }

    /** The profile shows the user; a changed name is saved on the server and shown on return. */
    @Test
    public void editsTheNameOnTheServer() throws Exception {
        User user = login("13800000001");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The car number comes from the User set by login and is already shown after setup.
        assertEquals("京A12345", ((TextView) info.get().findViewById(R.id.tvCarNumber)).getText().toString());

        UserEditActivity edit = edit(info, R.id.llName, "王五");
        waitFor(edit::isFinishing);
        assertEquals("王五", server.user("13800000001").get("name").getAsString());
        // The new name is also saved to the local user database under the tel.
        assertEquals("王五", Tools.getUserToDB("13800000001").getName());
        // Driving the profile from pause to resume makes it redisplay, as happens when the edit
        // screen closes.
        info.pause().stop().restart().resume();
        assertEquals("王五", ((TextView) info.get().findViewById(R.id.tvName)).getText().toString());
        // The application's user is still equal to the object that login created.
        assertEquals(user, MApplication.instance.getUser_2());
    }

    /** A refused save keeps the screen open and puts the old engine number back. */
    @Test
    public void refusedSaveRevertsTheField() throws Exception {
        User user = login("13700000000");
        // The engine number is set before the screen opens, so E1 is the value to keep.
        user.setEnginenum("E1");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserEditActivity edit = edit(info, R.id.llEngine, "E2");
        // 保存失败 means "save failed"; the toast arrives asynchronously.
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // After the refusal the User object still holds the old engine number.
        assertEquals("E1", user.getEnginenum());
    }
}
