/*
 * Puts a 4096-byte file in the audio cache and logs in to home. It then walks from the top bar's
 * photo to the user's page and its right button to settings, and taps the clear-cache row. The
 * test checks that the cache directory ends empty, the row shows 0KB and the success toast
 * appeared. The next helper skips any other screen started along the way.
 */
package com.soltarix.mktv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.setting.SettingActivity;
import com.soltarix.mktv.usercentre.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The audio cache (download/AudioCache, FileManager) as the settings screen shows and clears it. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest extends SharedRun.FreshStart {

    // Job: audio cache; settings' clear-cache row empties the audio cache and shows 0KB with the code's message.
    @Test
    public void settingsClearTheAudioCache() throws Exception {
        // The file is written before login, so the settings screen's size and its clear both find
        // it.
        File cached = new File(AudioCache.getInstance().getCachePath(), "gift.mp3");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        toHome("13800000003");
        home.get().findViewById(R.id.home_top_head_iv).performClick();
        Activity my = AppRun.open(next(MyActivity.class));
        my.findViewById(R.id.right_btn).performClick();
        Activity settings = AppRun.open(next(SettingActivity.class));
        // Child 4 is the fifth row; the assertion below fails here if the layout's order moves
        // that row.
        ViewGroup clearRow = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.set_linearlayout)).getChildAt(4);
        assertTrue(AppRun.texts(clearRow).toString(), AppRun.texts(clearRow).contains("清理缓存"));
        clearRow.performClick();
        AppRun.idle(300);
        assertEquals(0, new File(AudioCache.getInstance().getCachePath()).list().length);
        assertTrue(AppRun.texts(clearRow).contains("0KB"));
        assertTrue(AppRun.toastShown("清除成功啦"));
    }

    private static android.content.Intent next(Class<?> type) throws InterruptedException {
        // Takes up to 20 started screens, waiting 100 ms each, and drops those of other types;
        // with no match it returns null.
        for (int i = 0; i < 20; i++) {
            android.content.Intent intent = AppRun.nextScreen(100);
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
