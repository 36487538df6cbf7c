/*
 * Files a one-car report through AccidentInfoMisActivity and AccidentPhotoMisActivity and checks
 * what the server stored. fileReport is public and static so other tests, such as
 * AccidentShowInfoActivityTest, can start from a filed report. It logs in, feeds a good location
 * fix, fills the other party's phone and the form, submits, and then fills the photo page.
 */
package com.brilator.sgycl.ui.accident.miscar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.ui.accident.AccidentScreenTest;
import com.brilator.sgycl.ui.accident.SubmitOkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccidentInfoMisActivityTest extends AccidentScreenTest {

    /** A car and a non-motor vehicle (type 4): the form files the report, AccidentPhotoMisActivity takes its photos, the user's stored ones fill theirs. */
    @Test
    public void oneCarReportReachesSubmitOk() throws Exception {
        Intent ok = fileReport();
        JsonObject accident = server.state().getAsJsonArray("accidents").get(0).getAsJsonObject();
        // tel2 holds the logged-in reporter's phone, and tel3 the phone typed into the first row.
        assertEquals("4", accident.get("accidenttype").getAsString());
        assertEquals("13800000001", accident.get("tel2").getAsString());
        assertEquals("13800000009", accident.get("tel3").getAsString());
        assertEquals(SubmitOkActivity.class.getName(), ok.getComponent().getClassName());
        // SubmitOkActivity receives the server's report number as its id extra.
        assertEquals(accident.get("num").getAsString(), ok.getStringExtra("id"));
        assertEquals("0", accident.get("shenhe").getAsString());
    }

    /** Files a report as user 13800000001 through the form and its photo page; answers what the submit starts. */
    public static Intent fileReport() throws Exception {
        login("13800000001");
        AccidentInfoMisActivity info = Robolectric.buildActivity(AccidentInfoMisActivity.class).setup().get();
        info.onLocationChanged(fix(true));
        LinearLayout rows = info.findViewById(R.id.llAccidentPhone);
        ((TextView) rows.getChildAt(0).findViewById(R.id.editText)).setText("13800000009");
        pickForm(info);
        info.findViewById(R.id.btnSubmit).performClick();

        AccidentPhotoMisActivity photos = Robolectric.buildActivity(AccidentPhotoMisActivity.class, started(info)).setup().get();
        GridView grid = photos.findViewById(R.id.gvPhoto);
        // Slot 5 is filled from the user's stored photo and uploads by itself, so the test waits
        // for it instead of taking it with the camera.
        PhotoInfo licence = (PhotoInfo) grid.getAdapter().getItem(5);
        waitFor(() -> licence.getState() == PhotoInfo.STATE_UPLOAD_OK);
        // Each of these slots is taken with the camera and waited on until the server has it,
        // before the next one starts.
        for (int i : new int[]{0, 1, 2, 3, 4, 7})
            takePhoto(photos, i);
        photos.findViewById(R.id.btnNext).performClick();
        return started(photos);
    }
}
