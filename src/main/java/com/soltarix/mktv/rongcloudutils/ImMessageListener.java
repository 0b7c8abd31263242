package com.soltarix.mktv.rongcloudutils;

import io.rong.imlib.model.Message;

/**
 * Receives each IM message that reaches the logged-in user: its text content and the message.
 */
public interface ImMessageListener {
    boolean onReceived(String data, Message message);
}
