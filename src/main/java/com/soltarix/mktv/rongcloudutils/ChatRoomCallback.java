/*
 * Receives joinChatRoom results; onJoinError gets the SDK error code as text.
 */
package com.soltarix.mktv.rongcloudutils;

public interface ChatRoomCallback {

    void onJoinSuccess();

    void onJoinError(String error);
}
