// Stand-in for RongCloud IMKit's io.rong.imkit.notification.MessageNotificationManager: puts up
// a system notification for a stored message that arrived.
package io.rong.imkit.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageNotificationManager {
    private static final MessageNotificationManager instance = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return instance;
    }

    public void notifyIfNeed(Context context, Message message, int left) {
        // Chat room messages never notify; a batch notifies once, for its last message.
        if (context == null || message == null || left > 0
                || message.getConversationType() == Conversation.ConversationType.CHATROOM) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification n = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getSenderUserId())
                .setContentText(message.getObjectName())
                .setAutoCancel(true)
                .build();
        nm.notify(message.getTargetId() == null ? 0 : message.getTargetId().hashCode(), n);
    }
}
