/*
 * Tests the Weibo share entry activity against the server from ServerTest. One test opens a post's
 * share popup, picks Weibo and hands the resulting intent to the entry. It then answers with
 * success and waits for the user's points to rise and the points dialog to show. The other answers
 * with cancel and checks the toast, the finish and the unchanged points. share() is the shared
 * step: it waits for the entry's request for a result and replies with the given error code.
 */
package com.brilator.sgycl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivity;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivityTest;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WbEntryActivityTest extends ServerTest {

    /**
     * A minimal post with id 3 and empty photo and like lists, passed straight to the entry under
     * the value extra.
     */
    private static SceneInfo post() {
        SceneInfo post = new SceneInfo();
        post.id = "3";
        post.title = "乱停车";
        post.abstracta = "小区门口长期占道停车";
        post.exts = "0";
        post.photo = new ArrayList<>();
        post.like = new ArrayList<>();
        return post;
    }

    private Intent share(WbEntryActivity entry, int errcode) throws Exception {
        ShadowActivity shadow = shadowOf(entry);
        // Polls until the entry has started an activity for a result; the peek leaves it queued
        // for the get below.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The outcome travels in the errcode extra, so a cancel is also sent with RESULT_OK.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(WbShareHandler.EXTRA_ERRCODE, errcode));
        return request;
    }

    /** Shared from a post's popup to Weibo, the user gets the points and the points dialog. */
    @Test
    public void weiboShareAwardsPoints() throws Exception {
        MApplication.instance.getUser_2().setLogin(true);
        MApplication.SP.put("uid", "1");
        Intent open = new Intent(MApplication.instance, NewsDetailsActivity.class).putExtra("value", NewsDetailsActivityTest.boardPost("2", 0)).putExtra("type", "2");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.news_details_iv_fenxiang).performClick();
        PopupWindow popup = shadowOf(MApplication.instance).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_share_sina).performClick();
        // The intent the details screen started for a result opens the entry, so the entry gets
        // the same extras.
        Intent wb = shadowOf(details).getNextStartedActivityForResult().intent;

        WbEntryActivity entry = Robolectric.buildActivity(WbEntryActivity.class, wb).setup().get();
        Intent request = share(entry, WbShareHandler.ERR_OK);
        assertEquals("http://www.share-host.example/sgyclApp/index.php/ApiEcar/News/newspost?id=3", request.getStringExtra("actionUrl"));
        JsonObject user = server.user("13800000001");
        // 125 is 5 above the 120 that the cancel test finds unchanged.
        waitFor(() -> user.get("integral").getAsString().equals("125"));
        // The window field is null until the points dialog exists, so it is checked first.
        waitFor(() -> entry.window != null && entry.window.getPopupWindow().isShowing());
        entry.window.getContentView().findViewById(R.id.share_layout_close).performClick();
        assertTrue(entry.isFinishing());
    }

    /** A cancelled share gives no points and closes. */
    @Test
    public void cancelledShareGivesNoPoints() throws Exception {
        MApplication.SP.put("uid", "1");
        WbEntryActivity entry = Robolectric.buildActivity(WbEntryActivity.class,
                new Intent().putExtra("value", post())).setup().get();
        share(entry, WbShareHandler.ERR_CANCEL);
        assertEquals("分享取消...", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // No award reached the server, so the points stay at 120.
        assertEquals("120", server.user("13800000001").get("integral").getAsString());
    }
}
