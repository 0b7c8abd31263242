/*
 * Links an IM login to its caller. login connects through a new RongCloudManager, passes each of
 * the four connect outcomes to the matching ImLoginCallback method, and returns an ImConnector on
 * the same presenter so the caller can attach a message listener afterwards.
 */
package com.soltarix.mktv.rongcloudutils;

/**
 * Logs the user in to the IM service (token from the app's server, then connect) through the
 * shared RongCloudManager.
 */
public class ImClient {

    public static boolean isLoggedIn() {
        return RongCloudManager.isConnected();
    }

    public ImConnector login(final ImLoginCallback callback) {
        // callback may be null; each outcome is then dropped instead of reported.
        RongCloudPresenter presenter = new RongCloudManager().connect(new ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onConnectSuccess(String userId) {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onConnectError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onTokenError(String error) {
                // A failure to get a token from the app's server goes to onOurServerError,
                // separate from onError for a failed connect.
                if (callback != null) {
                    callback.onOurServerError(error);
                }
            }
        });
        return new ImConnector(presenter);
    }
}
