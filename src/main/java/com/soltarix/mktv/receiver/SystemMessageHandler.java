/*
 * Routes incoming system messages and PK game invites either to an in-app popup or to a status-bar
 * notification, and later turns a tapped message into the screen it points to. handleSystemMessage
 * bumps unread counters in the user-settings preferences by message type, then handlePushMessage
 * picks a delivery path from the attachment type, the push type, login state and whether the app
 * is in the foreground with the screen on. Status-bar notifications wrap the message in an intent
 * to SplashActivity under "system_im_data" or "system_im_pk_data". processJump,
 * processSysMessageJump and openPkChat later act on that payload. A single lazily created instance
 * holds the preferences fetched when it is constructed.
 */
package com.soltarix.mktv.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.data.BoolPrefs;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.RandomUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.income.CashRecordsActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.MessagePopup;
import com.soltarix.mktv.news.NewsDetailActivity;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class SystemMessageHandler {

    /**
     * Created on the first getInstance call and reused after that, so the preferences below are
     * fetched only once per process.
     */
    private static SystemMessageHandler instance;
    /**
     * Counters are read through this cached handle but written through a fresh
     * AppUtils.getUserSettingsPrefs() call in the increase methods.
     */
    private SharedPreferences preferences;

    private SystemMessageHandler() {
        preferences = AppUtils.getUserSettingsPrefs();
    }

    public static SystemMessageHandler getInstance() {
        if (instance == null) {
            instance = new SystemMessageHandler();
        }
        return instance;
    }

    /**
     * 统一处理系统消息
     */
    public void handleSystemMessage(Context context, SystemMessage systemMessage, String mTargetId) {
        // The message type decides which counter is bumped before push handling: 1 increments
        // "news_system" and 2 increments "news_reward". Types 0 and 3 go straight to push
        // handling, and any other type is dropped with no counter change and no notice.
        int type = systemMessage.getType();
        switch (type) {
            case 0:
                handlePushMessage(context, systemMessage, mTargetId);
                break;

            case 1:
                increaseSystemNewsCount();
                handlePushMessage(context, systemMessage, mTargetId);
                break;

            case 2:
                increaseRewardNewsCount();
                handlePushMessage(context, systemMessage, mTargetId);
                break;

            case 3:
                handlePushMessage(context, systemMessage, mTargetId);
                break;

            default:
                break;
        }
    }


    /**
     * 推送组队邀请
     */
    public void handlePkInvite(Context context, CustomChatPKMessage message) {
        // A null message is ignored. The nickname becomes the title and the game name is appended
        // to the invite text. Tapping the notification launches the splash screen carrying the
        // invite, which openPkChat later consumes.
        if (message != null) {
            String title = message.getNickName();
            String content = "邀请你一起玩" + message.getGameName();
            Intent intent = buildPkIntent(context, message);
            showNotification(intent, title, content);
        }
    }

    /**
     * Read, increment, write: a stored 4 becomes 5, and a missing key starts from 0, so it becomes
     * 1. apply() updates the in-memory value at once, and then an IndexedValue with index 9 and an
     * empty payload goes out on the default EventBus so subscribers can re-read the counts.
     */
    private void increaseSystemNewsCount() {
        int count = preferences.getInt("news_system", 0);
        count++;
        AppUtils.getUserSettingsPrefs()
                .edit()
                .putInt("news_system", count)
                .apply();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(9, ""));
    }

    /**
     * Same read, increment and post sequence as increaseSystemNewsCount, but on the "news_reward"
     * key, with the same event index 9.
     */
    private void increaseRewardNewsCount() {
        int count = preferences.getInt("news_reward", 0);
        count++;
        AppUtils.getUserSettingsPrefs()
                .edit()
                .putInt("news_reward", count)
                .apply();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(9, ""));
    }

    private void handlePushMessage(Context context, SystemMessage systemMessage, String mTargetId) {

        // Push type 0 suppresses everything that follows, including the cash_record flag. In the
        // branches below, push type 1 blocks the in-app popup and push type 2 blocks the
        // status-bar notification when the app cannot show a popup.
        if (systemMessage.getPushType() == 0) {
            return;
        }

        int type = systemMessage.getAttachmentType();
        // Attachment type 5 sets the "cash_record" flag and posts index 110 before any delivery
        // decision, so the flag is set even when nothing is shown. processJump and
        // processSysMessageJump clear it again when the message is opened.
        if (type == 5) {
            BoolPrefs.saveBoolean("cash_record", true);
            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(110, ""));
        }

        systemMessage.getAttachment();
        // The top activity is captured once. Types 2 and 6 treat null as "no visible screen" and
        // fall back to a status-bar notification even while canReceivePush is true.
        Activity topActivity = App.getTopActivity();

        switch (type) {
            // Type 0, for example: in the foreground with push type 1 nothing is shown at all, and
            // in the background with push type 2 nothing is shown either.
            case 0:

                if (canReceivePush()) {
                    // 应用内弹出通知
                    if (systemMessage.getPushType() != 1) {
                        showInAppNotice(systemMessage.getContent(), mTargetId);
                    }
                } else {
                    if (systemMessage.getPushType() != 2) {
                        // 推送通知
                        notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                    }
                }
                break;

            // Unlike type 0, a logged-out user in the foreground gets a status-bar notification
            // whatever the push type.
            case 1:
                if (canReceivePush()) {
                    if (LoginManager.isLogin()) {
                        // 应用内弹出通知
                        if (systemMessage.getPushType() != 1) {
                            showInAppNotice(systemMessage.getContent(), mTargetId);
                        }
                    } else {
                        // 推送通知
                        notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                    }
                } else {
                    if (systemMessage.getPushType() != 2) {
                        // 推送通知
                        notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                    }
                }

                break;

            case 2:   // 直播
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            // Types 2 through 8 share this block. In the foreground and logged in, each type
            // chooses its own path, and type 8 matches no inner branch, so it shows nothing in
            // that state.
            case 8: {
                if (canReceivePush()) {
                    if (LoginManager.isLogin()) {
                        try {
                            if (type == 2) {
                                if (topActivity == null) {
                                    notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                                } else {
                                    // Type 2 additionally needs a non-empty avatar before the
                                    // popup is shown. With an empty avatar and a visible screen
                                    // nothing is delivered.
                                    if (systemMessage.getPushType() != 1 && !TextUtils.isEmpty(systemMessage.getAvatar())) {
                                        // 应用内弹出通知
                                        showInAppNotice(systemMessage.getContent(), mTargetId);
                                    }
                                }
                            } else if (type == 3) {
                                // 应用内弹出通知
                                if (systemMessage.getPushType() != 1) {
                                    showInAppNotice(systemMessage.getContent(), mTargetId);
                                }
                            } else if (type == 4) {
                                if (systemMessage.getPushType() != 1) {
                                    showInAppNotice(systemMessage.getContent(), mTargetId);
                                }
                            } else if (type == 5) {
                                if (systemMessage.getPushType() != 1) {
                                    showInAppNotice(systemMessage.getContent(), mTargetId);
                                }
                            } else if (type == 6) {
                                if (topActivity == null) {
                                    notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                                } else if (systemMessage.getPushType() != 1) {
                                    // 应用内弹出通知
                                    showInAppNotice(systemMessage.getContent(), mTargetId);
                                }
                            } else if (type == 7) {
                                if (systemMessage.getPushType() != 1) {
                                    showInAppNotice(systemMessage.getContent(), mTargetId);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(
                                    App.getContext().getResources().getString(R.string.crash_tips)
                            );
                        }
                    } else {
                        // When logged out, push type is not checked. Type 5 is posted with empty
                        // body text, so only its title appears, and the other types carry their
                        // content.
                        if (type == 5) {
                            notifyPush(context, systemMessage.getTitle(), "", systemMessage);
                        } else {
                            // 推送通知
                            notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                        }
                    }
                } else {
                    // In the background, push type 2 suppresses delivery. Otherwise this follows
                    // the same type 5 empty-body rule as the logged-out path.
                    if (systemMessage.getPushType() != 2) {
                        if (type == 5) {
                            notifyPush(context, systemMessage.getTitle(), "", systemMessage);
                        } else {
                            // 推送通知
                            notifyPush(context, systemMessage.getTitle(), systemMessage.getContent(), systemMessage);
                        }
                    }
                }
            }
            break;

            // Type 9 always posts a status-bar notification with a fixed title, whether or not the
            // app is in the foreground and whatever the push type, once the earlier push type 0
            // check has passed.
            case 9:
                notifyPush(context, "大圣" , systemMessage.getContent(), systemMessage);
                break;

            default:
                break;
        }
    }

    /**
     * Maps the attachment type to a destination screen. Each case runs in its own try block, so a
     * null attachment throws a NullPointerException there and ends as the crash_tips toast instead
     * of a crash. Types with no case do nothing.
     */
    public void processJump(Context context, SystemMessage systemMessage) {
        LogUtils.logDebug("haover", "jumpProcess haha");
        int type = systemMessage.getAttachmentType();
        SystemMessage.AttachmentBean attachment = systemMessage.getAttachment();
        LogUtils.logDebug("haover", "jumpProcess attachmentType=" + type);
        switch (type) {
            // Types 2 and 6 both open the live player for the attachment's stream id and uid.
            case 2:// 直播
            case 6:
                try {
                    context.startActivity(LivePlayerActivity.createIntent(context, attachment.getStreamId(), attachment.getUid()));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                }

                break;

            // Opens recorded playback with the same stream id and uid pair the live case uses.
            case 3: // 回放
                try {
                    context.startActivity(PlayBackActivity.createIntent(context, attachment.getStreamId(), attachment.getUid()));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                }

                break;

            // Clears the "cash_record" flag set in handlePushMessage and posts index 110 again so
            // subscribers see the cleared state, then opens the cash records screen.
            case 5:
                try {
                    BoolPrefs.saveBoolean("cash_record", false);
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(110, ""));
                    Intent intent = CashRecordsActivity.createIntent(context);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(
                            App.getContext().getResources().getString(R.string.crash_tips)
                    );
                }

                break;

            // Opens the attachment URL in the in-app web screen, titled with the message title.
            case 1:
                try {
                    String url = attachment.getUrl();
                    Intent intent = TreasureHtml5Activity.createUrlIntent(context, systemMessage.getTitle(), url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(
                            App.getContext().getResources().getString(R.string.crash_tips)
                    );
                }

                break;

            // Types 0 and 8 open the system news list, which also marks the system conversation
            // read.
            case 0: // 进入消息列表
            case 8:
                try {
                    openSystemNews(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(
                            App.getContext().getResources().getString(R.string.crash_tips)
                    );
                }

                break;

            // Type 100 takes the full URL from the message rather than the attachment, and
            // handleSchemeUrl dispatches it by path.
            case 100:
                try {
                    String targetUrl = systemMessage.getTotalUrl();
                    handleSchemeUrl(context, targetUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(
                            App.getContext().getResources().getString(R.string.crash_tips)
                    );

                }

                break;

            // videoType 0 opens a plain short video and 1 opens the interaction variant with an
            // empty choice id. Any other value opens nothing.
            case 7: // 短视频观看
                try {
                    int videoStyle = systemMessage.getAttachment().getVideoType();
                    if (videoStyle == 0) {
                        openShortVideo(context, systemMessage.getAttachment().getStreamId(), systemMessage.getAttachment().getUid());
                    } else if (videoStyle == 1) {
                        openShortVideoChoice(context, systemMessage.getAttachment().getStreamId(), systemMessage.getAttachment().getUid(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(
                            App.getContext().getResources().getString(R.string.crash_tips)
                    );
                }
                break;


            default:
                break;
        }
    }


    /**
     * system im
     */
    public void processSysMessageJump(Context context, CustomSysMessageContent message) {
        // Mirrors processJump for custom IM payloads, reading fields from the data bean.
        // Differences: there is no type 7 case, the web title falls back to the text, and type 100
        // takes its URL from the attachment. A null message or null data does nothing.
        if (message != null && message.getData() != null) {
            CustomSysMessageContent.DataBean data = message.getData();
            int type = message.getData().getAttachmentType();
            CustomSysMessageContent.AttachmentBean attachment = message.getData().getAttachment();
            LogUtils.logDebug("haover", "jumpProcess attachmentType=" + type);
            switch (type) {
                case 2:// 直播
                case 6:
                    try {
                        context.startActivity(LivePlayerActivity.createIntent(context, attachment.getStreamId(), attachment.getUid()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;

                case 3: // 回放
                    try {
                        context.startActivity(PlayBackActivity.createIntent(context, attachment.getStreamId(), attachment.getUid()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;

                case 5:
                    try {
                        BoolPrefs.saveBoolean("cash_record", false);
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(110, ""));
                        Intent intent = CashRecordsActivity.createIntent(context);
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;

                case 1:
                    try {
                        // Title fallback example: title "" with text "Hello" gives the web screen
                        // the title "Hello".
                        String title = !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : data.getText();
                        String url = attachment.getUrl();
                        Intent intent = TreasureHtml5Activity.createUrlIntent(context, title, url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;

                case 0: // 进入消息列表
                case 8:
                    try {
                        openSystemNews(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;

                case 100:
                    try {
                        String targetUrl = attachment.getUrl();
                        handleSchemeUrl(context, targetUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(
                                App.getContext().getResources().getString(R.string.crash_tips)
                        );
                    }

                    break;


                default:
                    break;
            }
        }

    }

    /**
     * Public entry that hands the invite to startPrivateChat. The activity must be the one whose
     * intent holds "system_im_pk_data", since that extra is removed afterwards.
     */
    public void openPkChat(final Activity activity, CustomChatPKMessage message) {
        startPrivateChat(activity, message);
    }

    /**
     * 发起私聊
     */
    private void startPrivateChat(final Activity activity, CustomChatPKMessage message) {
        // Looks up the inviter's profile first, because the chat screen needs the nickname and
        // icon. Nothing happens for a null message.
        if (message != null) {
            final String userId = message.getUserId();
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                    .addParam("uid", userId)
                    .setUrl(ApiUrls.userInfoSimple);
            builder.build().getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
                @Override
                public void onSuccess(ResultData<SimpleUser> responseData, String info, int status) {
                    if (responseData != null && responseData.getCode() == 0
                            && responseData.getData() != null) {
                        // The request is asynchronous, so the activity may have finished by the
                        // time the reply arrives. In that case no chat is opened and the extra
                        // stays on the intent.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
                        String icon = responseData.getData().getPhoto_url();
                        String nick = responseData.getData().getNick();
                        Bundle bundle = new Bundle();
                        bundle.putString("icon", icon);
                        bundle.putString("nick", nick);
                        // Icon and nickname travel in the bundle alongside the user id, and the
                        // nickname doubles as the conversation title.
                        RongIM.getInstance().startConversation(activity, type, userId, nick, bundle);
                        refreshUnreadCount();
                        // Removing the invite extra means later reads of this activity's intent do
                        // not find it and reopen the chat.
                        activity.getIntent().removeExtra("system_im_pk_data");
                    }
                }

                @Override
                public void onFailure(int status, String info) {
                    if (activity != null && !activity.isFinishing()) {
                        ToastUtils.showMessage("获取信息失败");
                        activity.getIntent().removeExtra("system_im_pk_data");
                    }

                }
            });
        }
    }

    /**
     * Asks RongIM for the total unread count asynchronously and posts it with index 173. Errors
     * are ignored, so the last posted count stays in place.
     */
    private void refreshUnreadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result arrives as Object and is cast to Integer. A null value passes
                // through, and handleUnreadCount then skips it.
                handleUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            public void handleUnreadCount(Integer o) {
                // Only non-negative counts are posted, so a negative or missing value sends no
                // event.
                if (o != null && o >= 0) {
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Integer>(173, o));
                }
            }
        });
    }


    /**
     * Marks the "inmail_id" system conversation read before opening the news list, then refreshes
     * the unread count so badges reflect the cleared messages.
     */
    private void openSystemNews(Context context) {
        Conversation.ConversationType type = Conversation.ConversationType.SYSTEM;
        RongIM.getInstance().clearMessagesUnreadStatus(type, "inmail_id", null);
        Intent intent = NewsDetailActivity.createIntent(context, "system");
        context.startActivity(intent);
        refreshUnreadCount();
    }

    /**
     * Both conditions must hold: an app in the foreground with the screen off counts as unable to
     * receive, so handlePushMessage uses the status-bar path.
     */
    private boolean canReceivePush() {
        return AppUtils.isAppInForeground() && AppUtils.isScreenOn();
    }

    /**
     * Dispatches on the URI path, which must match exactly with its slashes: "/1/" opens tasks,
     * "/2/" the wallet, "/3/" an in-app web link and "/4/" a short-video topic. A path such as
     * "/1" matches nothing. Empty input or a null context opens nothing.
     */
    private void handleSchemeUrl(Context context, String targetUrl) {
        if (!TextUtils.isEmpty(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            if (context != null && uri != null) {
                String path = uri.getPath();
                if ("/1/".equals(path)) {
                    //任务类
                    Intent intent = TaskActivity.createIntent(context);
                    context.startActivity(intent);
                } else if ("/2/".equals(path)) {
                    //钱包
                    Intent intent = new Intent(context, MyWalletActivity.class);
                    // The "type" query picks the wallet tab: "1" gives pageIndex 0, while "2", any
                    // other value or a missing parameter gives pageIndex 1.
                    String value = uri.getQueryParameter("type");
                    if ("1".equals(value)) {
                        intent.putExtra("pageIndex", 0);
                    } else if ("2".equals(value)) {
                        intent.putExtra("pageIndex", 1);
                    } else {
                        intent.putExtra("pageIndex", 1);
                    }
                    context.startActivity(intent);

                } else if ("/3/".equals(path)) {
                    //手机内链
                    String linkUrrl = uri.getQueryParameter("url");
                    Log.e("haover", "linkUrrl=" + linkUrrl);
                    // The link comes from the "url" query parameter, and an empty or missing value
                    // opens nothing.
                    if (!TextUtils.isEmpty(linkUrrl)) {
                        Intent intent = TreasureHtml5Activity.createUrlIntent(context, "", linkUrrl);
                        context.startActivity(intent);
                    }
                } else if ("/4/".equals(path)) {
                    String extTopicId = uri.getQueryParameter("topic_id");
                    String extTopicTitle = uri.getQueryParameter("topic_title");
                    String extTopicIntro = uri.getQueryParameter("topic_intro");
                    // topic_type is parsed before the id and title checks, so a missing or
                    // non-numeric value throws NumberFormatException. The callers' try blocks turn
                    // that into the crash_tips toast.
                    int extTopicType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                    // A topic screen opens only when both the id and the title are present. The id
                    // must also be numeric for Integer.valueOf to succeed.
                    if (!TextUtils.isEmpty(extTopicId) && !TextUtils.isEmpty(extTopicTitle)) {
                        context.startActivity(ShortVideoTopic2Activity.newIntent(context, Integer.valueOf(extTopicId), extTopicTitle, extTopicIntro, extTopicType));
                    }
                } else if ("/5/".equals(path)) {
                    String GameName  = uri.getQueryParameter("topic_id");
                    String UserName = uri.getQueryParameter("topic_title");
                    int videoSubCount = Integer.valueOf(uri.getQueryParameter("topic_type"));
                    if (videoSubCount == 1) {
                    }

                }
            }
        }
    }

    /**
     * 应用内显示通知
     */
    private void showInAppNotice(String content, String mTargetId) {
        // The popup needs the inner-push setting enabled and a visible activity. If either is
        // missing the message is dropped, with no status-bar fallback.
        if (AppPrefs.isInnerPushDisplay()) {
            Activity activity = App.getTopActivity();
            if (activity != null) {
                new MessagePopup(activity).showSystemMessage(content, mTargetId);
            }
        }
    }

    /**
     * 短视频观看
     */
    public void openShortVideo(final Context context, final String streamId, final int uid){
        // Asks the watch endpoint whether the video can be played, sending the anchor id as a
        // string, for example uid 42 becomes "42". A null response, or a code of 0 with null data,
        // opens nothing.
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoWatchV2)
                .addParam("short_video_id", streamId)
                .addParam("anchor_id", "" + uid)//主播id
                .setKeepData(true);

        final ApiClient apiClient = builder.build();
        apiClient.getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> responseData, String info, int status) {
                LogUtils.logDebug("MyRcImHandler", "requestVideo success");
                // A success with code 0 opens the video. A non-zero code goes to onFailure, which
                // opens the anchor's user centre.
                if (responseData != null && responseData.getCode() != 0) {
                    onFailure(responseData.getCode(), "");
                } else if (responseData != null && responseData.getData() != null) {
                    context.startActivity(ShortVideoPlayActivity.createIntent(context, streamId, uid, "push", responseData.getData().getVideoType()));
                }
            }

            @Override
            public void onFailure(int status, String info) {
                context.startActivity(UserCenterActivity.createIntent(context, uid, 0));
            }
        });
    }

    public void openShortVideoChoice(final Context context, final String streamId, final int uid, String choiceId){
        // Same flow as openShortVideo against the interaction endpoint with a choice id. Here a
        // null response is also routed to onFailure with status 111, so the user lands on the
        // anchor's user centre.
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shortVideoWatchInteraction)
                .addParam("short_video_id", streamId)
                .addParam("anchor_id", "" + uid)//主播id
                .addParam("choice_id",choiceId)
                .setKeepData(true);

        final ApiClient apiClient = builder.build();
        apiClient.getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> responseData, String info, int status) {
                if(responseData != null){
                    if (responseData.getCode() != 0) {
                        onFailure(responseData.getCode(), "");
                    } else if (responseData.getData() != null) {
                        context.startActivity(ShortVideoPlayActivity.createIntent(context, streamId, uid, "push", responseData.getData().getVideoType()));
                    }
                } else {
                    // Any failure, whatever its status, opens the anchor's user centre at index 0,
                    // the same as a non-zero code.
                    onFailure(111, "");
                }

            }

            @Override
            public void onFailure(int status, String info) {
                context.startActivity(UserCenterActivity.createIntent(context, uid, 0));
            }
        });
    }

    /**
     * 显示消息通知
     *
     * @param title
     * @param content
     */
    private void notifyPush(Context context, String title, String content, SystemMessage systemMessage) {
        // Counts every status-bar notification in analytics before building it. The popup path is
        // not counted here.
        EventTracker.trackEvent("mv_push_notification_total");
        Intent intent = buildSystemIntent(context, systemMessage);
        showNotification(intent, title, content);
    }

    /**
     * 构建单个意图
     */
    private Intent buildSystemIntent(Context context, SystemMessage systemMessage) {
        // Every tap enters through the splash screen, which receives the message under
        // "system_im_data" to hand it to processJump. NEW_TASK lets the activity be started from
        // outside an existing task.
        Intent intent = SplashActivity.createIntent(context);
        intent.putExtra("system_im_data", systemMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private Intent buildPkIntent(Context context, CustomChatPKMessage message) {
        // Same launch setup as buildSystemIntent, but the invite goes under "system_im_pk_data",
        // which startPrivateChat removes once handled.
        Intent intent = SplashActivity.createIntent(context);
        intent.putExtra("system_im_pk_data", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * 显示通知栏通知
     *
     * @param title
     * @param content
     */
    private void showNotification(Intent intent, String title, String content) {
        // One random value between 1 and 9999888 serves as both the PendingIntent request code and
        // the notification id. Distinct request codes keep FLAG_UPDATE_CURRENT from replacing the
        // extras of an earlier notification's intent.
        int id = RandomUtils.randomInt(1, 9999888);
        LogUtils.logInfo("MyRcImHandler", "createNotification id=" + id);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification when it is tapped, and the defaults add sound and
        // vibration.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getContext())
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);


        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(id, mBuilder.build());
    }

    /** Opens what a system message points to (the message that started the app or came in). */
    public void handlePendingMessage(Context context, SystemMessage systemMessage) {
        processJump(context, systemMessage);
    }

    /**
     * Behaves exactly like handlePendingMessage, handing the message to processJump.
     */
    public void handleMessage(Context context, SystemMessage systemMessage) {
        processJump(context, systemMessage);
    }
}
