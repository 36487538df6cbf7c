/*
 * Checks the news screen against the server. The list loads asynchronously, and a tap opens
 * H5Activity with a page URL built from the news id and the mid kept in MApplication.SP. The
 * result that comes back from that page raises the item's view count.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.NewsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends ServerTest {

    /** The news list loads from the server; a tap opens the page in H5Activity, and its return adds the view. */
    @Test
    public void listsNewsAndOpensOne() throws Exception {
        // mid has to be stored before the activity starts, because it becomes part of the page
        // URL.
        MApplication.SP.put("mid", "1001");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.rlv_news_list);
        // The list fills asynchronously, so the test waits for two items instead of checking at
        // once.
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://service.example/index.php/ApiEcar/newsinfo?id=2&mid=1001&from=1", page.getStringExtra("url"));
        assertEquals("新闻中心", page.getStringExtra("from"));

        // The position arrives as a string extra; after the result, item 1's count reads 6.
        shadowOf(news).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("position", "1"));
        assertEquals("6", ((NewsInfo) list.getAdapter().getItem(1)).count);
    }
}
