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

        /** setReadTimeout under its shrunk name. */
        public Builder a(int readTimeout) {
            return setReadTimeout(readTimeout);
        }

        /** setConnectTimeout under its shrunk name. */
        public Builder b(int connectTimeout) {
            return setConnectTimeout(connectTimeout);
        }

        /** setDatabaseEnabled under its shrunk name. */
        public Builder a(boolean enabled) {
            return setDatabaseEnabled(enabled);
        }

        public PRDownloaderConfig build() {
            return config;
        }

        /** build under its shrunk name. */
        public PRDownloaderConfig a() {
            return build();
        }
    }
}
