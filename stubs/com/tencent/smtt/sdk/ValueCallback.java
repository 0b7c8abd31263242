// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.ValueCallback: the value handed back by the web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
