/*
 * Reports a list of results on success, or a failure code and message.
 */
package com.soltarix.mktv.api.callback;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> entities);
    void onFailure(int code, String msg);
}
