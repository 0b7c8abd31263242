/*
 * Checks the fans list reached from my own page: it shows the seeded followers, and a load-more
 * page that the server refuses is requested again once the server answers. scrollToEnd brings the
 * last row into view and then reports an idle scroll state, as a user stopping at the bottom
 * would.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.widget.AbsListView;

import com.google.gson.JsonObject;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest extends AppRun.WithServer {

    // Job: follows and fans: my page's fan count opens the list of the users who follow me.
    @Test
    public void fansListShowsWhoFollowsMe() throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10001");
        page.findViewById(R.id.follower_layout).performClick();
        Activity fans = UserRun.next(3000);
        AppRun.idle(1500);
        UserRun.layOut(fans.findViewById(R.id.lv_followe));
        String shown = UserRun.shown(fans);
        assertTrue(shown, fans instanceof FolloweActivity && shown.contains("天蓬元帅")
                && shown.contains("卷帘大将") && shown.contains("金蝉子"));
    }

    // Rule: a refused page of fans is asked for again on the next load-more, not skipped.
    @Test
    public void refusedFansPageIsAskedForAgain() throws Exception {
        // Adds 21 fans, uids 20001 through 20021; each is a deep copy of user 10004, so the
        // changed uid and nick leave the original untouched, and each follows only 10001.
        for (int uid = 20001; uid <= 20021; uid++) {
            JsonObject fan = server.getState().users.get(10004).deepCopy();
            fan.addProperty("uid", uid);
            fan.addProperty("nick", "小妖" + uid);
            server.getState().users.put(uid, fan);
            server.getState().follows.put(uid, new HashSet<Integer>(Collections.singleton(10001)));
        }
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10001");
        page.findViewById(R.id.follower_layout).performClick();
        Activity fans = UserRun.next(3000);
        AppRun.idle(1500);
        PagingListView list = fans.findViewById(R.id.lv_followe);
        // Set after the first page has loaded, so only the next load-more is refused; it is
        // cleared before the second scroll.
        server.failWith("v1/user/friend/beattentionlist", 500, "服务器繁忙");
        scrollToEnd(list);
        server.clearFailure("v1/user/friend/beattentionlist");
        scrollToEnd(list);
        // The 21 added fans plus the three seeded ones named in the first test give 24 rows once
        // the footer is left out; a page that was skipped instead of asked for again would leave
        // fewer.
        assertEquals(24, list.getCount() - list.getFooterViewsCount());
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private static void scrollToEnd(PagingListView list) throws Exception {
        UserRun.layOut(list);
        // getCount includes the footer, so the last index selects the footer and brings the end of
        // the list into view.
        list.setSelection(list.getCount() - 1);
        UserRun.layOut(list);
        // The idle state is reported by hand, because no touch scroll happens in the test.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRun.idle(1500);
    }
}
