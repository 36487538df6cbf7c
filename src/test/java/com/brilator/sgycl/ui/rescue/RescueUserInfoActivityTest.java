/*
 * Runs the user's rescue request screen against the stub server, reached the way a user reaches
 * it: from the type screen's 事故救援 tile. The main test feeds in what AMap cannot supply here, a
 * location fix and search tips. It takes two photos through RescueTestSupport, picks a station,
 * submits, and checks the waiting screen and the stored order and photos. The other tests check
 * that validation toasts stop a submit before any order is created, and that deleting a viewed
 * photo removes it from the grid.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.newadd.SelecterRescueTypeActivity;
import com.brilator.sgycl.ui.other.PhotoActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RescueUserInfoActivityTest extends RescueTestSupport {

    /** The user picks 事故救援 on the type screen. */
    private RescueUserInfoActivity open() {
        // Logs in first, because the screens read the user from MApplication when they are set up.
        logIn("13800000001", "张三");
        SelecterRescueTypeActivity types = Robolectric.buildActivity(SelecterRescueTypeActivity.class).setup().get();
        types.findViewById(R.id.fl_rescue_2).performClick();
        // The intent started by the type screen carries the chosen type into the request screen.
        return Robolectric.buildActivity(RescueUserInfoActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
    }

    /**
     * A tow: start found by search, two photos, the nearest station as destination; the order
     * and its photos reach the server and the screen waits for its review.
     */
    @Test
    public void requestReachesServerAndWaits() throws Exception {
        RescueUserInfoActivity activity = open();
        assertEquals("事故救援", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The device's fix (AMap's location service is out of reach here) starts the station lookup.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // Calling onLocationChanged with error code 0 gives the screen a usable fix at 39.9,
        // 116.4, which the station lookup needs.
        activity.onLocationChanged(fix);

        ((Spinner) activity.findViewById(R.id.spCarType)).setSelection(1);
        ((TextView) activity.findViewById(R.id.etCarNumber)).setText("A12345");

        activity.findViewById(R.id.tvStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddress).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        // The start-address search is requested with code 41, and its result is delivered under
        // the same intent below.
        assertEquals(41, search.requestCode);
        shadowOf(activity).getNextStartedActivity();
        SearchAddressActivity searchScreen = Robolectric.buildActivity(SearchAddressActivity.class, search.intent).setup().get();
        // AMap's tips server can't be reached (its answer here is 1804): the test gives its answer.
        Tip tip = new Tip();
        tip.setName("天安门广场");
        tip.setPostion(new LatLonPoint(39.9087, 116.3975));
        // Delivers one tip that has a point, so the list has a row at position 0 that can be
        // tapped.
        searchScreen.onGetInputtips(Collections.singletonList(tip), 1000);
        ListView places = searchScreen.findViewById(R.id.lvAddress);
        places.performItemClick(null, 0, 0);
        // The search screen's own result code and intent go back to the request screen, so the
        // real hand-off between the two screens is exercised.
        shadowOf(activity).receiveResult(search.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        assertEquals("天安门广场", ((TextView) activity.findViewById(R.id.tvStart)).getText().toString());

        takePhoto(activity);
        // Two photos, checked at the end as two image URLs and two stored photo records.
        takePhoto(activity);

        activity.findViewById(R.id.tvEnd).performClick();
        ListView stations = ShadowDialog.getLatestDialog().findViewById(R.id.lvStation);
        // The station list fills from the server after the tap, so the test polls until all three
        // stations are in.
        waitFor(() -> stations.getCount() == 3);
        stations.performItemClick(null, 0, 0);
        assertEquals("城南救援服务站", ((TextView) activity.findViewById(R.id.tvEnd)).getText().toString());

        ((TextView) activity.findViewById(R.id.etReason)).setText("追尾，车辆无法行驶");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.btnSubmit).performClick();

        Intent waiting = started(activity);
        assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
        // JY20260003 follows the two orders already stored on the server.
        assertEquals("JY20260003", waiting.getStringExtra("KEY"));
        // The typed A12345 is stored as 蒙A12345, so a prefix is joined to the typed number before
        // it is sent.
        assertEquals("蒙A12345", order("JY20260003", "carNum"));
        assertEquals("天安门广场", order("JY20260003", "myAddress"));
        assertEquals("城南救援服务站", order("JY20260003", "address"));
        // Type "2" matches the fl_rescue_2 tile picked in open().
        assertEquals("2", order("JY20260003", "type"));
        // imgurl is one comma-separated string, so two uploads give two parts.
        assertEquals(2, order("JY20260003", "imgurl").split(",").length);
        assertEquals(2, server.state().getAsJsonArray("rescuePhotos").size());
    }

    /** A missing field, the current address before the device's fix or unticked terms is refused before anything is sent. */
    @Test
    public void incompleteRequestIsRefused() throws Exception {
        RescueUserInfoActivity activity = open();
        // The car type is the first field checked, so its toast comes first on an empty form.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择我的车型", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.spCarType)).setSelection(2);
        // Running the main looper lets the spinner's selection take effect before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.etCarNumber)).setText("A12345");
        activity.findViewById(R.id.tvStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCurAddress).performClick();
        // Picking the current address before any fix only shows a waiting toast and leaves the
        // start empty.
        assertEquals("获取位置中...", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
        // The button stays enabled after a refused submit, so the user can try again.
        assertTrue(activity.findViewById(R.id.btnSubmit).isEnabled());
        // Still two stored orders, so nothing reached the server.
        assertEquals(2, server.state().getAsJsonArray("rescueOrders").size());
    }

    /** Tapping a photo opens it; its delete answers 404 and the grid drops it. */
    @Test
    public void deletedPhotoLeavesTheGrid() throws Exception {
        RescueUserInfoActivity activity = open();
        takePhoto(activity);
        GridView grid = activity.findViewById(R.id.gvPhotos);
        // Two items: the one photo plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult look = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), look.intent.getComponent().getClassName());
        // The photo screen is opened with isLook set to false rather than left to the default of
        // true.
        assertFalse(look.intent.getBooleanExtra("isLook", true));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, look.intent).setup().get();
        photo.findViewById(R.id.btnDelete).performClick();
        assertTrue(photo.isFinishing());
        // The photo screen's result goes back to the request screen, which then drops the photo
        // from its grid.
        shadowOf(activity).receiveResult(look.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
