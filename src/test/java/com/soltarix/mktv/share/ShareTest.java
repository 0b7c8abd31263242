package com.soltarix.mktv.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.common.SharedRun;
import com.soltarix.mktv.play.RoomRun;
import com.soltarix.mktv.usercentre.UserRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Sharing through ShareSDK (its stand-in): a live room and a picture, to the platforms the screens offer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppRun.WithServer {

    /** Fresco's memory chunk type of buffers on the Java heap (its choice when native code is off). */
    private static final int MEMORY_CHUNK_JAVA_HEAP = 1;

    @After
    public void leaveRoom() {
        RoomRun.leave(server);
    }

    /** The phone has the platform's app of this package. */
    private static void installed(String pkg) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    // Job: a viewer shares the live room through its share panel to QQ; the room's share text is asked
    // of the server and the share service's outcome shows as the code's message.
    @Test
    public void liveRoomSharedToQQ() throws Exception {
        installed("com.tencent.mobileqq");
        Activity room = RoomRun.enterRoom(server);
        room.findViewById(R.id.btn_share_portrait).performClick();
        AppRun.idle(200);
        SharedRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ");
        AppRun.idle(1000);
        assertTrue(server.getRequestLog().contains("GET v1/live/share"));
        assertEquals("分享成功", SharedRun.lastToast());
    }

    // Job: the user's page shared as a picture (the page card drawn with the user's photo and saved to the
    // phone's pictures) to Weibo through ShareUtils.shareLocalImage; the code's message shows the outcome.
    // Drawing and Fresco's decoding need real graphics; the JVM has no native memory for Fresco's buffers.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagePictureSharedToWeibo() throws Exception {
        installed("com.sina.weibo");
        Context app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MEMORY_CHUNK_JAVA_HEAP).build());
        Robolectric.setupContentProvider(PhonePictures.class, MediaStore.AUTHORITY);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.getState().users.get(10001).addProperty("photo_url", Uri.fromFile(photo).toString());
        Activity page = UserRun.h5Bridge(UserRun.myPage(server), "agUserCenter", "type:10001");
        page.findViewById(R.id.btn_share2).performClick();
        AppRun.idle(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weibo).performClick();
        AppRun.idle(500);
        UserRun.endHome();
        assertEquals("分享成功", SharedRun.lastToast());
    }

    // Job: WeChat's call-back screen (share/WXEntryActivity): WeChat asking the app for content opens the app's launch screen.
    @Test
    public void wechatAskingForContentOpensTheApp() throws Exception {
        Intent fromWechat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXEntryActivity.EXTRA_TYPE, WXEntryActivity.COMMAND_GETMESSAGE_FROM_WX);
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup();
        assertEquals(SplashActivity.class.getName(), AppRun.nextScreen(500).getComponent().getClassName());
    }

    /** The phone's media store: a picture inserted into it is kept as a file of its own. */
    public static class PhonePictures extends ContentProvider {

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "picture" + uri.getLastPathSegment() + ".jpg");
        }

        /** The new picture's address; what is written to it goes to its file. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            final Uri picture = Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(picture, () -> {
                try {
                    return new FileOutputStream(file(picture));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return picture;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }
    }
}
