/*
 * Tests the start-up screen: finding the launcher activity from the manifest, showing the server's
 * StartUp image or the bundled fallback, asking runtime permissions and handing over to
 * HomeActivity. Stored user, granted permissions, SDK level or routes are set before the activity
 * is built, because each test expects them to shape what happens during setup. The tests about
 * closing early and about failure swap the StartUp reply through closedBeforeReply or server.route
 * and check which of the image's drawable or background ends up set.
 */
package com.brilator.sgycl.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.stub.StubServer;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.util.Tools;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SplashActivityTest extends ServerTest {

    /**
     * The permission names are in the order passed back to onRequestPermissionsResult, so each
     * entry of the results array there matches the name at the same index.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};

    /** The launcher's splash shows the server's image, loads the stored user and opens HomeActivity, which refreshes that user from the server. */
    @Test
    public void launcherStartsSplashThenHomeWithTheCurrentUser() throws Exception {
        MApplication app = MApplication.instance;
        User stored = new User();
        stored.setTel("13800000001");
        stored.setCookie("c0ffee01");
        stored.setLogin(true);
        // The user is saved to the database under its phone number and the number is stored in SP,
        // and the cookie check later shows the splash found the user through them.
        Tools.saveUserToDB(stored.getTel(), stored);
        MApplication.SP.put("phone", stored.getTel());
        shadowOf(app).grantPermissions(PERMISSIONS);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity must resolve the launcher intent; the test then builds whichever
        // class that is rather than naming SplashActivity, so the manifest entry itself is
        // covered.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher).setup().get();

        ImageView image = splash.findViewById(R.id.iv_main);
        ShadowActivity shadow = shadowOf(splash);
        // Both the server image and the start of HomeActivity must have happened; they are awaited
        // together since either may come first.
        waitFor(() -> image.getDrawable() != null && shadow.peekNextStartedActivity() != null);
        // A loaded server image sets the drawable and leaves the background null;
        // failedStartUpShowsBundledImage checks the reverse.
        assertNull(image.getBackground());
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("", home.getStringExtra("postType"));
        assertTrue(splash.isFinishing());
        assertEquals("c0ffee01", app.getUser_2().getCookie());

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // HomeActivity must update the current user from the server, and the engine number must
        // also reach the database record stored under the same phone.
        waitFor(() -> "京A12345".equals(app.getUser_2().getCarnum()));
        assertEquals("E000001", Tools.getUserToDB("13800000001").getEnginenum());
    }

    /** Missing permissions: one request goes out, and its result opens HomeActivity once, with one toast per denial. */
    @Test
    public void permissionResultOpensHomeOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // With nothing granted, a request with code 321 goes out; Robolectric records it as a
        // started activity with ACTION_REQUEST_PERMISSIONS, and the following assertNull shows
        // HomeActivity was not started before the answer.
        assertEquals(321, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // The two denials, at indices 1 and 4, must give exactly two toasts.
        splash.onRequestPermissionsResult(321, PERMISSIONS, results);
        assertEquals(2, ShadowToast.shownToastCount());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // After the first start appears, the sleep and a second idle give any later start time to
        // be recorded, so the two assertions require exactly one.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());
    }

    /** Below API 23 no permission is asked, and the splash moves on to HomeActivity. */
    @Test
    public void belowApi23OpensHomeWithoutAsking() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static shared by every test in the JVM, so it is overwritten by reflection
        // and restored in finally even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(splash);
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The server's image arriving after the splash has closed is dropped. */
    @Test
    public void lateImageAfterTheSplashClosedIsDropped() throws Exception {
        JsonObject image = new JsonObject();
        image.addProperty("code", "200");
        // The reply reuses the server's own splash data, so a null drawable afterwards can only
        // come from the splash dropping the late reply.
        image.add("data", server.state().get("splash"));
        SplashActivity splash = closedBeforeReply(Robolectric.buildActivity(SplashActivity.class),
                "/index.php/ApiEcar/StartUp", StubServer.Reply.json(image));
        assertNull(((ImageView) splash.findViewById(R.id.iv_main)).getDrawable());
    }

    /** A reply other than code 200 leaves the bundled splash image. */
    @Test
    public void failedStartUpShowsBundledImage() throws Exception {
        // The route answers with the error() body, a string code of "500" and empty data.
        server.route("/index.php/ApiEcar/StartUp", req -> StubServer.Reply.json(error()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.iv_main);
        waitFor(() -> image.getBackground() != null);
        // On failure the bundled image must be set as the background and the drawable left null.
        assertNull(image.getDrawable());
    }

    private static JsonObject error() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "500");
        reply.addProperty("data", "");
        return reply;
    }
}
