package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/** Waits for the page's answer to a call. */
public interface JsCallback {
    void call(JSONObject data);
}
