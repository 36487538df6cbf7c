/*
 * Tests code-based login against the server. sentCode types a phone number, requests a code, waits
 * for the sent toast, and reads the code the server stored for that number under loginCodes, so a
 * test never has to guess it. Each test assigns the login field before the helpers run, because
 * both helpers read their views from it.
 */
package com.brilator.sgycl.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

    /**
     * The screen the helpers act on. Each test sets it, and a test replaces it when it tries a
     * second login.
     */
    private LoginActivity login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Returns the real code so a test can type it, or derive a wrong one from it.
     */
    private String sentCode(String tel) throws InterruptedException {
        type(R.id.etPhone, tel);
        login.findViewById(R.id.btnGetCode).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return server.state().getAsJsonObject("loginCodes").get(tel).getAsString();
    }

    /** A new tel logs in with the code the server sent: the user is stored, logged in, and "phone", "uid" are saved. */
    @Test
    public void newUserLogsInWithTheSentCode() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.etCode, sentCode("13900000009"));
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);

        User user = MApplication.instance.getUser_2();
        assertTrue(user.isLogin());
        assertEquals("13900000009", user.getTel());
        // The stored cookie must equal the server's rand for that user, and "3" is the uid the
        // server gave this new tel.
        assertEquals(server.user("13900000009").get("rand").getAsString(), user.getCookie());
        assertEquals("13900000009", Tools.getSharedPreferencesValue("phone"));
        assertEquals("3", MApplication.SP.getString("uid", ""));
        // The user is also written to the local database, looked up here by tel, with its
        // logged-in flag set.
        assertTrue(Tools.getUserToDB("13900000009").isLogin());
    }

    /** An empty phone, an empty code, a wrong code and a used code are each refused with their message. */
    @Test
    public void badInputAndCodesAreRefused() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        String code = sentCode("13800000002");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The wrong code is built to differ from the real one: "000000", unless the real code is
        // that, in which case "111111".
        type(R.id.etCode, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(R.id.etCode, code);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // After the correct code, the app's user has type 1 for this tel.
        assertEquals(1, MApplication.instance.getUser_2().getType());

        // A fresh screen tries the same code again. Since a used code is refused, this must end in
        // the expired-code toast.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.etPhone, "13800000002");
        type(R.id.etCode, code);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
    }
}
