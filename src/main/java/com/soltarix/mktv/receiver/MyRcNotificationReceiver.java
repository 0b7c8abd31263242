/*
 * Turns each arriving Rong push message into a local system notification. Tapping the notification
 * opens SplashActivity in a fresh task. The title and content are taken straight from the push,
 * and the clicked callback does nothing of its own.
 */
package com.soltarix.mktv.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.RandomUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class MyRcNotificationReceiver extends PushMessageReceiver {

    private static final String TAG = "MyRcNotificationReceiver";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

        // 本地通知
        String pushContent = pushNotificationMessage.getPushContent();
        // The extra is always empty here, so the splash screen receives no push payload.
        Intent openIntent = getSplashActivityIntent(context, "");

        createNotification(openIntent, pushNotificationMessage.getPushTitle(), pushContent);

        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    private Intent getSplashActivityIntent(Context context, String intent) {
        // The string argument only fills the "system_im_data" extra; it is not an Intent.
        Intent splashIntent = SplashActivity.createIntent(context);
        splashIntent.putExtra("system_im_data", intent);
        // 在新任务中启动，必要时重置任务栈
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return splashIntent;
    }

    public void createNotification(Intent notificationIntent, String title, String content) {
        // 随机值id
        int notification_id = RandomUtils.randomInt(1, 9999888);
        // Each call draws a random id from RandomUtils between 1 and 9999888. The same id serves
        // as the notification id, so earlier notifications stay rather than being replaced, though
        // two arrivals that draw the same id replace one another. It also serves as the
        // PendingIntent request code, so each notification gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT does not rewrite an earlier one's extras.
        LogUtils.logInfo(TAG, "createNotification id=" + notification_id);

        // 创建通知
        PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder fundBuilder = new NotificationCompat.Builder(App.getContext())
                // 设置通知图标
                .setSmallIcon(R.drawable.app_logo)
                // 设置通知标题
                .setContentTitle(title)
                // 设置通知内容
                .setContentText(content)
                // 设置通知的默认效果，声音和震动
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent)
                // 只能点击一次自动删除
                .setAutoCancel(true);
        // 获得系统通知服务
        NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // sent notification to system
        Notification stockNotification = fundBuilder.build();
        // Posts through the application context, not the context passed to the receiver.
        notificationManager.notify(notification_id, stockNotification);
    }
}
