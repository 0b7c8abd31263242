package com.soltarix.mktv.download;

import com.downloader.Progress;

/**
 * The answer to DownloadManager.download: the local path on success. Each answer is optional to
 * handle; onError gets the last progress seen (null when none came).
 */
public abstract class DownloadCallback {
    public void onSuccess(String localPath) {
    }

    public void onProgress(Progress progress) {
    }

    public void onError(Progress error) {
    }
}
