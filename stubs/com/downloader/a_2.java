// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): Error under the shrunk name that the app's code uses; every error given out is one.
package com.downloader;

public class a_2 extends Error {
    public a_2() {
    }
}
