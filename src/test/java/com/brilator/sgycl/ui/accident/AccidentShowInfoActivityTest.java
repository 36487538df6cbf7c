/*
 * Follows a report from filing to re-review. The report is filed through the one-car form, and the
 * operator's refusal of one photo is posted to the admin endpoint. AccidentShowInfoActivity and
 * AccidentMakeupPhotoActivity are then driven in turn. Each screen is built from the intent the
 * previous one started, read through started(), so the flow runs in the order a user would see it.
 * The server's JSON state supplies the report number and the shenhe field, which is back at "0"
 * after the resubmit.
 */
package com.brilator.sgycl.ui.accident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.ui.accident.miscar.AccidentInfoMisActivityTest;
import com.brilator.sgycl.ui.newadd.SelecterRescueTypeActivity;
import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccidentShowInfoActivityTest extends AccidentScreenTest {

    /**
     * A report filed through the photo pages, whose rear photo the operator refused: it shows with
     * the server's data and its message turns read; the photo screen marks the refusal and blocks
     * the submit until the rear photo (type "2") is taken again; then it goes back to review, the
     * stored photos the photo page used still on the report. The rescue button opens the rescue
     * types.
     */
    @Test
    public void refusedPhotoIsReplacedAndSubmitted() throws Exception {
        AccidentInfoMisActivityTest.fileReport();
        // The first accident in the server state is the report fileReport just filed.
        JsonObject report = server.state().getAsJsonArray("accidents").get(0).getAsJsonObject();
        String num = report.get("num").getAsString();
        // Refuses photo type "2", the rear photo, which the makeup page later shows at grid slot
        // 1; the admin API answers with code 200 on success.
        assertEquals(200, review(num, "2", "2"));
        // A stored message of type 2, keyed by the report number, lets the test check that opening
        // the report marks it read.
        Message message = new Message();
        message.setType(2);
        message.setMessageId(num);
        MessageDao messages = new MessageDao(MApplication.instance);
        messages.add(message);

        // The report number reaches the screen under the extra "KEY".
        AccidentShowInfoActivity show = Robolectric.buildActivity(AccidentShowInfoActivity.class,
                new Intent().putExtra("KEY", num)).setup().get();
        View details = show.findViewById(R.id.svAccidentInfo);
        // The fields are filled from the server's reply, so the test waits for the details view to
        // show before reading them.
        waitFor(() -> details.getVisibility() == View.VISIBLE);
        assertEquals("机动车与非机动车事故", ((TextView) show.findViewById(R.id.tvType)).getText().toString());
        assertEquals("追尾", ((TextView) show.findViewById(R.id.tvForm)).getText().toString());
        // Because one photo was refused, the photo button carries the re-upload label.
        assertEquals("补 录 照 片", ((TextView) show.findViewById(R.id.btnPhoto)).getText().toString());
        assertTrue(messages.queryById(message.getId()).isRead());
        show.findViewById(R.id.btnRescue).performClick();
        // started() consumes the intent, so the rescue screen's start has to be taken before the
        // photo button is clicked.
        assertEquals(SelecterRescueTypeActivity.class.getName(), started(show).getComponent().getClassName());
        show.findViewById(R.id.btnPhoto).performClick();
        Intent next = started(show);
        // isLook is false, so the makeup page opens for editing; the default of true makes a
        // missing extra fail the check.
        assertFalse(next.getBooleanExtra("isLook", true));

        AccidentMakeupPhotoActivity makeup = Robolectric.buildActivity(AccidentMakeupPhotoActivity.class, next).setup().get();
        GridView grid = makeup.findViewById(R.id.gvPhoto);
        // Slot 1 turns NO_PASSED once the review result arrives, while slot 0, which was never
        // reviewed, stays NOT_AUDITED.
        PhotoInfo rear = (PhotoInfo) grid.getAdapter().getItem(1);
        waitFor(() -> rear.getState() == PhotoInfo.STATE_NO_PASSED);
        assertEquals(PhotoInfo.STATE_NOT_AUDITED, ((PhotoInfo) grid.getAdapter().getItem(0)).getState());
        // Next is refused while the rear photo is still refused, and the toast names that slot.
        makeup.findViewById(R.id.btnNext).performClick();
        assertEquals("请重新上传后方(距车5米外拍照)信息", ShadowToast.getTextOfLatestToast());
        takePhoto(makeup, 1);
        makeup.findViewById(R.id.btnNext).performClick();
        assertEquals(SubmitOkActivity.class.getName(), started(makeup).getComponent().getClassName());
        assertEquals("0", report.get("shenhe").getAsString());
    }

    /** The operator passes ("1") or refuses ("2") one photo of the report. */
    private static int review(String num, String imgtype, String verdict) throws Exception {
        // Posts the verdict as the form fields num, imgtype and shenhe and returns the code field
        // of the JSON reply; try-with-resources closes the response.
        Request request = new Request.Builder().url("http://pt.accident-platform.example/api/admin/review.php")
                .post(new FormBody.Builder().add("num", num).add("imgtype", imgtype).add("shenhe", verdict).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new org.json.JSONObject(response.body().string()).getInt("code");
        }
    }
}
