// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served at a usable version): PRDownloaderConfig under the shrunk name (f() is newBuilder()).
package com.downloader;

public class h extends PRDownloaderConfig {

    public static Builder f() {
        return new Builder(new h());
    }

    /** The builder of h: its a() (build) gives the h. */
    public static class Builder extends PRDownloaderConfig.Builder {
        Builder(h config) {
            super(config);
        }

        @Override
        public Builder a(boolean enabled) {
            super.a(enabled);
            return this;
        }

        @Override
        public Builder a(int readTimeout) {
            super.a(readTimeout);
            return this;
        }

        @Override
        public Builder b(int connectTimeout) {
            super.b(connectTimeout);
            return this;
        }

        @Override
        public h a() {
            return (h) build();
        }
    }
}
