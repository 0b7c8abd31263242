/*
 * Declares the callback a follow request uses to report success, or failure with a code and
 * message.
 */
package com.soltarix.mktv.home.presenter;

public interface FollowContract {
    interface FollowCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
