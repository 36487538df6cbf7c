/*
 * Loads rescue orders from the stub server into the order details screen. The first case sets the
 * order's review state on the server before each push, so every reload shows new data, and it ends
 * on the payment screen. The second case seeds a paid order with extra costs and checks that the
 * button offers customer service instead.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.stub.RescueRoutes;
import com.brilator.sgycl.ui.other.DialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderInfoActivityTest extends RescueTestSupport {

    private static String text(OrderInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An order under review reloads on each push of it, not only the first; once accepted with
     * its price, the button opens the payment.
     */
    @Test
    public void reloadsOnEachPushThenOpensPayment() throws Exception {
        // "KEY" names the order to load. The details view only turns visible once that load
        // completes, hence the poll.
        Intent intent = new Intent().putExtra("KEY", "JY20260001").putExtra("WaitingActivity", true);
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.svOrderInfo).getVisibility() == View.VISIBLE);
        assertEquals("订单审核中，请耐心等待", text(activity, R.id.tvState));
        assertEquals("京A12345", text(activity, R.id.tvCarNumber));
        assertEquals("事故救援", text(activity, R.id.tvRescueType));

        // The server state is set before each push, so the reload the push starts reads it. The
        // push text is the order number and the state, separated by a comma.
        RescueRoutes.review(server, "JY20260001", "0", null);
        push("JY20260001,0");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reloading = ShadowDialog.getLatestDialog();
        // The reload shows a dialog. Waiting for it to close confirms the first push was handled
        // before the second one arrives.
        waitFor(() -> !reloading.isShowing());
        RescueRoutes.review(server, "JY20260001", "1", "300");
        push("JY20260001,1");
        waitFor(() -> "审核通过，等待付款".equals(text(activity, R.id.tvState)));
        // The price "300" set on the server shows as 300.0, and the same amount reaches the
        // payment screen inside the order.
        assertEquals("￥300.0", text(activity, R.id.tvMoney));

        activity.findViewById(R.id.btnEnter).performClick();
        Intent pay = started(activity);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(300.0, ((RescueOrder) pay.getParcelableExtra("KEY")).getMoney(), 0);
    }

    /** An order not awaiting payment, here under way and paid with its extra costs, shows what was paid and offers the customer service instead. */
    @Test
    public void unpayableOrderOffersService() throws Exception {
        RescueRoutes.review(server, "JY20260001", "2", "300");
        RescueRoutes.order(server.state(), "JY20260001").addProperty("fjfy", "50");
        // The paid total of 350 is the price 300 plus the extra cost 50. It is shown with the paid
        // marker rather than as an amount to pay.
        RescueRoutes.order(server.state(), "JY20260001").addProperty("shifu", "350");
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent().putExtra("KEY", "JY20260001")).setup().get();
        waitFor(() -> activity.findViewById(R.id.svOrderInfo).getVisibility() == View.VISIBLE);
        assertEquals("￥ 350.0(已付款)", text(activity, R.id.tvTotalMoney));
        activity.findViewById(R.id.btnEnter).performClick();
        Intent service = started(activity);
        assertEquals(DialogActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("0000-00000", service.getStringExtra("phone"));
    }
}
