// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIConversation: a conversation as the
// conversation list shows it (title, preview text, time, icon, unread count).
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_WITH_COUNTING, REMIND_ONLY }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Spannable content;
    private long time;
    private Uri iconUrl;
    private int unreadCount;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;
    private MessageContent messageContent;
    private int latestMessageId;
    private String senderId;

    public static UIConversation obtain(Conversation c) {
        UIConversation u = new UIConversation();
        u.conversationType = c.getConversationType();
        u.targetId = c.getTargetId();
        u.title = c.getConversationTitle();
        u.time = c.getSentTime();
        u.unreadCount = c.getUnreadMessageCount();
        u.messageContent = c.getLatestMessageContent();
        u.latestMessageId = c.getLatestMessageId();
        u.senderId = c.getSenderUserId();
        return u;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getConversationTargetId() { return targetId; }
    public String getUIConversationTitle() { return title; }
    public void setUIConversationTitle(String title) { this.title = title; }
    public Spannable getConversationContent() { return content; }
    public void setConversationContent(Spannable content) { this.content = content; }
    public void setConversationContent(String content) { this.content = content == null ? null : new SpannableString(content); }
    public long getUIConversationTime() { return time; }
    public void setUIConversationTime(long time) { this.time = time; }
    public Uri getIconUrl() { return iconUrl; }
    public void setIconUrl(Uri iconUrl) { this.iconUrl = iconUrl; }
    public int getUnReadMessageCount() { return unreadCount; }
    public void setUnReadMessageCount(int n) { this.unreadCount = n; }
    public UnreadRemindType getUnReadType() { return unreadType; }
    public void setUnreadType(UnreadRemindType t) { this.unreadType = t; }
    public MessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MessageContent c) { this.messageContent = c; }
    public int getLatestMessageId() { return latestMessageId; }
    public String getConversationSenderId() { return senderId; }
}
