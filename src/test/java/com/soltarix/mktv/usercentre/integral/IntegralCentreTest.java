/*
 * Robolectric tests that open the integral centre by clicking the trophy row on my page, with the
 * app talking to the test server from AppRun.WithServer, and then check what the centre shows. The
 * first test puts two game results into the server's state before the page opens, so the centre's
 * counts come from those records. The second test makes the three record requests fail and then
 * walks the whole view tree to check the loading and empty views. The helpers build a game record
 * as JSON and read a TextView's text.
 */
package com.soltarix.mktv.usercentre.integral;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.IntegralCenterActivity;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntegralCentreTest extends AppRun.WithServer {

    // Job: the integral centre from my page's trophies: the trophy, bonus and win-rate pages
    // sum the games that the game server reported (a win as champion with 30 bonus, a loss as third).
    @Test
    public void trophiesBonusAndWinRate() throws Exception {
        // The state object is locked while it is filled, so this write does not interleave with
        // other code that synchronizes on the same object.
        synchronized (server.getState()) {
            List<JsonObject> results = new ArrayList<JsonObject>();
            results.add(result(1, 1, 30));
            results.add(result(-1, 3, 0));
            // Two games are stored under key 10001: a win at rank 1 with 30 bonus and a loss at
            // rank 3. The expected counts are 1 champion, 1 third place and 30 bonus.
            server.getState().gameResults.put(10001, results);
        }
        Activity my = UserRun.myPage(server);
        my.findViewById(R.id.user_integral_trophy_ly).performClick();
        Activity centre = UserRun.next(3000);
        AppRun.idle(2000);
        assertTrue(centre instanceof IntegralCenterActivity);
        assertEquals("1", text(centre, R.id.integral_center_bottom_champions_tv));
        assertEquals("1", text(centre, R.id.integral_center_bottom_third_tv));
        assertEquals("30", text(centre, R.id.integral_center_bottom_bouns_tv));
        // The three numbers are joined into one string, so a single failure message shows all of
        // them. One win and one loss give 1 / (1 + 1) = 50%.
        assertEquals("1|1|50%", text(centre, R.id.integral_center_bottom_wintotal_tv) + "|"
                + text(centre, R.id.integral_center_bottom_failtotal_tv) + "|"
                + text(centre, R.id.integral_center_bottom_winrate_tv));
    }

    // Rule: records refused without a message end each page's loading, which then shows its
    // empty state.
    @Test
    public void refusedWithoutAMessageEndsTheLoading() throws Exception {
        for (String path : new String[]{"v1/games/win-cups", "v1/games/win-bonus", "v1/games/win-rate"}) {
            // Each of the three record paths answers with error code 1001 and an empty message.
            server.failWith(path, 1001, "");
        }
        Activity my = UserRun.myPage(server);
        my.findViewById(R.id.user_integral_trophy_ly).performClick();
        Activity centre = UserRun.next(3000);
        AppRun.idle(2000);
        List<View> bars = new ArrayList<View>();
        List<View> empties = new ArrayList<View>();
        collect(centre.getWindow().getDecorView(), bars, empties);
        // Three progress bars and three empty views are expected, one of each for each of the
        // three pages.
        assertEquals(3, bars.size());
        for (View bar : bars) {
            assertEquals(View.GONE, bar.getVisibility());
        }
        assertEquals(3, empties.size());
        for (View empty : empties) {
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
    }

    /**
     * Depth-first walk that sorts views by id. A view that matches is still searched for children,
     * so nested matches are found too.
     */
    private static void collect(View view, List<View> bars, List<View> empties) {
        if (view.getId() == R.id.progress_bar) {
            bars.add(view);
        } else if (view.getId() == R.id.empty_view) {
            empties.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars, empties);
            }
        }
    }

    /**
     * Every record gets game_id 1. The result value is 1 for a win and -1 for a loss.
     */
    private static JsonObject result(int result, int rank, int bonus) {
        JsonObject game = new JsonObject();
        game.addProperty("game_id", 1);
        game.addProperty("result", result);
        game.addProperty("rank", rank);
        game.addProperty("bonus", bonus);
        return game;
    }

    private static String text(Activity activity, int id) {
        // Throws a NullPointerException if the id is not in the layout, and a ClassCastException
        // if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
