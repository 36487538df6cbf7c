/*
 * Drives the emergency-fund application from the member benefits screen through to the server. The
 * form's eight text fields and eight photos are filled. Each photo goes through
 * TrailerActivityTest.takePhoto together with the field that should receive its URL. After
 * submitting, the test waits for the screen to finish, checks the stored application and card,
 * then returns the result to the benefits screen to check its updated cost.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplyActivityTest extends ServerTest {

    /** An emergency-fund application is stored with all eight photos and uses the card's fund before the screen reports success. */
    @Test
    public void fundApplicationIsStoredWithItsEightPhotos() throws Exception {
        // Reuses the benefits screen opened from the activated card, so the application belongs to
        // that card.
        MemberPowerActivity power = MemberPowerActivityTest.openBenefits();
        power.findViewById(R.id.member_power_ll_apply).performClick();
        Intent intent = shadowOf(power).getNextStartedActivity();
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();

        // fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.apply_et_name, R.id.apply_et_id, R.id.apply_et_phone, R.id.apply_et_jinji_name,
                R.id.apply_et_jinji_phone, R.id.apply_et_yhk_name, R.id.apply_et_yhk_num, R.id.apply_et_yhk_kaihuhang};
        String[] values = {"张三", "110101199001011234", "13800000001", "李四", "13800000002", "张三",
                "6222000000000001", "工商银行"};
        for (int i = 0; i < fields.length; i++)
            ((EditText) apply.findViewById(fields[i])).setText(values[i]);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_id, () -> apply.imageUrl0);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img1, () -> apply.imageUrl1);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img2, () -> apply.imageUrl2);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img3, () -> apply.imageUrl3);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img4, () -> apply.imageUrl4);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img5, () -> apply.imageUrl5);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_zm_img6, () -> apply.imageUrl6);
        TrailerActivityTest.takePhoto(apply, R.id.apply_iv_card, () -> apply.imageUrl7);
        apply.findViewById(R.id.apply_tv_submit).performClick();
        // The submit completes off the main thread; the screen finishing is the sign that it is
        // done.
        waitFor(apply::isFinishing);

        JsonObject application = server.state().getAsJsonArray("memberFundApplications").get(0).getAsJsonObject();
        assertEquals(8, application.getAsJsonArray("photos").size());
        assertEquals("6222000000000001", application.get("bank_no").getAsString());
        // The card's cost reads 0 after the application, so the application used up the card's
        // fund.
        assertEquals("0", server.state().getAsJsonArray("memberCards").get(0).getAsJsonObject().get("cost").getAsString());
        // Handing back the apply screen's result is what makes the benefits screen show a cost of
        // 0.
        shadowOf(power).receiveResult(intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertEquals(0, power.cost, 0);
    }
}
