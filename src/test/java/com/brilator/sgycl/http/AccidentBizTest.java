/*
 * Uploads a real PNG, copied from test resources, through AccidentBiz.upLoadPhoto. It checks the
 * first message posted to a main-looper Handler, the photo's resulting state and what the server
 * stored.
 */
package com.brilator.sgycl.http;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.entity.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AccidentBizTest extends ServerTest {

    /** An accepted photo reports 57; a refused one reports 52, the failure the photo screens handle. */
    @Test
    public void photoUploadReportsSuccessAndFailure() throws Exception {
        PhotoInfo accepted = photo();
        // With num A001 the upload is accepted: it reports 57, the state becomes upload-ok, and
        // the first accident photo the server stored carries that num.
        assertEquals(57, upload(accepted, "A001"));
        assertEquals(PhotoInfo.STATE_UPLOAD_OK, accepted.getState());
        assertEquals("A001", server.state().getAsJsonArray("accidentPhotos").get(0).getAsJsonObject().get("num").getAsString());

        PhotoInfo refused = photo();
        // The test expects an empty num to be refused, so the same call reports 52 and marks the
        // photo failed.
        assertEquals(52, upload(refused, ""));
        assertEquals(PhotoInfo.STATE_UPLOAD_FAIL, refused.getState());
    }

    private static int upload(PhotoInfo photo, String num) throws InterruptedException {
        List<Integer> messages = new ArrayList<>();
        // The callback records only msg.what. It runs on the main looper, which waitFor idles, so
        // messages fills while polling.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        AccidentBiz.upLoadPhoto(handler, photo, num);
        waitFor(() -> !messages.isEmpty());
        return messages.get(0);
    }

    private static PhotoInfo photo() throws Exception {
        // Each call makes a new temp file so the two uploads use separate paths. The PNG is copied
        // in 4 KB chunks until read returns -1.
        File file = File.createTempFile("photo", ".png");
        try (InputStream in = AccidentBizTest.class.getResourceAsStream("/stub-server/splash.png");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new PhotoInfo("", file.getPath(), "1", 0);
    }
}
