/*
 * Robolectric tests that drive the add-friend flow end to end against the `server` fixture
 * inherited from HomeLogin.AtHome, checking both what the screens show and what the server state
 * recorded. searchScreen logs in, moves from home's messages tab to the add-friend screen (kept in
 * addFriend), and on to the search screen. search types a word there, fires the keyboard's search
 * action and returns every text on the window. Each test then taps the results or the
 * played-together list and asserts on the texts and on server state. Every read or write of that
 * state holds the state object's lock.
 */
package com.soltarix.mktv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.news.AddFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Adding a friend: the messages tab's add-friend screen, its user search and the add button on a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HomeLogin.AtHome {

    /**
     * Set by searchScreen and read again by the history test, which reopens the search from this
     * same screen; null until searchScreen has run.
     */
    private Activity addFriend;

    /**
     * Each click is followed by an idle or a nextScreen wait so its asynchronous work ends before
     * the next intent is read, and the class-name asserts fail at the wrong screen rather than
     * later on a missing view.
     */
    private Activity searchScreen() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(500);
        home.findViewById(R.id.btn_add_friend).performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());
        addFriend = AppRun.open(next);
        AppRun.idle(500);
        addFriend.findViewById(R.id.friend_search_layout).performClick();
        next = AppRun.nextScreen(1000);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    /**
     * Calls onEditorAction with IME_ACTION_SEARCH instead of sending keys, waits 1500 ms for the
     * reply, lays the screen out and returns all texts under the decor view.
     */
    private static List<String> search(Activity screen, String words) throws Exception {
        EditText edit = screen.findViewById(R.id.top_bar).findViewById(R.id.edit_search);
        edit.setText(words);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1500);
        HomeLogin.layout(screen);
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    // Job: search users from the add-friend screen and send a friend request from the results.
    @Test
    public void aUserFoundBySearchCanBeAskedToBeAFriend() throws Exception {
        Activity screen = searchScreen();
        List<String> texts = search(screen, "卷帘");
        assertTrue(texts.toString(), texts.contains("卷帘大将"));
        View add = HomeLogin.find(screen.getWindow().getDecorView(), R.id.rank_item_follow, "添加好友");
        assertNotNull(texts.toString(), add);
        add.performClick();
        AppRun.idle(1000);
        assertEquals("等待验证", ((android.widget.TextView) add).getText().toString());
        // Read under the state's lock, the same lock that addUser and the room setup take when
        // they write.
        synchronized (server.getState()) {
            assertTrue(server.getState().friendRequests.get(10003).contains(10001));
        }
    }

    // Rule: a user asked from the results stays pending when the list shows again with more users.
    @Test
    public void anAskedUserStaysPendingWhenMoreUsersAreShown() throws Exception {
        // Ten users, 20001 through 20010, whose nicks contain the searched word join the results
        // beside the seeded ones.
        for (int uid = 20001; uid <= 20010; uid++) {
            addUser(uid, "卷帘小将" + uid);
        }
        Activity screen = searchScreen();
        search(screen, "卷帘");
        // The ID text view sits two levels below its row, so the row is found by going up two
        // parents from that text.
        View row = (View) HomeLogin.find(screen.getWindow().getDecorView(), R.id.tv_follower, "ID:10003").getParent().getParent();
        row.findViewById(R.id.rank_item_follow).performClick();
        AppRun.idle(1000);
        // Added after the first search, so ID:20011 can show up only through the more-users
        // request.
        addUser(20011, "卷帘小将20011"); // signs up meanwhile
        HomeLogin.find(screen.getWindow().getDecorView(), R.id.search_more_user, null).performClick();
        AppRun.idle(1500);
        HomeLogin.layout(screen);
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("ID:20011"));
        // Looked up again rather than reusing row, because the list may have rebound its views
        // when the extra users loaded.
        row = (View) HomeLogin.find(screen.getWindow().getDecorView(), R.id.tv_follower, "ID:10003").getParent().getParent();
        assertEquals("等待验证", ((android.widget.TextView) row.findViewById(R.id.rank_item_follow)).getText().toString());
    }

    private void addUser(int uid, String nick) {
        synchronized (server.getState()) {
            // deepCopy gives the new user its own JsonObject, so setting uid and nick leaves user
            // 10004's entry unchanged.
            com.google.gson.JsonObject user = server.getState().users.get(10004).deepCopy();
            user.addProperty("uid", uid);
            user.addProperty("nick", nick);
            server.getState().users.put(uid, user);
        }
    }

    // Job: ask two users one played with to be friends, from the add-friend screen; each asked
    // user's row goes, the third stays (the second tap comes before the first answer).
    @Test
    public void askingTwoPlayedWithUsersLeavesTheThird() throws Exception {
        // Appended under the state's lock, as every other access to server state in this class is.
        com.google.gson.JsonArray players = HomeLogin.meleeRoom(server, 4);
        synchronized (server.getState()) {
            players.add(10004);
            players.add(10001);
            players.add(10003);
        }
        HomeActivity home = HomeLogin.toHome(server, "13800000004");
        home.findViewById(R.id.relativelayout_im_tab).performClick();
        AppRun.idle(500);
        home.findViewById(R.id.btn_add_friend).performClick();
        Activity screen = AppRun.open(AppRun.nextScreen(1000));
        AppRun.idle(1000);
        HomeLogin.layout(screen);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.add_friend_played_together_list);
        // The message shows the list's texts if the count is not three.
        assertEquals(AppRun.texts(list).toString(), 3, list.getChildCount());
        // Taps within a second count as one, so the taps are a second and more apart.
        Thread.sleep(1100);
        list.getChildAt(0).findViewById(R.id.btn_add_friend).performClick();
        Thread.sleep(1100);
        list.getChildAt(1).findViewById(R.id.btn_add_friend).performClick();
        // Waits 3000 ms so both requests sent by 10004, to 10002 and to 10001, reach the server
        // before the checks.
        AppRun.idle(3000);
        synchronized (server.getState()) {
            assertTrue(server.getState().friendRequests.get(10002).contains(10004)
                    && server.getState().friendRequests.get(10001).contains(10004));
        }
        HomeLogin.layout(screen);
        List<String> texts = AppRun.texts(list);
        // Of the three rows, only the one showing 卷帘大将 may remain.
        assertTrue(texts.toString(), texts.contains("卷帘大将") && !texts.contains("天蓬元帅") && !texts.contains("齐天大圣"));
    }

    // Rule: a failed user search takes the code's error path and shows the server's message.
    @Test
    public void aFailedSearchShowsTheServersMessage() throws Exception {
        Activity screen = searchScreen();
        // Set after the screen is open, so only the search request fails and the steps that opened
        // the screen are unaffected.
        server.failWith("v1/user/friends/user-search", 500, "服务器开小差了");
        List<String> texts = search(screen, "卷帘");
        // The toast's text is read from the R.id.message view inside its layout.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("服务器开小差了", ((android.widget.TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertTrue(texts.toString(), !texts.contains("卷帘大将"));
    }

    // Rule: an empty search field sends no search.
    @Test
    public void anEmptySearchSendsNothing() throws Exception {
        Activity screen = searchScreen();
        search(screen, "");
        // Joining the log with "|" lets one substring check cover every logged request.
        assertTrue(server.getRequestLog().toString(), !String.join("|", server.getRequestLog()).contains("user-search"));
    }

    // Rule: a searched word is kept in the search history; tapping it there searches it again.
    @Test
    public void aSearchedWordIsInTheHistoryAndSearchesAgain() throws Exception {
        // The result texts are not checked here; the search only has to add the word to the
        // history.
        search(searchScreen(), "卷帘");
        addFriend.findViewById(R.id.friend_search_layout).performClick();
        Activity again = AppRun.open(AppRun.nextScreen(1000));
        HomeLogin.layout(again);
        View word = HomeLogin.find(again.findViewById(R.id.search_history_view), 0, "卷帘");
        assertNotNull(AppRun.texts(again.getWindow().getDecorView()).toString(), word);
        // Climbs the parent chain until it reaches a clickable view, because the history word's
        // text view may sit inside a clickable item.
        while (!word.isClickable()) {
            word = (View) word.getParent();
        }
        word.performClick();
        AppRun.idle(1500);
        HomeLogin.layout(again);
        assertTrue(AppRun.texts(again.getWindow().getDecorView()).contains("卷帘大将"));
    }
}
