/*
 * Files three-car reports through AccidentInfoMoreActivity and its two photo pages, then reads the
 * results from the server's JSON state and from AccidentShowInfoActivity. One test follows the
 * located path, where the address is built from the AMap fix. The other fails the fix and picks
 * the place from spinners loaded from areaCode.php. Each screen is built from the intent the
 * previous one started, and waits cover the work done in the background: the uploads, the area
 * loading and the report load.
 */
package com.brilator.sgycl.ui.accident.morecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.Area;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.ui.accident.AccidentScreenTest;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.accident.SubmitOkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccidentInfoMoreActivityTest extends AccidentScreenTest {

    /**
     * A three-car report: the phones (C missing is refused), the form and the located place go to
     * the server; both photo pages upload their slots (a missing one is refused, the user's stored
     * licence and insurance photos fill theirs and join the case), and the case number shows, then
     * opens the report.
     */
    @Test
    public void threeCarReportIsFiledWithPhotosAndOpens() throws Exception {
        login("13800000001");
        AccidentInfoMoreActivity info = Robolectric.buildActivity(AccidentInfoMoreActivity.class).setup().get();
        info.onLocationChanged(fix(true));
        LinearLayout rows = info.findViewById(R.id.llAccidentPhone);
        ((TextView) rows.getChildAt(0).findViewById(R.id.editText)).setText("13800000002");
        pickForm(info);
        // Idling the main looper delivers the spinner selection from pickForm before the submit
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.btnSubmit).performClick();
        // The C party's row is still empty, so the submit is refused with a toast.
        assertEquals("请输入C方手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) rows.getChildAt(1).findViewById(R.id.editText)).setText("13800000003");
        info.findViewById(R.id.btnSubmit).performClick();
        Intent next = started(info);
        // The next page gets count 3 for this three-car report.
        assertEquals(3, next.getIntExtra("count", 0));
        JsonObject accident = server.state().getAsJsonArray("accidents").get(0).getAsJsonObject();
        assertEquals("3", accident.get("accidenttype").getAsString());
        // With three parties the phones go to tel2 for the reporter, then tel3 and tel4; the
        // second typed row lands in tel4.
        assertEquals("13800000003", accident.get("tel4").getAsString());
        // The address is the fix's province, city, district, street and number joined with no
        // separator.
        assertEquals("内蒙古自治区呼和浩特市新城区新华大街1号", accident.get("address").getAsString());
        String num = accident.get("num").getAsString();

        AccidentPhotoMoreActivity page1 = Robolectric.buildActivity(AccidentPhotoMoreActivity.class, next).setup().get();
        // Next with no photos taken is refused, and the toast names the front photo slot.
        page1.findViewById(R.id.btnNext).performClick();
        assertEquals("请上传前方(距车5米外拍照)信息", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++)
            takePhoto(page1, i);
        page1.findViewById(R.id.btnNext).performClick();

        AccidentPhotoMoreActivity1 page2 = Robolectric.buildActivity(AccidentPhotoMoreActivity1.class, started(page1)).setup().get();
        GridView grid = page2.findViewById(R.id.gvPhoto);
        // The second page has 14 slots. Slots 3 and 4 come from the user's stored photos and
        // upload without a camera step.
        assertEquals(14, grid.getCount());
        PhotoInfo licence = (PhotoInfo) grid.getAdapter().getItem(3);
        waitFor(() -> licence.getState() == PhotoInfo.STATE_UPLOAD_OK);
        assertEquals(PhotoInfo.STATE_UPLOAD_OK, ((PhotoInfo) grid.getAdapter().getItem(4)).getState());
        for (int i : new int[]{0, 1, 2, 5, 6, 7, 8})
            takePhoto(page2, i);
        page2.findViewById(R.id.btnSubmit).performClick();
        Intent ok = started(page2);
        assertEquals(SubmitOkActivity.class.getName(), ok.getComponent().getClassName());
        SubmitOkActivity done = Robolectric.buildActivity(SubmitOkActivity.class, ok).setup().get();
        assertEquals("报案号：" + num, ((TextView) done.findViewById(R.id.tvAccidentNumber)).getText().toString());
        assertEquals("0", accident.get("shenhe").getAsString());
        // 13 photos reach the server: 4 from page one, plus 7 taken and 2 stored on page two.
        assertEquals(13, server.state().getAsJsonArray("accidentPhotos").size());

        AccidentShowInfoActivity show = Robolectric.buildActivity(AccidentShowInfoActivity.class,
                new Intent().putExtra("KEY", num)).setup().get();
        View details = show.findViewById(R.id.svAccidentInfo);
        waitFor(() -> details.getVisibility() == View.VISIBLE);
        assertEquals("多车事故", ((TextView) show.findViewById(R.id.tvType)).getText().toString());
        assertEquals("13800000003", ((TextView) show.findViewById(R.id.tvPhone3)).getText().toString());
        // The llP4 row stays GONE because this report has only three parties.
        assertEquals(View.GONE, show.findViewById(R.id.llP4).getVisibility());
    }

    /** Without a fix, the place is picked (required) from areaCode.php's cities and districts, typed text after them. */
    @Test
    public void failedFixOffersTheServersAreas() throws Exception {
        login("13800000001");
        AccidentInfoMoreActivity info = Robolectric.buildActivity(AccidentInfoMoreActivity.class).setup().get();
        info.onLocationChanged(fix(false));
        Spinner city = info.findViewById(R.id.spCity);
        Spinner area = info.findViewById(R.id.spArea);
        // The city spinner fills only after areaCode.php answers, with 3 entries here.
        waitFor(() -> city.getCount() == 3);
        city.setSelection(2);
        // Selecting city 2 loads its districts at once: 3 entries led by the placeholder, so the
        // area still counts as unpicked.
        assertEquals(3, area.getCount());
        assertEquals("请选择", ((Area) area.getSelectedItem()).getName());
        LinearLayout rows = info.findViewById(R.id.llAccidentPhone);
        ((TextView) rows.getChildAt(0).findViewById(R.id.editText)).setText("13800000002");
        ((TextView) rows.getChildAt(1).findViewById(R.id.editText)).setText("13800000003");
        type(info, R.id.etAddress, "钢铁大街");
        pickForm(info);
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.btnSubmit).performClick();
        // Leaving the placeholder district selected makes the submit fail with the area toast.
        assertEquals("请选择事故区域", ShadowToast.getTextOfLatestToast());
        area.setSelection(2);
        info.findViewById(R.id.btnSubmit).performClick();
        started(info);
        JsonObject accident = server.state().getAsJsonArray("accidents").get(0).getAsJsonObject();
        // The address joins the picked city and district names with the typed text.
        assertEquals("内蒙古包头市昆都仑区钢铁大街", accident.get("address").getAsString());
        // The latitude is not the failed fix's 40.82 but a value that comes with the picked area.
        assertEquals("40.661345", accident.get("latitude").getAsString());
    }
}
