package com.pelrilia.zmxy.mobile.android.container.api;

/** The outcome of handing a page's call to the app. */
public enum BridgeError {
    NONE, NOT_FOUND, INVALID_PARAM, UNKNOWN_ERROR, FORBIDDEN
}
