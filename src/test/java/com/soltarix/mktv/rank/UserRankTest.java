package com.soltarix.mktv.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.play.RoomRun;
import com.soltarix.mktv.usercentre.UserCentreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A user-centre push (type 3) opens that user's page (UserCentreActivity); its fans contribution opens the fans rank. */
@RunWith(RobolectricTestRunner.class)
public class UserRankTest extends SharedRun.FreshStart {

    /** Logged in with phone, home in front, the push SDK hands on a push for the page of uid; its notification is tapped. */
    private Activity pagePushedAndTapped(String phone, String uid) throws Exception {
        loggedIn(phone, "com.soltarix.mktv/.home2.HomeActivity");
        List<Notification> shown = SharedRun.push("{\"type\":3,\"target\":\"" + uid + "\",\"aps\":\"{\\\"alert\\\":\\\"看看谁在为你打call\\\"}\"}");
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(UserCentreActivity.class.getName(), open.getComponent().getClassName());
        Activity page = AppRun.open(open);
        AppRun.idle(1500);
        HomeLogin.layout(page);
        return page;
    }

    // Job: the push's user page shows that user: name, id, replays, follows and fans, and that the viewer already follows them.
    @Test
    public void pushOpensTheUsersPage() throws Exception {
        Activity page = pagePushedAndTapped("13800000002", "10001"); // 天蓬元帅, a fan of 齐天大圣
        List<String> texts = AppRun.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("齐天大圣") && texts.contains("ID：10001") && texts.contains("昨晚的取经路"));
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_followee_count)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_follower_count)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.btn_relation)).getText().toString());
    }

    /** From the anchor's page, its fans contribution: the fans rank, laid out with its rows. */
    private static Activity fansRank(Activity page) throws Exception {
        HomeLogin.find(page.getWindow().getDecorView(), R.id.rl_follower_contribution, null).performClick(); // shown for an anchor
        Intent next = AppRun.nextScreen(1000);
        assertEquals(UserRankListActivity.class.getName(), next.getComponent().getClassName());
        Activity rank = AppRun.open(next);
        HomeLogin.layout(rank);
        AppRun.idle(1500);
        HomeLogin.layout(rank);
        return rank;
    }

    // Job: the anchor's fans contribution opens the fans rank, listing their fans, without its
    // empty tip.
    @Test
    public void contributionOpensTheFansRank() throws Exception {
        Activity rank = fansRank(pagePushedAndTapped("13800000002", "10001")); // 天蓬元帅, a fan of 齐天大圣
        List<String> texts = AppRun.texts(RankTest.currentPage(rank.findViewById(R.id.rank_activity_viewpager)));
        assertTrue(texts.toString(), texts.contains("天蓬元帅") && texts.contains("卷帘大将") && texts.contains("金蝉子"));
        assertFalse(texts.toString(), texts.contains("熏疼，还没收到礼物呢"));
    }

    // Rule: the day page ranks the fans by today's gifts, the total page by all of them: a gift
    // sent yesterday puts its giver first on the total page only.
    @Test
    public void dayAndTotalPagesRankTheirOwnGifts() throws Exception {
        Activity page = pagePushedAndTapped("13800000002", "10001");
        String fan = RoomRun.otherLogin("13800000004"); // 金蝉子's own app
        RoomRun.otherApp("POST", "v1/user/gift/send", fan, "{\"uid\":10001,\"gift_id\":2}");
        server.getState().play.gifts().get(0).addProperty("time", System.currentTimeMillis() / 1000 - 86400); // sent yesterday
        Activity rank = fansRank(page);
        List<String> total = RankTest.names(RankTest.currentPage(rank.findViewById(R.id.rank_activity_viewpager)));
        SharedRun.click(rank.findViewById(R.id.rank_user_indicator), "贡献日榜");
        AppRun.idle(1500);
        HomeLogin.layout(rank);
        List<String> day = RankTest.names(RankTest.currentPage(rank.findViewById(R.id.rank_activity_viewpager)));
        assertEquals(total.toString(), "金蝉子", total.get(0));
        assertEquals(day.toString(), "天蓬元帅", day.get(0));
    }


    // Rule: unfollowing from the page takes the viewer off the fans (the count drops); following again brings them back.
    @Test
    public void unfollowAndFollowAgain() throws Exception {
        Activity page = pagePushedAndTapped("13800000002", "10001");
        TextView relation = page.findViewById(R.id.btn_relation);
        relation.performClick();
        AppRun.idle(800);
        assertEquals("关注", relation.getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_follower_count)).getText().toString());
        relation.performClick();
        AppRun.idle(800);
        assertEquals("已关注", relation.getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_follower_count)).getText().toString());
    }

    // Rule: on one's own page the follow button is hidden; a user with no show has no fans contribution.
    @Test
    public void ownPageOfANonAnchor() throws Exception {
        Activity page = pagePushedAndTapped("13800000004", "10004");
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("金蝉子"));
        assertEquals(android.view.View.INVISIBLE, page.findViewById(R.id.btn_relation).getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.rl_follower_contribution).getVisibility());
    }
}
