// Stand-in for Tencent IM's TIMValueCallBack (the SDK is not served): the result of a call with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
