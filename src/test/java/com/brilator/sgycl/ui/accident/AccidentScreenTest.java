package com.brilator.sgycl.ui.accident;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.amap.api.location.AMapLocation;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.Const;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Base of the accident screens' tests: the user, the device's location fix and its camera. */
public abstract class AccidentScreenTest extends ServerTest {

    /**
     * Only the phone number and the login flag are set. Screens that need a login read this user
     * from MApplication.instance.
     */
    protected static void login(String tel) {
        User user = new User();
        user.setTel(tel);
        user.setLogin(true);
        MApplication.instance.setUser(user);
    }

    /** A location fix as the AMap client hands it to the form (errorCode 0), or a failed one. */
    protected static AMapLocation fix(boolean ok) {
        AMapLocation location = new AMapLocation("gps");
        // Any non-zero errorCode marks the fix as failed. The address and coordinates are set
        // either way.
        location.setErrorCode(ok ? 0 : 4);
        location.setProvince("内蒙古自治区");
        location.setCity("呼和浩特市");
        location.setDistrict("新城区");
        location.setStreet("新华大街");
        location.setNumber("1号");
        location.setLatitude(40.82);
        location.setLongitude(111.67);
        return location;
    }

    /** Fills a form field and picks the accident form (spinner spForm). */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Position 1, not 0. The report later shows this choice as "追尾".
     */
    protected static void pickForm(Activity activity) {
        ((Spinner) activity.findViewById(R.id.spForm)).setSelection(1);
    }

    /** The started activity, waiting for it while the app runs. */
    protected static Intent started(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Peeking while waiting leaves the intent queued, so each call returns the next unseen
        // start.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Takes the photo of a grid slot as a user does (slot, then "拍摄"); the camera writes its file
     * where the screen asked, and the screen uploads it. Waits until the server took it.
     */
    protected static void takePhoto(Activity activity, int position) throws Exception {
        // Storage must read as mounted before the camera is asked for, since the file goes under
        // Const.IMG_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = activity.findViewById(R.id.gvPhoto);
        // The view is null and the position doubles as the item id.
        grid.performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // A for-result start is also queued as a plain start. Dropping it here keeps a later
        // started() from returning the camera.
        shadowOf(activity).getNextStartedActivity();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last segment is kept. The file is written where the screen expects it
        // under Const.IMG_PATH.
        File file = new File(Const.IMG_PATH, output.getLastPathSegment());
        // Any image serves as the shot. REPLACE_EXISTING lets a slot be shot again, as the refused
        // rear photo is.
        try (InputStream in = AccidentScreenTest.class.getResourceAsStream("/stub-server/splash.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The result carries no data, so the screen must read the file at the path it chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        PhotoInfo photo = (PhotoInfo) grid.getAdapter().getItem(position);
        // The upload is asynchronous. Returns only once the slot reaches STATE_UPLOAD_OK.
        waitFor(() -> photo.getState() == PhotoInfo.STATE_UPLOAD_OK);
    }
}
