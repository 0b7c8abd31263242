package com.soltarix.mktv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.apistub.ApiStubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a person would: starts the API stand-in, lets time pass on
 * the main looper while the app's own requests come back, follows the screens that the app opens
 * and reads what a screen shows. Used by the start command and the tests.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * The API stand-in on 127.0.0.1, at the ports the app's servertype chooses from; waits while
     * another test run on this machine holds those fixed ports (a partly bound stand-in is stopped
     * before the next try).
     */
    public static ApiStubServer startServer() throws Exception {
        // The JDK's TLS (the stand-in's, when started before a test) sets up its named curves once per JVM
        // from the security providers present then. Robolectric puts Conscrypt first while a test runs,
        // whose EC parameters refuse some of those curves: have them set up now.
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        tls.createSSLEngine();
        for (int tries = 0; ; tries++) {
            ApiStubServer server = new ApiStubServer();
            try {
                return server.start();
            } catch (java.net.BindException e) {
                server.stop();
                if (tries >= 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * What a test class that runs against the stand-in extends: a stand-in of its own for each test,
     * running before Robolectric creates the test's Application (as the backend is there before the
     * app starts on a phone), so that the Application's own first requests are answered.
     */
    public abstract static class WithServer {

        /** The stand-in that the next test's Application finds running. */
        private static ApiStubServer next;

        protected ApiStubServer server;

        /** Robolectric runs a class's @BeforeClass before it creates the first test's Application. */
        @BeforeClass
        public static void startFirstStandIn() throws Exception {
            next = startServer();
        }

        @Before
        public void takeStandIn() {
            server = next;
        }

        /** Stops this test's stand-in and starts a fresh one for the next test's Application. */
        @After
        public void stopStandIn() throws Exception {
            server.stop();
            next = startServer();
        }

        @AfterClass
        public static void stopLastStandIn() {
            next.stop();
        }
    }

    /** The person at the phone allows the storage access that the splash screen asks for. */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets ms of time pass on the main looper, in steps, while network answers arrive. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the launcher activity as the phone's launcher does. */
    public static Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Waits up to ms for the app to open one of its own screens (intents to other apps, such as a
     * permission request, are passed over) and returns that intent, or null.
     */
    public static Intent nextScreen(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /** The next start of the service that the app asked for (starts of other services before it are passed over), or null. */
    public static Intent nextService(Class<?> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The phone has the app of this package (a share or sign-in platform's app). */
    public static void installed(String pkg) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Builds and shows the screen that an intent of the app names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under a view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /**
     * Logs in as a person does from the app's start: the splash opens the login screen, the phone
     * number is typed, the captcha puzzle solved, the SMS code that the stand-in sent to the number
     * typed and login tapped. Returns the first screen that the login opens (the home screen; for a
     * number new to the stand-in also the profile form, see EditUserInfoActivity), or null. Use
     * the seeded users' phones 13800000001-04.
     */
    public static Intent logIn(ApiStubServer server, String phone) throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.txtGetCode).performClick();
        solveCaptcha();
        ((EditText) login.findViewById(R.id.editTextCode)).setText(sentCode(server, phone));
        login.findViewById(R.id.btn_login).performClick();
        return nextScreen(3000);
    }

    /** From the app's start (storage allowed), the splash's login screen with its phone-code form chosen. */
    public static Activity loginScreen() throws Exception {
        allowStorage();
        launch();
        Activity login = open(nextScreen(5000));
        login.findViewById(R.id.loginByPhone).performClick();
        idle(600);
        return login;
    }

    /**
     * Waits up to 3 s for a dialog to show the captcha puzzle and taps it (the captcha stand-in
     * counts a tap as solved).
     */
    public static void solveCaptcha() throws InterruptedException {
        for (long t = 0; t <= 3000; t += 50) {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                WebView puzzle = find(dialog.getWindow().getDecorView(), WebView.class);
                if (dialog.isShowing() && puzzle != null) {
                    puzzle.performClick();
                    return;
                }
            }
            idle(50);
        }
        throw new AssertionError("no captcha puzzle shown");
    }

    /**
     * Waits up to 3 s for the SMS code that the stand-in sent to phone, lets the app take the
     * answer to its request, and returns the code, or null.
     */
    public static String sentCode(ApiStubServer server, String phone) throws InterruptedException {
        for (long t = 0; t <= 3000; t += 50) {
            String code;
            synchronized (server.getState()) {
                code = server.getState().captchas.get(phone);
            }
            if (code != null) {
                idle(300);
                return code;
            }
            idle(50);
        }
        return null;
    }

    /** The first view of a type under a view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether one of the app's toasts (their view's R.id.message) has shown text; plain text toasts
     * (Toast.makeText, which have no view) are passed over.
     */
    public static boolean toastShown(String text) {
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The first visible text view under a view that shows exactly text, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog shown last that shows text. */
    public static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }
}
