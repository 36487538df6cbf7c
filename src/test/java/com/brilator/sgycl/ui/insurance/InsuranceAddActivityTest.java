/*
 * Checks the insurance sign-up form. A short phone number is refused by toast. A valid number
 * sends a code, which the server records under loginCodes, and starts a countdown on the button.
 * Submit is refused while the code is missing. Time moves by idling the main looper for set
 * durations rather than by sleeping.
 */
package com.brilator.sgycl.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InsuranceAddActivityTest extends ServerTest {

    /** The SMS code comes from the stand-in with a 60 s countdown; the form needs plate, phone and code. */
    @Test
    public void codeIsSentAndFormIsChecked() throws Exception {
        InsuranceAddActivity add = Robolectric.buildActivity(InsuranceAddActivity.class).setup().get();
        Button getCode = add.findViewById(R.id.btnGetCode);
        ((EditText) add.findViewById(R.id.etPhone)).setText("1380000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etPhone)).setText("13800000001");
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().getAsJsonObject("loginCodes").has("13800000001"));
        // One idled second gives the label 58, counted down from the 60 s start. A further 60 s
        // runs the countdown out and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(58)", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());

        ((EditText) add.findViewById(R.id.etCarNumber)).setText("蒙A12345");
        // Plate and phone are filled at this point, so the code is the only missing field.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etCode)).setText("123456");
        add.findViewById(R.id.btnSubmit).performClick();
        // Idling five seconds lets the submission finish before its toast and the activity's
        // finish are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }
}
