package com.soltarix.mktv.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.usercentre.UserRun;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rank pages (ranking/RankNavigator) that a user's page opens. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppRun.WithServer {

    // Job: a user's charm opens the charm rank page of that user on the servertype's rank host.
    @Test
    public void charmOpensTheUsersCharmRank() throws Exception {
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10002");
        page.findViewById(R.id.ll_charm).performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(TreasureHtml5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("魅力榜", next.getStringExtra("title"));
        assertEquals("https://h5.example/app_bang/#/user/10002/tab/1/tabs/2", next.getStringExtra("url"));
    }

    // Job: the peach rank screen (nothing in the app opens it) shows, on its anchor board, the
    // anchors that the server ranks.
    @Test
    public void anchorBoardShowsTheRankedAnchors() throws Exception {
        Activity rank = UserRun.loggedInAt(server, RankListActivity.class);
        HomeLogin.layout(rank);
        List<String> shown = names(currentPage(rank.findViewById(R.id.rank_anchor_view_pager)));
        // The anchors with shows, none with gifts this week: by their ids, from the first.
        assertTrue(shown.toString(), shown.size() >= 2 && shown.subList(0, 2).equals(Arrays.asList("齐天大圣", "天蓬元帅")));
    }

    /** The view of the page that a pager of the rank screens has selected. */
    static View currentPage(View pager) {
        ViewPager p = (ViewPager) pager;
        return ((FragmentTabAdapter) p.getAdapter()).getCachedFragment(p.getCurrentItem()).getView();
    }

    /** The names of the rank rows under view that are shown with a height. */
    static List<String> names(View view) {
        List<String> names = new ArrayList<String>();
        if (view.getId() == R.id.rank_item_name && view.isShown() && view.getHeight() > 0) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(names(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }
}
