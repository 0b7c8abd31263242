/*
 * Bridges a RongCloud instant-messaging session to the rest of the app through one shared
 * instance. connect() opens a session via RongCloudManager with a connection callback and a
 * message listener, and disconnect() stops it. After a successful connection with a logged-in
 * user, it installs a user-info provider that fills the IM cache over HTTP, then publishes the
 * unread total on EventBus. Incoming messages under five seconds old go to handleMessage, which
 * switches on an integer type to update the saved user, post indexed EventBus events, queue
 * notices or force a logout. UI work is posted to the main thread through App.postMainThread.
 */
package com.soltarix.mktv.home2.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.BoolPrefs;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.IMCharmValueCount;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMUserExperienceMsg;
import com.soltarix.mktv.live.im.model.IMUserLevelUpMsg;
import com.soltarix.mktv.live.im.model.IMUserPrivilegeMsg;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.live.im.model.UserNotice;
import com.soltarix.mktv.live.im.model.UserPrivilegeBean;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.play.util.UserNoticeManager;
import com.soltarix.mktv.receiver.SystemMessageHandler;
import com.soltarix.mktv.rongcloudutils.ConnectCallback;
import com.soltarix.mktv.rongcloudutils.MessageListener;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.KeyValueStore;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeImApi {
    private static String TAG = "HomeIMAPI";
    /**
     * Created lazily by getInstance and then reused; no code here resets it.
     */
    private static HomeImApi instance = null;
    /**
     * Called on the main thread after a type-108 message has been passed to SystemMessageHandler;
     * while null, that step is skipped.
     */
    private HomeImCallback callback = null;
    /**
     * Session from the latest connect() call; disconnect() needs it to stop the connection and
     * detach messageListener, so it stays null until connect() runs while disconnected.
     */
    private RongCloudPresenter session = null;
    public interface HomeImCallback {
        void refresh();
    }

    private HomeImApi() {

    }

    /**
     * Synchronized, so two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized HomeImApi getInstance() {
        if (instance == null) {
            instance = new HomeImApi();
        }
        return instance;
    }

    /**
     * After this, type-108 messages are still handled, but no refresh hook is called.
     */
    public void clearCallback() {
        callback = null;
    }

    // 融云连接回调
    private ConnectCallback connectListener = new ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
            LogUtils.logDebug(TAG, "\u878d\u4e91\u767b\u5f55TOKEN\u9519\u8bef");
            ToastUtils.showMessage("\u5373\u65f6\u901a\u8bafToken\u9519\u8bef\uff01");
        }

        @Override
        public void onConnectSuccess(String userId) {
            LogUtils.logDebug(TAG, "onSuccess:" + userId);
            if (!TextUtils.isEmpty(userId) && LoginManager.getUser() != null) {

                // 用户信息按需从服务端拉取后刷新缓存
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        refreshUserInfo(userId);

                        return null;
                    }
                }, true );

                syncUnreadCount();
            }
        }

        @Override
        public void onConnectError(String error) {
            LogUtils.logError(TAG, TAG + "\u767b\u5f55\u5373\u65f6\u901a\u8baf\u5931\u8d25 errorCode=" + error);
        }

        @Override
        public void onTokenError(String error) {
            LogUtils.logDebug(TAG, "onOurServerError");
        }
    };

    // 融云消息监听回调
    private MessageListener messageListener = new MessageListener() {

        @Override
        public boolean onMessage(String raw, Message imMessage) {
            long sendTime = imMessage.getSentTime();

            // 容错 5 秒以内的才处理
            if (System.currentTimeMillis() - sendTime <= 5 * 1000) {
                // The type comes from the raw payload and the sender from the message envelope;
                // handleMessage uses both for all dispatch.
                int type = IMMessageParser.parseType(raw);
                String senderId = imMessage.getSenderUserId();
                handleMessage(raw, type, senderId);
            }
            return false;
        }
    };

    /**
     * 同步未读消息数
     */
    private void syncUnreadCount() {
        // The result arrives as a plain Object and is cast to Integer in onSuccess.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override public void onSuccess(Object o) {
                postUnreadCount((Integer) o);
            }

            public void postUnreadCount(Integer integer) {
                // Null or negative counts are dropped; a valid count, such as 3, is posted as an
                // IndexedValue with index 173.
                if (integer == null || integer < 0) return;
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(173,
                        integer));
            }
            // Errors are ignored, so no count event is posted.
            @Override public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 刷新融云IMUserInfo
     */
    private void refreshUserInfo(String targetId) {
        // An empty id returns without a network request, and nothing is cached for it.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        // Plain GET with the id as the uid query parameter; the reply is parsed into ResultData of
        // SimpleUser.
        new ApiClient.RequestBuilder().addParam("uid", targetId)
                .setUrl(ApiUrls.userInfoSimple)
                .build().getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
            @Override
            public void onSuccess(ResultData<SimpleUser> result, String rawJson, int httpCode) {
                // Only code 0 counts as success. The uid is turned into a String by concatenation,
                // so uid 42 becomes the IM id "42". Refreshing the cache lets kit views show the
                // nickname and photo.
                if (result.getCode() == 0) {
                    SimpleUser user = result.getData();
                    UserInfo userInfo = new UserInfo("" + user.getUid(), user.getNick(),
                            Uri.parse(user.getPhoto_url()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }

            // Failures are ignored; the user stays without cached info until the kit asks for it
            // again.
            @Override
            public void onFailure(int httpCode, String errorMsg) {

            }
        });
    }

    /**
     * A message targets this build when the platform is not "1", the version is "*" or equals the
     * installed version name, and the market is "*" or equals the app channel. Example: version
     * "*" with a matching channel gives true, while a matching version with a different market
     * gives false.
     */
    private boolean matchesVersion(IMMessageParser<SystemMessage> imMessageParser) {
        LogUtils.logInfo("haover", "getPlatform=" + imMessageParser.getPlatform() + " getVersion=" + imMessageParser.getVersion());

        if ("1".equals(imMessageParser.getPlatform())) return false;

        if ("*".equals(imMessageParser.getVersion()) ||
                AppUtils.getVersionName(App.getContext()).equals(imMessageParser.getVersion())) {
            if ("*".equals(imMessageParser.getMarket())) {
                return true;
            }
            if (AppUtils.getChannel().equals(imMessageParser.getMarket())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 处理消息
     */
    private void handleMessage(String raw, int type, final String senderId) {
        // Nothing is handled while logged out, including the forced-logout type 704.
        MKUser user = LoginManager.getUser();
        if (user == null) {
            return;
        }
        // The gag cases change this object and then save it back through the user.
        final MKUser.ForbiddenBean forbidden = user.getForbidden();
        switch (type) {
            // Each simple case posts an IndexedValue whose index and value are fixed in the code;
            // subscribers match on the index.
            case 103:
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(65, "1"));
                break;

            // 通知用户有任务可以领取
            case 401:
                LogUtils.logDebug(TAG, "\u901a\u77e5\u7528\u6237\u6709\u4efb\u52a1\u53ef\u4ee5\u9886\u53d6");
                EventTracker.trackEvent("personal_complete_task");
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(35, "true"));
                break;

            case 108:
                // The payload is only a source of content. A new SystemMessage gets push type 1,
                // type 3 and attachment type 8 before it is handled.
                final IMMessageParser<SystemMessage> imMessageParser = IMMessageParser.parseWithClass(raw, SystemMessage.class);
                if (imMessageParser == null || imMessageParser.getPayload() == null || !matchesVersion(imMessageParser)) {
                    break;
                }
                final SystemMessage message = new SystemMessage();
                message.setPushType(1);
                message.setType(3);
                message.setContent(imMessageParser.getPayload().getContent());
                message.setAttachmentType(8);

                // The context is read on the current thread; if it is null, neither the handler
                // nor the refresh callback runs.
                final Context context = App.getContext();
                if (context != null) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SystemMessageHandler.getInstance().handleSystemMessage(context, message, senderId);
                            if (callback != null) {
                                callback.refresh();
                            }
                        }
                    });
                }
                break;

            case 600:
                // Unlike 108, the payload goes to the handler unchanged, and a null payload is
                // only found on the main thread, where an error toast is shown.
                final IMMessageParser<SystemMessage> systemMessageParser = IMMessageParser.parseWithClass(raw, SystemMessage.class);
                if (systemMessageParser == null || !matchesVersion(systemMessageParser)) {
                    break;
                }
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (systemMessageParser == null || systemMessageParser.getPayload() == null)
                        {
                            ToastUtils.showToast("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            return;
                        }
                        final SystemMessage message = systemMessageParser.getPayload();
                        final Context context = App.getContext();
                        if (context != null)
                            SystemMessageHandler.getInstance().handleSystemMessage(context, message, senderId);
                    }
                });
                break;

            // 禁言
            case 703:
                // A gag sets forb_1 to the message text and posts index 111 with it; a lift sets
                // forb_1 to an empty string. The user is saved in both cases, so the stored copy
                // matches the latest message.
                IMGag imGag = IMMessageParser.parseGag(raw);
                if (imGag.isForbidden()) {
                    forbidden.setForb_1(imGag.getText());
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(111, imGag.getText()));
                } else {
                    forbidden.setForb_1("");
                }
                user.setForbidden(forbidden);
                LoginManager.saveUser(user);
                break;
            case 702:
                // Same flow as 703, but it uses forb_4 and posts index 112.
                IMGag imGagAnchor = IMMessageParser.parseGag(raw);
                if (imGagAnchor.isForbidden()) {
                    forbidden.setForb_4(imGagAnchor.getText());
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(112, imGagAnchor.getText()));
                } else {
                    forbidden.setForb_4("");
                }
                user.setForbidden(forbidden);
                LoginManager.saveUser(user);
                break;
            case 701:
                // Same flow, but it uses forb_2 and posts no event.
                IMGag imGagComment = IMMessageParser.parseGag(raw);
                if (imGagComment.isForbidden()) {
                    forbidden.setForb_2(imGagComment.getText());
                }else{
                    forbidden.setForb_2("");
                }
                user.setForbidden(forbidden);
                LoginManager.saveUser(user);
                break;

            // 刷新魅力值
            case 123:
                IMMessageParser<IMCharmValueCount> imMessageParserCharmValue = IMMessageParser.parseWithClass(raw, IMCharmValueCount.class);
                // Index 145 is posted only when both the parser and its payload exist; otherwise
                // the message is ignored.
                if (imMessageParserCharmValue != null && imMessageParserCharmValue.getPayload() != null) {
                    int value = imMessageParserCharmValue.getPayload().getCharmValue();
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<>(145, value));
                }
                break;

            case 704:
                IMMessageParser.parseText(raw);
                // The toast is queued for the main thread, but logout() runs at once on this
                // thread, so the login screen may start before the toast appears.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage("\u60a8\u5df2\u7ecf\u53d8\u6210\u4e86\u5996\u602a\uff0c\u5927\u5723\u53ea\u80fd\u628a\u60a8\u5835\u5728\u95e8\u5916\uff01");
                    }
                });
                logout();
                break;

            // PK 消息
            case 4000:
                // The whole raw string is parsed by Gson; any parse or handler exception is caught
                // and printed, so a bad PK message does not stop later messages.
                try {
                    Gson gson = new Gson();
                    CustomChatPKMessage pkMessage = gson.fromJson(raw, CustomChatPKMessage.class);
                    Context pkContext = App.getContext();
                    if (pkContext != null)
                        SystemMessageHandler.getInstance().handlePkInvite(pkContext, pkMessage);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // 用户等级经验变化
            case 120:
                // Parsing happens here, and the experience toast is shown on the main thread.
                final IMUserExperienceMsg readALL = IMMessageParser.parseExperience(raw);
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UserNoticeManager.getInstance().showExperienceToast(readALL);
                    }
                });
                break;

            // 用户等级升级
            case 121:
                IMUserLevelUpMsg imUserLevelUpMsg = IMMessageParser.parseLevelUp(raw);
                if (imUserLevelUpMsg != null) {
                    List<IMUserLevelUpMsg.LevelUpBean> levels = imUserLevelUpMsg.getList();
                    if (levels != null && levels.size() > 0) {
                        // One notice is built per level entry: level_type 1 maps to notice type
                        // 100, level_type 2 to 101, and other values keep the notice's default
                        // type.
                        for (IMUserLevelUpMsg.LevelUpBean bean : levels) {
                            final UserNotice userNotice = new UserNotice();
                            if (1 == bean.getLevel_type()) {
                                userNotice.setType(100);
                            } else if (2 == bean.getLevel_type()) {
                                userNotice.setType(101);
                            }
                            userNotice.setData(bean);
                            // The dedupe key joins uid, message type, level type and current
                            // level. For example, uid 42, type 121, level type 1 and level 7 give
                            // a key unique to that level-up. If KeyValueStore already holds true
                            // for the key, the notice is skipped.
                            String key = imUserLevelUpMsg.getUid() + "\u2014" + type + "\u2014" + bean.getLevel_type() + "_"
                                    + bean.getCurr_level();
                            if (!KeyValueStore.getInstance().getBoolean(key, false)) {
                                userNotice.setKey(key);
                                userNotice.setUid(imUserLevelUpMsg.getUid());
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserNoticeManager.getInstance().showOrQueue(userNotice);
                                    }
                                });
                            }
                        }
                    }
                }
                break;

            // 用户得到特权
            case 122:
                IMUserPrivilegeMsg imUserPrivilegeMsg = IMMessageParser.parsePrivilege(raw);
                if (imUserPrivilegeMsg != null) {
                    List<IMUserPrivilegeMsg.PrivilegeBean> privileges = imUserPrivilegeMsg.getList();
                    if (privileges != null && privileges.size() > 0) {
                        // The notice type comes straight from the privilege type, and the data is
                        // a new UserPrivilegeBean copied field by field.
                        for (IMUserPrivilegeMsg.PrivilegeBean bean : privileges) {
                            final UserNotice userNotice = new UserNotice();
                            UserPrivilegeBean userPrivilegeBean = new UserPrivilegeBean();
                            userPrivilegeBean.setDesc(bean.getDesc());
                            userPrivilegeBean.setTitle(bean.getTitle());
                            userPrivilegeBean.setType(bean.getType());

                            userNotice.setType(bean.getType());
                            userNotice.setData(userPrivilegeBean);
                            // This key uses the message-level level_type and the privilege type,
                            // so each privilege per level type is shown at most once while its
                            // flag is stored as true.
                            String key = imUserPrivilegeMsg.getUid() + "\u2014" + type + "\u2014" + imUserPrivilegeMsg.getLevel_type()
                                    + "\u2014" + bean.getType();
                            if (!KeyValueStore.getInstance().getBoolean(key, false)) {
                                userNotice.setKey(key);
                                userNotice.setUid(imUserPrivilegeMsg.getUid());
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserNoticeManager.getInstance().showOrQueue(userNotice);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            // 短视频点赞
            case 801:
                // The unread flag is saved before the event is posted, so a subscriber that reads
                // BoolPrefs when index 121 arrives sees true.
                BoolPrefs.saveBoolean("unread_short_video_msg_like", true);
                EventBus.getDefault().post(new IndexedValues.IndexedValue<>(121, ""));
                break;
        }
    }

    /**
     * 连接IM
     */
    public void connect() {
        // Skipped when already connected, so repeated calls do not open a second session or add
        // the listener twice.
        if (!RongCloudManager.isConnected()) {
            LogUtils.logDebug(TAG, "\u6ca1\u6709\u767b\u5f55IM,\u73b0\u5728\u767b\u5f55");
            session = new RongCloudManager().connect(connectListener);
            // The listener is attached to the returned session after connect() is started, and the
            // session is kept for disconnect().
            session.addMessageListener(messageListener);
        }
    }

    /**
     * 断开IM
     */
    public void disconnect() {
        // Needs both an active connection and a stored session; the session field is kept
        // afterwards.
        if (RongCloudManager.isConnected() && session != null) {
            session.disconnect();
            session.removeMessageListener(messageListener);
        }
    }

    // 退出聊天和登录
    public void logout() {
        // Clears stored session data, third-party auth and the logged-in flag, then removes QQ and
        // WeChat authorizations only when they are present and valid.
        LoginManager.clearSession();
        LoginManager.clearThirdPartyAuth();
        LoginManager.setLoggedIn(false);
        Platform qqActivity = ShareSDK.getPlatform( QQ.NAME);
        if (qqActivity != null && qqActivity.isAuthValid()) {
            qqActivity.removeAccount(true);
        }
        Platform wxActivty = ShareSDK.getPlatform(Wechat.NAME);
        if (wxActivty != null && wxActivty.isAuthValid()) {
            wxActivty.removeAccount(true);
        }
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        // NEW_TASK is needed because the start uses the application context rather than an
        // activity; CLEAR_TASK removes the existing back stack so the login screen is the only
        // task entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tells LoginActivity that this logout was forced rather than chosen by the user.
        intent.putExtra("forceLogout", true);
        App.getContext().startActivity(intent);
    }
}
