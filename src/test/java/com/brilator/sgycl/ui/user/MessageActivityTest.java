/*
 * Drives the message list screen against the local message store. It seeds three messages for two
 * phone numbers, then checks that only the logged-in user's messages are listed, newest first,
 * that a tap opens the order and marks it read, and that the long-press menu deletes. The user
 * must be set on MApplication.instance before the activity is built, because the list count is
 * asserted right after setup with no waiting.
 */
package com.brilator.sgycl.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Every message gets the same title and state, so owner, id and time are the only fields that
     * tell the seeded rows apart.
     */
    private static Message message(String tel, String id, int type, long time) {
        Message m = new Message();
        m.setUserId(tel);
        m.setMessageId(id);
        m.setType(type);
        m.setTime(time);
        m.setTitle("救援订单");
        m.setState("已受理");
        return m;
    }

    /** The user's messages show newest first; a tap opens the order and marks it read; long press deletes. */
    @Test
    public void listsOpensMarksReadAndDeletes() {
        User user = new User();
        user.setTel("13800000001");
        user.setLogin(true);
        MApplication.instance.setUser(user);
        MessageDao dao = new MessageDao(MApplication.instance);
        dao.add(message("13800000001", "JY1", 1, 1000));
        dao.add(message("13800000001", "JY2", 1, 2000));
        // Stored for another number, so three rows go into the store but only two are listed.
        dao.add(message("13900000000", "JY3", 1, 3000));

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvMessage);
        assertEquals(2, list.getAdapter().getCount());
        // JY2 (time 2000) comes before JY1 (time 1000), which shows the list is sorted newest
        // first.
        assertEquals("JY2", ((Message) list.getAdapter().getItem(0)).getMessageId());

        // Taps row 0, which is JY2; the order screen receives the message id under the KEY extra.
        list.performItemClick(null, 0, 0);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JY2", order.getStringExtra("KEY"));
        // Read state is checked in the database rather than in the adapter, so the tap must
        // persist it.
        assertTrue(dao.queryByEq("messageId", "JY2").get(0).isRead());

        // Row 1 is now JY1, which is still unread, so the menu offers 标为已读 ("mark as read").
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标为已读", ((Button) menu.findViewById(R.id.btnSetTag)).getText().toString());
        // Delete removes the row from both places: the adapter goes from 2 to 1, and so does the
        // store.
        menu.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, dao.queryByEq("userId", "13800000001").size());

        // Deleting the last message empties the list, which must bring up the no-message
        // placeholder.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        (ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.btnDelete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoMsg).getVisibility());
    }
}
