// Stand-in for Tencent IM's TIMManager (the SDK is not served): hands out conversations and
// passes every sent message to the registered message listeners, in-process.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real Tencent IM SDK, which sends through its server, this stub hands each sent
 * message straight to local listeners, stopping at the first returning true.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(TIMMessage msg) {
        List<TIMMessageListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        List<TIMMessage> batch = Collections.singletonList(msg);
        for (TIMMessageListener listener : copy) {
            if (listener.onNewMessages(batch)) {
                break;
            }
        }
    }
}
