package com.brilator.sgycl.push.umeng;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengPushMessageTest {

    /** A pass-through message's body is read down to its custom payload, whose post type is logged. */
    @Test
    public void readsTheCustomPayloadOfAMessage() {
        // The custom field is a JSON string inside the JSON body, so its quotes are escaped twice.
        Intent intent = new Intent().putExtra("body",
                "{\"msg_id\":\"u1\",\"body\":{\"custom\":\"{\\\"postType\\\":\\\"2\\\",\\\"id\\\":\\\"15\\\"}\"}}");
        new UmengPushMessage().onMessage(RuntimeEnvironment.getApplication(), intent);
        // The first entry under this log tag must be the payload's postType, "2".
        assertEquals("2", ShadowLog.getLogsForTag("友盟透傳的消息2").get(0).msg);
    }
}
