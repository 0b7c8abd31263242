package com.soltarix.mktv.callback;

/**
 * Callbacks of one API answer.
 */
public class ApiRequester {
    public interface ResponseCallback<T> {
        void onResult(T result);
    }
}
