/*
 * Tests the user tab of HomeActivity. openUserTab checks the tab's radio button, runs the main
 * looper and keeps the UserFragment's view; click taps a row and returns the intent it started.
 * One test runs from the logged-out tab through login with a server-issued code to points and a
 * once-a-day sign-in. The other checks that the rows need a login, that a surveyor gets the survey
 * row, and that the hotline asks for the phone permission before opening the call dialog.
 */
package com.brilator.sgycl.ui.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.ui.user.SurveyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserFragmentTest extends ServerTest {

    /**
     * Shared by the helpers; openUserTab must run first, because text and click read tab.
     */
    private ActivityController<HomeActivity> home;
    private View tab;

    private void openUserTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((RadioButton) home.get().findViewById(R.id.rb_user)).setChecked(true);
        // Idling the main looper lets the fragment switch run before its view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // If no UserFragment is found, tab stays null and the helpers throw.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof UserFragment)
                tab = f.getView();
    }

    private TextView text(int id) {
        return tab.findViewById(id);
    }

    /**
     * Returns null when the tap starts nothing, so callers that read its component would throw.
     */
    private Intent click(int id) {
        tab.findViewById(id).performClick();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** From the app's start a new user logs in from the user tab, sees his phone and points, and signs in once a day. */
    @Test
    public void newUserLogsInSeesPhoneAndPointsAndSignsInOnce() throws Exception {
        openUserTab();
        // Logged out, the name row reads 点击登录 ("tap to log in").
        assertEquals("点击登录", text(R.id.tvName).getText().toString());
        Intent toLogin = click(R.id.tvName);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13900000009");
        login.findViewById(R.id.btnGetCode).performClick();
        // The code is read back from the server's state, since nothing delivers it to the test
        // otherwise.
        waitFor(() -> server.state().getAsJsonObject("loginCodes").has("13900000009"));
        String code = server.state().getAsJsonObject("loginCodes").get("13900000009").getAsString();
        ((EditText) login.findViewById(R.id.etCode)).setText(code);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);

        // Cycling the home activity makes the tab show the newly logged-in user.
        home.pause().stop().restart().resume();
        assertEquals("13900000009", text(R.id.tvName).getText().toString());
        // Points are fetched from the server, so the test waits for 0.
        waitFor(() -> "0".equals(text(R.id.tvIntegral).getText().toString()));

        tab.findViewById(R.id.sign_fl).performClick();
        waitFor(() -> "已签到".equals(text(R.id.popup_sign_tv).getText().toString()));
        // Signing in once raises the points from 0 to 5 on the server.
        assertEquals("5", server.user("13900000009").get("integral").getAsString());

        tab.findViewById(R.id.sign_fl).performClick();
        // A second sign-in on the same day is refused with a toast, and the points stay at 5.
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", server.user("13900000009").get("integral").getAsString());
    }

    /** Logged out every row asks for a login; a surveyor gets his rows; the hotline asks for the phone permission and opens the call dialog, which dials. */
    @Test
    public void rowsNeedLoginSurveyorRowsAndHotline() throws Exception {
        openUserTab();
        // Each of the six rows sends a logged-out user to LoginActivity.
        for (int id : new int[]{R.id.llMessage, R.id.llQuery, R.id.llPost, R.id.user_card_ll, R.id.user_pending_order_ll, R.id.llMemberCente})
            assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());

        User surveyor = new User();
        surveyor.setTel("13800000002");
        surveyor.setType(User.TYPE_SURVEY);
        surveyor.setLogin(true);
        MApplication.instance.setUser(surveyor);
        MApplication.SP.put("uid", "2");
        // Cycling the activity makes the tab show the surveyor's rows.
        home.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llSurveyInfo).getVisibility());
        assertEquals(SurveyInfoActivity.class.getName(), click(R.id.llSurveyInfo).getComponent().getClassName());

        // Without CALL_PHONE granted, this first tap requests the permission.
        tab.findViewById(R.id.llService).performClick();
        ShadowActivity shadow = shadowOf(home.get());
        // Only the low 16 bits are compared, because the support library puts the requesting
        // fragment's index in the upper bits of the request code.
        assertEquals(72, shadow.getLastRequestedPermission().requestCode & 0xffff);
        // Drops whatever the first tap started, so the next click reads only its own intent.
        shadow.getNextStartedActivity();
        shadowOf(MApplication.instance).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent dialog = click(R.id.llService);
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());

        DialogActivity call = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        assertEquals("客服热线：0000-00000", ((TextView) call.findViewById(R.id.tvContent)).getText().toString());
        call.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        // The call button dials directly with ACTION_CALL and then closes the dialog.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0000-00000", dial.getDataString());
        assertTrue(call.isFinishing());
    }
}
