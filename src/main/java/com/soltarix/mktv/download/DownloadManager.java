package com.soltarix.mktv.download;

import android.net.Uri;
import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.downloader.Error;
import com.downloader.Progress;

import java.io.File;

/**
 * Downloads a file (music for short videos) once into the app's cache and hands back its local
 * path; a file already there, or a local path, is answered at once.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    private File getDir() {
        File dir = new File(App.getContext().getCacheDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String getFileName(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(last)) {
            last = "file";
        }
        // The hash keeps two files of the same name from different places apart.
        return Integer.toHexString(url.hashCode()) + "_" + last;
    }

    /**
     * The path that url is (or will be) downloaded to; a local path is returned as it is.
     */
    public String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return url;
        }
        if (url.startsWith("file://")) {
            return url.substring("file://".length());
        }
        return new File(getDir(), getFileName(url)).getAbsolutePath();
    }

    public void download(final String url, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onError(null);
            return;
        }
        final String localPath = getLocalPath(url);
        if (new File(localPath).isFile()) {
            callback.onSuccess(localPath);
            return;
        }
        if (url.startsWith("/") || url.startsWith("file://")) {
            callback.onError(null);
            return;
        }
        final File target = new File(localPath);
        DownloadHelper.download(url, target.getParent(), target.getName(), new DownloadListener() {
            private Progress lastProgress;

            @Override
            public void onConnected() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String filePath) {
                callback.onSuccess(localPath);
            }

            @Override
            public void onProgress(Progress progress) {
                lastProgress = progress;
                callback.onProgress(progress);
            }

            @Override
            public void onError(Error error) {
                target.delete();
                callback.onError(lastProgress);
            }

            @Override
            public void onCancel() {
                target.delete();
                callback.onError(lastProgress);
            }
        });
    }
}
