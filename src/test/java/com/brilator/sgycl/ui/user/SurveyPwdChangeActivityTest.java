/*
 * Walks a surveyor through changing the dispatch PIN on the on-screen keypad. SurveyInfoActivity
 * opens the PIN screen, a wrong old PIN is refused, and the right one leads to entering and then
 * confirming a new one. The server ends up holding the new PIN's MD5. Each step is read from the
 * hint TextView.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SurveyPwdChangeActivityTest extends ServerTest {

    /**
     * The buttons are ordered by digit, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * Must be set before type or hint is called, because both read from it.
     */
    private SurveyPwdChangeActivity pwd;

    /**
     * Taps one key per character; c - '0' maps '7' to index 7, so a non-digit would index outside
     * KEYS.
     */
    private void type(String pin) {
        for (char c : pin.toCharArray())
            pwd.findViewById(KEYS[c - '0']).performClick();
    }

    private String hint() {
        return ((TextView) pwd.findViewById(R.id.tvHint)).getText().toString();
    }

    /** A surveyor opens his data, gives his old PIN (a wrong one first) and sets a new one on the server. */
    @Test
    public void surveyorChangesHisPin() throws Exception {
        User surveyor = new User();
        surveyor.setTel("13800000002");
        surveyor.setSurveyId("7");
        surveyor.setSurveyName("李四");
        surveyor.setType(User.TYPE_SURVEY);
        surveyor.setSet(true);
        surveyor.setLogin(true);
        MApplication.instance.setUser(surveyor);

        SurveyInfoActivity info = Robolectric.buildActivity(SurveyInfoActivity.class).setup().get();
        assertEquals("李四", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        info.findViewById(R.id.llPassword).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        pwd = Robolectric.buildActivity(SurveyPwdChangeActivity.class, intent).setup().get();

        type("111111");
        // Checking the old PIN involves the server, so the test waits for the hint to change.
        waitFor(() -> "密码输入错误，请重新输入".equals(hint()));
        type("123456");
        waitFor(() -> "请输入新的调派密码".equals(hint()));
        type("654321");
        // The confirm prompt appears straight after the first entry of the new PIN, with no
        // waiting.
        assertEquals("请再次输入调派密码", hint());
        type("654321");
        waitFor(pwd::isFinishing);
        // The server stores the MD5 of the new PIN, not its digits.
        assertEquals(MD5Util.getStringMD5("654321"),
                server.user("13800000002").getAsJsonObject("survey").get("password").getAsString());
        // The in-memory surveyor is still flagged as set after the change.
        assertTrue(surveyor.isSet());
    }
}
