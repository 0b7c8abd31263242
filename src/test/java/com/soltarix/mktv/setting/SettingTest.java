package com.soltarix.mktv.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.MyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppRun.WithServer {

    private static final String PHONE = "13800000003";

    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The next screen of the given kind that the app opens (others are passed over), or null. */
    static Intent next(Class<?> type, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 100) {
            Intent intent = AppRun.nextScreen(100);
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Logged in from the start; home's head opens my page, whose settings icon opens settings. */
    private Activity settings() throws Exception {
        Intent start = AppRun.logIn(server, PHONE);
        home = Robolectric.buildActivity(HomeActivity.class, start).setup();
        home.get().findViewById(R.id.home_top_head_iv).performClick();
        Activity my = AppRun.open(next(MyActivity.class, 2000));
        my.findViewById(R.id.right_btn).performClick();
        return AppRun.open(next(SettingActivity.class, 2000));
    }

    // Job: settings and log out; the confirmed logout ends the session and opens the login screen,
    // which shows the phone that logged in last.
    @Test
    public void logOutFromSettings() throws Exception {
        Activity settings = settings();
        String token = LoginManager.getToken();
        ViewGroup rows = settings.findViewById(R.id.set_linearlayout);
        assertTrue(AppRun.texts(rows.getChildAt(8)).contains("退出登录"));
        rows.getChildAt(8).performClick();
        AppRun.tapInDialog("确定");
        Intent login = next(LoginActivity.class, 3000);
        assertNotNull(login);
        assertFalse(LoginManager.isLoggedIn());
        assertEquals(0, server.getState().uidOf(token));
        assertEquals(PHONE, ((android.widget.EditText) AppRun.open(login).findViewById(R.id.editTextPhone)).getText().toString());
    }

    // Rule: a failed logout request shows the code's message and keeps the user logged in.
    @Test
    public void failedLogoutKeepsSession() throws Exception {
        Activity settings = settings();
        server.failWith("v1/user/user/logout", 500, "server busy");
        ViewGroup rows = settings.findViewById(R.id.set_linearlayout);
        rows.getChildAt(8).performClick();
        AppRun.tapInDialog("确定");
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("退出失败，请重试"));
        assertTrue(LoginManager.isLoggedIn());
    }

    // Job: bind accounts; settings' account row opens the binding page, which shows the bound phone.
    @Test
    public void accountBindShowsPhone() throws Exception {
        Activity settings = settings();
        ViewGroup rows = settings.findViewById(R.id.set_linearlayout);
        rows.getChildAt(0).performClick();
        Activity binds = AppRun.open(next(AccountBindActivity.class, 2000));
        String texts = AppRun.texts(binds.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("手机绑定") && texts.contains("138****0003"));
    }
}
