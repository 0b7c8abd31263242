package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.InfoTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppRun.WithServer {

    @Before
    public void setUp() throws Exception {
        JsonObject latest = server.getState().latestVersion;
        latest.addProperty("version", "2.0");
        latest.addProperty("version_code", 99);
        latest.addProperty("features", "新增礼物特效");
    }

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    /** The update prompt that the home screen shows after login (my page opened over it), or null. */
    private Dialog prompt() throws Exception {
        UserRun.myPage(server);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InfoTipsDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    // Job: the update check: a newer version offered by the server is prompted on the home screen;
    // cancelling points to settings and remembers the version.
    @Test
    public void newerVersionIsPrompted() throws Exception {
        Dialog prompt = prompt();
        View view = prompt.getWindow().getDecorView();
        assertTrue(AppRun.texts(view).toString(), AppRun.texts(view).contains("新增礼物特效"));
        AppRun.withText(view, "取消").performClick();
        assertEquals("如需更新，请前往“设置-关于我们”", UserRun.toast());
        assertEquals("2.0", com.soltarix.mktv.util.AppUtils.getSettingsPrefs().getString("WarnUpdateVersion", ""));
    }

    // Rule: a forced update offers no cancel.
    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        server.getState().latestVersion.addProperty("is_force", 1);
        View view = prompt().getWindow().getDecorView();
        assertEquals(View.GONE, view.findViewById(R.id.dicegame_first_btn_cancel).getVisibility());
        assertTrue(AppRun.texts(view).contains("立即更新"));
    }

    // Rule: About us names the newer version and its link offers the same prompt.
    @Test
    public void aboutNamesTheNewerVersion() throws Exception {
        UserRun.myPage(server).findViewById(R.id.right_btn).performClick();
        Activity settings = UserRun.next(3000);
        AppRun.idle(500);
        ((ViewGroup) settings.findViewById(R.id.set_linearlayout)).getChildAt(7).performClick();
        Activity about = UserRun.next(3000);
        AppRun.idle(1500);
        assertTrue(UserRun.shown(about), UserRun.shown(about).contains("最新版V2.0"));
        Dialog homePrompt = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.tv_update_version).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != homePrompt && AppRun.texts(prompt.getWindow().getDecorView()).contains("新增礼物特效"));
    }
}
