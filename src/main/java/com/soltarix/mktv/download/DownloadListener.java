package com.soltarix.mktv.download;

import com.downloader.j;

public interface DownloadListener {
    void onConnected();
    void onStart();
    void onComplete(String filePath);
    void onProgress(j progress);
    void onError(com.downloader.a_2 error);
    void onCancel();
}
