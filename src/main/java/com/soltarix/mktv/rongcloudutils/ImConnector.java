package com.soltarix.mktv.rongcloudutils;

import io.rong.imlib.model.Message;

/**
 * The connection an ImClient login made: messages that arrive on it go to the listener set here.
 */
public class ImConnector {
    private final RongCloudPresenter presenter;
    private MessageListener registered;

    ImConnector(RongCloudPresenter presenter) {
        this.presenter = presenter;
    }

    /** Replaces the listener set before, if any. */
    public void setMessageListener(final ImMessageListener listener) {
        if (registered != null) {
            presenter.removeMessageListener(registered);
            registered = null;
        }
        if (listener != null) {
            registered = new MessageListener() {
                @Override
                public boolean onMessage(String content, Message msg) {
                    return listener.onReceived(content, msg);
                }
            };
            presenter.addMessageListener(registered);
        }
    }
}
