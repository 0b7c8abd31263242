package com.soltarix.mktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.c.AppDataManager;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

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

    /** The stand-in's settings carry a splash advert that stays 3 seconds. */
    private void advertiseForThreeSeconds() {
        JsonObject advert = new JsonObject();
        advert.addProperty("id", 5);
        advert.addProperty("img_url", "https://h5.example/ad.png");
        advert.addProperty("stay_time", 3);
        server.getState().settings.add("advertisement", advert);
    }
}
