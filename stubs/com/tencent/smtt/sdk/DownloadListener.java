// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.DownloadListener: told when a page link is a download.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
