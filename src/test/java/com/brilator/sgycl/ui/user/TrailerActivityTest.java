/*
 * Submits a tow request from the benefits screen. takePhoto fills each photo slot by writing a
 * bundled image to the path the screen chose, and pickPlace returns a place the way the address
 * search does. The test then checks the stored order and the tow count left on the card. Each path
 * is passed as a Supplier so that it is read only after the tap, once the screen has set it.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.entity.LocationPoint;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class TrailerActivityTest extends ServerTest {

    /** Takes a photo with the camera into the path the screen chose for it. */
    static void takePhoto(Activity activity, int image, Supplier<String> path) throws Exception {
        // External storage is marked mounted before the photo slot is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(image).performClick();
        // The tap opens a chooser dialog, and its camera button starts the capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // Copies the bundled image over the chosen file in place of a real capture, replacing any
        // earlier file.
        try (InputStream in = TrailerActivityTest.class.getResourceAsStream("/stub-server/splash.png")) {
            Files.copy(in, new File(path.get()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // RESULT_OK with a null data intent matches a capture that wrote to a preset output file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Picks a place as SearchAddressActivity returns it. */
    private static void pickPlace(TrailerActivity trailer, int field, String address) {
        trailer.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddress).performClick();
        Intent search = shadowOf(trailer).getNextStartedActivity();
        LocationPoint point = new LocationPoint();
        point.setAddress(address);
        point.setLatitude(39.9);
        point.setLongitude(116.4);
        // Result code 200 with a LocationPoint under KEY is the reply the screen expects from the
        // search.
        shadowOf(trailer).receiveResult(search, 200, new Intent().putExtra("KEY", point));
    }

    /** A tow request with four photos is stored with its photos and takes one tow off the card. */
    @Test
    public void towRequestWithPhotosUsesOneTow() throws Exception {
        MemberPowerActivity power = MemberPowerActivityTest.openBenefits();
        power.findViewById(R.id.member_power_ll_trailer).performClick();
        // The same intent builds TrailerActivity and later carries its result back to the benefits
        // screen.
        Intent intent = shadowOf(power).getNextStartedActivity();
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, intent).setup().get();

        // Opens the rescue type sheet and chooses its second entry.
        trailer.findViewById(R.id.trailer_tv_type).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        ((EditText) trailer.findViewById(R.id.trailer_et_content)).setText("发动机无法启动");
        ((EditText) trailer.findViewById(R.id.trailer_tv_model)).setText("朗逸");
        // Each photo needs its own slot; the order asserts four photos.
        takePhoto(trailer, R.id.trailer_iv_1, () -> trailer.imageUrl1);
        takePhoto(trailer, R.id.trailer_iv_2, () -> trailer.imageUrl2);
        takePhoto(trailer, R.id.trailer_iv_3, () -> trailer.imageUrl3);
        takePhoto(trailer, R.id.trailer_iv_4, () -> trailer.imageUrl4);
        pickPlace(trailer, R.id.trailer_tv_myAddress, "北京市东城区");
        pickPlace(trailer, R.id.trailer_tv_targetAddress, "示例汽修厂");
        ((CheckBox) trailer.findViewById(R.id.trailer_cb)).setChecked(true);
        trailer.findViewById(R.id.trailer_tv_submit).performClick();
        waitFor(trailer::isFinishing);

        // Robolectric does not pass a finished activity's result to its caller, so the test hands
        // TrailerActivity's result code and intent to the benefits screen itself.
        shadowOf(power).receiveResult(intent, shadowOf(trailer).getResultCode(), shadowOf(trailer).getResultIntent());
        // The benefits screen now shows 1 tow, the same count the server keeps for the card.
        assertEquals(1, power.accident);
        JsonObject order = server.state().getAsJsonArray("memberRescueOrders").get(0).getAsJsonObject();
        assertEquals("3", order.get("type").getAsString());
        // The stored address is the target place, not the user's own position.
        assertEquals("示例汽修厂", order.get("address").getAsString());
        assertEquals(4, order.getAsJsonArray("photos").size());
        assertEquals("1", server.state().getAsJsonArray("memberCards").get(0).getAsJsonObject().get("accident").getAsString());
    }
}
