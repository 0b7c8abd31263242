// Stand-in for Tencent X5 (TBS) SslError: the certificate error of a load; reads android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error == null ? -1 : error.getPrimaryError();
    }

    public String getUrl() {
        return error == null ? null : error.getUrl();
    }

    @Override
    public String toString() {
        return error == null ? "SslError" : error.toString();
    }
}
