/*
 * Fills a JsRequest through chained setters and returns it from build. The answering constructor
 * copies the event id, function and callback of the answered call, so the reply reaches the
 * waiting callback, and it marks the message as a callback.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/** Builds an answer or a call to the page, starting from the call it answers if given. */
public class JsResponseBuilder {
    /**
     * build returns this same object each time, so a setter called after build still changes the
     * request already handed out.
     */
    private final JsRequest request = new JsRequest();

    public JsResponseBuilder() {
    }

    public JsResponseBuilder(JsRequest answered) {
        if (answered != null) {
            request.eventId = answered.getEventId();
            request.funcName = answered.getFuncName();
            request.callback = answered.getCallback();
        }
        request.msgType = "callback";
    }

    public JsResponseBuilder setFunc(String funcName) {
        request.funcName = funcName;
        return this;
    }

    public JsResponseBuilder setData(JSONObject data) {
        // Null data becomes an empty object, which keeps params non-null.
        request.params = data == null ? new JSONObject() : data;
        return this;
    }

    public JsResponseBuilder setEventId(String eventId) {
        request.eventId = eventId;
        return this;
    }

    public JsResponseBuilder setKeepCallback(boolean keepCallback) {
        request.keepCallback = keepCallback;
        return this;
    }

    public JsResponseBuilder setMsgType(String msgType) {
        request.msgType = msgType;
        return this;
    }

    public JsResponseBuilder setCallback(JsCallback callback) {
        request.callback = callback;
        return this;
    }

    public JsRequest build() {
        return request;
    }
}
