// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): OnProgressListener under the shrunk name.
package com.downloader;

public interface e_2 extends OnProgressListener {
    void a(j progress);

    @Override
    default void onProgress(Progress progress) {
        a(progress instanceof j ? (j) progress : new j(progress.currentBytes, progress.totalBytes));
    }
}
