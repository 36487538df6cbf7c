/*
 * Covers the home tab inside HomeActivity on a fixed 360x800 dp screen. It tests server banners,
 * the AMap location callback, menu routing for logged-out and logged-in users, feed paging by
 * pull-up, and surviving a re-create. Shared helpers build users and location fixes and read
 * texts; logIn, fix, fragment, model and text are package-visible statics, so tests in this
 * package can reuse them. Sticky EventBus events are cleared before each test so that state posted
 * in one test cannot reach the next screen.
 */
package com.brilator.sgycl.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.model.mm.model.LocationModel;
import com.brilator.sgycl.presenter.LocationPresenterImpl;
import com.brilator.sgycl.stub.StubServer;
import com.brilator.sgycl.ui.goods.MainShopActivity;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivity;
import com.brilator.sgycl.ui.newadd.SceneActivity;
import com.brilator.sgycl.ui.newadd.SelecterRescueTypeActivity;
import com.brilator.sgycl.ui.other.WebActivity;
import com.brilator.sgycl.ui.rescue.RescueSurveyInfoActivity;
import com.brilator.sgycl.ui.user.MemberCenterActivity;
import com.brilator.sgycl.ui.user.NewsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed screen size keeps the layout the same on every run, and with it which menu and feed
 * rows are laid out.
 */
@Config(qualifiers = "w360dp-h800dp")
public class HomeFragmentTest extends ServerTest {

