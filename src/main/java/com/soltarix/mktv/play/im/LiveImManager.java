/*
 * Keeps one process-wide session that connects to RongCloud IM, joins a single chat room and fans
 * its messages and join results out to registered listeners. init stores the room details and
 * calls login, which either reuses an existing connection or connects; either path reaches
 * joinChatRoom, whose join callback notifies the ChatRoomCallback list. Incoming messages are
 * delivered to each MessageListener on the main thread. Failed connects are retried after one
 * second, and release tears everything down and clears the singleton.
 */
package com.soltarix.mktv.play.im;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.rongcloudutils.ConnectCallback;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.RongCloudPresenter;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间IM API
 */
public class LiveImManager {

    private static String TAG = "LivePlayerIMAPI";
    private static LiveImManager instance = null;
    private String userId = null;

    private int roomType = -1;

    private String chatRoomId = null;

    /**
     * Becomes true as soon as a join is requested, not when it succeeds, and stays true until
     * release; while it is true, init and login return at once.
     */
    private boolean joined = false;

    private RongCloudManager rongCloudClient;
    private RongCloudPresenter imConnection;

    /**
     * Counts connect attempts since the last success; login gives up once the count exceeds 2.
     */
    private int loginRetryCount = 0;

    public synchronized static LiveImManager getInstance() {
        if (instance == null) {
            instance = new LiveImManager();
        }
        return instance;
    }
    private LiveImManager () {

    }

    public interface ChatRoomCallback {
        void onJoined();
        void onJoinFailed();
    }

    private List<ChatRoomCallback> chatRoomCallbacks = new ArrayList<>();

    public interface MessageListener {
        void onMessage(String json, Message message);
    }

    /**
     * Copy-on-write, so dispatch iterates over a snapshot and a listener may remove itself while
     * it is being called.
     */
    private List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /**
     * 添加加入聊天室回调，加入成功后回调
     */
    public void addChatRoomCallback(ChatRoomCallback callback) {
        if (null == callback) {
            return;
        }
        if (!chatRoomCallbacks.contains(callback)) {
            chatRoomCallbacks.add(callback);
        }
    }

