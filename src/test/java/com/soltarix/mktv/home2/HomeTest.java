package com.soltarix.mktv.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home screen after login: its live tab, a category's live list, the mall, the local web server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeLogin.AtHome {

    private View liveTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.relativelayout_event_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        AppRun.idle(200);
        return home.getSupportFragmentManager().getFragments().get(1).getView();
    }

    // Job: the home screen's live tab lists the shows on air under their categories.
    @Test
    public void liveTabShowsTheShowsOnAirByCategory() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        List<String> texts = AppRun.texts(liveTab(home));
        assertTrue(texts.toString(), texts.contains("大闹天宫直播中"));
        assertTrue(texts.toString(), texts.contains("齐天大圣"));
        assertTrue(texts.toString(), texts.contains("高老庄美食"));
        assertTrue(texts.toString(), texts.contains("热门"));
    }

    // Rule: when the live tab's banners can't be loaded, its live list still shows.
    @Test
    public void liveTabListsTheShowsWhenItsBannersFail() throws Exception {
        server.failWith("v1/home/banners", 500, "轮播图加载失败");
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        List<String> texts = AppRun.texts(liveTab(home));
        assertTrue(texts.toString(), texts.contains("大闹天宫直播中"));
    }

    /** A category's "more" on the live tab, after meanwhile ran: the LiveListActivity it opens. */
    private Activity categoryList(Runnable meanwhile) throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        View more = HomeLogin.find(liveTab(home), R.id.item_live_video_more_tv, null);
        meanwhile.run();
        more.performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(LiveListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppRun.open(next);
        AppRun.idle(1500);
        HomeLogin.layout(list);
        return list;
    }

    // Job: a category's "more" opens LiveListActivity with that category's lives.
    @Test
    public void moreOpensTheCategorysLiveList() throws Exception {
        Activity list = categoryList(() -> { });
        List<String> texts = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("大闹天宫直播中"));
    }

    // Rule: a category whose shows have all ended meanwhile shows the code's empty tips.
    @Test
    public void categoryWithoutShowsShowsTheEmptyTips() throws Exception {
        Activity list = categoryList(() -> {
            synchronized (server.getState()) {
                server.getState().endedShows.putAll(server.getState().liveShows);
                server.getState().liveShows.clear();
            }
        });
        List<String> texts = AppRun.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("本时段无直播，回放也精彩") && !texts.contains("大闹天宫直播中"));
    }

    // Rule: a failed category list shows the server's message.
    @Test
    public void failedCategoryListShowsTheServersMessage() throws Exception {
        categoryList(() -> server.failWith("v3/video/home-live-filter", 500, "直播列表加载失败"));
        assertTrue(AppRun.toastShown("直播列表加载失败"));
    }

    // Job: the top bar's coins open the mall dialog on its diamond shop, listing the products on sale.
    @Test
    public void coinsOpenTheMallWithTheDiamondProducts() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.home_top_coin_ly).performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(MallDialogActivity.class.getName(), next.getComponent().getClassName());
        Activity mall = AppRun.open(next);
        HomeLogin.layout(mall);
        AppRun.idle(1500);
        HomeLogin.layout(mall);
        List<String> texts = AppRun.texts(mall.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("300钻石") && texts.contains("¥30"));
    }

    // Job: the home screen starts CoreService, whose local web server serves the downloaded games.
    @Test
    public void localServerServesTheDownloadedGames() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        Intent started = AppRun.nextService(com.soltarix.mktv.home2.service.CoreService.class);
        java.io.File page = new java.io.File(com.soltarix.mktv.download.GameDownloadManager.GAME_DIR, "7/ab12/index.html");
        page.getParentFile().mkdirs();
        java.nio.file.Files.write(page.toPath(), "<html>打怪兽</html>".getBytes("UTF-8"));
        org.robolectric.android.controller.ServiceController<?> service = org.robolectric.Robolectric
                .buildService(com.soltarix.mktv.home2.service.CoreService.class, started).create().startCommand(0, 1);
        LocalServerManager local = LocalServerManager.getInstance(home);
        for (int i = 0; i < 100 && !local.hasMessage(); i++) {
            AppRun.idle(50);
        }
        java.net.URL url = new java.net.URL("http://" + local.message + ":9998/7/ab12/index.html");
        try (java.io.InputStream in = url.openStream()) {
            assertEquals("<html>打怪兽</html>", new String(in.readAllBytes(), "UTF-8"));
        }
        service.destroy();
    }

    // Job: the live tab's banner opens the show it names, which is on air, in the live room.
    @Test
    public void liveBannerOpensItsShowOnAir() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        View banner = HomeLogin.find(liveTab(home), R.id.home_banner, null);
        View image = AppRun.find(banner, android.widget.ImageView.class);
        while (!image.isClickable()) {
            image = (View) image.getParent();
        }
        image.performClick();
        AppRun.idle(1000);
        Intent next = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.play.LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s10002a", next.getStringExtra("streamId"));
    }

    // Rule: the first back press on home only shows the code's hint; a second one within two seconds leaves.
    @Test
    public void backTwiceLeavesHome() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(AppRun.toastShown("再按一次离开"));
        assertTrue(!home.isFinishing());
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    // Job: the games tab, shown first, lists the modules' games; a game opens its match.
    @Test
    public void gamesTabListsTheModulesGamesAndAGameOpensItsMatch() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        HomeLogin.layout(home);
        AppRun.idle(500);
        HomeLogin.layout(home);
        View tab = home.getSupportFragmentManager().getFragments().get(0).getView();
        List<String> texts = AppRun.texts(tab);
        assertTrue(texts.toString(), texts.contains("休闲") && texts.contains("五子棋"));
        ((View) HomeLogin.find(tab, 0, "五子棋").getParent()).findViewById(R.id.item_game_root_ly).performClick();
        Intent next = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.game.MatchActivity.class.getName(), next.getComponent().getClassName());
    }

    // Job: the melee tab's create button opens the melee room creation (the fee config allows it).
    @Test
    public void meleeTabOpensTheRoomCreation() throws Exception {
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_melee_tab).performClick();
        AppRun.idle(1000);
        home.findViewById(R.id.melee_create_tv).performClick();
        AppRun.idle(1000);
        Intent next = AppRun.nextScreen(1000);
        assertEquals(com.soltarix.mktv.game.CreateMeleeActivity.class.getName(), next.getComponent().getClassName());
    }

    // Rule: a melee room that filled up meanwhile refuses the join, and the top bar's coins show
    // the balance again, not the balance less the fee.
    @Test
    public void refusedMeleeJoinShowsTheCoinsAgain() throws Exception {
        synchronized (server.getState()) {
            server.getState().gameCoins.put(10001, 300L);
        }
        com.google.gson.JsonArray players = HomeLogin.meleeRoom(server, 2);
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        home.findViewById(R.id.relativelayout_melee_tab).performClick();
        AppRun.idle(1000);
        HomeLogin.layout(home);
        View item = HomeLogin.find(home.getWindow().getDecorView(), 0, "100场");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        synchronized (server.getState()) {
            players.add(10003); // another player takes the last seat meanwhile
        }
        item.performClick();
        AppRun.idle(3000);
        assertTrue(AppRun.toastShown("房间已满"));
        assertEquals("300", ((android.widget.TextView) home.findViewById(R.id.home_top_coin_tv)).getText().toString());
    }

    // Job: the home start of a player who has fought shows the register prize of the settings.
    @Test
    public void homeStartShowsTheRegisterPrize() throws Exception {
        HomeLogin.toHome(server, "13800000002");
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize instanceof com.soltarix.mktv.recharge.ExchangeSuccessDialog && prize.isShowing());
        List<String> texts = AppRun.texts(prize.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("完成首次对战，送您 100 金币"));
    }

    /** A new player (13900000066) at home: the guide to the first game, shown and visible. */
    private Dialog newPlayersGuide() throws Exception {
        HomeLogin.toHome(server, "13900000066");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof com.soltarix.mktv.home2.dialog.GameGuideDialog && guide.isShowing());
        ReflectionHelpers.callInstanceMethod(guide.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return guide;
    }

    // Job: a new player's home start shows the guide to the first game; its end opens that game's match.
    @Test
    public void newPlayersGuideOpensTheFirstGamesMatch() throws Exception {
        Dialog guide = newPlayersGuide();
        AppRun.idle(2000);
        assertTrue(AppRun.texts(guide.getWindow().getDecorView()).toString().contains("五子棋"));
        Intent next = AppRun.nextScreen(5000);
        while (next != null && !com.soltarix.mktv.game.MatchActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppRun.nextScreen(5000);
        }
        assertTrue(next != null && !guide.isShowing());
    }

    // Rule: when the server refuses the guide's join with no message, the guide closes, and the
    // new player is not left on it.
    @Test
    public void newPlayersGuideClosesWhenItsJoinIsRefusedWithoutAMessage() throws Exception {
        server.failWith("v1/gamebox/matching/dm-addr", 500, "");
        Dialog guide = newPlayersGuide();
        AppRun.idle(4000);
        assertTrue(server.getRequestLog().toString(), String.join("|", server.getRequestLog()).contains("dm-addr"));
        assertTrue(!guide.isShowing());
    }

    // Job: the programme list (nothing in the app opens it) lists the two coming programmes, each
    // with its time and title.
    @Test
    public void programListShowsTimesAndTitles() throws Exception {
        Activity programs = com.soltarix.mktv.usercentre.UserRun.loggedInAt(server, com.soltarix.mktv.home.ProgramActivity.class);
        HomeLogin.layout(programs);
        List<String> texts = AppRun.texts(programs.findViewById(R.id.progame_recycler_view));
        String time = new java.text.SimpleDateFormat("HH:mm").format(
                new java.util.Date(server.getState().trailers.get(0).getAsJsonObject().get("time").getAsLong() * 1000)); // both at this hour
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, time));
        assertTrue(texts.toString(), texts.contains("花果山音乐会") && texts.contains("高老庄厨艺大赛"));
    }
}
