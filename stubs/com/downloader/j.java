// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): Progress under the shrunk name that the app's code uses; every progress given out is one.
package com.downloader;

public class j extends Progress {
    public j(long currentBytes, long totalBytes) {
        super(currentBytes, totalBytes);
    }
}