    /**
     * 添加房间消息监听器，收到消息后回调
     */
    public void addMessageListener(MessageListener listener) {
        if (null == listener) {
            return;
        }
        if(!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * 移除加入聊天室回调
     */
    public void removeChatRoomCallback(ChatRoomCallback callback) {
        if (null == callback) {
            return;
        }
        if (chatRoomCallbacks.contains(callback)) {
            chatRoomCallbacks.remove(callback);
        }
    }

    /**
     * 移除房间消息监听器
     */
    public void removeMessageListener(MessageListener listener) {
        if (null == listener) {
            return;
        }
        if(messageListeners.contains(listener)) {
            messageListeners.remove(listener);
        }
    }

    /**
     * 初始化信息
     */
    public void init(String userId, int roomType, String chatRoomId) {
        // A second init while joined is ignored, so the room details from the first call stay in
        // effect.
        if (joined) {
            return;
        }
        this.userId = userId;
        this.roomType = roomType;
        this.chatRoomId = chatRoomId;
        login(this.chatRoomId);
    }

    /**
     * 退出房间
     */
    public void release() {
        // Clearing instance last lets a pending scheduleReconnect see that this manager was
        // released and skip its retry.
        joined = false;
        chatRoomCallbacks.clear();
        messageListeners.clear();
        disconnectIm();
        instance = null;
    }

    private void disconnectIm() {
        if (imConnection != null) {
            imConnection.quitChatRoom();
            imConnection.removeMessageListener(rongMessageReceiver);
            imConnection.clearChatRoomCallback();
            imConnection = null;
        }
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(5, ""));
    }

    private void scheduleReconnect() {
        // Waits 1000 ms, then moves to the main thread so that login runs there; the identity
        // check drops the retry if release ran or a newer manager replaced this one.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != LiveImManager.this) {
                            return;
                        }
                        login(chatRoomId);
                    }
                });
            }
        }, 1000L);
    }
    /**
     * 登录IM并加入聊天室
     */
    private void login(String chatRoomId) {

        if (joined) {
            return;
        }

        if (RongCloudManager.isConnected()) {
            loginRetryCount = 0;
            this.chatRoomId = chatRoomId;
            LogUtils.logDebug(TAG, "已经登录IM");
            imConnection = RongCloudManager.getPresenter();
            joinChatRoom();
        } else {
            // Example: the first login sets the count to 1 and connects; two failed retries raise
            // it to 2 and then 3, each with a new connect; the next retry sees 3 > 2, shows the
            // toast and notifies failure, so at most three connect attempts run.
            if (loginRetryCount > 2) {
                ToastUtils.showMessage("即时通讯房间未登录");
                notifyJoinFailed();
                return;
            }
            loginRetryCount++;
            if (rongCloudClient == null) {
                rongCloudClient = new RongCloudManager();
            }
            rongCloudClient.connect(loginCallback);
        }
    }

    private void notifyJoinFailed() {
        if (chatRoomCallbacks != null && chatRoomCallbacks.size() > 0) {
            for (ChatRoomCallback callback : chatRoomCallbacks) {
                callback.onJoinFailed();
            }
        }
    }

    private void notifyJoinSuccess() {
        if (chatRoomCallbacks != null && chatRoomCallbacks.size() > 0) {
            for (ChatRoomCallback callback : chatRoomCallbacks) {
                callback.onJoined();
            }
        }
    }

    /**
     * 登录IM回调
     */
    private ConnectCallback loginCallback = new ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
            LogUtils.logDebug(TAG, "融云登录TOKEN错误");
            // Every failure path, the token ones included, goes through the same delayed retry and
            // counts against the limit in login.
            scheduleReconnect();
        }

        @Override
        public void onConnectSuccess(String userId) {
            LogUtils.logDebug(TAG, "onSuccess");
            loginRetryCount = 0;
            LogUtils.logDebug(TAG, "已经登录IM");
            // Same steps as the already-connected branch of login, so a connection made here leads
            // straight into joinChatRoom.
            imConnection = RongCloudManager.getPresenter();
            joinChatRoom();
        }

        @Override
        public void onConnectError(String errorCode) {
            LogUtils.logError(TAG, TAG + "登录即时通讯失败 errorCode=" + errorCode);
            scheduleReconnect();
        }

        @Override
        public void onTokenError(String errorCode) {
            LogUtils.logDebug(TAG, "onOurServerError");
            scheduleReconnect();
        }
    };

    /**
     * 加入聊天室回调
     */
    private com.soltarix.mktv.rongcloudutils.ChatRoomCallback joinCallback = new com.soltarix.mktv.rongcloudutils.ChatRoomCallback() {
        @Override
        public void onJoinSuccess() {
            LogUtils.logInfo(TAG, "RongCloudChatRoomJoinCallback onSuccess");
            notifyJoinSuccess();
        }

        @Override
        public void onJoinError(String errString) {
            // joined stays true after this failure, so a later join needs release followed by
            // init.
            ToastUtils.showMessage("加入即时通讯聊天室失败!");
            notifyJoinFailed();
        }
    };

    /**
     * 加入聊天室
     */
    private void joinChatRoom() {
        // Falls back to the shared presenter when no connection object is held, since the steps
        // below call methods on it.
        if(null == imConnection) {
            imConnection = RongCloudManager.getPresenter();
        }
        joined = true;
        imConnection.setChatRoomId(chatRoomId);
        // The listener and the join callback are registered before the join request is sent, so
        // both are in place when results arrive.
        imConnection.addMessageListener(rongMessageReceiver);
        imConnection.setChatRoomCallback(joinCallback);
        imConnection.joinChatRoom();
    }

    /**
     * 收到消息
     */
    private com.soltarix.mktv.rongcloudutils.MessageListener rongMessageReceiver = new com.soltarix.mktv.rongcloudutils.MessageListener() {

        @Override
        public boolean onMessage(final String s, final io.rong.imlib.model.Message message) {
            LogUtils.logDebug("RongCloudMsg", s);
            // Dispatch runs on the main thread whatever thread this callback came in on, so
            // listeners may update views; an empty payload shows a toast and reaches no listener.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showToast("数据解析异常");
                    } else {
                        if (null != messageListeners && messageListeners.size() > 0) {
                            for (Iterator<MessageListener> iterator = messageListeners.iterator(); iterator.hasNext();) {
                                MessageListener listener = iterator.next();
                                listener.onMessage(s, message);
                            }
                        }
                    }
                }
            });
            return false;
        }
    };
}
