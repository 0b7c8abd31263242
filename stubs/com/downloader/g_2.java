// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): PRDownloader under the shrunk name that the app's code uses (its static methods a, b, c).
package com.downloader;

public class g_2 extends PRDownloader {
}
