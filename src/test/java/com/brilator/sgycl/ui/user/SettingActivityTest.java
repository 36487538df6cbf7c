/*
 * Tests the settings screen. The update row asks the server for the latest release; when that
 * release is newer, it starts UpdateDialogActivity, whose update button downloads the package and
 * starts an install intent. The exit row logs the user out. Robolectric records started activities
 * for the whole application, so the installer intent started by the dialog is read from the
 * settings shadow.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.other.UpdateDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SettingActivityTest extends ServerTest {

    /** A newer release opens the update dialog; "update" downloads the APK and opens the installer. */
    @Test
    public void updateCheckDownloadsAndOpensInstaller() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(setting);
        setting.findViewById(R.id.llUpdate).performClick();
        // The update check runs in the background, so the test waits with peekNextStartedActivity,
        // which leaves the intent for the next line to take.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent dialog = shadow.getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The version extra ends with the server's version, 1.1.
        assertTrue(dialog.getStringExtra("version").endsWith("服务器版本：1.1"));

        // The dialog is built from the captured intent, so it receives the version extras.
        UpdateDialogActivity update = Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get();
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The server records the name of the downloaded file, which shows the package was fetched
        // from it.
        assertEquals("sgycl-1.1.apk", server.state().getAsJsonArray("apkDownloads").get(0).getAsString());
    }

    /** Logging out ends the session and hides the row for a logged-out user. */
    @Test
    public void logOut() {
        User user = new User();
        user.setTel("13800000001");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llExit).performClick();
        // Exit changes the same User object that MApplication holds, so its login flag reads false
        // afterwards.
        assertFalse(user.isLogin());
        assertTrue(setting.isFinishing());
        // A fresh settings screen, with no one logged in, hides the exit row.
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(android.view.View.GONE, setting.findViewById(R.id.llExit).getVisibility());
    }
}
