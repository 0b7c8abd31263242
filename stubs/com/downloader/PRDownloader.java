// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): starts, pauses, resumes and cancels downloads and tells their state by id.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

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
    private static final Map<Integer, Status> FINISHED = new HashMap<>();
    private static PRDownloaderConfig config = new PRDownloaderConfig();
    private static ExecutorService executor;

    public static void initialize(Context context) {
        initialize(context, new PRDownloaderConfig());
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        // The context is ignored and only the config is kept, unlike the library, which uses the
        // context to set up its components.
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

    public static Status getStatus(int downloadId) {
        DownloadRequest request = request(downloadId);
        if (request != null) {
            return request.getStatus();
        }
        // Unregistered ids keep their last status, where the library answers UNKNOWN once a
        // request has left its queue.
        synchronized (REQUESTS) {
            Status finished = FINISHED.get(downloadId);
            return finished == null ? Status.UNKNOWN : finished;
        }
    }

    public static void shutDown() {
        // Only cancels downloads; the executor's threads keep running, unlike the library's
        // shutDown, which also stops its executors.
        cancelAll();
    }

    // ---- bookkeeping ----

    public static PRDownloaderConfig config() {
        return config;
    }

    public static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        return executor;
    }

    public static int register(DownloadRequest request) {
        int id = NEXT_ID.getAndIncrement();
        synchronized (REQUESTS) {
            REQUESTS.put(id, request);
        }
        return id;
    }

    public static void unregister(int downloadId) {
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
