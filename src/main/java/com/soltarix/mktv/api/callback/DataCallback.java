package com.soltarix.mktv.api.callback;

/**
 * Delivers one decoded value, or a failure code with its message.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);

    /**
     * onSuccess under the name some models call.
     */
    default void onData(T data) {
        onSuccess(data);
    }

    /**
     * onFailure under the name some models call.
     */
    default void onError(int code, String msg) {
        onFailure(code, msg);
    }
}
