// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): told when a download was cancelled.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
