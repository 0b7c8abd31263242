package com.soltarix.mktv.rongcloudutils;

/**
 * The outcome of an IM login through ImClient. onOurServerError: the app's server could not give
 * a token.
 */
public interface ImLoginCallback {
    void onTokenIncorrect();

    void onSuccess(String userId);

    void onError(String errorCode);

    void onOurServerError(String errorCode);
}
