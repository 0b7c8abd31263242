/*
 * Opens another user's game page by searching for him from the home screen's message tab. It
 * checks what the page shows and how its friend-request bar reacts to success and to refused
 * requests. Every test goes through othersPage, so whether server data or failures are set before
 * or after that call decides which requests they reach.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OthersPageTest extends HomeLogin.AtHome {

    /** 卷帘大将's game page (OthersActivity), opened from the row of a user search for him. */
    private Activity othersPage() throws Exception {
        // Logs in with UserRun.PHONE on the home screen; the message tab's add-friend button leads
        // to a screen whose search entry opens the search screen.
        HomeActivity home = HomeLogin.toHome(server, UserRun.PHONE);
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(500);
        home.findViewById(R.id.btn_add_friend).performClick();
        UserRun.next(1000).findViewById(R.id.friend_search_layout).performClick();
        Activity search = UserRun.next(1000);
        EditText words = search.findViewById(R.id.top_bar).findViewById(R.id.edit_search);
        words.setText("卷帘");
        // Sending the search IME action submits the typed words, as a keyboard's search key would.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1500);
        HomeLogin.layout(search);
        View row = HomeLogin.find(search.getWindow().getDecorView(), 0, "卷帘大将");
        // The found view is the name text; climbing until the parent is the RecyclerView gives the
        // whole row, whose click opens the user page.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity others = UserRun.next(1000);
        AppRun.idle(1500);
        UserRun.layOut(others.findViewById(R.id.user_recyclerview));
        return others;
    }

    // Job: a user's game page: their name, the games they played with their cups, and a friend request.
    @Test
    public void othersPageShowsGamesAndAsksForFriendship() throws Exception {
        // Stores one won game for user 10003 (game id 2, result 1, rank 1) before the page opens,
        // so the page's first load includes it and should show the asserted game name with a count
        // of x 1.
        JsonObject won = new JsonObject();
        won.addProperty("game_id", 2);
        won.addProperty("result", 1);
        won.addProperty("rank", 1);
        List<JsonObject> results = new ArrayList<JsonObject>();
        results.add(won);
        server.getState().gameResults.put(10003, results);
        Activity others = othersPage();
        String shown = UserRun.shown(others);
        assertTrue(shown, others instanceof OthersActivity && shown.contains("卷帘大将")
                && shown.contains("ID: 10003") && shown.contains("台球") && shown.contains("x 1"));
        others.findViewById(R.id.user_add_friends_bottom_ly).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("已发送好友请求，等待好友验证"));
        assertEquals("等待验证", ((TextView) others.findViewById(R.id.user_add_friends_bottom_tv)).getText().toString());
        assertTrue(server.getState().friendRequests.get(10003).contains(10001));
    }

    // Rule: a refused friend request shows the server's message and the bar still offers the request.
    @Test
    public void refusedFriendRequestShowsTheMessage() throws Exception {
        Activity others = othersPage();
        // Set after the page has loaded, so only the add request is refused.
        server.failWith("v1/user/friends/add", 500, "对方拒绝添加好友");
        others.findViewById(R.id.user_add_friends_bottom_ly).performClick();
        AppRun.idle(1000);
        assertTrue(AppRun.toastShown("对方拒绝添加好友"));
        assertTrue(others.findViewById(R.id.user_add_friends_bottom_ly).isEnabled());
        // Checking the key first means a missing entry passes instead of throwing; the assertion
        // passes when there is no entry or when the entry lacks 10001.
        assertFalse(server.getState().friendRequests.containsKey(10003)
                && server.getState().friendRequests.get(10003).contains(10001));
    }

    // Rule: a refused friend status without a message still ends the loading spinner.
    @Test
    public void refusedFriendStatusEndsLoading() throws Exception {
        // An empty message is set before the page opens, so the friend-status check made while it
        // loads fails with no text to show.
        server.failWith("v1/user/friends/is-friends", 500, "");
        Activity others = othersPage();
        assertEquals(View.GONE, others.findViewById(R.id.progress_bar).getVisibility());
    }
}
