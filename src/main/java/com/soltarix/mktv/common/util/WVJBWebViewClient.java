/*
 * Native calls build JSON messages, give each expected answer a "java_cb_N" id kept in
 * responseCallbacks, and either hold them in startupQueue or evaluate them in the page through
 * _handleMessageFromJava. The page posts its own JSON back through the _WVJBNative interface. On
 * the main thread, receive either completes a waiting callback by responseId or routes the message
 * to a named or default handler. startupQueue is non-null from construction and from each
 * onPageStarted until onPageFinished injects the script and flushes it, so messages wait across
 * page loads.
 */
package com.soltarix.mktv.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A two-way message bridge between the app and a web page (the WebViewJavascriptBridge protocol).
 * When a page has loaded, a script defines window.WebViewJavascriptBridge with send, callHandler and
 * registerHandler, and fires the WebViewJavascriptBridgeReady event. The page's messages reach the
 * handler registered under their name (or the default handler) with a callback that answers the
 * page; callHandler sends a message to a handler of the page and hands its answer to the callback.
 * Messages sent before the page is ready wait until it is.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    /**
     * The page reaches the native interface by this name: BRIDGE_SCRIPT calls
     * window._WVJBNative.postMessage, so the two must match.
     */
    private static final String NATIVE_NAME = "_WVJBNative";

    /** Answers a message. */
    public interface ResponseCallback {
        void onResponse(Object data);
    }

    /** Handles a message of the page. */
    public interface MessageHandler {
        void handleMessage(Object data, ResponseCallback callback);
    }

    /**
     * This script is injected after each load, and the guard at its start makes a second injection
     * into the same page a no-op. Both sides share one message shape: a message with responseId is
     * an answer, and any other is a request whose callbackId, when present, asks for one.
     * Functions left in window.WVJBCallbacks before the bridge existed are each called once with
     * it.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function doSend(msg,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + "window." + NATIVE_NAME + ".postMessage(JSON.stringify(msg));}"
            + "function send(data,cb){doSend({data:data},cb);}"
            + "function callHandler(name,data,cb){if(typeof data==='function'){cb=data;data=null;}doSend({handlerName:name,data:data},cb);}"
            + "function registerHandler(name,h){handlers[name]=h;}"
            + "function init(h){defaultHandler=h;}"
            + "function handle(json){var msg=JSON.parse(json);"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}return;}"
            + "var respond=msg.callbackId?function(d){doSend({responseId:msg.callbackId,responseData:d});}:function(){};"
            + "var h=msg.handlerName?handlers[msg.handlerName]:defaultHandler;if(h){h(msg.data,respond);}}"
            + "window.WebViewJavascriptBridge={init:init,send:send,callHandler:callHandler,registerHandler:registerHandler,_handleMessageFromJava:handle};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "if(window.WVJBCallbacks){var cbs=window.WVJBCallbacks;delete window.WVJBCallbacks;for(var i=0;i<cbs.length;i++){cbs[i](window.WebViewJavascriptBridge);}}"
            + "})();";

    protected final WebView webView;
    private final MessageHandler defaultHandler;
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    /**
     * Callbacks wait here for the page's answer, keyed by the callbackId that was sent; each is
     * removed when its answer arrives.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While this is non-null, no page is ready, and messages are held here in the order they were
     * sent instead of being evaluated.
     */
    private List<JSONObject> startupQueue = new ArrayList<>();
    private long uniqueId;
    private boolean logging;

    public WVJBWebViewClient(WebView webView) {
        this(webView, null);
    }

    public WVJBWebViewClient(WebView webView, MessageHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        // JavaScript must be on for the injected script. The interface is added before any load,
        // so the page can post as soon as the script runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        if (handlerName == null || handler == null) {
            return;
        }
        handlers.put(handlerName, handler);
    }

    /** Sends data to the page's default handler. */
    public void send(Object data) {
        send(data, null);
    }

    public void send(Object data, ResponseCallback callback) {
        sendMessage(null, data, callback);
    }

    public void callHandler(String handlerName) {
        sendMessage(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        sendMessage(handlerName, data, null);
    }

    public void callHandler(String handlerName, ResponseCallback callback) {
        sendMessage(handlerName, null, callback);
    }

    public void callHandler(String handlerName, Object data, ResponseCallback callback) {
        sendMessage(handlerName, data, callback);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    /** Defines the bridge in the loaded page and delivers the messages that waited for it. */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
        // The queue is detached and nulled before the flush, so queueMessage dispatches at once
        // from here on. The held messages go out in the order they were sent.
        List<JSONObject> queue = startupQueue;
        startupQueue = null;
        if (queue != null) {
            for (JSONObject message : queue) {
                dispatch(message);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new load holds outgoing messages again until its onPageFinished. An existing queue is
        // kept, so messages already waiting stay in it.
        if (startupQueue == null) {
            startupQueue = new ArrayList<>();
        }
    }

    private void sendMessage(String handlerName, Object data, ResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (callback != null) {
                // For example, the third message with a callback uses id java_cb_3, and the page
                // echoes that id back as responseId.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ex) {
            Log.w(TAG, "message not sent", ex);
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupQueue != null) {
            startupQueue.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(JSONObject message) {
        // The message is serialised, then quoted into a JavaScript string literal, because the
        // page calls JSON.parse on its argument. For example, {"data":1} is passed as
        // "{\"data\":1}".
        final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        if (logging) {
            Log.d(TAG, "send: " + message);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /** A message of the page: an answer to one of ours, or a message for one of our handlers. */
    private void receive(String json) {
        if (logging) {
            Log.d(TAG, "receive: " + json);
        }
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException ex) {
            Log.w(TAG, "bad message from the page: " + json);
            return;
        }
        // A responseId marks the page's answer to one of our messages. Its callback is removed, so
        // a second answer with the same id is ignored.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            ResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onResponse(valueOf(message, "responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // This callback is handed to the handler. Calling it queues a response carrying the page's
        // callbackId, or does nothing when the page asked for no answer.
        ResponseCallback answer = new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException ex) {
                    return;
                }
                queueMessage(response);
            }
        };
        String handlerName = message.optString("handlerName", null);
        // With no handlerName, the default handler is chosen. An unknown name or a missing default
        // handler drops the message with a warning.
        MessageHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        handler.handleMessage(valueOf(message, "data"), answer);
    }

    /**
     * A missing key and JSON null both come back as null, so handlers and callbacks see a single
     * null case.
     */
    private static Object valueOf(JSONObject message, String key) {
        Object value = message.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * This runs at once when already on the main thread and posts to it otherwise. Both
     * evaluateJavascript and receive go through it, so handlers and callbacks run on the main
     * thread.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The page sees this as window._WVJBNative, and postMessage is its only method marked for
     * JavaScript.
     */
    private class NativeBridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
