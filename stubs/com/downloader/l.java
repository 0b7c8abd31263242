// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): the state of a download, under the shrunk name that the app's code uses.
package com.downloader;

public enum l {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
