// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): OnDownloadListener under the shrunk name (a() complete, a(error) failed).
package com.downloader;

public interface c_2 extends OnDownloadListener {
    void a();

    void a(a_2 error);

    @Override
    default void onDownloadComplete() {
        a();
    }

    @Override
    default void onError(Error error) {
        a(error instanceof a_2 ? (a_2) error : new a_2());
    }
}
