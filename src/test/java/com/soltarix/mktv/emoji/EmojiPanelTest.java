/*
 * Checks that the emoji panel of the comment input on a video's play screen types the tapped emoji
 * at the cursor, and that the grid's last cell removes that emoji again. The test builds a
 * landing-page video from a show stored in the stub server's state and opens its play screen from
 * home. It then opens the panel and clicks the views returned by the grid's adapter rather than
 * simulating touches.
 */
package com.soltarix.mktv.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.emoji.model.CommonEmoji;
import com.soltarix.mktv.home2.HomeLogin;
import com.soltarix.mktv.play.VideoPlayActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The emoji panel (emoji/EmojiPagerFragment) of the comment input on a video's page. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest extends SharedRun.FreshStart {

    // Job: emoji panel; on a video's page the comment input's emoji panel types the tapped emoji, its delete key takes it out.
    @Test
    public void panelTypesAndDeletesEmoji() throws Exception {
        toHome("13800000001");
        // The show is stored as JSON under its key, so Gson turns it into the same FeedModel the
        // app would receive.
        FeedModel video = new Gson().fromJson(server.getState().endedShows.get("s10001r"), FeedModel.class);
        video.setLiveType(FeedModel.LIVE_TYPE_LANDING_PAGE_VIDEO);
        VideoPlayActivity.start(home.get(), video, false);
        // VideoPlayActivity.start only records an intent on the home activity, so the started
        // screen is taken from home's shadow and opened here.
        Activity page = AppRun.open(shadowOf(home.get()).getNextStartedActivity());
        AppRun.idle(500);
        page.findViewById(R.id.emotion_button).performClick();
        HomeLogin.layout(page);
        AppRun.idle(200);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_emotion_layout).getVisibility());
        // The grid is searched for inside the panel's pager, so the first GridView found there
        // holds the emojis.
        GridView emojis = AppRun.find(page.findViewById(R.id.vp_emotionview_layout), GridView.class);
        EditText input = page.findViewById(R.id.bar_edit_text);
        input.setText("好看");
        // With the cursor at 2, after both characters, the emoji is appended rather than inserted
        // in front of the text.
        input.setSelection(2); // the cursor after the typed text
        emojis.getAdapter().getView(0, null, emojis).performClick();
        // The expected emoji is read from the same data the panel shows, so the check does not
        // depend on which emoji comes first.
        String first = CommonEmoji.getData(page).get(0).getEmoji();
        assertEquals("好看" + first, input.getText().toString());
        // The grid's last cell is the delete key; one click takes out the whole emoji, however
        // many chars it spans, leaving the typed text.
        emojis.getAdapter().getView(emojis.getAdapter().getCount() - 1, null, emojis).performClick();
        assertEquals("好看", input.getText().toString());
        assertTrue(page.findViewById(R.id.bar_btn_send).isEnabled());
    }
}
