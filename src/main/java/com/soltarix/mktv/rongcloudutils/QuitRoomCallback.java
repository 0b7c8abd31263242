/*
 * Receives quitChatRoom results; onQuitError gets the SDK error code as text.
 */
package com.soltarix.mktv.rongcloudutils;

public interface QuitRoomCallback {

    void onQuitSuccess();

    void onQuitError(String error);
}
