/*
 * Callback set through which a download reports its lifecycle, using the com.downloader Progress
 * and Error types.
 */
package com.soltarix.mktv.download;

import com.downloader.Progress;

public interface DownloadListener {
    void onConnected();
    void onStart();
    void onComplete(String filePath);
    void onProgress(Progress progress);
    void onError(com.downloader.Error error);
    void onCancel();
}
