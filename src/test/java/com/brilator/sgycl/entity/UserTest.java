/*
 * Checks that logging in sets the push alias to the user's phone and that logging out from the
 * settings screen clears it. The test drives the real login and settings screens under Robolectric
 * against the test server.
 */
package com.brilator.sgycl.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.user.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class UserTest extends ServerTest {

    /** Logging in binds the user's phone as the push alias; logging out in the settings unbinds it. */
    @Test
    public void theLoggedInPhoneIsThePushAlias() throws Exception {
        // The alias is read from the preferences file named JPushInterface.PREFS, under the key
        // alias.
        SharedPreferences push = RuntimeEnvironment.getApplication()
                .getSharedPreferences(JPushInterface.PREFS, Context.MODE_PRIVATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000001");
        login.findViewById(R.id.btnGetCode).performClick();
        // The code request is asynchronous. The test polls for the success toast, then reads the
        // code the server recorded for this phone from its state.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.etCode)).setText(
                server.state().getAsJsonObject("loginCodes").get("13800000001").getAsString());
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes only after login succeeds, so the alias check runs after login
        // has completed.
        waitFor(login::isFinishing);
        assertEquals("13800000001", push.getString("alias", null));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llExit).performClick();
        // The assertion follows the click with no wait, so logging out must clear the alias within
        // the click handling itself.
        assertNull(push.getString("alias", null));
    }
}
