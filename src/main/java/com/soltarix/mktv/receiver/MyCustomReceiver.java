/*
 * Turns push broadcasts that carry a JSON payload into system notifications, in-app popups or
 * screen launches. onReceive parses the payload and hands it to doReceive, which branches on the
 * "type" field and on whether the app is in the foreground, the screen is on and a user is logged
 * in. Video types (0, 5, and 1 for a logged-in foreground user) first fetch the video through
 * ApiClient and finish in the async callback; the other cases build an intent at once. For types 1
 * to 3, a logged-out user or a backgrounded app gets a notification that opens the splash screen
 * with the raw payload as "notice_data".
 */
package com.soltarix.mktv.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.ApiParser;
import com.soltarix.mktv.api.model.Owner;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.usercentre.UserCentreActivity;
import com.soltarix.mktv.utils.DensityUtil;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.utils.RandomUtils;
import com.soltarix.mktv.view.BannerHtml5Activity;
import com.soltarix.mktv.view.PopupUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {

    /**
     * Only the one custom action is handled, and its payload is a JSON string stored in the
     * extras. A missing extras bundle, a missing key or malformed JSON throws inside the try, so
     * the broadcast is dropped with just a log line.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.debug("MyCustomReceiver", "onReceive 000000");
        try {
            if ("com.soltarix.lib.sdk.action".equals(intent.getAction())) {
                String str = intent.getExtras().getString("com.avos.avoscloud.Data");
                LogUtil.debug("MyCustomReceiver", "*** str=" + str);
                final JSONObject json = new JSONObject(str);
                doReceive(context, json);
            }
        } catch (Exception ex) {
            Log.d("MyCustomReceiver", "JSONException: " + ex.getMessage());
        }
    }

    /**
     * Expects "type" and, for the handled types, an "aps" field re-parsed from its string form to
     * read "alert", plus "targetId" (types 0 and 5) or "target" (types 1 to 3). Any missing field
     * throws a JSONException, which the outer catch logs, and then nothing is shown. Types other
     * than 0, 1, 2, 3 and 5 are ignored. Public, so callers that already hold the payload can skip
     * the broadcast.
     */
    public void doReceive(final Context context, JSONObject json){
        try {
            LogUtil.debug("MyCustomReceiver", "web doReceive begin" );
            String data = "";
            // notice_data is left empty only when the app is in the foreground, the screen is on
            // and a user is logged in; in every other case the whole payload travels to the splash
            // screen. The value is fixed here and reused by the async video callback later.
            if (DensityUtil.isAppInForeground() && DensityUtil.isScreenOn()) {
                if (AccountManager.isLoggedIn()) {
                    data = "";
                } else {
                    data = json.toString();
                }

            } else {
                data = json.toString();
            }

            int type = json.getInt("type");
            // Types 0 and 5 are handled alike: the alert becomes the notification or popup text,
            // and targetId names the video to fetch. Login is not checked on this path.
            if (0 == type || 5 == type) {
                //根据type的取值打开视频
                String title = new JSONObject(json.getString("aps")).getString("alert");
                fetchAndOpenVideo(context, json.getString("targetId"), title, data);

            } else if (1 == type) {

                String msg = new JSONObject(json.getString("aps")).getString("alert");
                // Only foreground state and login decide here; screen state is not checked. A
                // logged-in foreground user gets a notification that goes straight to the player
                // once the video is fetched.
                if (DensityUtil.isAppInForeground()) {
                    if (AccountManager.isLoggedIn()) {
                        //前台直接拉取视频，推送打开视频的通知
                        fetchAndPushVideo(context, json.getString("target"), msg);
                    } else {
                        String title = context.getResources().getString(R.string.app_name);
                        Intent intent = buildSplashIntent(context, data);
                        createNotification(intent, title, msg);
                    }

                } else {
                    //在后台，点击后打开程序，传递data字段给Splash处理
                    String title = context.getResources().getString(R.string.app_name);

                    Intent intent = buildSplashIntent(context, data);
                    createNotification(intent, title, msg);
                }

            } else if( 2 == type ) {

                String url = json.getString("target");
                String msg = new JSONObject(json.getString("aps")).getString("alert");
                // getString throws when "target" is absent, so this check only stops a present but
                // empty url.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (DensityUtil.isAppInForeground()) {
                    if(AccountManager.isLoggedIn()){
                        // 跳转到H5页面
                        String title = msg;
                        String h5url = url;
                        // The alert text doubles as the page title for the web view screen.
                        Intent intent = BannerHtml5Activity.createIntent(context, title, h5url);
                        // NEW_TASK lets the activity start from the notification's PendingIntent,
                        // outside any existing activity.
                        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                        createNotification(intent, context.getResources().getString(R.string.app_name), msg);
                    }else {
                        Intent intent = buildSplashIntent(context, data);
                        createNotification(intent, context.getResources().getString(R.string.app_name), msg);
                    }
                }else {
                    //在后台，点击后打开程序，传递data字段给Splash处理
                    String title = context.getResources().getString(R.string.app_name);

                    Intent intent = buildSplashIntent(context, data);
                    createNotification(intent, title, msg);
                }
            } else if (3 == type) {

                // For type 3, "target" names the user-centre tab to open; an empty value stops
                // here and shows nothing.
                String goToTab = json.getString("target");
                String msg = new JSONObject(json.getString("aps")).getString("alert");
                if (TextUtils.isEmpty(goToTab)) {
                    return;
                }
                if (DensityUtil.isAppInForeground()) {
                    if (AccountManager.isLoggedIn()) {
                        // 跳转到用户中心
                        Intent intent = UserCentreActivity.createIntent(context, goToTab ,0);
                        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                        createNotification(intent, context.getResources().getString(R.string.app_name), msg);
                    } else {
                        //未登陆的话，抛自定义通知，点击后打开程序，传递data字段给Splash处理
                        Intent intent = buildSplashIntent(context, data);
                        createNotification(intent, context.getResources().getString(R.string.app_name), msg);
                    }
                }else {
                    //在后台，点击后打开程序，传递data字段给Splash处理
                    String title = context.getResources().getString(R.string.app_name);

                    Intent intent = buildSplashIntent(context, data);
                    createNotification(intent, title, msg);
                }

            }

        } catch (Exception ex) {
            Log.d("MyCustomReceiver", "JSONException: " + ex.getMessage());
        }
    }

    /**
     * Splash intent that carries the payload (or an empty string) under "notice_data" for the
     * splash screen to act on. NEW_TASK allows a launch from a notification or receiver context,
     * and RESET_TASK_IF_NEEDED lets an existing app task be reset when it is brought to the front.
     */
    private Intent buildSplashIntent(Context context, String data) {
        Intent intent = SplashActivity.createIntent(context);
        intent.putExtra("notice_data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Returns null unless liveType is "normal", so every caller must check the result before using
     * it. A video with no owner passes uid 0 to the player.
     */
    private Intent buildVideoIntent(Context context, Video muse) {
        Intent intent = null;
        if ("normal".equals(muse.getLiveType())) {
            intent = LivePlayerActivity.createIntent(context, muse.getStreamId(), muse.getOwner() == null ? 0 : muse.getOwner().getUid());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * An empty videoId does nothing. On success the body must be JSON with a "result" object that
     * ApiParser turns into a Video. A null video, a null owner, a parse error or a failed request
     * ends with at most a log line, because onFailure is empty. The last argument to get is passed
     * through to ApiClient unchanged.
     */
    private void fetchAndOpenVideo(final Context context, String videoId, final String nickTarget, final String data) {
        if (!TextUtils.isEmpty(videoId)) {
            ApiClient.getInstance().get(videoId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                    LogUtil.debug("MyCustomReceiver", "PlayActivity 查找视频: " + (responseBody != null ? new String(responseBody) : null));
                    if (responseBody != null) {
                        String jsonString = new String(responseBody);
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonString);
                            JSONObject result = jsonObject.getJSONObject("result");
                            Video video = ApiParser.parseVideo(result.toString());
                            if (video != null) {
                                Owner owner = video.getOwner();
                                if (owner != null) {
                                    String avatar = owner.getAvatar();
                                    String nickName = owner.getNickname();
                                    LogUtil.debug("MyCustomReceiver", "avatar=" + avatar + " nickName=" + nickName);
                                    // Foreground and screen state are checked again because they
                                    // may have changed while the request ran, but data still
                                    // reflects the state when the push arrived. If there is no top
                                    // activity or the app is not visible, the fallback
                                    // notification uses the owner's nickname as its title and the
                                    // alert as its text.
                                    if (DensityUtil.isAppInForeground() && DensityUtil.isScreenOn()) {
                                        final Intent intent;
                                        // The cast requires the application object to be App; the
                                        // popup needs a live activity to attach to.
                                        final Activity activity = ((App)context.getApplicationContext()).getTopActivity();
                                        if (activity == null) {
                                            intent = buildSplashIntent(context, data);
                                            createNotification(intent, nickName, nickTarget);
                                        }else {
                                            showVideoPopup(activity, video, avatar, nickName, nickTarget);
                                        }
                                    }else {
                                        Intent intent = buildSplashIntent(context, data);
                                        createNotification(intent, nickName, nickTarget);
                                    }
                                }
                            }else {
                                LogUtil.error("MyCustomReceiver", "Video!=null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {

                }
            },true);
        }
    }


    /**
     * Uses the same fetch and parse as fetchAndOpenVideo, but its only outcome is a notification
     * that opens the player directly. No notification is posted for a non-normal live type, a
     * missing owner or any error, and request failures are only logged together with their body.
     */
    private void fetchAndPushVideo(final Context context, String videoId, final String nickTarget) {
        if (!TextUtils.isEmpty(videoId)) {
            ApiClient.getInstance().get(videoId, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int code, Header[] headers, byte[] responseBody) {
                    LogUtil.error("MyCustomReceiver", "pushVideo PlayActivity 查找视频: " + (responseBody != null ? new String(responseBody) : null));
                    if (responseBody != null) {
                        String jsonString = new String(responseBody);
                        try {
                            final JSONObject jsonObject = new JSONObject(jsonString);
                            JSONObject result = jsonObject.getJSONObject("result");
                            Video video = ApiParser.parseVideo(result.toString());
                            if (video != null) {
                                Owner owner = video.getOwner();
                                if (owner != null) {
                                    owner.getAvatar();
                                    String nickName = owner.getNickname();

                                    // buildVideoIntent returns null for live types other than
                                    // "normal", and in that case the push is dropped.
                                    Intent intent = buildVideoIntent(context, video);
                                    if(intent != null){
                                        createNotification(intent, nickName, nickTarget);
                                    }
                                }
                            }else {
                                LogUtil.error("MyCustomReceiver", "Video!=null");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.debug("MyCustomReceiver", "pushVideo JSONException");
                        }
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.debug("MyCustomReceiver", "pushVideo onFailure");
                    if (responseBody != null) {
                        LogUtil.debug("MyCustomReceiver", "pushVideo onFailure error=" + new String(responseBody));
                    }
                }
            },true);
        }
    }

    /**
     * Shows the PopupUtils popup with the avatar, nickname and alert over the given activity. A
     * tap dismisses it and opens the player, but only for the normal live type; other types just
     * close it. The Handler binds to the calling thread's Looper and schedules a close after 4000
     * ms, whether or not the popup was tapped.
     */
    private void showVideoPopup(final Context context, final Video video, String avatar, String nickName, String msg) {
        final PopupWindow window = PopupUtils.createPopup(context, avatar, nickName, msg, new PopupUtils.PopupClickListener() {
            @Override
            public void onPopupClick(PopupWindow window) {
                if (window != null) {
                    window.dismiss();
                    Intent intent = buildVideoIntent(context, video);
                    if (intent != null) {
                        context.startActivity(intent);
                    }

                }
            }
        });

        if (window != null) {
            Handler handler1 = new Handler();
            handler1.postDelayed(new DismissWindowTask(window), 4000);
        }
    }


    /**
     * Holds the popup only until its first run. The reference is cleared after dismissing, even
     * when dismiss throws, so a later run does nothing and the task no longer keeps the window
     * reachable.
     */
    private final class DismissWindowTask implements Runnable {
        private PopupWindow window;

        public DismissWindowTask(PopupWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            if (window != null) {
                try {
                    window.dismiss();
                    window = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    window = null;
                    LogUtil.error("ephbon", e.toString());
                }

            }
        }
    }

    /**
     * The random id drawn from 1 to 9999888 serves as both the PendingIntent request code and the
     * notification id. Separate calls therefore normally post separate notifications, and
     * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier pending intent. The
     * application context is used throughout, so this can run from any caller, including network
     * callbacks.
     */
    public void createNotification(Intent intent, String title, String msg) {
        //信息栏事件ID
        int infoId = RandomUtils.randomInt(1, 9999888);
        LogUtil.debug("MyCustomReceiver", "createNotification id=" + infoId);

        PendingIntent pendingIntent = PendingIntent.getActivity(App.getAppContext(), infoId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification plays the default sound and vibration and removes itself once tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getAppContext())
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // 获取通知管理
        NotificationManager notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知管理器利用build()方法将Notification对象生成
        notificationManager.notify(infoId, mBuilder.build());
    }

}
