/*
 * Connects native code to the script running in an H5WebView. Incoming requests go to
 * handleCallback, which either fires a callback stored under the request's event id or passes the
 * request to BridgeManager; if that dispatch fails, an "h5PageJsCall" error request is dispatched
 * in turn. invokeJs turns a request into a script call that is loaded into the page.
 * registerHandler stores a request's callback under its event id and queues a RegisterTask.
 * sendResponse and sendError answer whichever event id was last recorded by handleCallback,
 * invokeJs or setEventId, so a response belongs to the most recent request seen.
 */
package com.pelrilia.zmxy.mobile.android.container.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipayzhima.jsoncodec.JsonCodec;
import com.android.moblie.zmxy.antgroup.creditsdk.util.CreditLog;
import com.pelrilia.zmxy.mobile.android.container.BridgeManager;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeError;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.JsCallback;
import com.pelrilia.zmxy.mobile.android.container.api.JsRequest;
import com.pelrilia.zmxy.mobile.android.container.api.JsResponseBuilder;
import com.pelrilia.zmxy.mobile.android.container.utils.LogUtil;
import com.pelrilia.zmxy.mobile.android.container.utils.ThreadUtil;
import com.pelrilia.zmxy.mobile.android.container.webview.H5WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsBridge implements JsBridge {
    /**
     * Set to null by release; invokeJs does nothing once it is null.
     */
    private H5WebView webView;
    /**
     * Keyed by event id. handleCallback removes an entry before running it, so a stored callback
     * fires at most once per registration, and registering the same id again replaces the earlier
     * callback.
     */
    private Map<String, JsCallback> callbacks;
    private boolean released;
    /**
     * "-1" is the marker for "no request seen yet"; sendResponse and registerHandler refuse to
     * answer it.
     */
    private String eventId;

    public H5JsBridge(H5WebView webView) {
        this.webView = webView;
        this.callbacks = new HashMap<String, JsCallback>();
        this.released = false;
        this.eventId = "-1";
    }

    /**
     * The event id is recorded first, so a handler that calls sendResponse while it is being
     * dispatched answers this request. For example, if a request with id "7" arrives and "7" is in
     * callbacks, that callback is removed and given the request params; otherwise the request goes
     * to BridgeManager.
     */
    final void handleCallback(@NonNull JsRequest request) {
        String id = request.getEventId();
        setEventId(id);
        boolean exists = callbacks.containsKey(id);
        JSONObject data = request.getParams();
        if (exists) {
            JsCallback cb = callbacks.remove(id);
            cb.call(data);
        } else {
            BridgeError error = BridgeManager.getInstance().dispatch(this, request);
            // On failure the error ordinal and function name are sent as strings through a second
            // dispatch. The "" + concatenation turns a null function name into the text "null".
            if (error != BridgeError.NONE) {
                String funcName = request.getFuncName();
                JsResponseBuilder responseBuilder = new JsResponseBuilder(request);
                JSONObject newData = new JSONObject();
                try {
                    newData.put("error", "" + error.ordinal());
                    newData.put("funcName", "" + funcName);
                    JsRequest response = responseBuilder.setFunc("h5PageJsCall").setData(newData).build();
                    BridgeManager.getInstance().dispatch(this, response);
                } catch (JSONException e) {
                    LogUtil.error(e.getMessage());
                }
            }
        }
    }

    /**
     * The script receives one JSON object with clientId, func, param, msgType and keepCallback,
     * encoded by JsonCodec before it is inserted as the call's argument.
     */
    final void invokeJs(@NonNull JsRequest request) {
        if (webView != null) {
            String id = request.getEventId();
            setEventId(id);
            String funcName = request.getFuncName();
            JSONObject params = request.getParams();
            String msgType = request.getMsgType();
            boolean keepCallback = request.isKeepCallback();

            JSONObject invoker = new JSONObject();
            String format;
            try {
                invoker.put("clientId", id);
                invoker.put("func", funcName);
                invoker.put("param", params);
                invoker.put("msgType", msgType);
                invoker.put("keepCallback", keepCallback);
                String json = invoker.toString();
                String jsonStr = JsonCodec.encode(json);
                format = String.format("AlipayJSBridge._invokeJS(%s)", jsonStr);
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
                return;
            }
            try {
                // The "javascript:" prefix makes loadUrl run the text as script in the current
                // page rather than navigate.
                webView.loadUrl("javascript:" + format);
            } catch (Exception e) {
            }
        }
    }

    private static String getErrorMessage(BridgeError error) {
        String msg;
        switch (error) {
            case NOT_FOUND:
                msg = "";
                break;
            case INVALID_PARAM:
                msg = "";
                break;
            case UNKNOWN_ERROR:
                msg = "";
                break;
            case FORBIDDEN:
                msg = "";
                break;
            case NONE:
            default:
                msg = "";
        }
        return msg;
    }

    /**
     * 调用js接口
     *
     * @param request 请求
     */
    @Override
    public void dispatchRequest(JsRequest request) {
        // Null requests and calls after release are dropped. Otherwise the work goes to a
        // DispatchTask on ThreadUtil, so this method returns before the request is handled.
        if (request != null && !released) {
            ThreadUtil.execute(new DispatchTask(this, request));
        }
    }

    /**
     * 返回错误
     *
     * @param request 请求
     * @param error   错误码
     */
    @Override
    public void sendError(JsRequest request, BridgeError error) {
        // Unlike the error payload in handleCallback, the ordinal here is a number, not a string.
        // The reply goes through sendResponse, so it uses the recorded event id and is dropped
        // when that id is still "-1".
        JSONObject data = new JSONObject();
        try {
            data.put("message", getErrorMessage(error));
            data.put("error", error.ordinal());
            sendResponse(data);
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
        }
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 返回结果
     *
     * @param result 结果
     */
    @Override
    public void sendResponse(JSONObject result) {
        JsResponseBuilder builder = new JsResponseBuilder();
        if ("-1".equals(eventId)) {
            CreditLog.getInstance().warn("jdoe", "invalid event id");
            return;
        }
        // The reply is a one-shot "callback" message (keepCallback false). It is routed through
        // registerHandler, which also rejects it after release.
        builder.setEventId(eventId)
                .setKeepCallback(false)
                .setData(result)
                .setMsgType("callback");
        registerHandler(builder.build());
    }

    /**
     * 注册回调 h5 wait h5.register
     *
     * @param request 请求
     */
    @Override
    public void registerHandler(JsRequest request) {
        if (request == null || released) {
            CreditLog.getInstance().info("jdoe", "h5 bridge is released");
            return;
        }

        final String id = request.getEventId();
        // Empty ids and the "-1" marker are rejected before anything is stored, so callbacks never
        // holds an entry under the marker.
        if (TextUtils.isEmpty(id) || "-1".equals(id)) {
            CreditLog.getInstance().warn("jdoe", "invalid event id: " + id);
            return;
        }
        final JsCallback callback = request.getCallback();
        if (callback != null) {
            callbacks.put(id, callback);
        }

        // The RegisterTask is queued whether or not the request carried a callback.
        ThreadUtil.execute(new RegisterTask(this, request));
    }

    @Override
    public void release() {
        // The flag is set first so dispatchRequest and registerHandler stop accepting work.
        // Afterwards callbacks is null, not just empty.
        released = true;
        webView = null;
        callbacks.clear();
        callbacks = null;
    }
}
