// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): OnCancelListener under the shrunk name.
package com.downloader;

public interface b_2 extends OnCancelListener {
    void a();

    @Override
    default void onCancel() {
        a();
    }
}
