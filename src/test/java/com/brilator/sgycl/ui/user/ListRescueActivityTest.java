/*
 * Tests the lists reached from the user's query menu against orders and reports written straight
 * into the stub server's state. The helpers replace the stored rescue orders, set the logged-in
 * user, and tap a menu row to get the started intent. The counts the tests wait for include the
 * pull-to-refresh list's header at position 0 and, while more pages remain, a load-more footer. So
 * the first order sits at position 1, and ten orders fill a page.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoSurveyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListRescueActivityTest extends ServerTest {

    /**
     * Replaces rescueOrders with n orders JY1 to JYn and stores tel under the given field, so one
     * helper builds both user orders (tel) and surveyor orders (xtel).
     */
    private void orders(String field, String tel, int n) {
        JsonArray orders = new JsonArray();
        server.state().add("rescueOrders", orders);
        for (int i = 1; i <= n; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("orderNum", "JY" + i);
            order.addProperty(field, tel);
            // Every order's tel is 13800000001, so with field xtel a user at 13800000002 has
            // orders only as the surveyor.
            order.addProperty("tel", "13800000001");
            order.addProperty("shenhe", "0");
            // addtime rises with i, so JYn is the newest; with 12 orders, JY12 comes first.
            order.addProperty("addtime", String.valueOf(1765800000 + i));
            for (String key : new String[]{"yingfu", "shifu", "fjfy"})
                order.addProperty(key, "0");
            orders.add(order);
        }
    }

    private static void login(String tel) {
        User user = new User();
        user.setTel(tel);
        user.setLogin(true);
        MApplication.instance.setUser(user);
    }

    private static Intent click(QueryActivity query, int id) {
        query.findViewById(id).performClick();
        return shadowOf(query).getNextStartedActivity();
    }

    /** From the query menu the user's rescue orders load ten at a time, newest first, and one opens its order; the load-more row opens none. */
    @Test
    public void listsRescueOrdersPageByPage() throws Exception {
        login("13800000001");
        orders("tel", "13800000001", 12);
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        Intent intent = click(query, R.id.llRescueQuery);
        ListRescueActivity activity = Robolectric.buildActivity(ListRescueActivity.class, intent).setup().get();
        ListView list = activity.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.refListView).getRefreshableView();
        // Twelve rows: the header, the first page of ten orders and the load-more footer.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(1, list.getFooterViewsCount());
        // Position 11 is that footer, which opens no order.
        list.performItemClick(null, 11, 11);
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.setSelection(11);
        // Scrolling to the last row and letting the main looper run for 100 ms triggers the load
        // of the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> list.getAdapter().getCount() == 13);
        // Thirteen rows: the header and all twelve orders; the footer is gone because no page
        // remains.
        assertEquals(0, list.getFooterViewsCount());

        // Position 1 is the first order, the newest one, JY12.
        list.performItemClick(null, 1, 1);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JY12", order.getStringExtra("KEY"));

        intent = click(query, R.id.llAccidentQuery);
        assertEquals(ListAccidentActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** A surveyor's list holds the orders he reported; a user without orders sees the hint. */
    @Test
    public void surveyOrdersAndEmptyList() throws Exception {
        login("13800000002");
        orders("xtel", "13800000002", 2);
        ListSurveyActivity survey = Robolectric.buildActivity(ListSurveyActivity.class).setup().get();
        ListView list = survey.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.refListView).getRefreshableView();
        // Three rows: the header and the two orders that name this surveyor in xtel.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        Intent order = shadowOf(survey).getNextStartedActivity();
        assertEquals(OrderInfoSurveyActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JY2", order.getStringExtra("KEY"));

        // The stored orders all have tel 13800000001, so this user at 13800000002 gets none, and
        // the screen shows the hint and hides the list.
        ListRescueActivity empty = Robolectric.buildActivity(ListRescueActivity.class).setup().get();
        TextView hint = empty.findViewById(R.id.tvHint);
        waitFor(() -> "暂未查询到案件".equals(hint.getText().toString()));
        assertEquals(View.GONE, empty.findViewById(R.id.refListView).getVisibility());
    }

    /** The user's accident reports list from the server and one opens its report. */
    @Test
    public void listsAccidentReports() throws Exception {
        login("13800000001");
        JsonObject report = new JsonObject();
        // One value fills the fields the list reads so that a row can be built; num and tel1, set
        // below, identify the report and tie it to the user.
        for (String key : new String[]{"id", "address", "type", "shenhe", "addtime"})
            report.addProperty(key, "1");
        report.addProperty("num", "SG1");
        report.addProperty("tel1", "13800000001");
        server.state().getAsJsonArray("accidents").add(report);
        ListAccidentActivity activity = Robolectric.buildActivity(ListAccidentActivity.class).setup().get();
        ListView list = activity.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.refListView).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccidentShowInfoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("SG1", show.getStringExtra("KEY"));
    }
}
