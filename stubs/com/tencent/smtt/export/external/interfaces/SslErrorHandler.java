// Stand-in for Tencent X5 (TBS) SslErrorHandler: goes on with or stops a load after a certificate error;
// hands on to android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