    @Before
    public void clearEvents() {
        // Sticky events stay in the default bus between tests in one JVM. Without clearing them, a
        // new HomeActivity could receive one posted earlier.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The home tab shows the server's home banners (type "2"); one with a link opens it in WebActivity. */
    @Test
    public void bannersShowAndOpenTheirPage() throws Exception {
        // The banners come after the first frame has laid the page out, as over a real network.
        CountDownLatch drawn = new CountDownLatch(1);
        JsonArray banners = server.state().getAsJsonArray("homeBanners");
        // The route replaces the banner reply with one that waits on the latch for at most 10
        // seconds, then answers code 200 with the state's homeBanners as data. An interrupt is
        // rethrown as IOException.
        server.route("/apiEcar/banner.php", req -> {
            try {
                drawn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.add("data", banners);
            return StubServer.Reply.json(reply);
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The latch is released only once the banner view exists, so the reply cannot arrive
        // before the fragment has inflated its layout.
        waitFor(() -> home.findViewById(R.id.home_banner) != null);
        drawn.countDown();
        ViewGroup banner = home.findViewById(R.id.home_banner);
        // The banner view's first child is the pager and its second is the dot row.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Two pages are expected from the homeBanners state. The wait covers both the adapter
        // being set and its count.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        ImageView first = (ImageView) pages.getChildAt(0);
        waitFor(() -> first.getDrawable() != null);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        // Page 0 is current, so its dot uses the selected drawable and the other dot the
        // unselected one. The second page has no click listener.
        assertEquals(R.drawable.selected_banner_true, dotOf(dots, 0));
        assertEquals(R.drawable.selected_banner_false, dotOf(dots, 1));
        assertFalse(pages.getChildAt(1).hasOnClickListeners());

        first.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.vendor.example/sgyclApp/rescue.html", web.getStringExtra("KEY"));
        // The started intent builds WebActivity, whose title and loaded URL come from that intent.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("道路救援服务", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://www.vendor.example/sgyclApp/rescue.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A fix from AMap shows its city and is kept for the app; a failed fix says so; a failed weather query leaves the temperature empty. */
    @Test
    public void locationShowsCityOrError() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment fragment = fragment(home, HomeFragment.class);
        // The model is pulled out by reflection and called the way AMap calls its listener, so no
        // real location service is needed.
        LocationModel model = model(fragment.mLocationPresenterImpl);
        model.onLocationChanged(fix(39.93, 116.54));
        assertEquals("北京市", text(home, R.id.tvCity));
        assertEquals(39.93, MApplication.instance.getLocation().getLatitude(), 1e-9);
        // A real sleep gives the background weather request time to end, and idling the looper
        // then runs its posted result. The temperature stays empty after that failure.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(home, R.id.tvTemperature));

        AMapLocation failed = new AMapLocation("");
        // A fix with an error code set shows the failure text in place of the city.
        failed.setErrorCode(12);
        model.onLocationChanged(failed);
        assertEquals("获取定位信息失败", text(home, R.id.tvCity));
    }

    /** Each menu item opens its screen; rescue and the member centre ask a logged-out user to log in. */
    @Test
    public void menuOpensItsScreens() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // names and opens are matched by index. Each click must start the class at the same
        // position, and the name serves as the assertion message. A logged-out user gets
        // LoginActivity for rescue and for the member centre.
        String[] names = {"道路救援", "第一现场", "曝光台", "路况播报", "新闻资讯", "会员商城", "会员中心", "违章查询"};
        Class<?>[] opens = {LoginActivity.class, SceneActivity.class, SceneActivity.class, SceneActivity.class,
                NewsActivity.class, MainShopActivity.class, LoginActivity.class, WebActivity.class};
        Intent[] started = new Intent[names.length];
        for (int i = 0; i < names.length; i++) {
            menu(home, names[i]).performClick();
            // getNextStartedActivity also removes the intent from the queue, so each loop step
            // sees only its own click.
            started[i] = shadow.getNextStartedActivity();
            assertEquals(names[i], opens[i].getName(), started[i].getComponent().getClassName());
        }
        // Three entries open SceneActivity and differ only by extras: the third carries type "2"
        // and the fourth its title. The last entry opens WebActivity on the traffic query page.
        assertEquals("2", started[2].getStringExtra("type"));
        assertEquals("路况播报", started[3].getStringExtra("title"));
        assertEquals("http://nm.122.gov.cn/views/inquiry.html?winzoom=1", started[7].getStringExtra("KEY"));
    }

    /** Logged in: rescue opens the rescue types, a surveyor chooses in a dialog; the member centre opens only for a paying member. */
    @Test
    public void loggedInMenuChecksRescueTypeAndMembership() throws Exception {
        // A type 0 user is sent straight to the rescue types; the type 1 user further down gets
        // the surveyor dialog instead.
        logIn("13800000001", "c0ffee01", 0, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        menu(home, "道路救援").performClick();
        assertEquals(SelecterRescueTypeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        menu(home, "会员中心").performClick();
        // The member centre opens only after the server answers, so the test waits for a queued
        // start.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MemberCenterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Setting isFee to "0" on the server's user makes the next membership check fail. Toasts
        // are reset first so the wait sees only the new toast.
        server.user("13800000001").addProperty("isFee", "0");
        ShadowToast.reset();
        menu(home, "会员中心").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还未成为会员，请先激活救援卡", ShadowToast.getTextOfLatestToast());
        // No activity is queued once the membership check fails.
        assertNull(shadow.getNextStartedActivity());

        // Type 1 is set on the app's user object. The same rescue item now shows a dialog whose
        // survey button opens RescueSurveyInfoActivity.
        MApplication.instance.getUser_2().setType(1);
        menu(home, "道路救援").performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnSurvey).performClick();
        assertEquals(RescueSurveyInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** The first feed lists its board's posts, loads the next page on pull-up, opens a post, and counts the view when it comes back. */
    @Test
    public void feedPagesOnPullUpAndCountsViews() throws Exception {
        JsonArray posts = server.state().getAsJsonArray("posts");
        JsonObject model = posts.get(0).getAsJsonObject();
        // Ten copies of the first post are added, with ids 100 to 109 and addtime rising by one
        // each. This gives the board more posts than the first page of 10; after the pull-up, the
        // feed shows 12.
        for (int i = 0; i < 10; i++) {
            JsonObject post = model.deepCopy();
            post.addProperty("id", String.valueOf(100 + i));
            post.addProperty("addtime", String.valueOf(1765100000L + i));
            posts.add(post);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.child_recyclerview) != null);
        RecyclerView feed = home.findViewById(R.id.child_recyclerview);
        waitFor(() -> feed.getAdapter().getItemCount() == 10);

        RecyclerView page = home.findViewById(R.id.fragment_recycle);
        // The outer list is scrolled far past its end so the feed's bottom is reached before the
        // pull-up gesture is sent.
        page.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pullUp(home.findViewById(R.id.fragment_refresh));
        waitFor(() -> feed.getAdapter().getItemCount() == 12);

        feed.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("type"));
        // The count text is read before the post opens. It is a number followed by the view
        // suffix, so the expected value after returning is that number plus one.
        String count = text(feed.getChildAt(0), R.id.scene_pic_tv_count);
        NewsDetailsActivity post = Robolectric.buildActivity(NewsDetailsActivity.class, detail).setup().get();
        // Back is sent as a key press to the details screen, and idling the looper lets the feed
        // row update.
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals((Integer.parseInt(count.replace("浏览", "")) + 1) + "浏览", text(feed.getChildAt(0), R.id.scene_pic_tv_count));
    }

    /** Re-created, as after a rotation, the home screen shows its one home tab and the feed again. */
    @Test
    public void homeComesBackWhenRecreated() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.child_recyclerview) != null);
        // recreate destroys and rebuilds the activity through the same controller, saving and
        // restoring state as a rotation does.
        controller.recreate();
        HomeActivity home = controller.get();
        waitFor(() -> home.findViewById(R.id.child_recyclerview) != null);
        RecyclerView feed = home.findViewById(R.id.child_recyclerview);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // Exactly one HomeFragment must be in the manager, so restoring state must not add a
        // second.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    /**
     * Puts a logged-in user into the app and the uid into SP before a screen is built, as the
     * screens under test expect.
     */
    static void logIn(String tel, String cookie, int type, String uid) {
        User user = new User();
        user.setTel(tel);
        user.setCookie(cookie);
        user.setType(type);
        user.setLogin(true);
        MApplication.instance.setUser(user);
        MApplication.SP.put("uid", uid);
    }

    /**
     * Builds a fix with no error code at the given coordinates, with a fixed Beijing city and
     * address.
     */
    static AMapLocation fix(double latitude, double longitude) {
        AMapLocation fix = new AMapLocation("");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setCity("北京市");
        fix.setAddress("北京市朝阳区东五环");
        return fix;
    }

    /** The LocationModel behind a presenter, which AMap calls back as its location listener. */
    static <T> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first attached fragment of the given class and fails the test when there is
        // none.
        for (Object f : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static LocationModel model(LocationPresenterImpl presenter) throws Exception {
        // mLocationModel is private in the presenter, so it is read by reflection. Renaming that
        // field makes this throw NoSuchFieldException.
        Field field = LocationPresenterImpl.class.getDeclaredField("mLocationModel");
        field.setAccessible(true);
        return (LocationModel) field.get(presenter);
    }

    /** Drags the content of the refresh layout up by 300px and lets go. */
    private static void pullUp(SmartRefreshLayout layout) {
        // All events share one down time. Moves come 10 ms apart and 50px higher each, so the
        // sixth is 300px above the centre at 60 ms, and the finger lifts there at 70 ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /**
     * Searches only the laid-out children of the outer list for a menu row whose name matches, so
     * a row scrolled off screen is not found.
     */
    private static View menu(HomeActivity home, String name) {
        RecyclerView page = home.findViewById(R.id.fragment_recycle);
        for (int i = 0; i < page.getChildCount(); i++) {
            View item = page.getChildAt(i);
            if (item.getId() == R.id.menu_ll && name.equals(text(item, R.id.menu_name)))
                return item;
        }
        throw new AssertionError("no menu item " + name);
    }

    private static int dotOf(ViewGroup dots, int index) {
        // Reads which drawable resource the dot's image was created from, through its shadow.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    /**
     * One overload looks the id up from an activity and the other inside a row view. Both throw
     * ClassCastException if the id is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
