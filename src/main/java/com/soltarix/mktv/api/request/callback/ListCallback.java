package com.soltarix.mktv.api.request.callback;

import java.util.List;

/**
 * Delivers a list result, or an error code with its message.
 */
public interface ListCallback<T> {
    void onResult(List<T> list);

    void onError(int code, String msg);
}
