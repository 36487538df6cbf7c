/*
 * Drives the payment screen with a RescueOrder that carries only an order number and an amount.
 * With the default method, the server signs the order and the payment SDK cannot pay, so the
 * result screen reports failure. The other method stores the order number and starts no screen. An
 * order not awaiting payment is refused with a toast. In the first two cases the server's paid
 * amount for the order stays "0".
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.RescueOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends RescueTestSupport {

    private static RescueOrder order(String orderNum, double money) {
        RescueOrder order = new RescueOrder();
        order.setOrderId(orderNum);
        order.setMoney(money);
        return order;
    }

    /**
     * Alipay: the server signs the order and the SDK runs it; it can't pay here, and the result
     * screen says the payment failed.
     */
    @Test
    public void alipayUnpaidShowsFailure() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("KEY", order("JY20260002", 200))).setup().get();
        assertEquals("\uffe5 200.0", ((TextView) activity.findViewById(R.id.tvMoney)).getText().toString());
        activity.findViewById(R.id.btnPay).performClick();
        Intent result = started(activity);
        assertEquals(PayOkActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("JY20260002", result.getStringExtra("order"));
        assertNotEquals("9000", result.getStringExtra("KEY"));

        // The recorded result intent is built into the result screen by hand; a failed payment
        // hides the order number line.
        PayOkActivity ok = Robolectric.buildActivity(PayOkActivity.class, result).setup().get();
        assertEquals("支付失败，请重新下单或在案件查询中重新进行支付",
                ((TextView) ok.findViewById(R.id.tvResult)).getText().toString());
        assertEquals(View.INVISIBLE, ok.findViewById(R.id.tvOrderId).getVisibility());
        assertEquals("0", order("JY20260002", "shifu"));
    }

    /** WeChat: the server's prepay order goes to the WeChat SDK; WeChat isn't installed, nothing is paid. */
    @Test
    public void wechatPrepayLeavesOrderUnpaid() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("KEY", order("JY20260002", 200))).setup().get();
        activity.findViewById(R.id.rlWinXin).performClick();
        // Tapping that row moves the check mark to it, so the pay button uses the second method.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivWeixin).getVisibility());
        activity.findViewById(R.id.btnPay).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The order number is kept under "order_no", and no screen is started.
        assertEquals("JY20260002", MApplication.SP.getString("order_no", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", order("JY20260002", "shifu"));
    }

    /** The server refuses to sign an order that is not awaiting payment. */
    @Test
    public void unsignedOrderIsNotPaid() throws Exception {
        // The first seeded order is not awaiting payment, so the server refuses to sign it and the
        // screen shows a retry toast.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("KEY", order("JY20260001", 0))).setup().get();
        activity.findViewById(R.id.btnPay).performClick();
        waitFor(() -> "支付失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
