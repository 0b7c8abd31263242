package com.soltarix.mktv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from its manifest under Robolectric, with the API
 * stand-in running, the way a phone would: the Application, then the launcher SplashActivity, then
 * the screen that it opens. Prints the texts that screen shows, the requests the stand-in answered and
 * the toasts shown, and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ApiStubServer server;

    /** The stand-in runs before the Application is made (Robolectric runs @BeforeClass first), as the backend on a phone. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        server = AppRun.startServer();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        AppRun.allowStorage();
        Activity splash = AppRun.launch();
        Intent next = AppRun.nextScreen(5000);
        System.out.println("splash opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        Activity screen = next == null ? splash : AppRun.open(next);
        AppRun.idle(1000);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : AppRun.texts(root)) {
            System.out.println("  text: " + text);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getAbsolutePath());
        System.out.println("API requests: " + server.getRequestLog());
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + (toast.getView() == null ? "" : AppRun.texts(toast.getView())));
        }
    }
}
