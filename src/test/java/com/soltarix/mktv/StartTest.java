package com.soltarix.mktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SharedRun.FreshStart {

    private static SettingBean cachedSettings() {
        final AtomicReference<SettingBean> got = new AtomicReference<>();
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean setting) {
                got.set(setting);
            }
        });
        return got.get();
    }

    // Job: the app starts, the splash loads the settings from the stand-in and opens the login screen.
    @Test
    public void splashLoadsSettingsAndOpensLogin() throws Exception {
        server.getState().settings.addProperty("live_warning", "stand-in warning 42");
        AppRun.launch();
        Intent next = AppRun.nextScreen(5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.getRequestLog().contains("GET v1/config/init/config"));
        assertEquals("stand-in warning 42", cachedSettings().getLiveWarning());
    }

    // Rule: a refused settings request leaves no settings and the splash's timeout still opens the login screen.
    @Test
    public void refusedSettingsTakeTheTimeoutToLogin() throws Exception {
        server.failWith("v1/config/init/config", 10001, "配置加载失败");
        AppRun.launch();
        AppRun.idle(1500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent next = AppRun.nextScreen(4000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // Rule: the splash advert shows with its countdown, skip opens login, and the next start that day leaves it out.
    @Test
    public void splashAdvertShownOncePerDay() throws Exception {
        advertiseForThreeSeconds();
        AppRun.launch();
        for (int t = 0; t < 3000 && ShadowDialog.getLatestDialog() == null; t += 50) {
            AppRun.idle(50);
        }
        Dialog ad = ShadowDialog.getLatestDialog();
        TextView skip = ad.findViewById(R.id.advertise_dialog_next);
        assertEquals("跳过(3)", skip.getText().toString());
        AppRun.idle(1000);
        assertEquals("跳过(2)", skip.getText().toString());
        skip.performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextScreen(0).getComponent().getClassName());
        ad.dismiss();
        AppDataManager.getInstance().clearSettings();
        AppRun.launch();
        Intent next = AppRun.nextScreen(3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ad, ShadowDialog.getLatestDialog());
    }

    // Rule: leaving the splash while its advert counts down (back closes the advert, back again the
    // splash) opens no screen after.
    @Test
    public void leavingDuringTheAdvertOpensNothingAfter() throws Exception {
        advertiseForThreeSeconds();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        for (int t = 0; t < 3000 && ShadowDialog.getLatestDialog() == null; t += 50) {
            AppRun.idle(50);
        }
        ShadowDialog.getLatestDialog().onBackPressed();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        assertNull(AppRun.nextScreen(4000));
    }

    // Rule: a server error on the settings shows the code's "服务器错误" toast and the timeout still opens login.
    @Test
    public void settingsServerErrorShowsToast() throws Exception {
        server.register("v1/config/init/config", new ApiStubServer.Endpoint() {
            @Override
            public com.google.gson.JsonElement handle(ApiStubServer.Request request, com.soltarix.mktv.apistub.ApiStubState state) {
                throw new IllegalStateException("database down");
            }
        });
        AppRun.launch();
        Intent next = AppRun.nextScreen(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("服务器错误", toast.getText().toString());
    }

    // Walk: on a 360 x 740 dp phone, from the start by touch over the login screen, its
    // phone form, the user agreement, home and each of its tabs, the user's own page of the top bar's photo
    // and the mall of the top bar's coins;
    // on each screen every control the code uses has its size and lies on the screen.
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void walkFromTheStartByTouchAtPhoneSize() throws Exception {
        HomeLogin.meleeRoom(server, 4);
        AppRun.launch();
        Activity login = AppRun.open(AppRun.nextScreen(5000));
        usable(login);
        tap(login, R.id.btnDeal);
        usableNext(com.soltarix.mktv.login.DealActivity.class);
        tap(login, R.id.loginByPhone);
        assertTrue(login.findViewById(R.id.editTextPhone).isShown() && login.findViewById(R.id.btn_login).isShown());
        usable(login);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("13800000001");
        tap(login, R.id.txtGetCode);
        AppRun.solveCaptcha();
        ((EditText) login.findViewById(R.id.editTextCode)).setText(AppRun.sentCode(server, "13800000001"));
        tap(login, R.id.btn_login);
        Intent next = AppRun.nextScreen(3000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        AppRun.idle(1500);
        usable(home.get());
        int[] tabs = {R.id.relativelayout_event_tab, R.id.relativelayout_im_tab, R.id.relativelayout_melee_tab};
        for (int i = 0; i < tabs.length; i++) {
            tap(home.get(), tabs[i]);
            assertEquals(i + 1, ((ViewPager) home.get().findViewById(R.id.view_pager)).getCurrentItem());
            usable(home.get());
        }
        assertTrue(AppRun.texts(home.get().findViewById(R.id.melee_layout)).contains("100场"));
        tap(home.get(), R.id.home_top_head_iv);
        usableNext(com.soltarix.mktv.usercentre.MyActivity.class);
        tap(home.get(), R.id.home_top_coin_ly);
        usableNext(MallDialogActivity.class);
    }

    /** The screen that the last tap opened, of the type screen, once its answers came: every control usable. */
    private static void usableNext(Class<? extends Activity> screen) throws Exception {
        Intent next = AppRun.nextScreen(1000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity opened = AppRun.open(next);
        AppRun.idle(1500);
        usable(opened);
    }

    /** Taps the view as a finger does: down and up at its centre on the screen, through the window. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        View view = screen.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(800);
    }

    /** Fails on a shown control (an id'd clickable view, a text shown) that is 0 px or off the window outside a scrolling parent. */
    private static void usable(Activity screen) throws InterruptedException {
        AppRun.idle(300);
        View root = screen.getWindow().getDecorView();
        checkUsable(root, new Rect(0, 0, root.getWidth(), root.getHeight()), false, screen.getLocalClassName());
    }

    private static void checkUsable(View view, Rect window, boolean scrolled, String where) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText);
        if ((view.getId() != View.NO_ID && view.isClickable() && (!(view instanceof TextView) || text)) || text) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String name = where + ": " + view + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " is off the screen", scrolled || window.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())));
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof AbsListView || view instanceof ViewPager
                    || view instanceof RecyclerView || view instanceof PtrFrameLayout;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkUsable(((ViewGroup) view).getChildAt(i), window, scrolls, where);
            }
        }
    }

    /** The stand-in's settings carry a splash advert that stays 3 seconds. */
    private void advertiseForThreeSeconds() {
        JsonObject advert = new JsonObject();
        advert.addProperty("id", 5);
        advert.addProperty("img_url", "https://h5.example/ad.png");
        advert.addProperty("stay_time", 3);
        server.getState().settings.add("advertisement", advert);
    }
}
