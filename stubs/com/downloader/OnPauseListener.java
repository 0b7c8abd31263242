// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): told when a download was paused.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
