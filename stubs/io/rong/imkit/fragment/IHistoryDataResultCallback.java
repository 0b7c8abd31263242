// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.IHistoryDataResultCallback: hands back
// a page of history to the conversation screen.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
