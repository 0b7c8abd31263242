/*
 * Listener reporting real-name initialization and verification outcomes as a code and text.
 */
package com.soltarix.mktv.usercentre.profile;

public interface CertificationCallbacks {

    interface CertificationListener {
        void onInitResult(int code, String message);
        void onVerifyResult(int code, String message);
    }

}
