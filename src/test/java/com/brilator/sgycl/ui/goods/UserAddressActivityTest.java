/*
 * Exercises the address book of user 2, who starts with one address, against the server's
 * shopAddresses state. One test goes from the edit link to EditAddressActivity, sets the region
 * through the popup's three NumberPicker wheels, saves, and hands the editor's result back to the
 * list so it reloads. The other test toggles the default box and deletes the address, first
 * cancelling the dialog and then confirming it. The helpers addresses, address and pick serve both
 * tests.
 */
package com.brilator.sgycl.ui.goods;

import static com.brilator.sgycl.ui.goods.OrderConfirmActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserAddressActivityTest extends ServerTest {

    /** Editing an address takes the region from the picker and saves it; the list then reloads. */
    @Test
    public void editsAnAddressWithTheRegionPicker() throws Exception {
        RecyclerView list = addresses();
        UserAddressActivity addresses = (UserAddressActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.item_address_tv_edit).performClick();
        // The editor is started for a result, so the intent is taken from that queue. It is reused
        // below both to build the editor and to deliver its result back.
        Intent toEdit = shadowOf(addresses).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, toEdit).setup().get();
        assertEquals("修改地址", text(edit, R.id.edit_address_title));
        assertEquals("李四", text(edit, R.id.address_tv_name));

        edit.findViewById(R.id.tv_state).performClick();
        PopupWindow popup = shadowOf(MApplication.instance).getLatestPopupWindow();
        // The picks go province, city, area, top wheel first, with each change passed to the
        // wheel's listener as a swipe would pass it.
        pick(popup, R.id.np_province, 0);
        pick(popup, R.id.np_city, 1);
        pick(popup, R.id.np_area, 1);
        popup.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertFalse(popup.isShowing());
        // The region text joins the three picked names with two spaces between each.
        assertEquals("内蒙古  包头  昆都仑区", text(edit, R.id.tv_state));

        edit.findViewById(R.id.add_btn_preservation).performClick();
        waitFor(edit::isFinishing);
        assertEquals("内蒙古  包头  昆都仑区", address().get("address").getAsString());
        // Robolectric does not route a finished activity's result back by itself. The result code
        // and intent the editor set are therefore handed to the list by hand, which lets it
        // reload.
        shadowOf(addresses).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The row text is the region followed directly by the street detail, so this waits for
        // both the reload and the new region.
        waitFor(() -> list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.item_address_tv_address).equals("内蒙古  包头  昆都仑区中关村大街2号"));
    }

    /** The default box toggles the default on the server; delete asks first and removes the row only when confirmed. */
    @Test
    public void togglesDefaultAndDeletesAfterConfirmation() throws Exception {
        RecyclerView list = addresses();
        list.getChildAt(0).findViewById(R.id.item_address_cb_default).performClick();
        // The click turns the server's istop for this address to "0". The wait covers the
        // request's round trip.
        waitFor(() -> address().get("istop").getAsString().equals("0"));

        list.getChildAt(0).findViewById(R.id.item_address_tv_del).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must leave the server list at one entry, so nothing is sent before
        // confirmation.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, server.state().getAsJsonArray("shopAddresses").size());
        list.getChildAt(0).findViewById(R.id.item_address_tv_del).performClick();
        // A fresh dialog is fetched for the second delete, since the cancelled one has closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.state().getAsJsonArray("shopAddresses").size());
    }

    /** The address list of user 2, who has one address. */
    private static RecyclerView addresses() throws InterruptedException {
        // The uid is stored before the activity is built, because the list is loaded for that user
        // during setup.
        MApplication.SP.put("uid", "2");
        UserAddressActivity addresses = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        RecyclerView list = addresses.findViewById(R.id.rlv_address);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("李四", text(list.getChildAt(0), R.id.item_address_tv_name));
        return list;
    }

    private JsonObject address() {
        return server.state().getAsJsonArray("shopAddresses").get(0).getAsJsonObject();
    }

    /** Turns a wheel of the region picker to index, as a swipe does. */
    private static void pick(PopupWindow popup, int wheel, int index) {
        NumberPicker picker = popup.getContentView().findViewById(wheel);
        int old = picker.getValue();
        picker.setValue(index);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null)
            listener.onValueChange(picker, old, index);
    }
}
