// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): OnPauseListener under the shrunk name.
package com.downloader;

public interface d_2 extends OnPauseListener {
    void a();

    @Override
    default void onPause() {
        a();
    }
}
