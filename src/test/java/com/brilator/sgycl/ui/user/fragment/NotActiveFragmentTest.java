/*
 * Tests the not-activated tab of the rescue card screen. The card under review only shows a toast,
 * one card is activated with a car through BindHaveCarActivity, and another without a car through
 * BindNotCarActivity. Each activation moves its card to the activated tab. Robolectric does not
 * deliver a form's result to the card screen, so the test passes it back itself. The counts move
 * from 1 activated and 3 not activated to 2 left, then 1 left against 3 activated.
 */
package com.brilator.sgycl.ui.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.ui.user.BindHaveCarActivity;
import com.brilator.sgycl.ui.user.BindNotCarActivity;
import com.brilator.sgycl.ui.user.RescueCardActivity;
import com.brilator.sgycl.ui.user.RescueCardActivityTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotActiveFragmentTest extends ServerTest {

    /** A card under review only says so; others are activated with the user's car or without one and move to the activated tab. */
    @Test
    public void activatesCardsWithAndWithoutACar() throws Exception {
        RescueCardActivityTest.logIn();
        RescueCardActivity cards = Robolectric.buildActivity(RescueCardActivity.class).setup().get();
        // Waits for the activated list's one card before switching tabs.
        RescueCardActivityTest.card(cards, R.id.already_activated_rv, 1, 0);
        ViewPager pager = cards.findViewById(R.id.rescue_card_vp);
        pager.setCurrentItem(1);
        View review = RescueCardActivityTest.card(cards, R.id.not_activity_rv, 3, 1);
        assertEquals("审核中", RescueCardActivityTest.text(review, R.id.item_card_tv_type));
        review.findViewById(R.id.item_card_ll).performClick();
        assertEquals("审核中，请耐心等待审核", ShadowToast.getTextOfLatestToast());

        // Card 0 opens a sheet, whose first entry chooses binding with a car.
        RescueCardActivityTest.card(cards, R.id.not_activity_rv, 3, 0).findViewById(R.id.item_card_ll).performClick();
        LinearLayout sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        sheet.getChildAt(0).performClick();
        Intent bind = shadowOf(cards).getNextStartedActivity();
        assertEquals(BindHaveCarActivity.class.getName(), bind.getComponent().getClassName());
        // The card's code reaches the form as the code extra.
        assertEquals("654321", bind.getStringExtra("code"));

        BindHaveCarActivity form = Robolectric.buildActivity(BindHaveCarActivity.class, bind).setup().get();
        // Field ids and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.bind_have_car_et_name, R.id.bind_have_car_et_tel, R.id.bind_have_car_et_carnum,
                R.id.bind_have_car_et_vin, R.id.bind_have_car_et_engine, R.id.bind_have_car_et_brand,
                R.id.bind_have_car_et_series, R.id.bind_have_car_et_cartype, R.id.bind_have_car_et_color};
        String[] values = {"张三", "13800000001", "京A88888", "VIN0002", "E0002", "丰田", "卡罗拉", "小型轿车", "黑色"};
        for (int i = 0; i < fields.length; i++)
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.bind_have_car_tv_submit).performClick();
        waitFor(form::isFinishing);
        // Gives the form's result to the card screen, after which the lists are reloaded.
        shadowOf(cards).receiveResult(bind, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // The bound card has left this tab: two remain, and the one at index 1 is not activated.
        View activatable = RescueCardActivityTest.card(cards, R.id.not_activity_rv, 2, 1);
        assertEquals("未激活", RescueCardActivityTest.text(activatable, R.id.item_card_tv_type));
        activatable.findViewById(R.id.item_card_ll).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        // The second sheet entry chooses binding without a car.
        bind = shadowOf(cards).getNextStartedActivity();
        BindNotCarActivity noCar = Robolectric.buildActivity(BindNotCarActivity.class, bind).setup().get();
        ((EditText) noCar.findViewById(R.id.bind_not_car_et_name)).setText("王五");
        ((EditText) noCar.findViewById(R.id.bind_not_car_et_tel)).setText("13800000003");
        noCar.findViewById(R.id.bind_not_car_tv_submit).performClick();
        waitFor(noCar::isFinishing);
        shadowOf(cards).receiveResult(bind, shadowOf(noCar).getResultCode(), shadowOf(noCar).getResultIntent());

        // One card is left, the one under review.
        RescueCardActivityTest.card(cards, R.id.not_activity_rv, 1, 0);
        pager.setCurrentItem(0);
        // The activated tab now holds three cards; the one at index 1 shows the plate typed into
        // the form.
        assertEquals("京A88888", RescueCardActivityTest.text(
                RescueCardActivityTest.card(cards, R.id.already_activated_rv, 3, 1), R.id.item_card_tv_plate));
        // The card activated without a car, at index 2, shows 未绑定车辆 ("no car bound").
        assertEquals("未绑定车辆", RescueCardActivityTest.text(
                RescueCardActivityTest.card(cards, R.id.already_activated_rv, 3, 2), R.id.item_card_tv_rescue));
        // The server's second card record has type 1 and the VIN typed into the form.
        JsonObject card = server.state().getAsJsonArray("memberCards").get(1).getAsJsonObject();
        assertEquals("1", card.get("type").getAsString());
        assertEquals("VIN0002", card.get("vin").getAsString());
    }
}
