/*
 * Walks an avatar change from my page through the profile's head row to the image picker. It
 * answers the picker with a freshly written PNG, then reads the uploaded address back from the
 * server state and from the full-screen viewer. The my page that setUp opens before each test is
 * where both the profile and the own-page bridge start.
 */
package com.soltarix.mktv.usercentre;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends AppRun.WithServer {

    private Activity my;

    @Before
    public void setUp() throws Exception {
        my = UserRun.myPage(server);
    }

    @After
    public void tearDown() {
        UserRun.endHome();
    }

    // Job: a new avatar, picked on the profile's head row, is uploaded and saved; my own page's
    // picture then opens it full screen.
    @Test
    public void pickedAvatarIsSavedAndShown() throws Exception {
        // Camera permission is granted before the head row is clicked, because the assertion that
        // follows expects that click to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        my.findViewById(R.id.user_edit_iv).performClick();
        Activity profile = UserRun.next(3000);
        AppRun.idle(1000);
        ((ViewGroup) profile.findViewById(R.id.set_linearlayout)).getChildAt(0).performClick();
        Intent pick = AppRun.nextScreen(1000);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picture is written before the result is delivered, because the result carries only
        // its path; a single-colour 48x48 image is enough for the upload.
        File photo = new File(profile.getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3300);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands back the picked path under the file_path extra, as if the picker had returned,
        // using the same intent the profile started it with.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        AppRun.idle(2000);
        // The stored photo address for account 10001 must point under /img/head; the same string
        // is then expected as the viewer's imageUrl extra.
        String url = server.getState().users.get(10001).get("photo_url").getAsString();
        assertTrue(url, url.contains("/img/head"));
        Activity page = UserRun.h5Bridge(my, "agUserCenter", "type:10001");
        page.findViewById(R.id.iv_centre_bg).performClick();
        Activity shown = UserRun.next(3000);
        assertEquals(ImageShowActivity.class, shown.getClass());
        assertEquals(url, shown.getIntent().getStringExtra("imageUrl"));
    }
}
