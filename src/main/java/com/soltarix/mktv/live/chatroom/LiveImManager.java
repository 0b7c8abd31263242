/*
 * Keeps one shared link between a live room and its chat room. start logs in, and login either
 * joins the chat room at once or connects first and retries. Connection callbacks re-enter login,
 * join results fan out to RoomJoinCallback listeners, and incoming messages reach MessageCallback
 * listeners on the main thread. destroy clears the listeners, sends a final typed message, leaves
 * the room and drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.soltarix.mktv.live.chatroom;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.PlayerHelper;
import com.soltarix.mktv.live.im.MessageJsonBuilder;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.rongcloudutils.ChatMessageSender;
import com.soltarix.mktv.rongcloudutils.ChatRoomCallback;
import com.soltarix.mktv.rongcloudutils.ConnectCallback;
import com.soltarix.mktv.rongcloudutils.MessageListener;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：主播与观众
 */
public class LiveImManager {

    private static LiveImManager instance = null;

    private String tag = "LiveIMAPI";

    private PublishLive publishLive = null;


    private RongCloudPresenter chatRoom = null;

    private PlayerHelper roomHelper = null;

    private ChatMessageSender messageSender;

    /**
     * Counts connect attempts since the last successful login; it is reset only when login finds a
     * connection.
     */
    private int loginRetries = 0;

    /**
     * Set by destroy; it makes login return at once, so retries that fire later do nothing.
     */
    private boolean destroyed = false;

    public interface RoomJoinCallback {
        void onJoinSuccess();

        void onJoinFailed();
    }

    //多个需要监听消息的消息中心
    public interface MessageCallback {
        void onMessage(String messageContent, Message message);
    }

    public interface LoginCallback {
        void onLoginResult(boolean success);
    }

    private List<RoomJoinCallback> roomJoinCallbacks = new ArrayList<>();
    private List<MessageCallback> messageListeners = new ArrayList<>();
    private List<LoginCallback> loginCallbacks = new ArrayList<>();

    private RongCloudManager tokenManager;

