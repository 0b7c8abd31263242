// Stand-in for Tencent IM's TIMConversation (the SDK is not served). Sending delivers the message
// in-process, through TIMManager, to the registered message listeners (a loopback chat room).
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback);
    }

    /** Likes go the same way as other messages. */
    public void sendLikeMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback);
    }

    private void send(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        if (msg == null || peer == null || peer.isEmpty()) {
            if (callback != null) {
                callback.onError(6017, "invalid message or conversation");
            }
            return;
        }
        TIMManager.getInstance().deliver(msg);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }
}
