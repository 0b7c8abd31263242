package com.pelrilia.zmxy.mobile.android.container.core;

import com.pelrilia.zmxy.mobile.android.container.api.JsRequest;

/** Sends an answer or a call of the app into the page. */
class RegisterTask implements Runnable {
    private final H5JsBridge bridge;
    private final JsRequest request;

    RegisterTask(H5JsBridge bridge, JsRequest request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void run() {
        bridge.invokeJs(request);
    }
}
