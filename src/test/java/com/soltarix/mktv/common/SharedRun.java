package com.soltarix.mktv.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps that the shared-screen tests take: a fresh start, login to home, pushes, clicking texts, toasts. */
public final class SharedRun {

    private SharedRun() {
    }

    /**
     * What a test class extends whose tests start the app afresh: a stand-in of its own, storage
     * allowed, no settings left from an earlier test (a fresh process: statics outlive a
     * Robolectric test), and the home screen that toHome showed left after the test (home keeps
     * whether it is in front in a static).
     */
    public abstract static class FreshStart extends AppRun.WithServer {

        protected ActivityController<HomeActivity> home;

        @Before
        public void freshApp() {
            AppRun.allowStorage();
            AppDataManager.getInstance().clearSettings();
        }

        @After
        public void leaveHome() {
            if (home != null) {
                home.pause().stop().destroy();
            }
        }

        /** Logs in from the start (AppRun.logIn) and shows the home screen that the login opens. */
        protected HomeActivity toHome(String phone) throws Exception {
            home = Robolectric.buildActivity(HomeActivity.class, AppRun.logIn(server, phone)).setup();
            return home.get();
        }

        /** Logged in as phone at home, with the camera and microphone allowed, the short-video record screen. */
        protected Activity recordScreen(String phone) throws Exception {
            toHome(phone);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ShortVideoRecordActivity.start(home.get(), null, 0);
            return AppRun.open(AppRun.nextScreen(2000));
        }

        /** Logged in as phone at home; top is the screen in front, as the system reports it. */
        protected void loggedIn(String phone, String top) throws Exception {
            toHome(phone);
            AppRun.idle(500);
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = ComponentName.unflattenFromString(top);
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
    }

    /** The push SDK's broadcast of a push with this payload; the notifications then shown. */
    public static List<Notification> push(String payload) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.soltarix.lib.sdk.action").putExtra("com.avos.avoscloud.Data", payload));
        AppRun.idle(300);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Clicks the text views under a view that show text. */
    public static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    /** The text of the app's latest toast (its own toast layout). */
    public static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}
