/*
 * Opens the map picker for an end point with a known start point. It simulates a drag by calling
 * the camera callbacks directly, then checks the point returned under result code 200.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.LocationPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSelectActivityTest {

    /** The point under the map's centre after a drag is returned with code 200. */
    @Test
    public void returnsPointUnderCentre() {
        LocationPoint start = new LocationPoint(39.9, 116.4);
        start.setAddress("北京市东城区");
        // A "loc" of "end" gives the end-point title, and the point under "KEY" supplies the
        // address shown at first.
        Intent intent = new Intent().putExtra("loc", "end").putExtra("KEY", start);
        MapSelectActivity activity = Robolectric.buildActivity(MapSelectActivity.class, intent).setup().get();
        assertEquals("选择终点", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("北京市东城区", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());

        // The map reports the drag as its camera moves and stops.
        CameraPosition moved = new CameraPosition(new LatLng(39.95, 116.45), 15, 0, 0);
        activity.onCameraChange(moved);
        // The two callbacks are called in the order the map reports them, move then finish. The
        // confirm button must then return 39.95, 116.45, not the start point 39.9, 116.4.
        activity.onCameraChangeFinish(moved);
        activity.findViewById(R.id.btnEnter).performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        LocationPoint point = shadowOf(activity).getResultIntent().getParcelableExtra("KEY");
        assertEquals(39.95, point.getLatitude(), 1e-9);
        assertEquals(116.45, point.getLongitude(), 1e-9);
    }
}
