/*
 * Opens the post details screen in two ways: with posts taken from a real board load, so each post
 * carries what the feed fills in, or with a bare post id as a push gives it. The cases cover
 * pictures opening a full-screen pager, sending a comment with the keyboard's send action, liking
 * and unliking, opening the author, the video player and the share menu. Results are checked both
 * on screen and in the stub server's post records, read through PostTestSupport.
 */
package com.brilator.sgycl.ui.newadd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.SceneInfo;
import com.brilator.sgycl.videoview.KSYTextureViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsDetailsActivityTest extends ServerTest {

    private static Intent details(SceneInfo post) {
        // The post travels whole under "value". The push case instead passes only "messageId",
        // which makes the screen fetch the post itself.
        return new Intent(MApplication.instance, NewsDetailsActivity.class).putExtra("value", post).putExtra("type", "1");
    }

    /** A post of a board, as a feed row hands it on. */
    public static SceneInfo boardPost(String type, int position) throws Exception {
        Intent board = new Intent(MApplication.instance, SceneActivity.class).putExtra("type", type);
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, board).setup().get();
        ListView list = scene.findViewById(R.id.scene_lv);
        // The board loads asynchronously. Waiting for more rows than position keeps getItem in
        // range; for example, position 1 needs at least two rows.
        waitFor(() -> list.getAdapter().getCount() > position);
        return (SceneInfo) list.getAdapter().getItem(position);
    }



    /** A post from a feed: text, pictures full screen, comments; the user comments, likes, unlikes and opens the author. */
    @Test
    public void showsPostCommentsLikesAndOpensAuthor() throws Exception {
        PostTestSupport.logIn();
        // Row 1 of board "1" is the post with two pictures used here; row 0 of the same board is
        // the video post.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, details(boardPost("1", 1))).setup().get();
        assertEquals("李四", ((TextView) details.findViewById(R.id.news_details_tv_name)).getText().toString());
        LinearLayout pictures = details.findViewById(R.id.scene_pic_ll);
        assertEquals(2, pictures.getChildCount());
        // Tapping the second of the two thumbnails must open the pager at index 1 while still
        // passing both picture urls.
        pictures.getChildAt(1).performClick();
        Intent pager = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra(PhotoPagerActivity.EXTRA_POSITION, -1));
        assertEquals(2, pager.getStringArrayListExtra(PhotoPagerActivity.EXTRA_URLS).size());

        ListView comments = details.findViewById(R.id.news_details_mlv);
        // The comment adapter can still be null before the first load, so it is checked before its
        // rows are counted.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        EditText input = details.findViewById(R.id.news_details_et_content);
        input.setText("已绕行");
        // The send action submits the typed text. The new comment lands at index 1 of the server's
        // comment array, after the one already there.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("已绕行", PostTestSupport.post(server, "1").getAsJsonArray("comment").get(1).getAsJsonObject().get("content").getAsString());

        TextView likes = details.findViewById(R.id.news_details_tv_zan_num);
        details.findViewById(R.id.news_details_ll_zan_count).performClick();
        // The on-screen count rises from 1 to 2 at once, before the server has recorded the like,
        // so the server's array is polled separately.
        assertEquals("2", likes.getText().toString());
        waitFor(() -> PostTestSupport.post(server, "1").getAsJsonArray("like").size() == 2);
        // The second tap has to fall outside the short window in which repeated like taps are
        // ignored. Sleeping and then idling the main looper gets it past that window.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.news_details_ll_zan_count).performClick();
        assertEquals("1", likes.getText().toString());
        waitFor(() -> PostTestSupport.post(server, "1").getAsJsonArray("like").size() == 1);

        details.findViewById(R.id.news_details_tv_name).performClick();
        Intent author = shadowOf(details).getNextStartedActivity();
        assertEquals(PersonalDetailsActivity.class.getName(), author.getComponent().getClassName());
        // Tapping the author's name opens the profile of user "2", who wrote this post.
        assertEquals("2", author.getStringExtra("userid"));
    }

    /** A video post opens the player with the video's url. */
    @Test
    public void videoPostOpensPlayer() throws Exception {
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, details(boardPost("1", 0))).setup().get();
        details.findViewById(R.id.scene_video_ll).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(KSYTextureViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://pt.vendor.example/APP/Home/View/Uploads/post/post_video.mp4", play.getStringExtra("playUrl"));
    }

    /** Opened from a push, the post is loaded by id and can be liked and its author opened. */
    @Test
    public void pushOpenedPostLoadsAndLikes() throws Exception {
        PostTestSupport.logIn();
        Intent push = new Intent(MApplication.instance, NewsDetailsActivity.class).putExtra("messageId", "1").putExtra("type", "1");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, push).setup().get();
        TextView name = details.findViewById(R.id.news_details_tv_name);
        // The post is fetched by id, so the author's name only appears once that load completes.
        waitFor(() -> "李四".equals(name.getText().toString()));
        Thread.sleep(600); // taps within 0.5 s of the last like are ignored
        details.findViewById(R.id.news_details_ll_zan_count).performClick();
        waitFor(() -> PostTestSupport.post(server, "1").getAsJsonArray("like").size() == 2);
        details.findViewById(R.id.news_details_iv_icon).performClick();
        assertEquals("2", shadowOf(details).getNextStartedActivity().getStringExtra("userid"));
    }

    /** Shared to WeChat friends (the SDK finds no WeChat here), the post is kept as the one to award points for. */
    @Test
    public void wechatShareKeepsThePost() throws Exception {
        PostTestSupport.logIn();
        // Row 0 of board "2" is the post whose id "3" must end up stored under "nid" once the
        // friends share option is tapped. That store happens asynchronously, hence the poll.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, details(boardPost("2", 0))).setup().get();
        details.findViewById(R.id.news_details_iv_fenxiang).performClick();
        shadowOf(MApplication.instance).getLatestPopupWindow().getContentView().findViewById(R.id.popup_share_vx_friends).performClick();
        waitFor(() -> "3".equals(MApplication.SP.getString("nid", "")));
    }
}
