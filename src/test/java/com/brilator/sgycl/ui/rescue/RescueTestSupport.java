/*
 * Shared helpers for the rescue screen tests, built on ServerTest's stub server and waitFor. logIn
 * puts a user on the application before a screen is built. takePhoto plays the camera by writing a
 * bundled image where the screen's capture intent points and then returning RESULT_OK. push sends
 * the rescue broadcast, started waits for a screen to start another, and order reads one field of
 * a stored order.
 */
package com.brilator.sgycl.ui.rescue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.stub.RescueRoutes;
import com.brilator.sgycl.util.Const;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The rescue tests' logged-in user, the camera, and the pushes as MessageReceiver sends them. */
abstract class RescueTestSupport extends ServerTest {

    static void logIn(String tel, String name) {
        User user = new User();
        user.setTel(tel);
        user.setName(name);
        user.setLogin(true);
        MApplication.instance.setUser(user);
    }

    /** Taps the add tile and "拍摄"; the camera writes its file where the screen asked. */
    static void takePhoto(Activity activity) throws Exception {
        // Storage is reported as mounted before the tap, so the screen finds external storage
        // available when it prepares the capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = activity.findViewById(R.id.gvPhotos);
        // The add tile is the grid's last item, so with no photos its position is 0 and with one
        // photo it is 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is drained from the plain queue so that started() later sees only new
        // screens.
        shadowOf(activity).getNextStartedActivity();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image goes under Const.IMG_PATH with the file name the screen put in EXTRA_OUTPUT,
        // so the screen finds it at the path it asked for.
        File file = new File(Const.IMG_PATH, output.getLastPathSegment());
        try (InputStream in = RescueTestSupport.class.getResourceAsStream("/stub-server/splash.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // No data intent is sent back, so the screen has only the file it named to go on.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The broadcast push.jiguang.MessageReceiver sends for a rescue push "orderNum,state". */
    static void push(String message) {
        MApplication.instance.sendBroadcast(new Intent("com.brilator.sgycl.RESCUE").putExtra("KEY", message));
    }

    static Intent started(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // The screen's requests finish later, so this polls until a start is queued rather than
        // reading the queue once.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** A field of the server's order. */
    String order(String orderNum, String key) {
        // Synchronizing on server means the read cannot run inside another block holding the same
        // monitor.
        synchronized (server) {
            return RescueRoutes.order(server.state(), orderNum).get(key).getAsString();
        }
    }
}
