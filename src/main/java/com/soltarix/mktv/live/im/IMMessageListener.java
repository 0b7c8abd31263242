package com.soltarix.mktv.live.im;

import com.soltarix.mktv.rongcloudutils.MessageListener;

import io.rong.imlib.model.Message;

/**
 * A room message listener that reads the envelope's type ({"type": n, "data": {...}}) and hands
 * the message on by type; a screen overrides onTypedMessage for the types it shows. Messages
 * without a type (0) are passed on as well.
 */
public class IMMessageListener implements MessageListener {

    private int lastType;

    @Override
    public boolean onMessage(String content, Message msg) {
        lastType = IMMessageParser.parseType(content);
        return onTypedMessage(lastType, content, msg);
    }

    /**
     * Override to handle a message; the default keeps nothing and returns false.
     */
    public boolean onTypedMessage(int type, String content, Message msg) {
        return false;
    }

    /**
     * The type of the last message heard.
     */
    public int getLastType() {
        return lastType;
    }
}
