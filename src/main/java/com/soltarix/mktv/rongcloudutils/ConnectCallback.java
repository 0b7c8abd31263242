package com.soltarix.mktv.rongcloudutils;

/**
 * onTokenError fires only after token fetch retries run out; onConnectError receives the
 * connection's error code.
 */
public interface ConnectCallback {
    void onTokenIncorrect();

    void onConnectSuccess(String userId);

    void onConnectError(String error);

    void onTokenError(String error);
}
