/*
 * Callback contract for one result, a list of results, or a failure with code and message.
 */
package com.soltarix.mktv.api.request;

import java.util.List;

public interface DataCallback<T> {

    abstract void onSuccess(T t);

    abstract void onListSuccess(List<T> t);

    void onFailure(int code, String msg);
}
