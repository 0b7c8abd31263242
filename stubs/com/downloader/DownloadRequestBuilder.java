// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): the address, folder and file of a download, and its options.
package com.downloader;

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

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        PRDownloaderConfig config = PRDownloader.config();
        this.readTimeout = config.readTimeout;
        this.connectTimeout = config.connectTimeout;
        this.userAgent = config.userAgent;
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

    /** build under its shrunk name. */
    public DownloadRequest a() {
        return build();
    }
}
