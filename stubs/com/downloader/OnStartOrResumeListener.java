// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): told when a download starts or resumes.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
