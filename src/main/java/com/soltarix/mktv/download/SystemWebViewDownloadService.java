/*
 * Runs as a started service that fetches a fixed WebView APK into the public Downloads folder
 * through DownloadHelper, shows a notification the user cannot clear while it works, and on
 * completion opens the system installer for the file. Each start command reposts the same
 * notification id and starts a new download; success, error, cancel or a missing download folder
 * each cancel the notification and stop the service.
 */
package com.soltarix.mktv.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.StorageUtils;
import com.downloader.Progress;

import java.io.File;

/**
 * 系统WebView下载服务
 */

public class SystemWebViewDownloadService extends Service {


    private final String TAG = SystemWebViewDownloadService.class.getName();
    private final String downloadUrl = "https://files.example/apk/webview/com.google.android.webview.1701072005.apk";
    private final String fileName = "com.google.android.webview.1701072005.apk";
    private File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * One fixed id, so repeated starts replace the same notification rather than stacking new
     * ones.
     */
    private int notificationId = 123;

    public SystemWebViewDownloadService() {
        super();
    }

    /**
     * Entry point for callers; the service needs no extras, since URL, file name and folder are
     * fixed fields.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemWebViewDownloadService.class);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so no binder is offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("Android System WebView")
                .setContentText("正在下载...")
                .setSmallIcon(R.drawable.app_logo);
        Notification notification= notificationBuilder.build();
        // FLAG_NO_CLEAR keeps the user from clearing the notification while the download runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);

        startDownload();
        // The download runs asynchronously in DownloadHelper, so this returns right away with the
        // base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        boolean dirExist = StorageUtils.fileExists(downloadDir.getPath());
        if (!dirExist) {
            // Falls back to creating the folder through StorageUtils; if that also fails, the
            // notification is cancelled and the service stops without downloading.
            dirExist = StorageUtils.createDir("Download");
        }
        if (dirExist) {
            DownloadHelper.download(downloadUrl,
                    downloadDir.getPath(),
                    fileName,
                    new DownloadListener() {
                        @Override
                        public void onConnected() {

                        }

                        @Override
                        public void onStart() {

                        }

                        // The filePath argument is null from DownloadHelper, so the APK path is
                        // rebuilt from the same folder and file name passed to download.
                        @Override
                        public void onComplete(String filePath) {
                            notificationBuilder.setContentText("下载完成").setProgress(0, 0, false);
                            notificationManager.notify(notificationId, notificationBuilder.build());
                            // The finished text is posted and then cancelled at once, so the
                            // notification disappears when the download ends.
                            notificationManager.cancel(notificationId);
                            File apkFile = new File(StorageUtils.joinPath(downloadDir.getAbsolutePath(), fileName));
                            LogUtils.logDebug(TAG, "filePath: " + apkFile.getPath());
                            if (apkFile.exists()) {
                                installApk(apkFile);
                            }
                            // The service stops whether or not the file was found, so a missing
                            // file ends silently.
                            stopDownloadService();
                        }

                        @Override
                        public void onProgress(Progress progress) {
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            notificationManager.cancel(notificationId);
                            stopDownloadService();
                        }

                        @Override
                        public void onCancel() {
                            notificationManager.cancel(notificationId);
                            stopDownloadService();
                        }
                    });
        } else {
            notificationManager.cancel(notificationId);
            stopDownloadService();
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The activity is started through App.getContext(); Android requires
        // FLAG_ACTIVITY_NEW_TASK when the starting Context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // This MIME type makes the system route the intent to its package installer.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        App.getContext().startActivity(intent);
    }

    private void stopDownloadService() {
        Intent intent = new Intent(App.getContext(), SystemWebViewDownloadService.class);
        stopService(intent);
    }
}
