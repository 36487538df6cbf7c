/*
 * Tests the rescue card screen, whose pager holds an activated-card list and a not-activated list.
 * logIn, card and text are static helpers that PutForwardActivityTest and NotActiveFragmentTest
 * also call. logIn must run before an activity is built, because both tests here assert card data
 * taken from that member.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RescueCardActivityTest extends ServerTest {

    /** The member user logged in: uid 1 of the stand-in's seed. */
    public static void logIn() {
        User user = new User();
        user.setTel("13800000001");
        user.setName("张三");
        user.setCookie("c0ffee01");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        // uid and mid go into the shared preferences separately from the User object, so both are
        // set together.
        MApplication.SP.put("uid", "1");
        MApplication.SP.put("mid", "1001");
    }

    /** The first tab lists the activated card with its benefits left; a tap opens its benefits. */
    @Test
    public void listsActivatedCardsAndOpensTheirBenefits() throws Exception {
        logIn();
        RescueCardActivity cards = Robolectric.buildActivity(RescueCardActivity.class).setup().get();
        // Waits until exactly one activated card has loaded from the server, then takes it.
        View card = card(cards, R.id.already_activated_rv, 1, 0);
        // The support text joins a benefit name with the number of uses left.
        assertEquals("车辆拖运:剩余2次", text(card, R.id.item_card_tv_support));
        assertEquals("京A12345", text(card, R.id.item_card_tv_plate));
        assertEquals("已激活", text(card, R.id.item_card_tv_type));

        card.findViewById(R.id.item_card_ll).performClick();
        Intent power = shadowOf(cards).getNextStartedActivity();
        assertEquals(MemberPowerActivity.class.getName(), power.getComponent().getClassName());
        // Every benefit figure reaches MemberPowerActivity as a string extra, the numbers
        // included.
        assertEquals("JY20180001", power.getStringExtra("card_no"));
        assertEquals("2", power.getStringExtra("accident"));
        assertEquals("3", power.getStringExtra("accident_no"));
        assertEquals("4", power.getStringExtra("md"));
        assertEquals("3000", power.getStringExtra("cost"));
        assertEquals("小型轿车", power.getStringExtra("cartype"));
    }

    /** Re-created, as after a rotation, the screen still lists each tab's cards when it is switched to. */
    @Test
    public void tabsStillListCardsWhenRecreated() throws Exception {
        logIn();
        // The test keeps the controller rather than only the activity, so the same screen can be
        // recreated.
        ActivityController<RescueCardActivity> controller = Robolectric.buildActivity(RescueCardActivity.class).setup();
        // Loads once before recreating, so the check covers a screen that already held data.
        card(controller.get(), R.id.already_activated_rv, 1, 0);
        controller.recreate();
        RescueCardActivity cards = controller.get();
        ((ViewPager) cards.findViewById(R.id.rescue_card_vp)).setCurrentItem(1);
        // Tab 1 holds three cards; the one at index 1 is under review.
        assertEquals("审核中", text(card(cards, R.id.not_activity_rv, 3, 1), R.id.item_card_tv_type));
    }

    /** Waits until the list holds count cards and returns the one at index. */
    public static View card(RescueCardActivity cards, int list, int count, int index) throws InterruptedException {
        RecyclerView rv = cards.findViewById(list);
        // Waits for laid-out children as well as the item count, because
        // findViewHolderForAdapterPosition finds only views that are already bound.
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        // Scrolls first so that a position past the visible rows also gets bound.
        rv.scrollToPosition(index);
        waitFor(() -> rv.findViewHolderForAdapterPosition(index) != null);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the card
     * has no such view.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
