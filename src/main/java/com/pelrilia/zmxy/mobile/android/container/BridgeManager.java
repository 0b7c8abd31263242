/*
 * Holds one process-wide table from function name to Handler and decides, for each request,
 * whether it goes back to the bridge, to a registered handler, or nowhere. dispatch reports the
 * outcome as a BridgeError and leaves sending any error to its caller.
 */
package com.pelrilia.zmxy.mobile.android.container;

import com.pelrilia.zmxy.mobile.android.container.api.BridgeError;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.JsRequest;
import com.pelrilia.zmxy.mobile.android.container.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the page's calls to the app's handlers by function name, and the app's answers and calls
 * (messages of type "callback", and the page function h5PageJsCall) back to the page.
 */
public class BridgeManager {

    /** Handles one function that pages may call. */
    public interface Handler {
        void handle(JsBridge bridge, JsRequest request) throws Exception;
    }

    public static final String PAGE_CALL = "h5PageJsCall";

    private static final BridgeManager INSTANCE = new BridgeManager();
    /**
     * Guarded by this instance's lock; register replaces any earlier handler of the same name.
     */
    private final Map<String, Handler> handlers = new HashMap<>();

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String funcName, Handler handler) {
        handlers.put(funcName, handler);
    }

    public synchronized void unregister(String funcName) {
        handlers.remove(funcName);
    }

    public BridgeError dispatch(JsBridge bridge, JsRequest request) {
        if (bridge == null || request == null) {
            return BridgeError.INVALID_PARAM;
        }
        // Answers and page-bound calls skip the table entirely, so no handler has to be registered
        // for them.
        if ("callback".equals(request.getMsgType()) || PAGE_CALL.equals(request.getFuncName())) {
            bridge.registerHandler(request);
            return BridgeError.NONE;
        }
        Handler handler;
        // Only the lookup holds the lock and the handler runs outside it, so a slow handler
        // doesn't block register or unregister. A null function name gives NOT_FOUND.
        synchronized (this) {
            handler = request.getFuncName() == null ? null : handlers.get(request.getFuncName());
        }
        if (handler == null) {
            return BridgeError.NOT_FOUND;
        }
        // IllegalArgumentException maps to INVALID_PARAM and SecurityException to FORBIDDEN, any
        // other exception becomes UNKNOWN_ERROR, and the message is logged in each case.
        try {
            handler.handle(bridge, request);
            return BridgeError.NONE;
        } catch (IllegalArgumentException e) {
            LogUtil.error(e.getMessage());
            return BridgeError.INVALID_PARAM;
        } catch (SecurityException e) {
            LogUtil.error(e.getMessage());
            return BridgeError.FORBIDDEN;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return BridgeError.UNKNOWN_ERROR;
        }
    }
}
