/*
 * Loads a surveyor's order, the second seeded one, from the stub server. It checks the car,
 * weather, distance and rescue type fields once the details view turns visible after the load.
 */
package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderInfoSurveyActivityTest extends ServerTest {

    /** A surveyor's order shows with the car, the weather and the distances. */
    @Test
    public void showsSurveyorsOrder() throws Exception {
        OrderInfoSurveyActivity activity = Robolectric.buildActivity(OrderInfoSurveyActivity.class,
                new Intent().putExtra("KEY", "JY20260002")).setup().get();
        waitFor(() -> activity.findViewById(R.id.svOrderInfo).getVisibility() == View.VISIBLE);
        assertEquals("白色大众", ((TextView) activity.findViewById(R.id.tvCarBrand)).getText().toString());
        assertEquals("晴", ((TextView) activity.findViewById(R.id.tvWeather)).getText().toString());
        // The distance text carries the kilometre unit after the number.
        assertEquals("12.5公里", ((TextView) activity.findViewById(R.id.tvDistance)).getText().toString());
        assertEquals("困境救援", ((TextView) activity.findViewById(R.id.tvRescueType)).getText().toString());
    }
}
