/*
 * Runs the app in Robolectric from its launcher entry, with StubServer started and a previous
 * login seeded, then walks the screens it opens and prints them. The test writes the user to the
 * database and the preferences and resolves the launcher activity. Then, for up to five screens,
 * it grants any pending permission request, lets the main looper run until a new activity is
 * started or three seconds pass, and prints the visible view tree. Each next screen is built from
 * the intent the previous one started. The walk ends early when none is started, and last the user
 * the application reports is printed.
 */
package com.brilator.sgycl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.stub.StubServer;
import com.brilator.sgycl.util.Tools;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its launcher would, in Robolectric, with the server stand-in up: a phone that
 * logged in before (user 13800000001 of the stand-in's seed), permissions allowed when asked.
 * Prints every screen it reaches and the current user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started first because its seed record is read below to fill the
        // preferences.
        StubServer server = StubServer.start();
        MApplication app = MApplication.instance;
        User previous = new User();
        previous.setTel("13800000001");
        previous.setCookie("c0ffee01");
        previous.setLogin(true);
        // The same phone number keys the database row and the "phone" preference.
        Tools.saveUserToDB(previous.getTel(), previous);
        MApplication.SP.put("phone", previous.getTel());
        // What the login stored of the user's info (UserBiz.getUserInfo).
        JsonObject seeded = server.user(previous.getTel());
        // The record's id, mid and integral members are copied as strings. A record missing one of
        // them makes get return null, and the test fails here.
        MApplication.SP.put("uid", seeded.get("id").getAsString());
        MApplication.SP.put("mid", seeded.get("mid").getAsString());
        MApplication.SP.put("integral", seeded.get("integral").getAsString());

        // Limiting the launcher intent to the app's package keeps resolution to this app's
        // activities. The first match is taken, and an empty result throws.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // setup drives the activity through create, start and resume to visible, so work posted in
        // those callbacks is already queued before the loop.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // At most five screens are walked, and a null activity ends the walk early.
        for (int screen = 0; activity != null && screen < 5; screen++) {
            ShadowActivity shadow = shadowOf(activity);
            if (shadow.getLastRequestedPermission() != null) {
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                System.out.println("permissions asked: " + Arrays.toString(request.requestedPermissions) + " -> allowed");
                // One pending started intent is taken off the queue and dropped. An activity
                // started while the request was open is therefore not walked to.
                shadow.getNextStartedActivity();
                // Every requested permission is answered as granted, in request order. The result
                // goes straight to the activity's callback with its request code.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = run(shadow, 3000);
            // Printing after run shows the screen as it stands once posted work has run, including
            // a screen that finished itself.
            print(activity);
            // The previous activity is left as it is; only the started intent's target is built
            // next.
            activity = next == null ? null : start(next);
        }
        // getUser_2 is read after the walk, so it is printed as it stands at the end.
        User user = app.getUser_2();
        System.out.println("current user: tel=" + user.getTel() + " login=" + user.isLogin() + " car=" + user.getCarnum()
                + " frame=" + user.getFramenum() + " engine=" + user.getEnginenum());
    }

    /** Lets the app run for the given time, main looper idled; returns the activity it starts, if any. */
    private static Intent run(ShadowActivity shadow, long millis) throws InterruptedException {
        // The deadline is wall-clock time. With 3000 ms and 20 ms sleeps, the loop makes at most
        // about 150 passes.
        long end = System.currentTimeMillis() + millis;
        // peek leaves the started intent in the queue, so the loop stops as soon as one appears
        // without taking it.
        while (System.currentTimeMillis() < end && shadow.peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs tasks queued during the final sleep before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns; null means nothing was started in
        // time.
        return shadow.getNextStartedActivity();
    }

    /**
     * The intent must name an explicit component, since an implicit one has no component and fails
     * here. The named class must extend Activity, or asSubclass throws ClassCastException.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Prints a header with the activity's class and a finished marker, then its visible views from
     * the decor view down.
     */
    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), activity);
    }

    /**
     * Walks depth first, printing text views that have text and image views. A view that is not
     * VISIBLE, whether INVISIBLE or GONE, is skipped together with all its children.
     */
    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0xffffff are looked up by name. Smaller ones, such as View.NO_ID and
        // generated ids, have no resource entry, so they print with an empty name.
        String id = view.getId() > 0xffffff ? activity.getResources().getResourceEntryName(view.getId()) : "";
        // Text views with empty text print nothing. Because of the else-if, a view prints at most
        // one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // A set drawable wins over a background, and a view with neither prints as empty.
            System.out.println("   image " + id + ": " + (image.getDrawable() != null ? "loaded " + image.getDrawable().getClass().getSimpleName()
                    : image.getBackground() != null ? "bundled background" : "empty"));
        }
        // Children are visited in index order whether or not the group itself printed anything.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
