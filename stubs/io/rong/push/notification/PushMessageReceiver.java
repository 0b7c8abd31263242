// Stand-in for RongCloud push's io.rong.push.notification.PushMessageReceiver: a broadcast
// receiver that hands an arrived or clicked push to its two callbacks.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage m = PushNotificationMessage.fromBundle(intent.getExtras());
        // Callback results are ignored here; in RongCloud, false makes the SDK show or open its
        // own notification.
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, m);
        } else {
            onNotificationMessageArrived(context, m);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
