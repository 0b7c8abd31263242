// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): time-outs of the downloads.
package com.downloader;

public class PRDownloaderConfig {
    int readTimeout = 20000;
    int connectTimeout = 20000;
    boolean databaseEnabled;
    String userAgent = "PRDownloader";

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public static class Builder {
        final PRDownloaderConfig config;

        Builder() {
            this(new PRDownloaderConfig());
        }

        Builder(PRDownloaderConfig config) {
            this.config = config;
        }

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            config.userAgent = userAgent;
            return this;
        }

        public Builder setDatabaseEnabled(boolean enabled) {
            config.databaseEnabled = enabled;
            return this;
        }

        /**
         * Gives the builder's own config object rather than a new one as the library's build does,
         * so setters called after build still change it.
         */
        public PRDownloaderConfig build() {
            return config;
        }
    }
}
