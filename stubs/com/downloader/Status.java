// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): the state of a download.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
