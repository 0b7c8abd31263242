// Stand-in for the lijunhuayc multi-thread downloader (not served by any registry): the listener of a download.
package com.lijunhuayc.downloader.downloader;

public interface DownloadProgressListener {
    /** The download failed. */
    void onDownloadFailed();

    /** The download is complete: the file's path. */
    void onDownloadSuccess(String filePath);

    /** The download was paused. */
    void onPauseDownload();

    /** The download was stopped. */
    void onStopDownload();

    /** The size of the file in bytes, once known. */
    void onDownloadTotalSize(int fileSize);

    /** Bytes done so far, the share done (0 to 100) and the speed in bytes a second. */
    void updateDownloadProgress(int downloadedSize, float progress, float speed);
}
