// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): one download: it really fetches the address over HTTP(S) into dirPath/fileName (through a .temp file, resuming a paused one with a Range request) on a background thread, and tells its listeners on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadRequestBuilder builder;
    private int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private volatile boolean stopRequested;
    private OnStartOrResumeListener startListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Starts the download and gives its id. */
    public int start(OnDownloadListener listener) {
        this.downloadListener = listener;
        // The id here is whatever register gives, whereas the library derives a download's id from
        // its url, dirPath and fileName.
        downloadId = PRDownloader.register(this);
        enqueue();
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Object getTag() {
        return builder.tag;
    }

    public Status getStatus() {
        return status;
    }

    void enqueue() {
        stopRequested = false;
        status = Status.QUEUED;
        PRDownloader.executor().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void pause() {
        if (status == Status.QUEUED || status == Status.RUNNING) {
            stopRequested = true;
            status = Status.PAUSED;
            post(new Runnable() {
                @Override
                public void run() {
                    if (pauseListener != null) {
                        pauseListener.onPause();
                    }
                }
            });
        }
    }

    public void resume() {
        if (status == Status.PAUSED) {
            enqueue();
        }
    }

    public void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED || status == Status.FAILED) {
            return;
        }
        stopRequested = true;
        status = Status.CANCELLED;
        tempFile().delete();
        PRDownloader.unregister(downloadId);
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private File tempFile() {
        return new File(builder.dirPath, builder.fileName + ".temp");
    }

    private void download() {
        if (stopRequested) {
            return;
        }
        status = Status.RUNNING;
        post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) {
                    startListener.onStartOrResume();
                }
            }
        });
        File dir = new File(builder.dirPath);
        File temp = tempFile();
        File target = new File(dir, builder.fileName);
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Resuming rests only on the length of the .temp file; the library can also keep each
            // download's progress in its database when that is enabled, which nothing here
            // consults.
            long done = temp.isFile() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setConnectTimeout(builder.connectTimeout);
            connection.setReadTimeout(builder.readTimeout);
            connection.setInstanceFollowRedirects(true);
            if (builder.userAgent != null) {
                connection.setRequestProperty("User-Agent", builder.userAgent);
            }
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                Error error = new Error();
                error.setServerError(true);
                error.setResponseCode(code);
                error.setServerErrorMessage(connection.getResponseMessage());
                fail(error);
                return;
            }
            boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLength();
            final long total = length < 0 ? -1 : length + done;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopRequested) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100 || done == total) {
                        lastReport = now;
                        reportProgress(done, total);
                    }
                }
            }
            if (stopRequested) {
                return;
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            reportProgress(done, total < 0 ? done : total);
            status = Status.COMPLETED;
            PRDownloader.unregister(downloadId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            if (stopRequested) {
                return;
            }
            Error error = new Error();
            error.setConnectionError(true);
            error.setConnectionException(e);
            fail(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(long done, long total) {
        final Progress progress = new Progress(done, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        });
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        PRDownloader.unregister(downloadId);
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onError(error);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
