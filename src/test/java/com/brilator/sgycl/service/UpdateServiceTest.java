/*
 * Drives UpdateService against the server's appVersions state and checks what the user sees: the
 * dialog activity it starts, its toasts and its download notification. Each test builds the
 * service with create() alone. The version check then runs off the test thread, so every result is
 * polled with waitFor rather than read at once. The server's JSON state is both the input
 * (minVersionCode, releases) and the record of effects (apkDownloads), so tests change it before
 * creating a service and read it afterwards.
 */
package com.brilator.sgycl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.ui.other.UpdateDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UpdateServiceTest extends ServerTest {

    /**
     * The shared application, whose started activities and notification manager are read through
     * Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the text of the notification posted with id 0, or null while none is posted, so
     * waitFor can poll it before the service has posted anything.
     */
    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(0);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** The service offers the server's newer release; "update" downloads it, and the unsigned stand-in package is refused. */
    @Test
    public void offersTheNewerReleaseAndDownloadsIt() throws Exception {
        // The controller is kept so the same service instance can be checked for stopSelf at the
        // end.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        Intent[] dialog = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // consumes the intent, so it has to be stored on the first non-null poll.
        waitFor(() -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UpdateDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
        // The version line joins the installed and server version names with two ideographic
        // spaces (U+3000).
        assertEquals("当前版本：1.0\u3000\u3000服务器版本：1.1", dialog[0].getStringExtra("version"));
        assertTrue(dialog[0].getStringExtra("content").contains("救援订单消息提醒"));

        // setup() runs the dialog through create, start and resume, so its buttons are laid out
        // and clickable.
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, dialog[0]).setup().get();
        activity.findViewById(R.id.btnUpdate).performClick();
        assertTrue(activity.isFinishing());
        // After the click the dialog finishes at once and the download goes on in the service:
        // first the toast, then the notification changes to the failure text.
        waitFor(() -> "后台开始更新".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "下载失败，请稍后重试".equals(notificationText()));
        // Exactly one download request reached the server, so the failure comes after the fetch,
        // from the signature check logged under the failure tag.
        assertEquals(1, server.state().getAsJsonArray("apkDownloads").size());
        assertTrue(ShadowLog.getLogsForTag("下载失败").get(0).msg.contains("签名"));
        // The service stops itself even when the download fails.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Below the server's minimum version it only warns; with nothing newer or on cancel it stops without downloading. */
    @Test
    public void warnsWhenTooOldAndStopsWhenNothingToDo() throws Exception {
        // A minVersionCode of 99, above the installed code, takes the warning path: a toast and
        // then stopSelf, with no dialog.
        server.state().getAsJsonObject("appVersions").addProperty("minVersionCode", 99);
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("您的版本过低，某些功能可能无法正常使用，建议升级到最新版本", ShadowToast.getTextOfLatestToast());

        server.state().getAsJsonObject("appVersions").addProperty("minVersionCode", 0);
        // Setting the first release's versionCode to the installed one leaves nothing newer, so
        // the service stops and starts no activity.
        server.state().getAsJsonObject("appVersions").getAsJsonArray("releases").get(0).getAsJsonObject()
                .addProperty("versionCode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        UpdateService upToDate = Robolectric.buildService(UpdateService.class).create().get();
        waitFor(() -> shadowOf(upToDate).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());

        // versionCode 1000 is above the installed code again, which brings the dialog back for the
        // cancel case.
        server.state().getAsJsonObject("appVersions").getAsJsonArray("releases").get(0).getAsJsonObject()
                .addProperty("versionCode", 1000);
        UpdateService cancelled = Robolectric.buildService(UpdateService.class).create().get();
        Intent[] dialog = new Intent[1];
        waitFor(() -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(UpdateDialogActivity.class, dialog[0]).setup().get()
                .findViewById(R.id.btnCancel).performClick();
        waitFor(() -> shadowOf(cancelled).isStoppedBySelf());
        // Cancel stops the service without any APK request, so the server's download list stays at
        // 0.
        assertEquals(0, server.state().getAsJsonArray("apkDownloads").size());
    }
}
