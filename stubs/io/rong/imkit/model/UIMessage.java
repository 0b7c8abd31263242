// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIMessage: a message as a conversation list
// row shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private Message message;
    private UserInfo userInfo;
    private boolean checked;

    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.message = message;
        if (message.getContent() != null) m.userInfo = message.getContent().getUserInfo();
        return m;
    }

    public Message getMessage() { return message; }
    public void setMessage(Message message) { this.message = message; }
    public MessageContent getContent() { return message.getContent(); }
    public void setContent(MessageContent content) { message.setContent(content); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public String getTargetId() { return message.getTargetId(); }
    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }
    public int getMessageId() { return message.getMessageId(); }
    public long getSentTime() { return message.getSentTime(); }
    public long getReceivedTime() { return message.getReceivedTime(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public void setSentStatus(Message.SentStatus s) { message.setSentStatus(s); }
    public String getObjectName() { return message.getObjectName(); }
    public String getUId() { return message.getUId(); }
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
