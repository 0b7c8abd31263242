/*
 * Callbacks a logout screen receives: success, or an error code and message.
 */
package com.soltarix.mktv.setting.logout;

public interface LogoutContract {

    interface LogoutView {
        void onLogoutSuccess();
        void onError(int code, String msg);
    }
}
