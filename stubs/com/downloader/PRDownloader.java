// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): starts, pauses, resumes and cancels downloads and tells their state by id.
package com.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> REQUESTS = new HashMap<>();
    private static final Map<Integer, l> FINISHED = new HashMap<>();
    private static PRDownloaderConfig config = new PRDownloaderConfig();
    private static ExecutorService executor;

    public static void initialize(Context context) {
        initialize(context, new PRDownloaderConfig());
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig == null ? new PRDownloaderConfig() : downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = request(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = request(downloadId);
        if (request != null) {
            request.resume();
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = request(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancel(Object tag) {
        for (DownloadRequest request : snapshot()) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : snapshot()) {
            request.cancel();
        }
    }

    public static l getStatus(int downloadId) {
        DownloadRequest request = request(downloadId);
        if (request != null) {
            return request.getStatus();
        }
        synchronized (REQUESTS) {
            l finished = FINISHED.get(downloadId);
            return finished == null ? l.UNKNOWN : finished;
        }
    }

    public static void shutDown() {
        cancelAll();
    }

    // ---- under the shrunk names that the app's code uses ----

    /** resume */
    public static void a(int downloadId) {
        resume(downloadId);
    }

    /** cancel */
    public static void b(int downloadId) {
        cancel(downloadId);
    }

    /** getStatus */
    public static l c(int downloadId) {
        return getStatus(downloadId);
    }

    /** cancelAll */
    public static void a() {
        cancelAll();
    }

    /** initialize */
    public static void a(Context context, PRDownloaderConfig downloaderConfig) {
        initialize(context, downloaderConfig);
    }

    /** download */
    public static DownloadRequestBuilder a(String url, String dirPath, String fileName) {
        return download(url, dirPath, fileName);
    }

    // ---- bookkeeping ----

    static PRDownloaderConfig config() {
        return config;
    }

    static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        return executor;
    }

    static int register(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        synchronized (REQUESTS) {
            REQUESTS.put(id, request);
        }
        return id;
    }

    static void unregister(int downloadId) {
        synchronized (REQUESTS) {
            DownloadRequest request = REQUESTS.remove(downloadId);
            if (request != null) {
                FINISHED.put(downloadId, request.getStatus());
            }
        }
    }

    private static DownloadRequest request(int downloadId) {
        synchronized (REQUESTS) {
            return REQUESTS.get(downloadId);
        }
    }

    private static List<DownloadRequest> snapshot() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS.values());
        }
    }
}
