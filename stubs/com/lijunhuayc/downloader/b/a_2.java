// Stand-in for the lijunhuayc multi-thread downloader (not served by any registry), under the shrunk names the app's code uses: the listener of a download.
package com.lijunhuayc.downloader.b;

public interface a_2 {
    /** The download failed. */
    void a();

    /** The download is complete: the file's path. */
    void a(String filePath);

    /** The download was paused. */
    void b();

    /** The download was stopped. */
    void c();

    /** The size of the file in bytes, once known. */
    void a(int fileSize);

    /** Bytes done so far, the share done (0 to 100) and the speed in bytes a second. */
    void a(int downloadedSize, float progress, float speed);
}
