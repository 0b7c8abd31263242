// Stand-in for Tencent IM's TIMCallBack (the SDK is not served): the result of a call with no value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
