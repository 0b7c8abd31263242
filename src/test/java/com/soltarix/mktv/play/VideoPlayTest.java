package com.soltarix.mktv.play;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A video of the home's live list (play/VideoPlayActivity): its comments, the comment messages
 * (CommentMessageListActivity), and the collections (CollectListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends HomeLogin.AtHome {

    // Job: collect a video from its player; the collections list it and open it again.
    @Test
    public void aCollectedVideoIsInTheCollections() throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(server, "沙僧挑担精选"));
        AppRun.idle(2000);
        HomeLogin.layout(video);
        AppRun.withText(video.findViewById(R.id.super_vod_player_view), "收藏").performClick();
        AppRun.idle(1000);
        AppRun.withText(video.getWindow().getDecorView(), "查看收藏").performClick();
        Activity collections = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1500);
        HomeLogin.layout(collections);
        List<String> shown = AppRun.texts(collections.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("沙僧挑担精选") && shown.contains("05:00"));
        collections.findViewById(R.id.parent_container).performClick();
        AppRun.idle(1000);
        android.content.Intent again = AppRun.nextScreen(1000);
        assertTrue(again.getComponent().getClassName().endsWith("VideoPlayActivity"));
    }

    // Job: comment on a video; the comment shows under it and the stand-in keeps it.
    @Test
    public void aCommentShowsUnderTheVideo() throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(server, "沙僧挑担精选"));
        AppRun.idle(2000);
        ((android.widget.EditText) video.findViewById(R.id.bar_edit_text)).setText("挑担辛苦了");
        video.findViewById(R.id.bar_btn_send).performClick();
        AppRun.idle(1500);
        HomeLogin.layout(video);
        List<String> shown = AppRun.texts(video.findViewById(R.id.comment_recycler_view));
        assertTrue(shown.toString(), shown.contains("挑担辛苦了") && shown.contains("齐天大圣"));
        assertTrue(server.getRequestLog().contains("POST v3/video/comments"));
    }

    // Job: another user replies to the user's comment on a video; the notice shows as 评论消息 on the
    // messages tab, and a tap on it opens the comment messages with that reply.
    @Test
    public void aReplyToMyCommentOpensTheCommentMessages() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        commentAndGetReplies(home, "师兄说得是");

        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        View tab = home.getSupportFragmentManager().getFragments().get(2).getView();
        View title = HomeLogin.find(tab, 0, "评论消息");
        assertTrue(AppRun.texts(tab).toString(), title != null && title.isShown());
        View row = title;
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        android.content.Intent next = AppRun.nextScreen(1000);
        assertEquals(CommentMessageListActivity.class.getName(), next.getComponent().getClassName());
        Activity messages = AppRun.open(next);
        AppRun.idle(1500);
        HomeLogin.layout(messages);
        List<String> shown = AppRun.texts(messages.findViewById(R.id.list));
        assertTrue(shown.toString(), shown.contains("天蓬元帅") && shown.contains("回复我:  师兄说得是")
                && shown.contains("我的评论: 挑担辛苦了"));
    }

    // Job: more replies to the user's comment than one page (15) of comment messages; scrolled to
    // its end, the list shows the oldest reply once.
    @Test
    public void moreRepliesThanAPageShowEachOnce() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        String[] replies = new String[16];
        for (int i = 1; i <= 16; i++) {
            replies[i - 1] = "第" + i + "句";
        }
        commentAndGetReplies(home, replies);

        Activity messages = openCommentMessages(home);
        android.support.v7.widget.RecyclerView shownList = (android.support.v7.widget.RecyclerView) messages.findViewById(R.id.list);
        for (int i = 0; i < 3; i++) {
            HomeLogin.layout(messages);
            shownList.scrollToPosition(shownList.getAdapter().getItemCount() - 1);
            HomeLogin.layout(messages);
            AppRun.idle(1000);
        }
        HomeLogin.layout(messages);
        List<String> shown = AppRun.texts(shownList);
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "回复我:  第1句"));
    }

    // Job: the user begins to drag the video page down to close it, then brings it back to the top;
    // the page stays open and its video plays again.
    @Test
    public void aPageDraggedBackToTheTopPlaysOn() throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(server, "沙僧挑担精选"));
        AppRun.idle(2000);
        HomeLogin.layout(video);
        View page = video.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 540, 200, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 540, 300, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, 540, 500, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_MOVE, 540, 100, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, 540, 100, 0));
        AppRun.idle(1000);
        com.soltarix.mktv.play.view.playerview.SuperPlayerView player =
                (com.soltarix.mktv.play.view.playerview.SuperPlayerView) video.findViewById(R.id.super_vod_player_view);
        assertTrue(!video.isFinishing() && player.isShown());
        assertEquals(com.soltarix.mktv.play.view.playerview.SuperPlayerView.PLAYSTATE_PLAY, player.getPlayState());
    }

    // Job: another user likes the user's comment on a video; in the comment messages, a tap on the
    // liker's name opens the liker's page.
    @Test
    public void aLikersNameOpensTheLikersPage() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        commentAndGetReplies(home);
        com.google.gson.JsonObject liker = RoomRun.otherApp("POST", "v1/user/auth/login", null,
                "{\"phonenum\":\"13800000002\",\"password\":\"123456\"}").getAsJsonObject();
        String other = liker.get("token").getAsString();
        int mine = RoomRun.otherApp("GET", "v3/video/comments?stream_id=v10004a&type=1", other, null)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("commentId").getAsInt();
        RoomRun.otherApp("POST", "v3/video/comments/like", other, "{\"stream_id\":\"v10004a\",\"comment_id\":" + mine + "}");
        AppRun.idle(1000);

        Activity messages = openCommentMessages(home);
        HomeLogin.layout(messages);
        View name = HomeLogin.find(messages.findViewById(R.id.list), R.id.name, liker.get("nick").getAsString());
        assertTrue(AppRun.texts(messages.findViewById(R.id.list)).toString(), name != null && name.isShown());
        name.performClick();
        android.content.Intent next = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.usercentre.OthersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(liker.get("uid").getAsInt(), next.getIntExtra("user_id", 0));
    }

    /** From the home screen's message tab, taps the 评论消息 row and returns the comment messages screen. */
    private static Activity openCommentMessages(HomeActivity home) throws Exception {
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        View row = HomeLogin.find(home.getSupportFragmentManager().getFragments().get(2).getView(), 0, "评论消息");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity messages = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1500);
        return messages;
    }

    /** The user comments 挑担辛苦了 on 沙僧挑担精选; another user (13800000002) then replies to that comment with each text. */
    private static void commentAndGetReplies(HomeActivity home, String... replies) throws Exception {
        Activity video = AppRun.open(RoomRun.fromLiveTab(home, "沙僧挑担精选"));
        AppRun.idle(2000);
        ((android.widget.EditText) video.findViewById(R.id.bar_edit_text)).setText("挑担辛苦了");
        video.findViewById(R.id.bar_btn_send).performClick();
        AppRun.idle(1500);
        video.finish();
        String other = RoomRun.otherLogin("13800000002");
        int mine = RoomRun.otherApp("GET", "v3/video/comments?stream_id=v10004a&type=1", other, null)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("commentId").getAsInt();
        for (String reply : replies) {
            RoomRun.otherApp("POST", "v3/video/comments", other, "{\"stream_id\":\"v10004a\",\"content\":\"" + reply + "\",\"pid\":" + mine + "}");
        }
        AppRun.idle(1000);
    }
}
