// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): the address, folder and file of a download, and its options.
package com.downloader.request;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;
    Object tag;
    int readTimeout;
    int connectTimeout;
    String userAgent;
    final Map<String, String> headers = new HashMap<>();

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        // The config values are copied here, so a later time-out of 0 reaches HttpURLConnection as
        // no time-out, where the library falls back to the config for 0.
        PRDownloaderConfig config = PRDownloader.config();
        this.readTimeout = config.getReadTimeout();
        this.connectTimeout = config.getConnectTimeout();
        this.userAgent = config.getUserAgent();
    }

    public DownloadRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public DownloadRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public DownloadRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
