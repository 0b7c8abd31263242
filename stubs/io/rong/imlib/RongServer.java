// Stand-in for the RongCloud IM service (the cloud side, which can't be had): an in-process
// message server. It hands out tokens, keeps which connection sits in which chat room, stores the
// private and system conversations of each user (with unread counts and blacklists), and delivers
// a message sent to a room or a user to the connections listening there. Content travels as its
// encoded bytes and is rebuilt on the receiving side from its registered @MessageTag type.
// The API stand-in or a test may issue tokens and send as another user through the static methods.
package io.rong.imlib;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class RongServer {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final Map<String, Set<RongIMClient>> rooms = new HashMap<>();
    private static final Map<String, UserStore> stores = new HashMap<>();
    private static final List<RongIMClient> connections = new CopyOnWriteArrayList<>();
    private static int nextMessageId = 1;
    private static int tokenSeq = 0;

    private RongServer() {
    }

    /** What the server keeps for one user: conversations (oldest message first) and blacklist. */
    static final class UserStore {
        final Map<String, List<Message>> conversations = new LinkedHashMap<>();
        final Map<String, Integer> unread = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();
    }

    static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    /** Issues a connect token for the user (what the app's backend asks RongCloud for). */
    public static synchronized String issueToken(String userId) {
        String token = "rcstub-" + (++tokenSeq) + "-" + Integer.toHexString(userId.hashCode()) + "-" + System.nanoTime();
        tokens.put(token, userId);
        return token;
    }

    /**
     * The user a token stands for: an issued token gives its user; any other non-blank token that
     * has no space is taken as the user id itself; a blank one is refused (null).
     */
    static synchronized String userForToken(String token) {
        if (token == null || token.trim().isEmpty() || token.contains(" ")) return null;
        String user = tokens.get(token);
        return user != null ? user : token;
    }

    static synchronized void register(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException("No MessageTag on " + type.getName());
        }
        types.put(tag.value(), type);
    }

    static synchronized UserStore store(String userId) {
        UserStore s = stores.get(userId);
        if (s == null) {
            s = new UserStore();
            stores.put(userId, s);
        }
        return s;
    }

    static void online(RongIMClient client) {
        if (!connections.contains(client)) connections.add(client);
    }

    static synchronized void offline(RongIMClient client) {
        connections.remove(client);
        for (Set<RongIMClient> members : rooms.values()) members.remove(client);
    }

    static synchronized void join(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<>();
            rooms.put(roomId, members);
        }
        members.add(client);
    }

    static synchronized boolean quit(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        return members != null && members.remove(client);
    }

    static synchronized boolean inRoom(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        return members != null && members.contains(client);
    }

    /** The number of connections now in the chat room. */
    public static synchronized int roomMemberCount(String roomId) {
        Set<RongIMClient> members = rooms.get(roomId);
        return members == null ? 0 : members.size();
    }

    static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? 0 : tag.flag();
    }

    /** Rebuilds content as a receiver sees it: encoded, then decoded by its registered type. */
    static MessageContent transmit(MessageContent content) {
        if (content == null) return null;
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type;
        synchronized (RongServer.class) {
            type = tag == null ? null : types.get(tag.value());
        }
        if (type == null) type = content.getClass();
        try {
            Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            MessageContent copy = c.newInstance((Object) content.encode());
            copy.setUserInfo(content.getUserInfo());
            copy.setMentionedInfo(content.getMentionedInfo());
            return copy;
        } catch (Exception e) {
            return content;
        }
    }

    static synchronized Message storeMessage(String ownerId, Message m) {
        int flag = flagOf(m.getContent());
        Conversation.ConversationType type = m.getConversationType();
        if ((flag & MessageTag.ISPERSISTED) == 0 || type == Conversation.ConversationType.CHATROOM) {
            m.setMessageId(0);
            return m;
        }
        m.setMessageId(nextMessageId++);
        UserStore s = store(ownerId);
        String k = key(type, m.getTargetId());
        List<Message> list = s.conversations.get(k);
        if (list == null) {
            list = new ArrayList<>();
            s.conversations.put(k, list);
        }
        list.add(m);
        if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && (flag & MessageTag.ISCOUNTED) != 0) {
            Integer n = s.unread.get(k);
            s.unread.put(k, n == null ? 1 : n + 1);
        }
        return m;
    }

    static synchronized boolean isBlacklisted(String ownerId, String otherId) {
        return store(ownerId).blacklist.contains(otherId);
    }

    /**
     * Sends content from a user to a chat room, a user (PRIVATE) or as the SYSTEM conversation
     * targetId of every known user. Returns the sender's copy (null for a system message, which
     * has no sender copy), or throws IllegalStateException naming the refusal.
     */
    static Message route(RongIMClient from, String fromUserId, Conversation.ConversationType type, String targetId,
                         MessageContent content) {
        long now = System.currentTimeMillis();
        Message sent = null;
        if (from != null) {
            sent = Message.obtain(targetId, type, content);
            sent.setSenderUserId(fromUserId);
            sent.setMessageDirection(Message.MessageDirection.SEND);
            sent.setSentTime(now);
            sent.setSentStatus(Message.SentStatus.SENT);
            sent.setUId(Long.toHexString(now) + "-" + Integer.toHexString(System.identityHashCode(sent)));
        }
        if (type == Conversation.ConversationType.CHATROOM) {
            if (from != null && !inRoom(targetId, from)) {
                throw new IllegalStateException("NOT_IN_CHATROOM");
            }
            List<RongIMClient> members;
            synchronized (RongServer.class) {
                Set<RongIMClient> set = rooms.get(targetId);
                members = set == null ? Collections.<RongIMClient>emptyList() : new ArrayList<>(set);
            }
            for (RongIMClient member : members) {
                if (member == from) continue;
                member.receive(incoming(fromUserId, type, targetId, content, now, sent));
            }
        } else if (type == Conversation.ConversationType.SYSTEM) {
            List<String> users;
            synchronized (RongServer.class) {
                users = new ArrayList<>(stores.keySet());
            }
            for (RongIMClient c : connections) {
                if (c.getCurrentUserId() != null && !users.contains(c.getCurrentUserId())) users.add(c.getCurrentUserId());
            }
            for (String user : users) {
                deliverTo(user, incoming(fromUserId, type, targetId, content, now, sent));
            }
        } else {
            if (isBlacklisted(targetId, fromUserId)) {
                throw new IllegalStateException("REJECTED_BY_BLACKLIST");
            }
            if (from != null) storeMessage(fromUserId, sent);
            if (!targetId.equals(fromUserId)) {
                deliverTo(targetId, incoming(fromUserId, type, fromUserId, content, now, sent));
            }
        }
        return sent;
    }

    private static Message incoming(String fromUserId, Conversation.ConversationType type, String targetId,
                                    MessageContent content, long now, Message sent) {
        Message in = Message.obtain(targetId, type, transmit(content));
        in.setSenderUserId(fromUserId);
        in.setMessageDirection(Message.MessageDirection.RECEIVE);
        in.setSentTime(now);
        in.setReceivedTime(System.currentTimeMillis());
        in.setSentStatus(Message.SentStatus.SENT);
        in.setUId(sent != null ? sent.getUId() : Long.toHexString(now));
        return in;
    }

    private static void deliverTo(String userId, Message in) {
        storeMessage(userId, in);
        for (RongIMClient c : connections) {
            if (userId.equals(c.getCurrentUserId())) {
                c.receive(in);
            }
        }
    }

    /** Sends as another user (or as the service when fromUserId names a system sender). */
    public static void send(String fromUserId, Conversation.ConversationType type, String targetId, MessageContent content) {
        route(null, fromUserId, type, targetId, content);
    }

    static synchronized List<Message> history(String ownerId, Conversation.ConversationType type, String targetId) {
        List<Message> list = store(ownerId).conversations.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    static synchronized List<String> conversationKeys(String ownerId) {
        return new ArrayList<>(store(ownerId).conversations.keySet());
    }

    static synchronized boolean delete(String ownerId, int[] ids) {
        boolean any = false;
        for (List<Message> list : store(ownerId).conversations.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                for (int id : ids) {
                    if (list.get(i).getMessageId() == id) {
                        list.remove(i);
                        any = true;
                        break;
                    }
                }
            }
        }
        return any;
    }

    static synchronized boolean removeConversation(String ownerId, Conversation.ConversationType type, String targetId) {
        UserStore s = store(ownerId);
        s.unread.remove(key(type, targetId));
        return s.conversations.remove(key(type, targetId)) != null;
    }

    static synchronized int unread(String ownerId, Conversation.ConversationType type, String targetId) {
        Integer n = store(ownerId).unread.get(key(type, targetId));
        return n == null ? 0 : n;
    }

    static synchronized int totalUnread(String ownerId) {
        int total = 0;
        for (Integer n : store(ownerId).unread.values()) total += n;
        return total;
    }

    static synchronized void clearUnread(String ownerId, Conversation.ConversationType type, String targetId) {
        store(ownerId).unread.remove(key(type, targetId));
    }

    static synchronized void setBlacklisted(String ownerId, String otherId, boolean in) {
        if (in) store(ownerId).blacklist.add(otherId);
        else store(ownerId).blacklist.remove(otherId);
    }
}
