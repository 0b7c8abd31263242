package com.soltarix.mktv.api.request.callback;

/**
 * Delivers one value, or an error code with its message.
 */
public interface ValueCallback<T> {
    void onResult(T value);

    void onError(int code, String msg);
}
