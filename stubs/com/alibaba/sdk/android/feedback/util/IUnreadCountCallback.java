// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback), not served by any
// registry: the callback that receives the number of unread feedback replies.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
