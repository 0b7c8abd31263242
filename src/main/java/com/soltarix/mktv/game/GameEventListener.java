/*
 * Declares the callbacks a game socket uses to report refreshes, messages and failures.
 */
package com.soltarix.mktv.game;

public interface GameEventListener {
    void onRefreshRequested();
    void onMessage(String message);
    void onError(String errorMessage,int errorCode);
    void onNetworkError(int state);
}
