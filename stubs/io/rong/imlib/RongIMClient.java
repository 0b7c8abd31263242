// Stand-in for RongCloud's io.rong.imlib.RongIMClient (the IM client library, which can't be
// had): keeps the connection state, joins and quits chat rooms, sends through the in-process
// RongServer and hands what arrives to the receive listener; the conversations it reads back
// (history, unread counts, blacklist) are those the server stored for the connected user.
// Callbacks come on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"), RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        NOT_IN_CHATROOM(23406, "not in chat room"), REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        IPC_DISCONNECT(-2, "not connected");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback<T> {
        public abstract void onSuccess(T messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient instance;
    private static Context appContext;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String userId;

    RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) instance = new RongIMClient();
        return instance;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        getInstance();
    }

    /**
     * The app key is ignored in this stub; the RongCloud client uses it to identify the
     * application to its servers.
     */
    public static void init(Context context, String appKey) {
        init(context);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        RongServer.register(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        client.doConnect(token, callback);
        return client;
    }

    private void doConnect(String token, final ConnectCallback callback) {
        final String user = RongServer.userForToken(token);
        if (user == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onTokenIncorrect(); }
            });
            return;
        }
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && user.equals(userId)) {
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onSuccess(user); }
            });
            return;
        }
        if (userId != null && !user.equals(userId)) RongServer.offline(this);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        userId = user;
        RongServer.store(user);
        RongServer.online(this);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(user); }
        });
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        final ConnectionStatusListener l = statusListener;
        if (l != null) post(new Runnable() {
            @Override public void run() { l.onChanged(s); }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private boolean connected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED && userId != null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void disconnect() {
        if (userId == null) return;
        RongServer.offline(this);
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        userId = null;
    }

    /** Called by the server with a message for this connection. */
    void receive(final Message message) {
        post(new Runnable() {
            @Override public void run() {
                OnReceiveMessageListener l = receiveListener;
                // left is always 0 in this stub, so each message arrives as if it ended its batch;
                // RongCloud passes the number of messages still to be delivered in the same batch.
                if (l != null && connected()) l.onReceived(message, 0);
            }
        });
    }

    /**
     * defMessageCount is ignored in this stub, so joining brings no earlier room messages; in
     * RongCloud the client fetches up to that many of the room's latest messages on joining.
     */
    public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        if (!connected() || roomId == null || roomId.isEmpty()) {
            final ErrorCode e = connected() ? ErrorCode.PARAMETER_ERROR : ErrorCode.IPC_DISCONNECT;
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onError(e); }
            });
            return;
        }
        RongServer.join(roomId, this);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(); }
        });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        final boolean was = RongServer.quit(roomId, this);
        if (callback != null) post(new Runnable() {
            @Override public void run() {
                if (was) callback.onSuccess();
                else callback.onError(ErrorCode.NOT_IN_CHATROOM);
            }
        });
    }

    private Message doSend(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (!connected()) throw new IllegalStateException("IPC_DISCONNECT");
        if (type == null || targetId == null || content == null) throw new IllegalStateException("PARAMETER_ERROR");
        return RongServer.route(this, userId, type, targetId, content);
    }

    private static ErrorCode codeOf(IllegalStateException e) {
        try {
            return ErrorCode.valueOf(e.getMessage());
        } catch (Exception x) {
            return ErrorCode.UNKNOWN;
        }
    }

    /**
     * pushContent and pushData are ignored in this stub; RongCloud uses them for the push sent to
     * a recipient who is offline.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        try {
            final Message sent = doSend(type, targetId, content);
            if (callback != null) post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override public void run() { callback.onSuccess(sent.getMessageId()); }
            });
        } catch (final IllegalStateException e) {
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onError(0, codeOf(e)); }
            });
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback,
                            ResultCallback<Message> resultCallback) {
        sendMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (callback != null) callback.onAttached(message);
        try {
            Message sent = doSend(message.getConversationType(), message.getTargetId(), message.getContent());
            message.setMessageId(sent.getMessageId());
            message.setSenderUserId(sent.getSenderUserId());
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(sent.getSentTime());
            message.setSentStatus(Message.SentStatus.SENT);
            message.setUId(sent.getUId());
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onSuccess(message); }
            });
        } catch (final IllegalStateException e) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onError(message, codeOf(e)); }
            });
        }
    }

    public Message sendMessage(Message message, String pushContent, String pushData,
                               final IRongCallback.ISendMessageCallback callback, ResultCallback<Message> result) {
        sendMessage(message, pushContent, pushData, callback);
        return message;
    }

    /** Stored messages older than oldestMessageId (-1: the newest), newest first, at most count. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        if (userId == null) return new ArrayList<>();
        List<Message> all = RongServer.history(userId, type, targetId);
        List<Message> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            Message m = all.get(i);
            if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) out.add(m);
        }
        return out;
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        final List<Message> out = getHistoryMessages(type, targetId, oldestMessageId, count);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(out); }
        });
    }

    /** Messages the server holds sent before dateTime (0: the newest), newest first. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         final ResultCallback<List<Message>> callback) {
        if (!connected()) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> all = RongServer.history(userId, type, targetId);
        final List<Message> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            Message m = all.get(i);
            if (dateTime <= 0 || m.getSentTime() < dateTime) out.add(m);
        }
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(out); }
        });
    }

    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (userId == null) return list;
        for (String k : RongServer.conversationKeys(userId)) {
            int slash = k.indexOf('/');
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(k.substring(0, slash).toUpperCase());
            String target = k.substring(slash + 1);
            List<Message> msgs = RongServer.history(userId, type, target);
            Conversation c = Conversation.obtain(type, target, target);
            if (!msgs.isEmpty()) {
                Message last = msgs.get(msgs.size() - 1);
                c.setLatestMessage(last);
                c.setSentTime(last.getSentTime());
                c.setReceivedTime(last.getReceivedTime());
                c.setSenderUserId(last.getSenderUserId());
            }
            c.setUnreadMessageCount(RongServer.unread(userId, type, target));
            list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> list = getConversationList();
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(list); }
        });
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        final boolean ok = userId != null && messageIds != null && RongServer.delete(userId, messageIds);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(ok); }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        final boolean ok = userId != null && RongServer.removeConversation(userId, type, targetId);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(ok); }
        });
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        final int n = RongServer.totalUnread(userId);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(n); }
        });
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return userId == null ? 0 : RongServer.unread(userId, type, targetId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        if (userId != null) RongServer.clearUnread(userId, type, targetId);
        final boolean ok = userId != null;
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(ok); }
        });
    }

    public void addToBlacklist(String otherId, final OperationCallback callback) {
        blacklist(otherId, true, callback);
    }

    public void removeFromBlacklist(String otherId, final OperationCallback callback) {
        blacklist(otherId, false, callback);
    }

    private void blacklist(String otherId, boolean in, final OperationCallback callback) {
        if (userId == null) {
            if (callback != null) post(new Runnable() {
                @Override public void run() { callback.onError(ErrorCode.IPC_DISCONNECT); }
            });
            return;
        }
        RongServer.setBlacklisted(userId, otherId, in);
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(); }
        });
    }

    public void getBlacklistStatus(String otherId, final ResultCallback<BlacklistStatus> callback) {
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        final BlacklistStatus s = RongServer.isBlacklisted(userId, otherId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST;
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onSuccess(s); }
        });
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) post(new Runnable() {
            @Override public void run() { callback.onError(code); }
        });
    }

    /** The application context given to init (the kit's context is made from it). */
    public static Context getApplicationContext() {
        return appContext;
    }
}
