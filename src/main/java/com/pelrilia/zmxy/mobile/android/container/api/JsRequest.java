package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/**
 * A call between the page and the app: its event id (to match the answer), the function, its
 * parameters, the kind of message ("call" or "callback"), whether the callback stays for more
 * answers, and the app's callback waiting for the answer.
 */
public class JsRequest {
    String eventId = "-1";
    String funcName;
    JSONObject params = new JSONObject();
    String msgType = "call";
    boolean keepCallback;
    JsCallback callback;

    public String getEventId() {
        return eventId;
    }

    public String getFuncName() {
        return funcName;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getMsgType() {
        return msgType;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public JsCallback getCallback() {
        return callback;
    }

    /** Reads a call of the page: {"clientId", "func", "param", "msgType", "keepCallback"}. */
    public static JsRequest fromJson(JSONObject json) {
        JsRequest request = new JsRequest();
        request.eventId = json.optString("clientId", "-1");
        request.funcName = json.optString("func", null);
        JSONObject param = json.optJSONObject("param");
        request.params = param == null ? new JSONObject() : param;
        request.msgType = json.optString("msgType", "call");
        request.keepCallback = json.optBoolean("keepCallback", false);
        return request;
    }
}
