package com.soltarix.mktv.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.ShadowFrescoNativeCode;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's page shared as a picture through ShareSDK (its stand-in). Drawing the page card needs
 * Robolectric's native graphics, which needs java.io opened to it: pom.xml runs this class in a
 * surefire execution of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFrescoNativeCode.class, instrumentedPackages = "com.facebook.imagepipeline.core")
public class PagePictureShareTest extends AppRun.WithServer {

    // Job: my page's share button draws the page card with my photo (which the stand-in serves), saves
    // it to the phone's pictures, and Weibo's share (ShareUtils.shareLocalImage) takes that picture file.
    @Test
    public void pagePictureSharedToWeibo() throws Exception {
        AppRun.installed("com.sina.weibo");
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10001");
        View share = page.findViewById(R.id.btn_share2);
        assertTrue(share.isShown());
        share.performClick();
        AppRun.idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View weibo = dialog.findViewById(R.id.ll_share_weibo);
        assertTrue(weibo.isShown());
        weibo.performClick();
        AppRun.idle(500);
        UserRun.endHome();
        assertEquals("分享成功", UserRun.toast());
        try (Cursor pictures = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(1, pictures.getCount());
            pictures.moveToFirst();
            BitmapFactory.Options card = new BitmapFactory.Options();
            card.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pictures.getString(0), card);
            assertTrue(card.outWidth > 0 && card.outHeight > 0);
        }
    }
}
