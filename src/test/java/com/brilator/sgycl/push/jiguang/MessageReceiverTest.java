/*
 * Sends broadcasts shaped like the push library's to the app and checks three effects: messages
 * stored per user, notifications whose intents open the matching screen, and reactions from
 * screens already open. logIn sets a logged-in user with a fixed phone and deletes that user's
 * stored messages before each test. push idles the main looper, so the receiver has run by the
 * next line. opens reads back the intent saved in a notification's PendingIntent.
 */
package com.brilator.sgycl.push.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.stub.RescueRoutes;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoSurveyActivity;
import com.brilator.sgycl.ui.user.MessageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.JPushInterface;

public class MessageReceiverTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system NotificationManager, so tests can look up posted notifications by id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void logIn() {
        User user = new User();
        user.setTel("13800000001");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        new MessageDao(app).deleteByWhere("userId", "13800000001"); // the database outlives a test
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The push service hands a message to the app as this broadcast. */
    private void push(String action, String extra, String value, String message) {
        // Category and package are both set to the app's package. extra names the field the
        // receiver reads, the title for received messages or the JSON extra for opened
        // notifications, and EXTRA_MESSAGE carries the payload.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(extra, value).putExtra(JPushInterface.EXTRA_MESSAGE, message);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opens(int notificationId) {
        Notification notification = notifications.getNotification(notificationId);
        // Lookups use the ids the test expects. Order JY20260001 is notification 1, and later
        // orders are 2 and 3; survey KC20260007 is 7; the accident push is 90001.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String text(OrderInfoActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvState)).getText().toString();
    }

    /** A rescue push is kept once per order, notified (opening shows the order, another order's its own) and reloads the open order. */
    @Test
    public void rescuePushIsStoredNotifiedAndReachesTheOpenOrder() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The payload starts with the order number; its second and third fields match the status
        // and amount later given to RescueRoutes.review.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "rescue", "JY20260001,0,0,0");
        Intent open = opens(1);
        assertEquals(OrderInfoActivity.class.getName(), open.getComponent().getClassName());
        // The order screen is built from the notification's own intent, which checks that the
        // intent carries enough to load the order. The scroll view turns visible once loading is
        // done.
        OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class, open).setup().get();
        waitFor(() -> order.findViewById(R.id.svOrderInfo).getVisibility() == View.VISIBLE);
        assertEquals("订单审核中，请耐心等待", text(order));

        // The server record is updated before the push, so the reload that the push triggers reads
        // the reviewed state.
        RescueRoutes.review(server, "JY20260001", "1", "300");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "rescue", "JY20260001,1,300,0");
        // The order screen already open picks up the new state without being restarted.
        waitFor(() -> "审核通过，等待付款".equals(text(order)));
        // With the order screen open, no notification remains under id 1.
        assertNull(notifications.getNotification(1));
        List<Message> stored = new MessageDao(app).queryByEq("userId", "13800000001");
        // Two pushes for the same order leave one stored row, holding the latest state with the
        // amount as a decimal.
        assertEquals(1, stored.size());
        assertEquals("审核通过，待支付300.0元", stored.get(0).getState());
        // The message list opened at the start shows that single row, so it updates while open.
        assertEquals(1, ((ListView) messages.findViewById(R.id.lvMessage)).getAdapter().getCount());

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "rescue", "JY20260002,0,0,0");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "rescue", "JY20260003,0,0,0");
        // Each new order gets its own notification, with its order number in the KEY extra.
        assertEquals("JY20260002", opens(2).getStringExtra("KEY"));
        assertEquals("JY20260003", opens(3).getStringExtra("KEY"));
    }

    /** Accident and survey pushes open their screens; an opened post notification opens the post, other kinds nothing. */
    @Test
    public void accidentSurveyAndPostPushesOpenTheirScreens() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "accident", "202612010001,2");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "rescueSurvey", "KC20260007,1");
        // The accident and survey notifications each carry their own screen and their number in
        // KEY.
        Intent accident = opens(90001);
        assertEquals(AccidentShowInfoActivity.class.getName(), accident.getComponent().getClassName());
        assertEquals("202612010001", accident.getStringExtra("KEY"));
        Intent survey = opens(7);
        assertEquals(OrderInfoSurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("KC20260007", survey.getStringExtra("KEY"));
        // The two different pushes each add a row to the list that is already open.
        assertEquals(2, ((ListView) messages.findViewById(R.id.lvMessage)).getAdapter().getCount());

        // postType 2 with id 1 starts NewsDetailsActivity, passing the two values as type and
        // messageId.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"postType\":\"2\",\"id\":\"1\"}", null);
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("messageId"));
        assertEquals("2", post.getStringExtra("type"));
        // NEW_TASK is required because the activity is started from a receiver, which is not an
        // activity context.
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // postType 9 queues no activity; the previous start has already been taken by
        // getNextStartedActivity, so null means nothing new was started.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"postType\":\"9\",\"id\":\"1\"}", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
