/*
 * Reports one result: either the data or a failure code and message.
 */
package com.soltarix.mktv.api.callback;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
