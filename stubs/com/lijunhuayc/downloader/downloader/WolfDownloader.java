// Stand-in for the lijunhuayc multi-thread downloader (not served by any registry): the downloader. It really
// fetches the address over HTTP(S) into the folder (file named after the address) on a background thread
// and tells the listener on the main thread; stopDownload() stops it. The thread count is kept but one connection
// is used.
package com.lijunhuayc.downloader.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WolfDownloader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int threadCount = 1;
    private String url;
    private File directory;
    private DownloadProgressListener listener;
    private volatile boolean stopped;
    private Thread worker;

    public WolfDownloader(Context context) {
        this.context = context;
    }

    /** How many threads may share the download. */
    public WolfDownloader setThreadNum(int threads) {
        this.threadCount = Math.max(1, threads);
        return this;
    }

    public WolfDownloader setDownloadUrl(String url) {
        this.url = url;
        return this;
    }

    /** The folder that the file goes into. */
    public WolfDownloader setSaveDir(File directory) {
        this.directory = directory;
        return this;
    }

    public WolfDownloader addDownloadListener(DownloadProgressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download. */
    public synchronized void startDownload() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "downloader");
        worker.start();
    }

    /** Stops the download; the part already fetched is removed. */
    public void stopDownload() {
        stopped = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopDownload();
                }
            }
        });
    }

    private void download() {
        HttpURLConnection connection = null;
        File target = null;
        try {
            if (url == null || directory == null) {
                throw new IOException("no address or folder");
            }
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            String name = Uri.parse(url).getLastPathSegment();
            target = new File(directory, name == null || name.isEmpty() ? "download" : name);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            final int total = connection.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadTotalSize(total);
                    }
                }
            });
            long start = System.currentTimeMillis();
            long lastReport = 0;
            int done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopped) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        report(done, total, now - start);
                    }
                }
            }
            if (stopped) {
                target.delete();
                return;
            }
            report(done, total > 0 ? total : done, System.currentTimeMillis() - start);
            final String path = target.getAbsolutePath();
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadSuccess(path);
                    }
                }
            });
        } catch (IOException | RuntimeException ex) {
            if (target != null) {
                target.delete();
            }
            if (stopped) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(final int done, final int total, long elapsedMs) {
        final float progress = total > 0 ? done * 100f / total : 0f;
        final float speed = elapsedMs > 0 ? done * 1000f / elapsedMs : 0f;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.updateDownloadProgress(done, progress, speed);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
