package com.soltarix.mktv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Game packages (download/GameDownloadManager through FileDownloader) from the home games tab. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest extends HomeLogin.AtHome {

    // Job: a game that comes as a package (台球) is downloaded, checked by its MD5 and unpacked
    // under GAME_DIR/id/md5 before its match opens.
    @Test
    public void packagedGameIsDownloadedAndUnpackedBeforeItsMatch() throws Exception {
        downloaderBound();
        HomeActivity home = HomeLogin.toHome(server, "13800000001");
        HomeLogin.layout(home);
        AppRun.idle(500);
        HomeLogin.layout(home);
        View tab = home.getSupportFragmentManager().getFragments().get(0).getView();
        View tile = ((View) HomeLogin.find(tab, 0, "台球").getParent()).findViewById(R.id.item_game_root_ly);
        Intent next = tapTile(home, tile);
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        File[] unpacked = new File(GameDownloadManager.GAME_DIR, "2").listFiles();
        assertEquals(1, unpacked.length);
        assertEquals("<html><body>台球</body></html>",
                new String(Files.readAllBytes(new File(unpacked[0], "index.html").toPath()), "UTF-8"));
        assertTrue(GameDownloadManager.isGameFileExists(2, unpacked[0].getName()));
    }

    /**
     * Robolectric creates no service for a bind: the downloader's service is created here and its
     * binder handed to the app's bind, as Android does.
     */
    public static void downloaderBound() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(bind));
    }

    /**
     * Taps a game's tile on screen; its loading view pulses on the screen's frames, drawn here for
     * up to 10 s, until the app opens its next screen (returned, or null).
     */
    public static Intent tapTile(android.app.Activity screen, View tile) throws InterruptedException {
        tile.performClick();
        Canvas frame = new Canvas(Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888));
        Intent next = null;
        for (int t = 0; t < 10000 && next == null; t += 50) {
            HomeLogin.layout(screen);
            tile.draw(frame);
            next = AppRun.nextScreen(0);
        }
        return next;
    }
}
