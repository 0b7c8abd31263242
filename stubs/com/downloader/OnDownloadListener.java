// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): told when a download is complete or has failed.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
