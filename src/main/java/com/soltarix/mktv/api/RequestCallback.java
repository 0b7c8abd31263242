package com.soltarix.mktv.api;

/**
 * Delivers one decoded answer of ApiClient, or an error code with its message.
 */
public interface RequestCallback<T> {
    void onSuccess(T t);

    void onError(int errorCode, String errorMessage);
}
