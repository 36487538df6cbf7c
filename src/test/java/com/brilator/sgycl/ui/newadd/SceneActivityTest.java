/*
 * Exercises a posts board against the stub server: its opening picture dialog, the post list and
 * search, and the view count sent on leaving. It also publishes a post with a camera photo through
 * ReleasePostActivity, then finds it on the board and under the user tab's own posts. Robolectric
 * records activities started for result without running them, so each reply is carried back by
 * hand.
 */
package com.brilator.sgycl.ui.newadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SceneActivityTest extends ServerTest {

    /** The intent the home menu's 第一现场 starts (type 1), or other boards' extras. */
    private static Intent board(String type) {
        // Only "type" picks the board's posts; hint2 is the text the release screen later shows as
        // its content hint.
        return new Intent(MApplication.instance, SceneActivity.class).putExtra("type", type)
                .putExtra("title", "第一现场").putExtra("hint1", "发帖子 赚积分")
                .putExtra("hint2", "动动手指,与我们一起分享你看到的、参与的交通事故类现场.").putExtra("hint3", "语音");
    }

    private static String text(ListView list, int position, int id) {
        // Passing no recycled view inflates a fresh row, so any position can be read whether or
        // not the list has laid it out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A board shows its picture first, lists its posts, searches them and on leaving counts the posts seen. */
    @Test
    public void boardListsSearchesAndCountsViews() throws Exception {
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, board("1")).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        ListView list = scene.findViewById(R.id.scene_lv);
        // Board "1" holds two posts. Row 1 has twelve views, which leaving the board raises to 13
        // below.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("李四", text(list, 1, R.id.scene_pic_tv_name));
        assertEquals("12浏览", text(list, 1, R.id.scene_pic_tv_look));
        assertEquals("李四", text(list, 1, R.id.scene_pic_tv_zan));
        // The picture dialog closes after about two seconds, so the test sleeps past that and
        // advances the main looper to run the closing.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(first.isShowing());

        ((EditText) scene.findViewById(R.id.scene_et_content)).setText("追尾");
        scene.findViewById(R.id.scene_tv_search).performClick();
        // The search replaces the list with the single post that matches the keyword, at the
        // address checked next.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("建设路与解放路口", text(list, 0, R.id.scene_pic_tv_address));

        scene.findViewById(R.id.ibBack).performClick();
        // The back button reports the posts seen before finishing, so post "1"'s count goes from
        // 12 to 13.
        waitFor(() -> PostTestSupport.post(server, "1").get("count").getAsString().equals("13"));
        assertTrue(scene.isFinishing());
    }

    /** Logged in, the release button opens ReleasePostActivity, whose post with a photo shows on the board and under the user tab's 我的帖子; logged out it opens login. */
    @Test
    public void publishPostWithPictureThenFindItUnderMyPosts() throws Exception {
        SceneActivity loggedOut = Robolectric.buildActivity(SceneActivity.class, board("1")).setup().get();
        loggedOut.findViewById(R.id.scene_tv_Release).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        PostTestSupport.logIn();
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, board("1")).setup().get();
        ListView list = scene.findViewById(R.id.scene_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        scene.findViewById(R.id.scene_tv_Release).performClick();
        // The release screen is started for result. The same intent is handed back to
        // receiveResult later, so the board matches the reply to its request.
        Intent open = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals("1", open.getStringExtra("type"));
        ReleasePostActivity release = Robolectric.buildActivity(ReleasePostActivity.class, open).setup().get();
        EditText content = release.findViewById(R.id.release_et_content);
        assertEquals("动动手指,与我们一起分享你看到的、参与的交通事故类现场.", content.getHint().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        release.findViewById(R.id.release_iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
        // release.temp is the file the camera should write. The test copies a picture from its
        // resources there and returns RESULT_OK with no data, after which the screen holds one
        // photo path.
        File photo = new File(release.temp);
        photo.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/stub-server/post_1.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, release.paths.size());

        ((EditText) release.findViewById(R.id.release_et_title)).setText("新帖");
        content.setText("路口红绿灯坏了");
        release.findViewById(R.id.release_tv_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("发布成功,等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(release.isFinishing());
        // The release screen finishes with result code 1, which the board receives below together
        // with its result intent.
        assertEquals(1, shadowOf(release).getResultCode());
        // The new post takes id "5" on the server, with the single photo and the logged-in user's
        // id "1".
        JsonObject post = PostTestSupport.post(server, "5");
        assertEquals(1, post.getAsJsonArray("photo").size());
        assertEquals("1", post.get("userid").getAsString());

        shadowOf(scene).receiveResult(open, 1, shadowOf(release).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The reloaded board lists the new post first, at row 0, ahead of the two earlier posts.
        assertEquals("路口红绿灯坏了", text(list, 0, R.id.scene_pic_tv_content));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_user).performClick();
        // The user tab's view is created after the click, so the test waits until its posts entry
        // exists.
        waitFor(() -> home.findViewById(R.id.llPost) != null);
        home.findViewById(R.id.llPost).performClick();
        Intent myPosts = shadowOf(home).getNextStartedActivity();
        assertEquals("5", myPosts.getStringExtra("type"));
        SceneActivity mine = Robolectric.buildActivity(SceneActivity.class, myPosts).setup().get();
        ListView myList = mine.findViewById(R.id.scene_lv);
        // The own-posts board, type "5", lists only the new post, still marked as awaiting review,
        // and hides the release button.
        waitFor(() -> myList.getAdapter().getCount() == 1);
        assertEquals("待审核", text(myList, 0, R.id.scene_pic_tv_type));
        assertEquals(View.GONE, mine.findViewById(R.id.scene_tv_Release).getVisibility());
    }

    /** An empty post is not sent. */
    @Test
    public void releaseRefusesEmptyContent() throws Exception {
        PostTestSupport.logIn();
        // The board intent is reused directly for the release screen, with type "2", and nothing
        // is typed before submitting.
        ReleasePostActivity release = Robolectric.buildActivity(ReleasePostActivity.class, board("2")).setup().get();
        release.findViewById(R.id.release_tv_submit).performClick();
        assertEquals("内容未填写", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }
}
