/*
 * Drives the app's RongCloud messaging session: it fetches a token from the app server, connects
 * with it, joins, sends to and quits one chat room, and loads history. Incoming messages are
 * routed to SDK events, popups and registered MessageListeners. Asynchronous results from the
 * server request and the SDK are turned into handler messages, and handleMessage forwards them to
 * whichever ConnectCallback, ChatRoomCallback, QuitRoomCallback or SendCallback is set, reporting
 * errors to the server. The usual order is fetchTokenAndConnect, setChatRoomId, then joinChatRoom
 * and sendMessage; join and quit do nothing until connect has set rongClient, and room operations
 * do nothing while the room id is empty. Token fetching, reconnecting, sending and joining each
 * retry with their own counters, capped by MAX_RETRY_COUNT.
 */
package com.soltarix.mktv.rongcloudutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.live.im.model.MKCustomH5GameMsg;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.MKCustomQuestionMessage;
import com.soltarix.mktv.live.im.model.MKCustomTextMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.MessagePopup;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.play.comment.CommentMsgCache;
import com.soltarix.mktv.play.model.MKCommentMsg;
import com.soltarix.mktv.rongcloudutils.model.RongToken;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RongCloudPresenter {

    private static String TAG = RongCloudPresenter.class.getSimpleName();
    /**
     * Shared retry cap. Token fetch, send and join retry while their counter is below 4, so each
     * makes up to 5 attempts; reconnect stops only once its counter exceeds 4, allowing 5
     * reconnects before giving up.
     */
    private final static int MAX_RETRY_COUNT = 4;
    /**
     * Used only as the pause before a join retry; the token retry uses its own one-second literal.
     */
    private final static int RETRY_DELAY_MS = 1000;//重试周期，单位ms
    private static Conversation.ConversationType CHAT_ROOM_TYPE = Conversation.ConversationType.CHATROOM;

    /**
     * Handler what codes: each SDK or network callback posts one of these and handleMessage
     * branches on it. The value is also the code field in reported error JSON.
     */
    private static int MSG_TOKEN_INCORRECT = 0x01;
    private static int MSG_CONNECT_SUCCESS = 0x02;
    private static int MSG_CONNECT_ERROR = 0x03;
    private static int MSG_SEND_ERROR = 0x04;
    private static int MSG_SEND_SUCCESS = 0x05;
    private static int MSG_JOIN_SUCCESS = 0x06;
    private static int MSG_JOIN_ERROR = 0x07;

    private static int MSG_QUIT_SUCCESS = 0x08;
    private static int MSG_QUIT_ERROR = 0x09;

    private static int MSG_TOKEN_FAILED = 0x0B;
    private static int MSG_CONNECT_WITH_TOKEN= 0x0C;
    private static int MSG_TOKEN_INVALID= 0x0D;

    private static int MSG_KICKED_OFFLINE= 0x0E;
    private static int MSG_RECONNECT= 0x0F;
    private static int MSG_NETWORK_UNAVAILABLE= 0x10;

    private RongIMClient rongClient;

    private ConnectCallback connectCallback;
    private ChatRoomCallback chatRoomCallback;
    private QuitRoomCallback quitRoomCallback;
    private SendCallback sendCallback;

    private Context context;

    /**
     * Reset to 0 when a token arrives or when retries are exhausted, so each new fetch sequence
     * starts with the full retry budget.
     */
    private int tokenRetryCount = 0;
    /**
     * Counts reconnects triggered by the status listener. Only a CONNECTED status resets it, so
     * after 5 reconnects without success no more are attempted.
     */
    private int reconnectCount = 0;

    /**
     * Reset to 0 on a successful send and again after the final failure is reported.
     */
    private int sendRetryCount = 0;
    /**
     * Same rule for joins: cleared on success and once MSG_JOIN_ERROR is posted.
     */
    private int joinRetryCount = 0;
    private int connectRetryCount = 0;


    private String token = "";

    /**
     * Set by disconnect so that the DISCONNECTED status that follows does not trigger
     * tryReconnect; connect and a CONNECTED status clear it.
     */
    private boolean manualDisconnect = false;
    private String chatRoomId = "";

    /**
     * Guarded by synchronizing on the list itself. dispatchMessage iterates over a copy, so a
     * listener may add or remove listeners from inside onMessage.
     */
    private List<MessageListener> messageListeners = new ArrayList<MessageListener>();

    /**
     * Type of the last message that parsed. When parsing fails the previous value stays; it starts
     * at 0, which selects the broadcast class.
     */
    private int messageType;
    /**
     * Text of the most recent send; a failing send retries with whatever this holds when the error
     * arrives.
     */
    private String lastMessageText = "";


    public RongCloudPresenter(Context context) {
        this.context = context;
    }

    /**
     * An empty or null id makes sendMessage, joinChatRoom and quitChatRoom return at once.
     */
    public void setChatRoomId(String groupId) {
        this.chatRoomId = groupId;
    }

    public void setChatRoomCallback(ChatRoomCallback chatRoomCallback) {
        this.chatRoomCallback = chatRoomCallback;
    }

    /**
     * Duplicates (by equals) are ignored, so a listener added twice is still called once per
     * message.
     */
    public void addMessageListener(MessageListener listener) {
        synchronized (messageListeners) {
            if (!messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public void clearChatRoomCallback() {
        this.chatRoomCallback = null;
    }

    /**
     * Runs only when the current process name equals the package name. In any other process
     * nothing happens, rongClient stays null and no callback fires.
     */
    private void connect(final String token) {
        this.token = token;
        manualDisconnect = false;
        if (context.getApplicationInfo().packageName.equals(AppUtils.getProcessName(context.getApplicationContext()))) {
            rongClient = RongIMClient.getInstance();
            // SDK results are not handled here but posted to handler, so ConnectCallback methods
            // run on the handler's thread.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    handler.sendEmptyMessage(MSG_TOKEN_INCORRECT);
                }

                @Override
                public void onSuccess(String s) {
                    handleSuccess(s);
                }

                // The returned user id is saved before success is announced, so it is stored even
                // when no ConnectCallback is set.
                public void handleSuccess(String userId) {
                    saveToken(userId);
                    Message message = new Message();
                    message.what = MSG_CONNECT_SUCCESS;
                    message.obj = userId;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Message message = new Message();
                    message.what = MSG_CONNECT_ERROR;
                    // Carries the error code, and this string is what gets reported.
                    message.obj = errorCode + "";
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Writes the given string (the connected user id, from handleSuccess) to the settings prefs
     * under "loginrongimid"; commit writes synchronously on the calling thread.
     */
    private void saveToken(String message) {
        SharedPreferences spSet = AppUtils.getSettingsPrefs();
        SharedPreferences.Editor editorSet = spSet.edit();
        editorSet.putString("loginrongimid", message);
        editorSet.commit();
    }

    /**
     * Does nothing when connect never ran in this process. The flag is set before disconnecting so
     * that tryReconnect ignores the resulting status change.
     */
    public void disconnect() {
        if (rongClient != null) {
            manualDisconnect = true;
            rongClient.disconnect();
            rongClient.logout();
        }
    }

    private void registerConnectionStatusListener() {
        // Set again on every MSG_CONNECT_WITH_TOKEN, including each reconnect. Only DISCONNECTED
        // and TOKEN_INCORRECT lead to a reconnect; network loss and kick-offs go to the handler,
        // and other statuses are only logged or ignored.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if(ConnectionStatus.NETWORK_UNAVAILABLE == connectionStatus){
                    LogUtils.logInfo("haover", "融云网络不可用。");
                    handler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
                }else if(ConnectionStatus.CONNECTED == connectionStatus){
                    manualDisconnect = false;
                    reconnectCount =0;
                    LogUtils.logInfo("haover","融云连接成功");
                }else if(ConnectionStatus.DISCONNECTED == connectionStatus){
                    LogUtils.logInfo("haover","融云断开连接");
                    tryReconnect();
                }else if(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == connectionStatus){
                    LogUtils.logInfo("haover", "融云用户账户在其他设备登录，本机被踢下线了。");
                    handler.sendEmptyMessage(MSG_KICKED_OFFLINE);
                }else if(ConnectionStatus.TOKEN_INCORRECT == connectionStatus){
                    // A rejected token both shows a toast and starts a reconnect, which fetches a
                    // fresh token from the server rather than reusing the old one.
                    handler.sendEmptyMessage(MSG_TOKEN_INVALID);
                    tryReconnect();
                    LogUtils.logInfo("haover", "融云Token 不正确");
                }else if(ConnectionStatus.SERVER_INVALID == connectionStatus){
                    LogUtils.logInfo("haover", "融云服务器异常或无法连接。");
                }
            }

            // Posts MSG_RECONNECT, whose handler branch calls fetchTokenAndConnect with the stored
            // context and callback. Counts 0 to 4 each allow one more try, so at most 5 reconnects
            // happen before one succeeds.
            private void tryReconnect() {
                 if (manualDisconnect){
                    LogUtils.logError("haover", "手动强制退出了");
                }else if(reconnectCount > MAX_RETRY_COUNT){
                    LogUtils.logInfo("haover","超过次数了.");
                }else{
                    reconnectCount++;
                    LogUtils.logInfo("haover","重连了"+reconnectCount);
                    Message msg = new Message();
                    msg.what = MSG_RECONNECT;
                     handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * 获取服务器Token
     */
    public void fetchTokenAndConnect(Context context, ConnectCallback callback) {
        // Both fields are overwritten on every call. MSG_RECONNECT passes them back in, which
        // keeps the same callback across token and reconnect retries.
        this.context = context;
        this.connectCallback = callback;

        new ApiClient.RequestBuilder().setUrl(ApiUrls.userImToken).build().getWithQuery(new JsonCallback<ResultData<RongToken>>() {
            @Override
            public void onSuccess(ResultData<RongToken> tResultData, String s, int i) {
                // A response code of 0 means the token is in getData(); any other code is treated
                // like a network failure and retried.
                if (tResultData.getCode() == 0) {
                    onTokenLoaded(tResultData.getData().getToken());
                } else {
                    onTokenFailed(tResultData.getMessage());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                onTokenFailed(s);
            }
        });


    }

    /**
     * Hands the token to the handler, which registers the listeners and connects on its own
     * thread.
     */
    private void onTokenLoaded(String token){
        tokenRetryCount = 0;
        Message msg = new Message();
        msg.what = MSG_CONNECT_WITH_TOKEN;
        msg.obj = token;
        handler.sendMessage(msg);
    }

    /**
     * Each failure retries one second later through MSG_RECONNECT, which starts a fresh
     * fetchTokenAndConnect. Trace: failures 1 to 4 raise the counter to 4 and retry; the fifth
     * failure resets it and posts MSG_TOKEN_FAILED after 10 seconds, which reaches onTokenError
     * and is reported.
     */
    private void onTokenFailed(String errInfo){
        if (tokenRetryCount < MAX_RETRY_COUNT) {
            tokenRetryCount++;
            Message msg = new Message();
            msg.what = MSG_RECONNECT;
            handler.sendMessageDelayed(msg, 1 * 1000);
        } else {
            tokenRetryCount = 0;
            LogUtils.logError(TAG,"v1_m_user_rongCloudIMToken error="+errInfo);
            Message msg = new Message();
            msg.what = MSG_TOKEN_FAILED;
            msg.obj=errInfo;
            handler.sendMessageDelayed(msg, 10 * 1000);
        }
    }


    /**
     * Runs on a background thread and asks the local store first, using oldestMessageId and count.
     * Only when that returns null or an empty list does it ask the server, using dateTime and
     * count. Every outcome, including an empty remote list, is handed to callback through
     * App.postMainThread.
     */
    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final long dateTime, final int oldestMessageId, final int count, final RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>> callback) {

        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleHistory((List<io.rong.imlib.model.Message>) o);
                    }

                    public void handleHistory(final List<io.rong.imlib.model.Message> messages) {
                        if ((messages != null) && (messages.size() > 0)) {
                            App.postMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(messages);
                                }
                            });

                        } else {
                            RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleRemoteHistory((List<io.rong.imlib.model.Message>) o);
                                }

                                public void handleRemoteHistory(final List<io.rong.imlib.model.Message> historyMessages) {
                                    App.postMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(historyMessages);
                                        }
                                    });
                                }

                                @Override
                                public void onError(final RongIMClient.ErrorCode errorCode) {
                                    App.postMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(errorCode);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {

                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(errorCode);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * 发送聊天室消息，失败时重试
     */
    public void sendMessage(final String msgContent) {
        // Without a room id nothing is sent and no SendCallback fires.
        if (chatRoomId == null || chatRoomId.length() == 0) {
            LogUtils.logInfo("haover", "sendMessage mGroupId is null");
            return;
        }

        lastMessageText = msgContent;

        try {
            // The content must be a JSON object with an int "type": 1 sends an MKCustomTextMessage
            // and any other value an MKCustomBroadcastMessage. For a non-JSON string, messageType
            // keeps its last value.
            messageType = new JSONObject(lastMessageText).getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RongIMClient.getInstance().sendMessage(CHAT_ROOM_TYPE, chatRoomId, messageType ==1 ? MKCustomTextMessage.obtain(lastMessageText) : MKCustomBroadcastMessage.obtain(lastMessageText), null, null, new RongIMClient.SendMessageCallback() {

            @Override
            public void onSuccess(Object o) {
                handleSendSuccess((Integer) o);
            }

            public void handleSendSuccess(Integer integer) {
                sendRetryCount = 0;
                Message message = new Message();
                message.what = MSG_SEND_SUCCESS;
                message.obj = integer;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                LogUtils.logInfo(TAG, "sendMessage 发送失败");

                // Resends at once, with no delay, through a recursive call. Trace: the first
                // failure finds sendRetryCount 0, resends and counts 1; the fifth failure finds 4,
                // resets it to 0 and posts MSG_SEND_ERROR with the SDK error code.
                if (sendRetryCount < MAX_RETRY_COUNT) {
                    sendRetryCount++;
                    LogUtils.logInfo("haover", "发送失败,重发第" + sendRetryCount + "次");
                    sendMessage(lastMessageText);
                } else {
                    sendRetryCount = 0;
                    LogUtils.logInfo("haover", "超过次数了.");

                    Message message = new Message();
                    message.what = MSG_SEND_ERROR;
                    message.obj = errorCode + "";
                    handler.sendMessage(message);

                }
            }
        }, null);
    }


    /**
     * 加入融云聊天室
     */
    public void joinChatRoom() {
        if (chatRoomId == null || chatRoomId.length() == 0) {
            LogUtils.logInfo("haover", "joinGroup mGroupId is null");
            return;
        }
        // rongClient is set only by connect, so before a connect in this process the call does
        // nothing and no ChatRoomCallback fires.
        if (rongClient != null) {
            rongClient.joinChatRoom(chatRoomId, -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    joinRetryCount = 0;
                    handler.sendEmptyMessage(MSG_JOIN_SUCCESS);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Sleeps one second on the thread delivering this callback, then calls
                    // joinChatRoom again. After 4 retries (5 attempts) the error code text goes to
                    // onJoinError.
                    if (joinRetryCount < MAX_RETRY_COUNT) {
                        joinRetryCount++;
                        LogUtils.logInfo("haover", "加入聊天室失败,重新加入第" + joinRetryCount + "次");

                        try {
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        joinChatRoom();
                    } else {
                        joinRetryCount = 0;
                        Message message = new Message();
                        message.what = MSG_JOIN_ERROR;
                        message.obj = errorCode + "";
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 退出融云聊天室
     */
    public void quitChatRoom() {
        if (TextUtils.isEmpty(chatRoomId)) {
            LogUtils.logInfo("haover", "logoutGroup mGroupId is null");
            return;
        }
        if (rongClient != null) {
            // Unlike join and send, a failed quit is not retried; it is reported once.
            rongClient.quitChatRoom(chatRoomId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessage(MSG_QUIT_SUCCESS);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Message message = new Message();
                    message.what = MSG_QUIT_ERROR;
                    message.obj = errorCode + "";
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Set as the SDK's receive listener each time MSG_CONNECT_WITH_TOKEN is handled.
     */
    private ReceiveListener onReceiveListener = new ReceiveListener();

    private class ReceiveListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            boolean isDispatchComplete = false;
            MessageContent content = message.getContent();
            if (content instanceof MKCustomChatMessage) {
                // A nonzero state is posted to the RongContext event bus, and state 3 also
                // continues to default handling. State 0 goes to the listeners when the app is in
                // the background; otherwise it gets a type 2 popup plus default handling.
                int state = ((MKCustomChatMessage) content).getPkMessage().getState();
                if(state != 0){
                    RongContext.getInstance().getEventBus().post(new IndexedValue<>(159, message));
                    isDispatchComplete = state != 3;
                }
                else if (!AppUtils.isAppInForeground()) {//程序在后台
                    dispatchMessage(message);
                    isDispatchComplete = true;
                } else {
                    showNewsPopup(message, 2);
                }
            } else if(content instanceof MKCustomH5GameMsg){
                LogUtils.logDebug("sendH5GameMsgTo.onReceived","senderId:"+message.getSenderUserId()+" targetId:"+message.getTargetId() +" "+ message.getContent());
                // Posted only to the default EventBus and marked complete, so default SDK handling
                // is skipped.
                EventBus.getDefault().post(new IndexedValue<>(163, message));
                isDispatchComplete = true;
            } else if (content instanceof MKCustomMessage) {
                CustomSysMessageContent customSysMessage = ((MKCustomMessage) content).getMessageContent();
                // System message types: 2000 shows a type 1 popup, 2001 posts the attachment uid
                // (0 without an attachment), and 2003 deletes the message and its conversation and
                // skips default handling. Every MKCustomMessage, whatever its type, is then passed
                // to the listeners.
                if (customSysMessage.getType() == 2000) {
                    showNewsPopup(message, 1);
                } else if (customSysMessage.getType() == 2001) {
                    CustomSysMessageContent.AttachmentBean bean = customSysMessage.getAttachData();
                    int videoId = bean != null ? bean.getUid() : 0;
                    EventBus.getDefault().post(new IndexedValue<>(167, videoId));
                } else if (customSysMessage.getType() == 2003) {
                    RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    RongIMClient.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), null);
                    isDispatchComplete = true;
                }
                dispatchMessage(message);
            } else if (content instanceof MKCommentMsg) {
                // The cache decides: when addMessage returns false, the comment also takes the
                // default path.
                isDispatchComplete = CommentMsgCache.addMessage(message, (MKCommentMsg) content);
            }
            if (!isDispatchComplete) {
                // Default handling depends on the content class's MessageTag flag. Flags 1 and 3
                // raise a receive event and a possible notification. Any other flag, or no
                // annotation, raises a receive event when the message id is positive and a
                // message-left event otherwise.
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if ((tag != null) && ((tag.flag() == 3) || (tag.flag() == 1))) {
                    RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, i));
                    // For the user's own messages this returns true right away, which also skips
                    // the listener dispatch below.
                    if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {//判断是否通知
                        return true;
                    }
                    MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, i);
                } else {
                    if (message.getMessageId() > 0) {
                        RongContext.getInstance().getEventBus().post(new Event.OnReceiveMessageEvent(message, i));
                    } else {
                        RongContext.getInstance().getEventBus().post(new Event.MessageLeftEvent(i));
                    }
                }
            }
            // Question, broadcast and text messages reach the listeners in addition to any
            // handling above, unless the early return was taken.
            if (content instanceof MKCustomQuestionMessage) {
                dispatchMessage(message);
            } else if (content instanceof MKCustomBroadcastMessage) {
                dispatchMessage(message);
            } else if (content instanceof MKCustomTextMessage) {
                dispatchMessage(message);
            }
            // Returns false for every message that gets this far.
            return false;
        }
    }

    /**
     * A null listener or an empty list is a no-op; removing a listener that was never added
     * changes nothing.
     */
    public void removeMessageListener(MessageListener listener) {
        synchronized (messageListeners) {
            if (listener == null || messageListeners.size() == 0) {
                return;
            }
            if (messageListeners.contains(listener)) {
                messageListeners.remove(listener);
            }
        }
    }

    /**
     * Returns null when error is null. Example: MSG_JOIN_ERROR with "X" yields
     * {"code":7,"error":"X"}, so the code is the handler what value, not the SDK code.
     */
    private String buildErrorJson(int code, String error) {
        if (error !=null){
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("error", error);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 处理主线程消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The receive and status listeners are set before connect starts, and set again on
            // each reconnect.
            if (MSG_CONNECT_WITH_TOKEN == what) {
                //设置接收消息的监听器
                RongIMClient.setOnReceiveMessageListener(onReceiveListener);

                //连接融云消息服务器的监听
                registerConnectionStatusListener();

                String token = (String) msg.obj;
                LogUtils.logError("haover", "connect handleMessage");
                connect(token);

            } else if (MSG_TOKEN_INCORRECT == what) {
                // Each callback branch checks for null, so a result with no listener is dropped,
                // apart from error reporting.
                if (connectCallback != null) {
                    connectCallback.onTokenIncorrect();
                }
            } else if (MSG_CONNECT_SUCCESS == what) {
                if (connectCallback != null) {
                    connectCallback.onConnectSuccess((String) msg.obj);
                }
            } else if (MSG_CONNECT_ERROR == what) {
                if (connectCallback != null) {
                    connectCallback.onConnectError((String) msg.obj);
                }
            } else if (MSG_TOKEN_FAILED == what) {
                if (connectCallback != null) {
                    connectCallback.onTokenError((String) msg.obj);
                }
            } else if (MSG_SEND_SUCCESS == what) {
                if (sendCallback != null) {
                    sendCallback.onSendSuccess((Integer) msg.obj);
                }
            } else if (MSG_SEND_ERROR == what) {
                if (sendCallback != null) {
                    sendCallback.onSendError((String) msg.obj);
                }
            } else if (MSG_JOIN_SUCCESS == what) {
                if (chatRoomCallback != null) {
                    chatRoomCallback.onJoinSuccess();
                }
            } else if (MSG_JOIN_ERROR == what) {
                if (chatRoomCallback != null) {
                    chatRoomCallback.onJoinError((String) msg.obj);
                }
            } else if (MSG_QUIT_SUCCESS == what) {
                if (quitRoomCallback != null) {
                    quitRoomCallback.onQuitSuccess();
                }
            } else if (MSG_QUIT_ERROR == what) {
                if (quitRoomCallback != null) {
                    quitRoomCallback.onQuitError((String) msg.obj);
                }
            } else if (MSG_KICKED_OFFLINE== what) {
                // Shows a toast, then clears the session and sends the user to the login screen.
                ToastUtils.makeToast("用户账户在其他设备登录，本机会被踢掉线。", Toast.LENGTH_LONG).show();
                handleKickedOffline();

            } else if (MSG_TOKEN_INVALID== what) {
                ToastUtils.showMessage("Token 不正确");
            } else if (MSG_RECONNECT== what) {
                //重连
                fetchTokenAndConnect(context,connectCallback);
            } else if (MSG_NETWORK_UNAVAILABLE== what) {

            }

            // 上报错误信息
            if ((what == MSG_TOKEN_INCORRECT || what == MSG_CONNECT_ERROR || what == MSG_TOKEN_FAILED || what == MSG_SEND_ERROR || what == MSG_JOIN_ERROR || what == MSG_QUIT_ERROR) && msg.obj!=null) {
                String error = buildErrorJson(what, (String) msg.obj);
                ApiClient.reportError(ApiClient.imTag, error, "");
            }
        }
    };

    /**
     * 处理被踢下线的消息
     */
    private void handleKickedOffline() {
        // The login data is cleared one second later via App.postDelay, while the third-party
        // logout and the login screen start happen right away.
        EventBus.getDefault().post(new IndexedValue<>(41, ""));
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                //清除所有数据
                LoginManager.clearSession();
                LoginManager.clearUserInfo();
                LoginManager.setLoggedIn(false);
            }}, 1000);

            //取消第三方
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (qq != null && qq.isAuthValid()) {
                qq.removeAccount(true);
            }

            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            if (wechat != null && wechat.isAuthValid()) {
                wechat.removeAccount(true);
            }

            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK drops the
            // existing task so Back does not return to the logged-out screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

    private void dispatchMessage(io.rong.imlib.model.Message message) {
        String msgContent;
        try {
            // Encodes the content back to JSON and takes its "content" string. If that key is
            // missing, the JSONException is caught and no listener is called.
            msgContent = new JSONObject(new String(message.getContent().encode())).getString("content");
            LogUtils.logInfo(TAG, "MyReceiveMessageListener content="+msgContent);
            List<MessageListener> listeners;
            synchronized (messageListeners) {
                // Copies under the lock and iterates outside it, so listeners run without holding
                // the lock.
                listeners = new ArrayList<MessageListener>(messageListeners);
            }
            for (MessageListener listener : listeners) {
                if(listener !=null){
                    listener.onMessage(msgContent, message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showNewsPopup(final io.rong.imlib.model.Message message, final int msgType) {
        // Does nothing when the in-app push setting is off. The popup is also skipped when there
        // is no top activity or it is finishing.
        if (AppPrefs.isInnerPushDisplay()) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = App.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        MessagePopup messagePop = new MessagePopup(activity);
                        messagePop.showMessage(msgType, message);
                    }
                }
            });
        }
    }
}