    /**
     * Every failure takes the same path: wait, then call login again, which counts toward the
     * retry limit.
     */
    private ConnectCallback tokenCallback = new ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
            LogUtils.logDebug(tag, "融云登录TOKEN错误");
            retryLoginDelayed();
        }

        @Override
        public void onConnectSuccess(String userId) {
            LogUtils.logDebug(tag, "onSuccess");
            // Re-enters login, which takes the connected branch if RongCloudManager reports a
            // connection.
            login();
        }

        @Override
        public void onConnectError(String errorCode) {
            LogUtils.logError(tag, "登录即时通讯失败 errorCode=" + errorCode);
            retryLoginDelayed();
        }

        @Override
        public void onTokenError(String errorCode) {
            LogUtils.logDebug(tag, "onOurServerError");
            retryLoginDelayed();
        }
    };

    private MessageListener messageListener = new MessageListener() {
        @Override
        public boolean onMessage(final String data, final Message message) {

            // Hops to the main thread because listeners and toasts touch the UI; data and message
            // are final so they can be captured here.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // Empty content is not passed on to listeners; only a toast is shown.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showToast("数据解析异常");
                        return;
                    }

                    if (messageListeners != null) {
                        for (MessageCallback callback : messageListeners) {
                            callback.onMessage(data, message);
                        }
                    }
                }
            });


            // Returns false for every message, whether or not it was dispatched.
            return false;
        }
    };

    /**
     * Relays the join result to every registered RoomJoinCallback; a failure also shows a toast.
     */
    private ChatRoomCallback roomJoinListener = new ChatRoomCallback() {
        @Override
        public void onJoinSuccess() {
            LogUtils.logDebug(tag, "RongCloudChatRoomJoinCallback onSuccess");
            if (roomJoinCallbacks != null) {
                for (RoomJoinCallback callback : roomJoinCallbacks) {
                    callback.onJoinSuccess();
                }
            }
        }

        @Override
        public void onJoinError(String errorCode) {
            LogUtils.logDebug(tag, "RongCloudChatRoomJoinCallback onError errorCode=" + errorCode);
            ToastUtils.showMessage("登录即时通讯房间失败！");
            if (roomJoinCallbacks != null) {
                for (RoomJoinCallback callback : roomJoinCallbacks) {
                    callback.onJoinFailed();
                }
            }
        }
    };

    private LiveImManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LiveImManager getInstance() {
        if (instance == null) {
            instance = new LiveImManager();
        }

        return instance;
    }

    /**
     * Entry point: liveInfo should carry the chat room id, since joinChatRoom reads it once login
     * finds a connection.
     */
    public void start(PublishLive liveInfo) {
        publishLive = liveInfo;
        initRoomHelper();
        login();
    }

    /**
     * Sends a typed timed message through messageSender, first creating a sender on the current
     * presenter if login never made one.
     */
    public void connect(int type, long id) {
        if (messageSender == null) {
            messageSender = new ChatMessageSender(RongCloudManager.getPresenter(), new MessageJsonBuilder());
        }

        if (messageSender != null) {
            messageSender.sendTypedTimedMessage(type, id);
        }
    }

    public void destroy(int type, long id) {

        // The flag and list clears come first, so no callback or pending retry reacts to the
        // teardown steps that follow.
        destroyed = true;
        roomJoinCallbacks.clear();
        messageListeners.clear();
        loginCallbacks.clear();

        // The exit message is sent before the room is left.
        connect(type, id);
        disconnectRoom();
        releaseRoomHelper();
        // Later getInstance calls return a new manager with empty lists, retries at zero and the
        // destroyed flag unset.
        instance = null;
    }

    /**
     * 断开房间前的处理
     */
    private void disconnectRoom() {
        if (chatRoom != null) {
            chatRoom.quitChatRoom();
            chatRoom.removeMessageListener(messageListener);
            chatRoom = null;
        }

        // Posted whether or not a room was ever joined.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(5, ""));
    }

    public void addRoomJoinCallback(RoomJoinCallback callback) {
        // Null and duplicate listeners are ignored, so each registered callback fires once per
        // event.
        if (callback != null && !roomJoinCallbacks.contains(callback)) {
            this.roomJoinCallbacks.add(callback);
        }
    }

    public void addMessageListener(MessageCallback callback) {
        if (callback != null && !messageListeners.contains(callback)) {
            this.messageListeners.add(callback);
        }
    }

    public void addLoginCallback(LoginCallback callback) {
        if (callback != null && !loginCallbacks.contains(callback)) {
            this.loginCallbacks.add(callback);
        }
    }

    public void removeRoomJoinCallback(RoomJoinCallback callback) {
        // Removing a null or unregistered listener does nothing.
        if (callback != null && roomJoinCallbacks.contains(callback)) {
            this.roomJoinCallbacks.remove(callback);
        }
    }

    public void removeMessageListener(MessageCallback callback) {
        if (callback != null && messageListeners.contains(callback)) {
            this.messageListeners.remove(callback);
        }
    }

    public void removeLoginCallback(LoginCallback callback) {
        if (callback != null && loginCallbacks.contains(callback)) {
            this.loginCallbacks.remove(callback);
        }
    }

    private void retryLoginDelayed() {
        // After 1000 ms the retry is posted again, so the retried login runs on the main thread.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
            }
        }, 1000);
    }

    public void login() {
        if (destroyed) {
            return;
        }
        if (RongCloudManager.isConnected()) {
            // A connection was found: the retry count is reset, then the shared presenter and a
            // new sender for it are taken before joining.
            loginRetries = 0;

            chatRoom = RongCloudManager.getPresenter();
            messageSender = new ChatMessageSender(chatRoom, new MessageJsonBuilder());

            joinChatRoom();
        } else {
            // 登录融云服务器
            if (loginRetries > 2) {
                ToastUtils.showMessage("即时通讯房间未登录");
                if (loginCallbacks != null) {
                    for (LoginCallback callback : loginCallbacks) {
                        callback.onLoginResult(false);
                    }
                }
            } else {
                loginRetries += 1;
                if (tokenManager == null) {
                    tokenManager = new RongCloudManager();
                }
                // The connect outcome comes back through tokenCallback, which calls login again or
                // schedules a retry.
                tokenManager.connect(tokenCallback);
            }
        }

    }

    private void joinChatRoom() {
        // With no live info or an empty chat room id, nothing is joined and no join callback
        // fires.
        if (publishLive == null) {
            LogUtils.logInfo(tag, "LoginRongCloudIM mPublishLive null");
        } else {
            String targetId = publishLive.getChatroomId();
            if (TextUtils.isEmpty(targetId) == false) {

                LogUtils.logInfo(tag, "LoginRongCloudIM targetID=" + targetId);

                chatRoom = RongCloudManager.getPresenter();
                // The room id, message listener and result callback are all set on the presenter
                // before joinChatRoom is called.
                chatRoom.setChatRoomId(targetId);
                chatRoom.addMessageListener(messageListener);
                chatRoom.setChatRoomCallback(roomJoinListener);
                chatRoom.joinChatRoom();
            }
        }
    }

    private void initRoomHelper() {
        roomHelper = new PlayerHelper();
        roomHelper.init(App.getContext());
    }

    private void releaseRoomHelper() {
        // release runs only if start created a helper.
        if (roomHelper != null) {
            roomHelper.release();
        }
    }
}
