/*
 * Drives the home screen's stations tab against the stub server. A location fix is pushed into the
 * fragment's location presenter, and the station list fills asynchronously in distance order.
 * Tapping a row hands the station to the company details screen. A second case feeds no fix and
 * checks the hint shown in place of the list.
 */
package com.brilator.sgycl.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.entity.StationInfo;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.service.CompanyDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerFragmentTest extends ServerTest {

    @Before
    public void clearEvents() {
        // EventBus hands sticky events to each new subscriber as it registers, so clearing them
        // keeps an event left by an earlier test from reaching the fragment this test creates.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The stations tab lists the server's stations nearest first and opens one in CompanyDetailsActivity. */
    @Test
    public void listsStationsNearestFirstAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_server).performClick();
        // The tab click only schedules the fragment change; idling the main looper runs it, so the
        // fragment can be found on the next line.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ServerFragment fragment = HomeFragmentTest.fragment(home, ServerFragment.class);
        HomeFragmentTest.model(fragment.mLocationPresenterImpl).onLocationChanged(HomeFragmentTest.fix(39.93, 116.54));
        ListView list = fragment.getView().findViewById(R.id.listView);
        // The stations arrive asynchronously, so the test polls until all three rows are in before
        // reading them or the progress view.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progress).getVisibility());
        String[] order = {"东郊救援服务站", "城南救援服务站", "城北救援服务站"};
        for (int i = 0; i < order.length; i++)
            assertEquals(order[i], ((StationInfo) list.getAdapter().getItem(i)).getCompany());

        // A null view with position 0 taps the first, nearest row. The started intent is only
        // recorded, not run, so the details screen is built from it by hand.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), open.getComponent().getClassName());
        CompanyDetailsActivity details = Robolectric.buildActivity(CompanyDetailsActivity.class, open).setup().get();
        assertEquals("东郊救援服务站", HomeFragmentTest.text(details, R.id.tvCompany));
        assertEquals("0000-10003", HomeFragmentTest.text(details, R.id.tvTel));
    }

    /** Without a location the stations cannot be sorted: the tab says so. */
    @Test
    public void failedLocationShowsHint() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_server).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ServerFragment fragment = HomeFragmentTest.fragment(home, ServerFragment.class);
        HomeFragmentTest.model(fragment.mLocationPresenterImpl).onLocationChanged(null);
        assertEquals("位置信息获取失败", HomeFragmentTest.text(fragment.getView(), R.id.tvHint));
    }
}
