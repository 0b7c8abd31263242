package com.soltarix.mktv.api.request.callback;

/**
 * Delivers one decoded result, or a failure code with its message.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
