/*
 * Checks the games list of module 1, titled 休闲, against the stub server. A game is tapped to open
 * its match screen, a packaged game is downloaded and unpacked before its match opens, and a
 * failed list request shows the empty state, whose reload button fetches the list again. findText
 * walks the view tree so each test can find a game's tile by the name it shows.
 */
package com.soltarix.mktv.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.download.GameDownloadTest;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameMoreActivityTest extends AppRun.WithServer {

    // Job: the games list of a module shows its games, and a game without a ready page opens the match screen.
    @Test
    public void moduleListsItsGamesAndAGameOpensTheMatch() throws Exception {
        GameMoreActivity.start(SignIn.seededUser("13800000001"), 1, "", "休闲");
        Activity games = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(games.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("五子棋") && texts.contains("台球") && texts.contains("休闲"));
        assertTrue(texts.toString(), !texts.contains("你画我猜"));
        // findText returns the name's TextView, and that view's parent holds the tile root that
        // takes the click.
        View item = (View) findText(games.getWindow().getDecorView(), "五子棋").getParent();
        item.findViewById(R.id.item_game_root_ly).performClick();
        Intent match = AppRun.nextScreen(2000);
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
    }

    // Job: a packaged game (台球) tapped in the list is downloaded and unpacked under its loading
    // view, which covers the game's image, and then its match opens.
    @Test
    public void packagedGameDownloadsAndOpensItsMatch() throws Exception {
        // The download manager is bound before the list opens, so tapping the packaged tile can
        // start its download.
        GameDownloadTest.downloaderBound();
        GameMoreActivity.start(SignIn.seededUser("13800000001"), 1, "", "休闲");
        Activity games = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        // The screen is laid out before the tile's visibility is read.
        HomeLogin.layout(games);
        View tile = ((View) findText(games.getWindow().getDecorView(), "台球").getParent()).findViewById(R.id.item_game_root_ly);
        assertEquals(View.VISIBLE, tile.getVisibility());
        Intent next = GameDownloadTest.tapTile(games, tile);
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        // A directory named 2 under GAME_DIR shows that the package was unpacked on disk, not only
        // downloaded.
        assertTrue(new File(GameDownloadManager.GAME_DIR, "2").isDirectory());
    }

    // Rule: a failed games request shows the server's message and the empty state, whose reload button loads the list.
    @Test
    public void failedRequestShowsTheMessageAndReloadLoadsTheList() throws Exception {
        Activity screen = SignIn.seededUser("13800000001");
        // The failure is set after sign-in and before the list opens, so only the games request
        // gets the 500.
        server.failWith("v1/games/more", 500, "服务器繁忙");
        GameMoreActivity.start(screen, 1, "", "休闲");
        Activity games = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(1500);
        // The toast's view holds exactly one text, the message the server sent with the 500.
        assertEquals("[服务器繁忙]", AppRun.texts(ShadowToast.getLatestToast().getView()).toString());
        assertEquals(View.VISIBLE, games.findViewById(R.id.empty_view).getVisibility());
        // Clearing the failure lets the reload's request succeed.
        server.clearFailure("v1/games/more");
        findText(games.findViewById(R.id.empty_view), "重新加载").performClick();
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(games.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("五子棋") && texts.contains("台球"));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly. For example, "台球" does not match "台球大师".
     */
    static View findText(View root, String text) {
        // contentEquals compares characters, so styled or spanned CharSequence text still matches
        // plain text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Only ViewGroups are searched further, in child order, and the first match found below
        // any child ends the search.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No view in this subtree shows the text.
        return null;
    }
}
