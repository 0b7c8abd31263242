/*
 * Receives the "content" string taken from a message, together with the full SDK message.
 */
package com.soltarix.mktv.rongcloudutils;

import io.rong.imlib.model.Message;

/**
 * 消息回调
 */
public interface MessageListener {
    boolean onMessage(String content, Message msg);
}
