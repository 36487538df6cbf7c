/*
 * Tests the use of benefits from a member card's benefits screen. openBenefits logs in, opens the
 * card list and taps a row of the activated list; ApplyActivityTest uses it too. The test first
 * zeroes a counter to see the trailer benefit refused. It then submits a car wash through
 * CarWashActivity and passes its result back, checking the counter on screen and on the server as
 * well as the stored wash order.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberPowerActivityTest extends ServerTest {

    /** The benefits of the activated card, opened from its row in the card list. */
    static MemberPowerActivity openBenefits() throws InterruptedException {
        RescueCardActivityTest.logIn();
        RescueCardActivity cards = Robolectric.buildActivity(RescueCardActivity.class).setup().get();
        RescueCardActivityTest.card(cards, R.id.already_activated_rv, 1, 0).findViewById(R.id.item_card_ll).performClick();
        return Robolectric.buildActivity(MemberPowerActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
    }

    /** A car wash is submitted and takes one off the counter; a used-up benefit opens nothing. */
    @Test
    public void carWashUsesOneWashAndUsedUpBenefitsAreRefused() throws Exception {
        // Changed before the benefits screen opens, so the screen sees it; with accident at 0, the
        // trailer row reports its uses as spent.
        server.state().getAsJsonArray("memberCards").get(0).getAsJsonObject().addProperty("accident", "0");
        MemberPowerActivity power = openBenefits();
        power.findViewById(R.id.member_power_ll_trailer).performClick();
        assertEquals("拖车次数已使用完", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(power).getNextStartedActivity());

        power.findViewById(R.id.member_power_ll_carWash).performClick();
        Intent intent = shadowOf(power).getNextStartedActivity();
        // The wash screen is handed the card's plate number.
        assertEquals("京A12345", intent.getStringExtra("carnum"));
        CarWashActivity wash = Robolectric.buildActivity(CarWashActivity.class, intent).setup().get();
        ((EditText) wash.findViewById(R.id.car_wash_et_address)).setText("北京市朝阳区");
        wash.findViewById(R.id.car_wash_tv_submit).performClick();
        waitFor(wash::isFinishing);
        // The wash result reaches the benefits screen, which then shows md as 3, the same value as
        // the server's card.
        shadowOf(power).receiveResult(intent, shadowOf(wash).getResultCode(), shadowOf(wash).getResultIntent());
        assertEquals(3, power.md);
        JsonObject card = server.state().getAsJsonArray("memberCards").get(0).getAsJsonObject();
        assertEquals("3", card.get("md").getAsString());
        assertEquals("北京市朝阳区", server.state().getAsJsonArray("memberWashOrders").get(0).getAsJsonObject().get("address").getAsString());
    }
}
