/*
 * Declares the two callbacks BindPresenter uses to report bind results and SMS-code request
 * results.
 */
package com.soltarix.mktv.usercentre.account.bind;

public class BindCallbacks {
    public interface BindListener {
        void onBindResult(int bindType, int statusCode, String message);

        void onCaptchaSent(int statusCode, String message);
    }
}
