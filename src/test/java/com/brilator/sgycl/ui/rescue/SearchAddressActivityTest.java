package com.brilator.sgycl.ui.rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchAddressActivityTest extends ServerTest {

    /**
     * AMap's search servers are out of reach here: a search says nothing was found, and a tip
     * without a point, resolved by a POI search, says the place was not found; the screen stays.
     */
    @Test
    public void unreachableSearchSaysNotFound() throws Exception {
        // "start" selects the start-point wording for the hint.
        Intent intent = new Intent().putExtra("loc", "start");
        SearchAddressActivity activity = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();
        TextView input = activity.findViewById(R.id.etAddress);
        assertEquals("请输入起点", input.getHint().toString());
        input.setText("天安门");
        activity.findViewById(R.id.btnSearch).performClick();
        // tvHint shows once the search fails, and the toast comes with it.
        waitFor(() -> activity.findViewById(R.id.tvHint).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，未搜索到结果", ShadowToast.getTextOfLatestToast());

        // This tip has no point, so picking it needs a POI search, which can't reach AMap here.
        Tip tip = new Tip();
        tip.setName("天安门广场");
        activity.onGetInputtips(Collections.singletonList(tip), 1000);
        ((ListView) activity.findViewById(R.id.lvAddress)).performItemClick(null, 0, 0);
        waitFor(() -> "未找到该地点".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // No result is set, so the caller keeps the place it had.
        assertEquals(null, shadowOf(activity).getResultIntent());
    }
}
