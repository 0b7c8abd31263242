// Stand-in for RongCloud push's io.rong.push.notification.PushNotificationMessage: what a push
// carries (content, title, target, sender).
package io.rong.push.notification;

import android.os.Bundle;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private String pushContent;
    private String pushTitle;
    private String pushData;
    private String targetId;
    private String senderId;
    private String objectName;
    private Conversation.ConversationType conversationType;

    public static PushNotificationMessage fromBundle(Bundle b) {
        PushNotificationMessage m = new PushNotificationMessage();
        if (b == null) return m;
        m.pushContent = b.getString("pushContent");
        m.pushTitle = b.getString("pushTitle");
        m.pushData = b.getString("pushData");
        m.targetId = b.getString("targetId");
        m.senderId = b.getString("senderId");
        m.objectName = b.getString("objectName");
        m.conversationType = Conversation.ConversationType.setValue(b.getInt("conversationType", 1));
        return m;
    }

    public String getPushContent() { return pushContent; }
    public String getPushTitle() { return pushTitle; }
    public String getPushData() { return pushData; }
    public String getTargetId() { return targetId; }
    public String getSenderId() { return senderId; }
    public String getObjectName() { return objectName; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
}
