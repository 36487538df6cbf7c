/*
 * Drives MainShopActivity under Robolectric against the StubServer that ServerTest starts, then
 * checks what the shop draws from the server's goods, banner and popup replies and which screens
 * its clicks start. Replies arrive asynchronously, so each check first passes through waitFor,
 * which idles the main looper until the views reflect them. The reload test changes server.state()
 * between the first load and a pull gesture, so the larger count can only come from a fresh
 * request.
 */
package com.brilator.sgycl.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.stub.StubServer;
import com.brilator.sgycl.ui.other.WebActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainShopActivityTest extends ServerTest {

    /** The shop lists the goods with a closing placeholder, shows its banner and the promotion popup, and opens a good. */
    @Test
    public void listsGoodsBannerAndPopupAndOpensAGood() throws Exception {
        MainShopActivity shop = Robolectric.buildActivity(MainShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.rlv_shop_list);
        // Both counts are needed: the adapter can report four items before the RecyclerView has
        // laid out four children, and getChildAt would then return null. Four is the server's
        // goods plus the trailing placeholder, whose name is empty.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals("车载应急启动电源", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(3).findViewById(R.id.tv_goods_name)).getText().toString());

        ConvenientBanner banner = shop.findViewById(R.id.cb_shop_banner);
        // The banner's first child is cast to its ViewPager; its adapter stays null until banner
        // data has been applied, so reading getCount earlier would throw.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_know).performClick();
        // getNextStartedActivity consumes the recorded intent, so the assertNull after clicking
        // the placeholder sees only what that click started.
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.carshop.example/index.php/ApiEcar/goodsDetail?id=1&from=1", web.getStringExtra("KEY"));

        list.getChildAt(3).performClick();
        // Clicking the placeholder at index 3 must start nothing; any intent recorded by that
        // click would show up here.
        assertNull(shadowOf(shop).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent details = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 is the second good, so its details URL carries id=2, and the price and image
        // extras come from that good's record.
        assertEquals("http://api.carshop.example/index.php/ApiEcar/goodsDetail?id=2&from=1", details.getStringExtra(MainShopActivity.GOODS_KEY));
        assertEquals("29.90", details.getStringExtra("price"));
        assertEquals("http://api.carshop.example/APP/Home/View/Uploads/goods/shop_goods_2.png", details.getStringExtra("img_url"));
    }

    /** The promotion popup arriving after the shop was closed is not shown. */
    @Test
    public void popupAfterTheShopClosedIsDropped() throws Exception {
        // closedBeforeReply holds this reply until the shop has been finished and destroyed, then
        // waits until it has been sent and idles the looper, so a dialog here could only come from
        // a callback that ignored the closed screen.
        closedBeforeReply(Robolectric.buildActivity(MainShopActivity.class), "/apiEcar/alert_jd.php",
                StubServer.Reply.json(new JsonParser().parse("{\"code\": 200, \"data\": [{\"imgurl\": \"\"}, {\"url\": \"\"}]}")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Pulling the list down reloads the goods from page 1, with what the server has now. */
    @Test
    public void pullingDownReloadsTheGoods() throws Exception {
        MainShopActivity shop = Robolectric.buildActivity(MainShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.rlv_shop_list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // deepCopy leaves good 0 untouched while a fifth record with id 4 is appended to the live
        // server state, so the expected count after reloading goes from 4 to 5.
        JsonObject more = server.state().getAsJsonArray("shopGoods").get(0).getAsJsonObject().deepCopy();
        more.addProperty("id", "4");
        server.state().getAsJsonArray("shopGoods").add(more);

        View refresh = shop.findViewById(R.id.shop_refreshlayout);
        long now = SystemClock.uptimeMillis();
        // Down, two moves and up at x=10 form one downward drag from y=10 to y=600, the pull the
        // refresh layout must turn into a reload; the events share one timestamp.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
        // Reaching 5 shows that the list was replaced from a new request, not kept from the first
        // load.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }
}
