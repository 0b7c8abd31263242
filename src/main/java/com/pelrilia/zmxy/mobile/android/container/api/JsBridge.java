package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/** The bridge between a page and the app (calls both ways, answers and errors). */
public interface JsBridge {
    void dispatchRequest(JsRequest request);

    void sendError(JsRequest request, BridgeError error);

    void sendResponse(JSONObject result);

    void registerHandler(JsRequest request);

    void release();
}
