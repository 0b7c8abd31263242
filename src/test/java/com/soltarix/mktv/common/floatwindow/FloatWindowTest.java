package com.soltarix.mktv.common.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.live.LiveActivity;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.view.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The floating mini window of the anchor's live over a full-screen game page. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends SharedRun.FreshStart {

    /** From login: the record screen opens the prepare screen, whose start opens the anchor's live. */
    private Activity goLive() throws Exception {
        Activity record = recordScreen("13800000001");
        record.startActivity(LivePrepareActivity.newIntent(record)); // what the record screen's open-live button does
        Activity prepare = AppRun.open(AppRun.nextScreen(2000));
        AppRun.idle(700);
        ((EditText) prepare.findViewById(R.id.edit_title)).setText("取经直播");
        prepare.findViewById(R.id.recording_btn).performClick();
        AppRun.idle(1500);
        Activity live = AppRun.open(AppRun.nextScreen(3000));
        AppRun.idle(1500);
        return live;
    }

    // Job: float window; a full-screen game opened in the anchor's live shows the live in a mini window whose tap goes back to the live.
    @Test
    public void gameShowsTheLiveInAMiniWindow() throws Exception {
        server.getState().liveGames.get(0).getAsJsonObject().addProperty("full_screen", 2);
        Activity live = goLive();
        live.findViewById(R.id.btn_game).performClick();
        AppRun.idle(1000);
        android.view.View item = AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打怪兽");
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (android.view.View) item.getParent();
        }
        item.performClick();
        AppRun.tapInDialog("确定");
        AppRun.idle(1500);
        Intent game = AppRun.nextScreen(2000);
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        ActivityController<H5GameActivity> page = Robolectric.buildActivity(H5GameActivity.class, game).setup();
        FloatWindow window = FloatWindowManager.getFloatWindow();
        assertTrue(window.isShowing());
        window.getView().performClick();
        Intent back = AppRun.nextScreen(1000);
        assertEquals(LiveActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isFromH5Activity", false));
        page.pause();
        assertTrue(!window.isShowing() && FloatWindowManager.getFloatWindow() == null);
    }
}
