/*
 * Manages a viewer's playback of one live stream through a ZegoLiveRoom held in a lazily created
 * singleton. A caller sets a listener and calls enterRoom, which records the stream, room and
 * anchor ids and starts a chat sender and a call-state listener. It then calls play, which logs
 * into the room and installs room callbacks; a successful login fires onReadyToPlay, the point at
 * which startPlay can attach the stream to a view. Login and playback failures share one retry
 * counter: some codes are retried after a one-second delay, and the rest go to the listener.
 * release or showLiveEnd stops the stream, logs out, signs the viewer out on the server and drops
 * the singleton, so the next getInstance builds a fresh manager.
 */
package com.soltarix.mktv.view.livestream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.im.MessageJsonBuilder;
import com.soltarix.mktv.play.im.LiveImManager;
import com.soltarix.mktv.rongcloudutils.ChatMessageSender;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.ZegoApiManager;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LiveStreamPlayManager {

    /**
     * Every callback here is called by the manager only when a listener is set. onReadyToPlay can
     * fire several times for the same stream, because login success and each playback retry both
     * emit it.
     */
    public interface PlayLiveListener {

        /**
         * 登录房间失败
         * @param errorCode  错误码
         */
        public void onLoginFailed(int errorCode);

        /**
         * 连接断开
         * @param errorCode  错误码
         * @param roomId    房间号
         */
        public void onDisconnected(int errorCode, String roomId);

        /**
         * 流播放成功
         * @param streamId
         */
        public void onPlaySuccess(String streamId);

        /**
         * 被挤下线
         */
        public void onKickOut(int reason, String roomId);

        /**
         * 直播质量更新
         */
        public void onPlayQualityUpdate(String streamId, int quality, double fps, double kbs);

        /**
         * 流信息变化回调
         */
        public void onStreamUpdated(int updateType, ZegoStreamInfo[] listStream, String roomId);

        /**
         * 登录成功或需要重试播放时回调，此时可以播放该流
         * @param streamId
         */
        public void onReadyToPlay(String streamId);

        /**
         * 视频分辨率变化
         */
        public void onVideoSizeChanged(String streamId, int width, int height);

        /**
         * 流停止播放
         * @param stateCode
         * @param streamId
         */
        public void onPlayStopped(int stateCode, String streamId);
    }

    /**
     * Created on the first getInstance call and set back to null by release, so no room state
     * carries over past a release.
     */
    private static LiveStreamPlayManager instance = null;
    private String TAG = "StreamViewPlayLiveManager";

    /**
     * Weak so the manager does not pin the application context; it is read only to show the Toasts
     * in play.
     */
    private WeakReference<Context> contextRef =  null;

    /**
     * Key for every view, rotation and stop call on liveRoom. It is set by enterRoom and also by
     * startPlay, and reset by release.
     */
    private String streamId = null;
    private String roomId = null;
    /**
     * -1 means no anchor. release sends the server sign-out only when this is not -1 and streamId
     * is non-empty.
     */
    private int anchorId = -1;

    /**
     * For retriable codes a failure reaches the listener only once retryCount exceeds 10. Starting
     * from 0 that allows 11 delayed retries, and the twelfth failure in a row is reported.
     */
    private final int MAX_RETRY_COUNT = 10;  //直播重试次数
    /**
     * Shared by login and playback, and reset to 0 by a successful login or a successful playback.
     */
    private int retryCount = 0;
    // 登陆房间情况
    private boolean isLoggedIn = false;
    /**
     * Built fresh on each enterRoom from idle and released in release; null before the first
     * enterRoom.
     */
    private ChatMessageSender imManager = null;

    private ZegoLiveRoom liveRoom = null;

    /**
     * True only while playback is paused because the phone rang, so the idle state resumes only
     * what this listener paused.
     */
    private boolean pausedByCall = false;
    private PhoneStateListener phoneStateListener = null;
    private TelephonyManager telephonyManager = null;

    private PlayLiveListener listener = null;

    /**
     * After release nulls the field, the next call builds a new manager with new context, room and
     * telephony handles.
     */
    public static LiveStreamPlayManager getInstance() {
        if (instance == null) {
            instance = new LiveStreamPlayManager();
        }
        return instance;
    }

    /**
     * All room, player and view calls go through the ZegoLiveRoom that ZegoApiManager hands out
     * here.
     */
    private LiveStreamPlayManager() {
        contextRef = new WeakReference<>(App.getContext());
        liveRoom = ZegoApiManager.getInstance().getLiveRoom();
        telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 直播流房间初始化
     *
     */
    public void enterRoom(String streamId, String roomId, int anchorId) {
        // Ignored while logged in, so a second call cannot swap the ids under a running stream.
        if (isIdle()) {
            this.streamId = streamId;
            this.roomId = roomId;
            this.anchorId = anchorId;
            // Frees the sender left by an earlier enterRoom before the new one replaces it.
            if (imManager != null) {
                imManager.release();
            }
            imManager = new ChatMessageSender(RongCloudManager.getPresenter(), new MessageJsonBuilder());
            // Unregisters the old listener first, so repeated calls never leave two call-state
            // listeners active.
            this.stopListenPhoneState();
            this.listenPhoneState();
        }
    }

    /**
     * 直播流房间变化回调
     */
    public void setListener(PlayLiveListener listener) {
        this.listener = listener;
    }

    /**
     * 是否空闲，没有进房
     */
    public boolean isIdle() {
        return !isLoggedIn;
    }

    /**
     * 获取融云IM管理
     */
    public ChatMessageSender getImManager() {
        return imManager;
    }

    /**
     * 释放直播
     */
    public void release() {
        // Rotation is reset to 0 for both preview and view before the stream is torn down.
        if (liveRoom != null) {
            liveRoom.setPreviewRotation(0);
        }
        setViewRotation(0);
        // Order matters here. The stream stops and the room logs out while streamId is still set,
        // and the sign-out request reads streamId and anchorId before they are cleared below.
        stopCurrentStream();
        stopListenPhoneState();
        if (imManager != null) {
            imManager.release();
        }
        if (!TextUtils.isEmpty(streamId) && -1 != anchorId) {
            sendStreamStopRequest();
        }

        // Detaching both callbacks stops late SDK events from reaching this manager or its
        // listener.
        if (liveRoom != null) {
            liveRoom.setZegoLivePlayerCallback(null);
            liveRoom.setZegoRoomCallback(null);
        }
        anchorId = -1;
        roomId = null;
        streamId = null;
        isLoggedIn = false;
        imManager = null;
        // The next getInstance call creates a new manager.
        instance = null;
    }

    /**
     * 监听电话情况 来电暂停，通话结束开启
     */
    private void listenPhoneState() {
        // The ringing state pauses module 12, and the idle state resumes it only if this listener
        // paused it. OFFHOOK has no case, so answering a call keeps the pause until the line goes
        // idle.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (pausedByCall) {
                            pausedByCall = false;
                            liveRoom.resumeModule(12);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        pausedByCall = true;
                        liveRoom.pauseModule(12);
                        break;
                }
            }
        };

        // Registers only if the constructor obtained the telephony service.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 停止监听电话情况
     */
    private void stopListenPhoneState() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Cleared so a later call does not unregister the same listener again.
        phoneStateListener = null;
    }

    /**
     * 播放
     */
    public void play(TextureView playView) {
        // Each check shows a Toast and returns only while the context is still alive.
        if (TextUtils.isEmpty(roomId) && contextRef.get() != null) {
            Toast.makeText(contextRef.get(), "roomId不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (playView == null && contextRef.get() != null) {
            Toast.makeText(contextRef.get(), "没有关联TextureView", Toast.LENGTH_LONG).show();
            return;
        }

        // When not logged in, the login request goes out and the room callback is installed right
        // after. When already logged in, the current stream moves onto the given view with view
        // mode 1.
        if(isIdle()) {
            this.loginRoom();
            this.setupRoomCallback();
        } else {
            liveRoom.updatePlayView(streamId, playView);
            liveRoom.setViewMode(1, streamId);
        }
    }

    /**
     * Acts on the current streamId. The SDK's boolean result is only logged.
     */
    public void setViewRotation(int rotation) {
        boolean setViewRotation = liveRoom.setViewRotation(rotation, streamId);
        LogUtils.logDebug(TAG, "setViewRotation, result = " + setViewRotation);
    }

    /**
     * 登陆房间
     */
    private void loginRoom() {
        // Logs in with role 2; the result arrives later in onLoginCompletion.
        liveRoom.loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                Log.e("haover", "onLoginCompletion errorCode=" + errorCode);
                // On 0 the retry budget resets and the manager counts as logged in. The listener
                // then gets onReadyToPlay, and only after that is the player callback installed.
                if (errorCode == 0) {
                    // 初始化直播
                    retryCount = 0;
                    isLoggedIn = true;
                    if (LiveStreamPlayManager.this.listener != null) {
                        LiveStreamPlayManager.this.listener.onReadyToPlay(streamId);
                    }
                    setupPlayerCallback();
                } else {
                    isLoggedIn = false;
                    // Checked before incrementing. At retryCount 10 another retry still runs and
                    // the count becomes 11; at 11 the failure goes to onLoginFailed.
                    if (retryCount > MAX_RETRY_COUNT) {
                        onLoginFailed(errorCode);
                    }  else {
                        retryCount++;
                        // 这些错误码延时后重新登录
                        if (errorCode == 1042 || errorCode == 4131) {
                            // Repeats the whole login after 1000 ms with a new completion
                            // callback; isLoggedIn stays false meanwhile.
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    loginRoom();
                                }
                            }, 1000);
                        } else {
                            // Any other code fails at once; only the four codes known to
                            // showLoginErrorToast produce a message.
                            showLoginErrorToast(errorCode);
                            onLoginFailed(errorCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * 登陆房间回调
     */
    private void setupRoomCallback() {
        // Forwards kick-out, disconnect and stream-list changes to the listener. Reconnect,
        // temporary breaks, extra info and custom commands are ignored.
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {

            @Override
            public void onKickOut(int reason, String roomId) {
                if (LiveStreamPlayManager.this.listener != null) {
                    LiveStreamPlayManager.this.listener.onKickOut(reason, roomId);
                }
            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                onDisconnected(errorCode, roomId);
            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] listStream, String roomID) {
                if (LiveStreamPlayManager.this.listener != null) {
                    LiveStreamPlayManager.this.listener.onStreamUpdated(type, listStream, roomID);
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            }

            @Override
            public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {}

        });
    }

    /**
     * 直播错误回调
     */
    private void setupPlayerCallback() {
        // Installed from a successful login, so each successful login replaces the previous player
        // callback.
        liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, final String streamId) {
                /*
                 * 该回调表示流的播放状态发生了变化，会告知错误码：stateCode
                 * 0 代表播放成功，非 0 为失败，具体错误码含义请查看文档。
                 */
                Log.e("haover", "onPlayStateUpdate stateCode=" + stateCode);
                // Success resets the shared budget, so later failures get the full 11 retries
                // again.
                if (stateCode == 0) {// 播放成功
                    retryCount = 0;
                    onPlaySuccess(streamId);
                } else {
                    if (retryCount > MAX_RETRY_COUNT) {
                        onPlayStopped(stateCode,streamId);
                    } else {
                        retryCount ++;
                        // 这些错误码延时后重新播放
                        if (stateCode == 5
                                || stateCode == 7
                                || stateCode ==  8) {
                            // For codes 5, 7 and 8 nothing is restarted here. After 1000 ms the
                            // listener gets onReadyToPlay again so it can start the stream anew.
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    if (LiveStreamPlayManager.this.listener != null) {
                                        LiveStreamPlayManager.this.listener.onReadyToPlay(streamId);
                                    }
                                }
                            }, 1000);
                        }  else {
                            // Other codes show a message only if they are 3, 6, 9 or 10, and are
                            // reported as stopped at once.
                            showPlayErrorToast(stateCode);
                            onPlayStopped(stateCode,streamId);
                        }
                    }
                }
            }

            @Override
            public void onPlayQualityUpdate(String streamId, ZegoStreamQuality zegoStreamQuality) {
                if (LiveStreamPlayManager.this.listener != null) {
                    // The SDK's videoFPS and videoBitrate are passed as the fps and kbs arguments.
                    LiveStreamPlayManager.this.listener.onPlayQualityUpdate(streamId, zegoStreamQuality.quality, zegoStreamQuality.videoFPS, zegoStreamQuality.videoBitrate);
                }
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamId, final int width, final int height) {
                // 参数：width 和 height 为最新的视频分辨率的宽和高
                if (LiveStreamPlayManager.this.listener != null) {
                    LiveStreamPlayManager.this.listener.onVideoSizeChanged(streamId, width, height);
                }
            }
        });
    }


    /**
     * Only 3, 6, 9 and 10 show text; every other code is silent.
     */
    private void showPlayErrorToast(int stateCode) {
        switch(stateCode) {
            case 9:
                ToastUtils.showMessage("未 loginRoom 就直接 play/publish");
                break;
            case 6:
                ToastUtils.showMessage("流不存在");
                break;
            case 10:
                ToastUtils.showMessage("逻辑服务器网络错误");
                break;
            case 3:
                ToastUtils.showMessage("直播遇到严重错误");
                break;
            default:
                break;
        }
    }

    /**
     * Only -2, -1, 1048680 and 1048677 show text; other codes reach onLoginFailed with no message.
     */
    private void showLoginErrorToast(int errorCode) {
        switch (errorCode) {
            case -2:
                ToastUtils.showMessage("调用次数太频繁，超出后台限制");
                break;
            case -1:
                ToastUtils.showMessage("没有配置为测试环境");
                break;
            case 1048680:
                ToastUtils.showMessage("房间不存在，请检查房间是否存在");
                break;
            case 1048677:
                ToastUtils.showMessage("测试环境或正式环境设置错误");
                break;
        }
    }

    // region 直播状态回调
    protected void onDisconnected(int errorCode, String roomId) {
        Log.i("haover", ": onDisconnected, roomID:" + roomId + ", errorCode:" + errorCode);
        if (listener != null) {
            listener.onDisconnected(errorCode, roomId);
        }
    }

    /**
     * Logs, then forwards to the listener if one is set.
     */
    protected void onPlaySuccess(String streamId) {
        Log.i("haover", ": onPlaySucc(" + streamId + ")");
        if (listener != null) {
            listener.onPlaySuccess(streamId);
        }
    }

    /**
     * Reached when retries run out or for a non-retriable code. startPlay bypasses this and calls
     * the listener directly.
     */
    protected void onPlayStopped(int stateCode, String streamId) {
        Log.i("haover", ": onPlayStop(" + streamId + ") --stateCode:" + stateCode);
        if (listener != null) {
            listener.onPlayStopped(stateCode, streamId);
        }
    }

    /**
     * The log includes the roomId recorded by enterRoom.
     */
    protected void onLoginFailed(int errorCode) {
        Log.i("haover", ": onLoginRoom fail(" + roomId + ") errorCode:" + errorCode);
        if (listener != null) {
            listener.onLoginFailed(errorCode);
        }
    }
    // endregion

    /**
     * 播放直播流
     */
    public void startPlay(TextureView playView, String streamId) {
        // Stored even when empty, so later stop, rotation and view-mode calls use this same value.
        this.streamId = streamId;
        // An empty id goes to the listener as onPlayStopped with state code 3, and the SDK is not
        // called.
        if (TextUtils.isEmpty(streamId)) {
            if (listener != null) {
                listener.onPlayStopped(3,streamId);
            }
            return;
        }
        // View mode 1 is applied right after playback starts, the same mode play uses for an
        // existing stream.
        liveRoom.startPlayingStream(streamId, playView);
        liveRoom.setViewMode(1, streamId);
    }

    /**
     * 停止播放
     */
    public void stopPlay(String streamId) {
        // Stopping also logs out of the room. An empty id or a null liveRoom makes the whole call
        // a no-op, and then no logout happens either.
        if (!TextUtils.isEmpty(streamId) && liveRoom != null) {
            liveRoom.stopPlayingStream(streamId);
            liveRoom.logoutRoom();    // 登出房间
        }
    }

    /**
     * Stops whatever streamId enterRoom or startPlay set last.
     */
    public void stopCurrentStream() {
        stopPlay(streamId);
    }

    /**
     * Applies only to the current stream.
     */
    public void setViewMode(int viewMode) {
        liveRoom.setViewMode(viewMode,streamId);
    }

    public void sendStreamStopRequest() {
        // Posts stream_id and anchor_id to the viewer sign-out endpoint. Both callbacks are empty,
        // so the outcome never reaches the caller.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.liveViewerSignout)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build()
                .post(new JsonCallback<Object>() {

                    @Override
                    public void onSuccess(Object data, String message, int code) {

                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }

    /**
     * Ends the viewer session and opens the live-end screen. Cover and start time come from the
     * float window's live model and default to an empty string and 0 without one; stream and live
     * ids come from the window info itself.
     */
    public void showLiveEnd(int type, long viewerCount, long likeCount) {
        String coverStr = "";
        long startTime = 0;

        FloatWindowManager.LiveWindowInfo liveWindowInfo = FloatWindowManager.getLiveWindowInfo();

        ViewLiveModel viewLiveModel = liveWindowInfo.getViewLiveModel();
        if (null != viewLiveModel) {
            coverStr = viewLiveModel.getLiveInfo().getCover();
            startTime = viewLiveModel.getLiveInfo().getCreateTime();
        }

        // 清除直播等信息
        release();
        // 释放用户im信息
        LiveImManager.getInstance().release();

        // The end screen opens only if a top activity exists; the release steps above run either
        // way.
        Activity activity = App.getTopActivity();
        if (null != activity) {
            Intent intent = LiveEndActivity.createIntent(activity,
                    liveWindowInfo.getStreamId(), false, type, coverStr, startTime,
                    LiveEndActivity.TYPE_LIVE_ENDED, viewerCount, "-1", likeCount, String.valueOf(liveWindowInfo.getLiveId()));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
        // 关闭直播窗口
        IndexedValue<String> mIndexedValue = new IndexedValue<>(129, "");
        EventBus.getDefault().post(mIndexedValue);
    }
}
