/*
 * Walks a shipped order through user 1's order list. The activity opens with "form" set to "1",
 * which shows the to-receive page. Confirming receipt there is checked both on screen and in the
 * server state. The test then moves the ViewPager to page 3, the done list, where the confirmed
 * order sits beside another done order, and clicks a row to start OrderDetailActivity.
 */
package com.brilator.sgycl.ui.goods;

import static com.brilator.sgycl.ui.goods.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrderActivityTest extends ServerTest {

    /** "To receive" lists the order on its way; confirming it moves it to "done", whose row opens the order's details. */
    @Test
    public void confirmsReceiptAndOpensTheDoneOrder() throws Exception {
        MApplication.SP.put("uid", "1");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("form", "1")).setup().get();
        RecyclerView toReceive = orders.findViewById(R.id.goods_to_be_rv);
        waitFor(() -> toReceive.getChildCount() == 1);
        assertEquals("待收货", text(toReceive.getChildAt(0), R.id.item_order_tv_status));
        assertEquals("确认收货", text(toReceive.getChildAt(0), R.id.item_order_tv_go));
        toReceive.getChildAt(0).findViewById(R.id.item_order_tv_go).performClick();
        // The adapter count reaching zero shows the list reloaded without the confirmed order. The
        // server's first shopOrders entry must then carry status "3".
        waitFor(() -> toReceive.getAdapter().getItemCount() == 0);
        assertEquals("3", order(0).get("status").getAsString());

        ((ViewPager) orders.findViewById(R.id.vp)).setCurrentItem(3);
        RecyclerView done = orders.findViewById(R.id.collect_goods_rv);
        // Both adapter and child counts are awaited so the second row is laid out before it is
        // read and clicked. The count of 2 is the confirmed order plus one other done order.
        waitFor(() -> done.getAdapter().getItemCount() == 2 && done.getChildCount() == 2);
        assertEquals("车载应急启动电源", text(done.getChildAt(1), R.id.item_order_tv_name));
        done.getChildAt(1).findViewById(R.id.item_order_ll).performClick();
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SC202512010001", details.getStringExtra("id"));
    }

    /**
     * Reads an order straight from the server's JSON state, so assertions see what the app sent
     * rather than what it shows.
     */
    private JsonObject order(int index) {
        return server.state().getAsJsonArray("shopOrders").get(index).getAsJsonObject();
    }
}
