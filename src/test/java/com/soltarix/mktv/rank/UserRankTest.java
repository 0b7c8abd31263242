package com.soltarix.mktv.rank;

import static org.junit.Assert.assertEquals;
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

    // Job: the anchor's fans contribution opens the fans rank, listing their fans.
    @Test
    public void contributionOpensTheFansRank() throws Exception {
        Activity page = pagePushedAndTapped("13800000002", "10001"); // 天蓬元帅, a fan of 齐天大圣
        HomeLogin.find(page.getWindow().getDecorView(), R.id.rl_follower_contribution, null).performClick(); // shown for an anchor
        Intent next = AppRun.nextScreen(1000);
        assertEquals(UserRankListActivity.class.getName(), next.getComponent().getClassName());
        Activity rank = AppRun.open(next);
        HomeLogin.layout(rank);
        AppRun.idle(1500);
        HomeLogin.layout(rank);
        List<String> texts = AppRun.texts(rank.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("天蓬元帅") && texts.contains("卷帘大将") && texts.contains("金蝉子"));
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
