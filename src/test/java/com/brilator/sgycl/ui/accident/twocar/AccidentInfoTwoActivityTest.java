/*
 * Files a two-car report with no user logged in. The flow runs through AccidentInfoTwoActivity,
 * whose first page of photos sits inside the same activity, then AccidentPhotoTwoHintActivity and
 * AccidentPhotoTwoActivity1. No login supplies the reporter's phone, so it must be typed. The test
 * checks the refusal when it is missing, the stored report, and that 4 plus 6 photos reach the
 * server.
 */
package com.brilator.sgycl.ui.accident.twocar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.accident.AccidentScreenTest;
import com.brilator.sgycl.ui.accident.SubmitOkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccidentInfoTwoActivityTest extends AccidentScreenTest {

    /**
     * Two cars, logged out: the reporter types a phone (refused when missing), the report is
     * filed, the form takes the first page of photos, then the hint and the second page, and
     * the report reaches SubmitOkActivity.
     */
    @Test
    public void twoCarReportReachesSubmitOk() throws Exception {
        AccidentInfoTwoActivity info = Robolectric.buildActivity(AccidentInfoTwoActivity.class).setup().get();
        info.onLocationChanged(fix(true));
        LinearLayout rows = info.findViewById(R.id.llAccidentPhone);
        ((TextView) rows.getChildAt(0).findViewById(R.id.editText)).setText("13900000002");
        pickForm(info);
        info.findViewById(R.id.btnSubmit).performClick();
        // No login fills the reporter phone field, so the first submit is refused.
        assertEquals("请输入报案人手机号", ShadowToast.getTextOfLatestToast());
        type(info, R.id.etPhone, "13900000001");
        info.findViewById(R.id.btnSubmit).performClick();
        View photoPage = info.findViewById(R.id.llPhoto);
        // The photo page is a layout inside the form that shows once the report has been filed in
        // the background, so the test waits for it.
        waitFor(() -> photoPage.getVisibility() == View.VISIBLE);
        JsonObject accident = server.state().getAsJsonArray("accidents").get(0).getAsJsonObject();
        assertEquals("2", accident.get("accidenttype").getAsString());
        // The typed reporter phone is stored as tel2, the field the logged-in phone fills in the
        // one-car test.
        assertEquals("13900000001", accident.get("tel2").getAsString());
        for (int i = 0; i < 4; i++)
            takePhoto(info, i);
        info.findViewById(R.id.btnNext).performClick();

        AccidentPhotoTwoHintActivity hint = Robolectric.buildActivity(AccidentPhotoTwoHintActivity.class, started(info)).setup().get();
        hint.findViewById(R.id.btnNext).performClick();
        AccidentPhotoTwoActivity1 photos = Robolectric.buildActivity(AccidentPhotoTwoActivity1.class, started(hint)).setup().get();
        for (int i = 0; i < 6; i++)
            takePhoto(photos, i);
        photos.findViewById(R.id.btnSubmit).performClick();
        Intent ok = started(photos);
        assertEquals(SubmitOkActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals(accident.get("num").getAsString(), ok.getStringExtra("id"));
        // 10 photos reach the server: 4 from the form's own page and 6 from the second page.
        assertEquals(10, server.state().getAsJsonArray("accidentPhotos").size());
    }
}
