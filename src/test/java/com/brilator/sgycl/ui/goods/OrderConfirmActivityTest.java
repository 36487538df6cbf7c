/*
 * Walks the purchase path across several activities by hand: each screen's outgoing intent is read
 * from its Robolectric shadow and used to build the next screen, and results are returned with
 * receiveResult, because buildActivity never launches the next activity itself. The user is chosen
 * by putting uid into MApplication.SP before any screen starts. Outcomes are checked in the views
 * and in server.state(), whose shopOrders array newOrder scans for the placed order. The text
 * helpers are package-private so OrderDetailActivityTest can import them.
 */
package com.brilator.sgycl.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderConfirmActivityTest extends ServerTest {

    /**
     * From the shop, a user without an address is sent to add one (a wrong phone number is refused), picks it,
     * and pays for two: the order is placed unpaid (WeChat is not here) and shows under "to pay".
     */
    @Test
    public void addsAnAddressAndOrdersTwo() throws Exception {
        // newOrder later looks for orders with user_id "1", so the same id is set here before the
        // shop starts.
        MApplication.SP.put("uid", "1");
        MainShopActivity shop = Robolectric.buildActivity(MainShopActivity.class).setup().get();
        RecyclerView goods = shop.findViewById(R.id.rlv_shop_list);
        waitFor(() -> goods.getChildCount() == 4);
        goods.getChildAt(0).performClick();
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // The next line calls the page's JavaScript interface directly, as the details web page
        // would, asking to buy a quantity of 2; shadowOf(page) returns the object registered under
        // "NativeModel".
        WebView page = details.findViewById(R.id.details_wv);
        ((GoodsDetailsActivity.AndroidtoJs) shadowOf(page).getJavascriptInterface("NativeModel")).postMessage("2", "buy");
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // 398.0 is two of the first good at 199 each; this screen prints one decimal, while the
        // stored order below holds 398.00.
        assertEquals("应付金额:398.0元", text(confirm, R.id.order_confirm_tv_bottom_price));
        ShadowActivity confirmShadow = shadowOf(confirm);
        // peek leaves the intent in place so the following getNextStartedActivityForResult can
        // take it; the wait ends only once the start for the address screen has been recorded.
        waitFor(() -> confirmShadow.peekNextStartedActivityForResult() != null && confirmShadow.peekNextStartedActivityForResult()
                .intent.getComponent().getClassName().equals(UserAddressActivity.class.getName()));
        // toAddresses is kept because receiveResult must later be given the same intent to route
        // the result back to this request.
        Intent toAddresses = confirmShadow.getNextStartedActivityForResult().intent;

        UserAddressActivity addresses = Robolectric.buildActivity(UserAddressActivity.class, toAddresses).setup().get();
        waitFor(() -> "暂无收货地址".equals(ShadowToast.getTextOfLatestToast()));
        addresses.findViewById(R.id.address_iv_add).performClick();
        Intent toEdit = shadowOf(addresses).getNextStartedActivityForResult().intent;
        // The phone number set next has only 7 digits, so the first save must be refused; the
        // second attempt uses 11 digits.
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, toEdit).setup().get();
        ((TextView) edit.findViewById(R.id.address_tv_name)).setText("张三");
        ((TextView) edit.findViewById(R.id.address_tv_phone)).setText("1380000");
        ((TextView) edit.findViewById(R.id.address_content)).setText("新华大街1号");
        ((TextView) edit.findViewById(R.id.address_tv_code)).setText("010000");
        ((TextView) edit.findViewById(R.id.tv_state)).setText("内蒙古  呼和浩特  新城区");
        edit.findViewById(R.id.add_btn_preservation).performClick();
        // This assertion runs right after the click without waiting, so the format check must
        // reject the number before any request is sent.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.address_tv_phone)).setText("13800000001");
        edit.findViewById(R.id.add_btn_preservation).performClick();
        // Saving goes through the server, so the edit screen finishes only after the reply; once
        // it is finishing, its result code and intent can be read below.
        waitFor(edit::isFinishing);

        // Handing the edit screen's result back by hand is what makes the address screen show the
        // new entry, expected as exactly one row.
        shadowOf(addresses).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        RecyclerView list = addresses.findViewById(R.id.rlv_address);
        waitFor(() -> list.getChildCount() == 1);
        // Tapping the row's card picks that address, and the screen must finish at once with its
        // result, which is then passed to the confirm screen the same way.
        list.getChildAt(0).findViewById(R.id.item_address_cv).performClick();
        assertTrue(addresses.isFinishing());
        confirmShadow.receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The shown address is the region text with its double spaces removed, followed by the
        // street line.
        assertEquals("内蒙古呼和浩特新城区新华大街1号", text(confirm, R.id.tv_user_address));

        ((CheckBox) confirm.findViewById(R.id.cb_weipay)).setChecked(true);
        confirm.findViewById(R.id.btn_pay_now).performClick();
        // Waiting on a non-empty prepay_id, not just on the order, means the pay step has reached
        // the server; status "1" then shows the order stayed unpaid.
        waitFor(() -> newOrder() != null && !newOrder().get("prepay_id").getAsString().isEmpty());
        assertEquals("398.00", newOrder().get("total_price").getAsString());
        assertEquals("1", newOrder().get("status").getAsString());
        assertEquals(newOrder().get("order_no").getAsString(), MApplication.SP.getString("order_no", ""));

        // The "form" extra of "0" opens MyOrderActivity on its to-pay list, read from
        // pendingpayment_rv.
        Intent toPay = new Intent().putExtra("form", "0");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, toPay).setup().get();
        RecyclerView toPayList = orders.findViewById(R.id.pendingpayment_rv);
        waitFor(() -> toPayList.getChildCount() == 1);
        assertEquals("实付金额:398.00元", text(toPayList.getChildAt(0), R.id.item_order_tv_payment));
        assertEquals("x2", text(toPayList.getChildAt(0), R.id.item_order_tv_num));
    }

    /** An address list that answers "200" with no address leaves the address empty instead of failing; paying then asks for one. */
    @Test
    public void emptyAddressListLeavesAddressEmpty() throws Exception {
        // The route is replaced for this test only: code "200" as a string, with an empty data
        // array.
        server.route("/index.php/ApiEcar/addresslist", req -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("message", "ok");
            reply.add("data", new JsonArray());
            return StubServer.Reply.json(reply);
        });
        MApplication.SP.put("uid", "1");
        // The confirm screen is opened directly with goodsId, price and num extras, skipping the
        // shop and details screens.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent()
                .putExtra("goodsId", "1").putExtra("price", "199.00").putExtra("num", "1")).setup().get();
        // The latest dialog right after setup is taken as the loading dialog; its closing marks
        // that the address reply has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("", text(confirm, R.id.tv_user_name));
        // Unlike the first test, nothing is started for result here, so an empty list does not
        // send the user to the address screen.
        assertNull(shadowOf(confirm).getNextStartedActivityForResult());

        ((CheckBox) confirm.findViewById(R.id.cb_weipay)).setChecked(true);
        confirm.findViewById(R.id.btn_pay_now).performClick();
        // The check happens on the device, so the toast is there right after the click and no
        // order reaches the server.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(newOrder());
    }

    /**
     * Returns the first shopOrders record with user_id "1" and status "1", or null if none; tests
     * use null both as "not yet" inside waitFor and as "never placed".
     */
    private JsonObject newOrder() {
        for (JsonElement e : server.state().getAsJsonArray("shopOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("user_id").getAsString().equals("1") && order.get("status").getAsString().equals("1"))
                return order;
        }
        return null;
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView throws ClassCastException; a
     * separate View overload exists because Activity and View share no type declaring
     * findViewById.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
