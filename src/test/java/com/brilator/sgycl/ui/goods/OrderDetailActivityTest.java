/*
 * Opens OrderDetailActivity by order number and checks how its status text and single bottom
 * button follow the order's status and owner, asserting on the server's shopOrders records. The
 * user is switched through the uid in MApplication.SP before each screen is built, and details()
 * waits until the order number is shown so later assertions see a loaded order. The steps of the
 * first test share server state in sequence: confirming receipt changes order 0, so the screen
 * opened next shows it as done.
 */
package com.brilator.sgycl.ui.goods;

import static com.brilator.sgycl.ui.goods.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderDetailActivityTest extends ServerTest {

    /** An unpaid order offers payment, which stays unpaid without WeChat; one on its way is confirmed; a done one leads back to the shop. */
    @Test
    public void offersPayConfirmOrShopAgainByStatus() throws Exception {
        // This order is user 2's; refusesAnotherUsersOrder shows that uid 1 gets a not-found toast
        // for it.
        MApplication.SP.put("uid", "2");
        OrderDetailActivity unpaid = details("SC202512040004");
        assertEquals("等待买家付款", text(unpaid, R.id.tv_order_state));
        assertEquals("共3件商品  合计89.70元", text(unpaid, R.id.to_order_tv_price));
        unpaid.findViewById(R.id.order_details_bottom_tv).performClick();
        // order(3) is the record checked for this order; the filled prepay_id shows the pay
        // request was made, while status stays "1".
        waitFor(() -> !order(3).get("prepay_id").getAsString().isEmpty());
        assertEquals("1", order(3).get("status").getAsString());

        MApplication.SP.put("uid", "1");
        OrderDetailActivity onItsWay = details("SC202512010001");
        assertEquals("确认收货", text(onItsWay, R.id.order_details_bottom_tv));
        onItsWay.findViewById(R.id.order_details_bottom_tv).performClick();
        waitFor(onItsWay::isFinishing);
        // Confirming receipt finishes the screen and moves order 0 to status "3" on the server.
        assertEquals("3", order(0).get("status").getAsString());

        OrderDetailActivity done = details("SC202512010001");
        assertEquals("交易成功", text(done, R.id.tv_order_state));
        done.findViewById(R.id.order_details_bottom_tv).performClick();
        assertEquals(MainShopActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another user's order is not shown. */
    @Test
    public void refusesAnotherUsersOrder() throws Exception {
        MApplication.SP.put("uid", "1");
        OrderDetailActivity other = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "SC202512040004")).setup().get();
        // For uid 1 this order yields the not-found toast, and the order number field stays empty.
        waitFor(() -> "订单不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(text(other, R.id.tv_order_num).isEmpty());
    }

    /** Order details arriving after the screen was closed are dropped. */
    @Test
    public void detailsAfterTheScreenClosedAreDropped() throws Exception {
        MApplication.SP.put("uid", "1");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        // The reply reuses order 0's own server record, so an empty number field afterwards can
        // only come from the screen dropping a reply that arrived after it closed.
        reply.add("data", order(0));
        OrderDetailActivity details = closedBeforeReply(Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", order(0).get("order_no").getAsString())), "/index.php/ApiEcar/orderInfo", StubServer.Reply.json(reply));
        assertTrue(text(details, R.id.tv_order_num).isEmpty());
    }

    /**
     * Waits until the number label reads the fixed prefix plus orderNo, the sign that this order's
     * details have been applied.
     */
    private static OrderDetailActivity details(String orderNo) throws InterruptedException {
        OrderDetailActivity details = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", orderNo)).setup().get();
        waitFor(() -> text(details, R.id.tv_order_num).equals("订单编号:" + orderNo));
        return details;
    }

    /**
     * Returns the live object from server state, so reads made after a click see the server's
     * changes.
     */
    private JsonObject order(int index) {
        return server.state().getAsJsonArray("shopOrders").get(index).getAsJsonObject();
    }
}
