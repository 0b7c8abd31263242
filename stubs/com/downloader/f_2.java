// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): OnStartOrResumeListener under the shrunk name.
package com.downloader;

public interface f_2 extends OnStartOrResumeListener {
    void a();

    @Override
    default void onStartOrResume() {
        a();
    }
}
