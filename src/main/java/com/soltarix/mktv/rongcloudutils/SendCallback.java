/*
 * Receives sendMessage results: the SDK's Integer on success, or the error code text once retries
 * run out.
 */
package com.soltarix.mktv.rongcloudutils;

public interface SendCallback {

    void onSendSuccess(Integer messageId);

    void onSendError(String error);
}
