// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): told of the bytes done.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
