package com.pelrilia.zmxy.mobile.android.container.core;

import com.pelrilia.zmxy.mobile.android.container.api.JsRequest;

/** Hands a call of the page to the bridge (an answer to a waiting callback, or a new call). */
class DispatchTask implements Runnable {
    private final H5JsBridge bridge;
    private final JsRequest request;

    DispatchTask(H5JsBridge bridge, JsRequest request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void run() {
        bridge.handleCallback(request);
    }
}
