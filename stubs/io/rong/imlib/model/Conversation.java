// Stand-in for RongCloud's io.rong.imlib.model.Conversation: a conversation (type + target id)
// with its latest message and unread count, as the local store keeps it.
package io.rong.imlib.model;

/**
 * Holds one conversation's type, target id, title, unread count, pin flag, latest message and
 * times as plain fields filled by obtain and the setters; the latest content and id are read
 * through the stored Message, giving null and 0 when none is set. Unlike the SDK class, this stub
 * is not Parcelable.
 */
public class Conversation {

    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }

        public String getName() { return name; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) {
                if (t.value == code) return t;
            }
            return PRIVATE;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private int unreadMessageCount;
    private boolean isTop;
    private Message latestMessage;
    private long sentTime;
    private long receivedTime;
    private String senderUserId;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType t) { this.conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { this.unreadMessageCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public Message getLatestMessage() { return latestMessage; }
    public void setLatestMessage(Message m) { this.latestMessage = m; }
    public MessageContent getLatestMessageContent() { return latestMessage == null ? null : latestMessage.getContent(); }
    public int getLatestMessageId() { return latestMessage == null ? 0 : latestMessage.getMessageId(); }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { this.sentTime = t; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { this.receivedTime = t; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { this.senderUserId = id; }
}
