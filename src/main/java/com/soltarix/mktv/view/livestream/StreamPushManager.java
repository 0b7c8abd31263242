/*
 * Runs a single host broadcast through the shared Zego live room, as one instance reached through
 * getInstance. init stores the room id, title and stream id, picks up the pending publish info and
 * starts watching phone calls. startPreview sets orientation and camera, then enterRoom logs into
 * the room and starts publishing once login succeeds, and SDK events are passed on to an optional
 * PushCallback. stopLive tells the server the stream ended, then finishLive closes the screen,
 * opens the end-of-live page and calls release, which tears everything down and drops the instance
 * so the next getInstance builds a fresh one.
 */
package com.soltarix.mktv.view.livestream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.chatroom.LiveImManager;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.LiveEndBean;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ZegoApiManager;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class StreamPushManager {
    private static String TAG = "StreamViewPushManager";

    /**
     * Set back to null by release, so a later getInstance creates a new manager that fetches the
     * live room again.
     */
    private static StreamPushManager instance = null;

    /**
     * Stays empty until init supplies the real room id, which enterRoom passes to loginRoom.
     */
    private String roomId = "";
    private String title = null;
    private String streamId = null;

    /**
     * Taken from FloatWindowManager in init; finishLive reads its cover and create time for the
     * end page and skips that page when this is null.
     */
    private PublishLive publishInfo = null;
    /**
     * Set true only by a successful publish state update and cleared on publish failure or stop;
     * startPublishing checks it to avoid starting twice.
     */
    private boolean publishing = false;

    // 当前方向
    private int orientation = 0;
    // 推流
    private int publishFlags = 4;
    // Zego Api
    private ZegoLiveRoom liveRoom = null;

    /**
     * Optional listener; every use is null-checked, so events that arrive while it is cleared are
     * dropped.
     */
    private PushCallback callback = null;
    // 默认开启前置摄像头
    private boolean frontCamera = true;
    // 是否在推流过程中因为接电话暂停过推流
    private boolean pausedByCall = false;


    private TelephonyManager telephonyManager = null;
    private PhoneStateListener phoneStateListener = null;

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized StreamPushManager getInstance() {
        if (instance == null)
            instance = new StreamPushManager();
        return instance;
    }

    /**
     * Grabs the live room once; every later call in this class goes through this reference.
     */
    private StreamPushManager() {
        liveRoom = ZegoApiManager.getInstance().getLiveRoom();
    }

    /**
     * 来电响铃时暂停采集模块，挂断电话后再恢复
     */
    private void registerPhoneStateListener() {
        // Ringing pauses module 12 and sets pausedByCall; idle resumes it only if that flag is
        // set. Off-hook falls to default, so an answered call keeps the module paused until the
        // line is idle again.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // An idle report with no ringing before it leaves the flag false and
                        // resumes nothing.
                        if (pausedByCall) {
                            pausedByCall = false;
                            liveRoom.resumeModule(12);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        pausedByCall = true;
                        liveRoom.pauseModule(12);
                        break;
                    default:
                        break;
                }
            }
        };
        // The listener object is built even when no TelephonyManager was obtained, but it is
        // registered only when one exists.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneStateListener() {
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Cleared after unregistering, so a later registerPhoneStateListener builds a new
        // listener.
        phoneStateListener = null;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Must run before enterRoom and stopLive, which rely on the room id, title and stream id set
     * here.
     */
    public void init(String roomId, String title, String streamId) {
        this.roomId = roomId;
        this.title = title;
        this.streamId = streamId;
        telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        publishInfo = FloatWindowManager.getInstance().getPublishLive();
        registerPhoneStateListener();
    }

    public void enterRoom() {
        // Login result decides the next step: code 0 goes straight to startPublishing; any other
        // code goes to onLoginFailed and nothing is published.
        liveRoom.loginRoom(roomId, title, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
                if (errorCode == 0) {
                    Log.i(TAG, "ZEGO 登录房间成功");
                    startPublishing();
                } else {
                    Log.i(TAG, "ZEGO 登录房间失败 errorCode=" + errorCode);
                    if (callback != null)
                        callback.onLoginFailed(errorCode);
                }
            }
        });
        // Installed just after the login call. A publish state of 0 marks publishing and reports
        // start; any other code clears the flag and reports failure.
        liveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info) {
                if (errorCode == 0) {
                    Log.i(TAG, "ZEGO 推流成功");
                    notifyPublishStarted(streamID, info);
                } else {
                    Log.i(TAG, "ZEGO 推流失败 stateCode=" + errorCode);
                    notifyPublishFailed(errorCode, streamID);
                }
            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality) {
                // Forwards the quality level, frame rate and video bitrate from the SDK report
                // unchanged.
                if (callback != null)
                    callback.onQualityUpdate(streamID, quality.quality, quality.videoFPS, quality.videoBitrate);
            }

            @Override
            public AuxData onAuxCallback(int dataLen) {
                // Returning null means no auxiliary data is supplied to the SDK.
                return null;
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {

            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode, String mixStream, HashMap<String, Object> info) {

            }
        });

        // Only kick-out and disconnect are forwarded to the callback; the other room events are
        // ignored here.
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID) {
                Log.i(TAG, "ZEGO 被踢出房间");
                if (callback != null) {
                    callback.onKickedOut(reason, roomID);
                }
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
                Log.i(TAG, "ZEGO 断开房间了 errorCode=" + errorCode);
                notifyDisconnected(errorCode, roomID);
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {

            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

            }
        });

    }

    private void notifyDisconnected(int errorCode, String roomID) {
        if (callback != null)
            callback.onDisconnected(errorCode, roomID);
    }

    private void notifyPublishFailed(int errorCode, String streamID) {
        publishing = false;
        if (callback != null)
            callback.onPublishFailed(errorCode, streamID);
    }

    private void notifyPublishStarted(String streamID, HashMap<String, Object> info) {
        publishing = true;
        if (callback != null)
            callback.onPublishStarted(streamID, info);
    }
    /**
     * Order matters: the callback hears onPublishPrepared, with rePublish always false, before mic
     * and camera are turned on and the stream is published under streamId and title.
     */
    private void startPublishing() {
        if (publishing) {
            LogUtils.logError(TAG, "已经在推流了");
            return;
        }
        liveRoom.enableTrafficControl(3, true);
        // The orientation passed here is the raw value stored by startPreview, or 0 if
        // startPreview never ran or after resetState.
        if (callback != null)
            callback.onPublishPrepared(orientation, frontCamera, false);
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        liveRoom.startPublishing(streamId, title, publishFlags);
        liveRoom.setPreviewViewMode(1);
    }

    /**
     * The stored orientation keeps the caller's value even when the encoder is forced to portrait.
     * Example: contentOrientation 2 with fixToPortrait true stores 2, while setOrientation(1) sets
     * app orientation 0.
     */
    public void startPreview(TextureView previewView, final int contentOrientation, boolean frontCam, boolean fixToPortrait) {
        this.orientation = contentOrientation;
        if (fixToPortrait)
            setOrientation(1);
        else
            setOrientation(contentOrientation);
        previewView.setVisibility(View.VISIBLE);
        liveRoom.setPreviewView(previewView);
        liveRoom.setFrontCam(frontCam);
        liveRoom.setPreviewViewMode(1);
        liveRoom.startPreview();

        // Beautifying is switched on only for Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            liveRoom.enableBeautifying(5);
        }
    }

    // 方向 1 对应竖屏（0），其余为横屏（1）；编码分辨率的宽高随方向对调
    private void setOrientation(int orientation) {
        // Because ori here is only ever 0 or 1, the 2 and 3 tests below never match from this
        // caller. Example: an encode size of 360x640 with orientation 2 gives ori 1; height 640 is
        // greater than width 360, so both the encode and capture sizes become 640x360.
        int ori = orientation == 1 ? 0 : 1;
        liveRoom.setAppOrientation(ori);
        ZegoAvConfig avConfig = ZegoApiManager.getInstance().getAvConfig();
        int width = avConfig.getVideoEncodeResolutionWidth();
        int height = avConfig.getVideoEncodeResolutionHeight();
        if (((ori == 0 || ori == 2) && width > height)
                || ((ori == 1 || ori == 3) && height > width)) {
            avConfig.setVideoEncodeResolution(height, width);
            avConfig.setVideoCaptureResolution(height, width);
        }
        // The config is written back even when no swap took place.
        ZegoApiManager.getInstance().setAvConfig(avConfig);
    }

    private void stopPublishing() {
        // Runs in full even when no publish has succeeded, so a pending or failed publish still
        // stops the preview and leaves the room.
        if (!publishing) {
            LogUtils.logError(TAG, "stopPublish before publish started");
        }
        // Both callbacks are detached before stopping and logging out, so events raised by those
        // calls no longer reach the PushCallback through this manager.
        LogUtils.logError(TAG, "stopPublish");
        publishing = false;
        stopPreview();
        if (liveRoom != null) {
            liveRoom.setZegoLivePublisherCallback(null);
            liveRoom.setZegoRoomCallback(null);
            liveRoom.stopPublishing();
            liveRoom.logoutRoom();
        }
    }

    /**
     * Clears publishInfo, so finishLive has to build its end-page intent before it calls release.
     */
    private void resetState() {
        orientation = 0;
        publishInfo = null;
    }

    /**
     * Public, so the preview can be stopped without ending the broadcast; stopPublishing also
     * calls it during teardown.
     */
    public void stopPreview() {
        if (liveRoom != null) {
            liveRoom.stopPreview();
            liveRoom.setPreviewView(null);
        }
    }

    /**
     * Order: reset fields, stop watching calls, stop publishing and leave the room, then drop the
     * instance. The callback field is left as is on this instance.
     */
    private void release() {
        resetState();
        unregisterPhoneStateListener();
        stopPublishing();
        instance = null;
    }
    // ------------- controller -----------------

    public void setFrontCamera(boolean frontCam) {
        frontCamera = frontCam;
        liveRoom.setFrontCam(frontCam);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Flips the stored flag, then applies it through setFrontCamera, which stores it again and
     * tells the live room.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
        setFrontCamera(frontCamera);
    }

    public void setMicEnabled(boolean on) {
        liveRoom.enableMic(on);
    }

    public void setTorchEnabled(boolean enabled) {
        liveRoom.enableTorch(enabled);
    }

    /**
     * Preview and capture mirroring always get opposite values: passing true mirrors the sent
     * stream and leaves the preview unmirrored.
     */
    public void setMirrorEnabled(boolean enabled) {
        liveRoom.enablePreviewMirror(!enabled);
        liveRoom.enableCaptureMirror(enabled);
    }
    // ------------- controller -----------------
    public void stopLive(final boolean isOwner, final Activity activity) {
        // Posts the stream id to STOP_LIVE. Success and failure both end in finishLive; on failure
        // the server message is shown and all stats are zero.
        ApiClient.RequestBuilder param = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.STOP_LIVE)
                .addParam("stream_id", streamId);
        param.build().post(new JsonCallback<ResultData<LiveEndBean>>() {
            @Override
            public void onSuccess(ResultData<LiveEndBean> data, String bizMsg, int bizCode) {
                // These defaults are what finishLive gets when the response has no data or reading
                // it throws.
                int viewerNum = 0;
                long peachCount =  0;
                long totalTime = 0;
                String charmValue = "0";
                try{
                    LiveEndBean liveEndBean = data.getData();
                    if (liveEndBean != null) {
                        viewerNum = liveEndBean.getTotalViewerNum();
                        peachCount = liveEndBean.getPeachCount();
                        totalTime = liveEndBean.getDuration();
                        charmValue = liveEndBean.getCharmValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block makes sure the live ends even if reading the stats throws.
                    finishLive(activity, isOwner, viewerNum,  peachCount, totalTime, charmValue);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showMessage(msg);
                finishLive(activity, isOwner, 0, 0, 0, "0");
            }
        });
        // 关闭游戏
        MKUser user =  LoginManager.getCurrentUser();
        GameBean gameBean = GameDataManager.getInstance().getGame();
        if (user != null && gameBean != null) {
            ApiClient.RequestBuilder paramTwo = new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.CLOSE_GAME)
                    .addParam("stream_id", streamId)
                    .addParam("game_id", gameBean.getGameId())
                    .addParam("anchor_uid", user.getUid())
                    .addParam("is_close", 1)
                    .setKeepData(false);
            paramTwo.build().post(new JsonCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> data, String bizMsg, int bizCode) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * Closes the given activity, then opens LiveEndActivity from the current top activity with the
     * stats, cover, create time and formatted charm value. That page is skipped when there is no
     * top activity, no user or no publish info.
     */
    private void finishLive(Activity activity, boolean isOwner, int viewerNum,  long peachCount, long totalTime, String charmValue) {
        if (activity != null) {
            activity.finish();
        }
        Activity top = App.getTopActivity();
        MKUser user = LoginManager.getCurrentUser();
        if (top != null && user != null && publishInfo != null) {
            Intent intent = LiveEndActivity.createIntent(top, streamId, isOwner, viewerNum, publishInfo.getCover(),
                    publishInfo.getCreateTime(), LiveEndActivity.TYPE_LIVE, peachCount, NumberFormatUtil.formatNumberString(charmValue), totalTime,
                    String.valueOf(user.getUid()));
            top.startActivity(intent);
            top.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }

        // Release runs after the intent is built, because it clears publishInfo; then chat is torn
        // down with the viewer count and duration, and event 129 is posted with an empty payload.
        release();
        LiveImManager.getInstance().destroy(viewerNum, totalTime);
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(129, ""));
    }



    /**
     * Its methods are called from the SDK callbacks registered in enterRoom, apart from
     * onPublishPrepared, which startPublishing calls; rePublish is always false from this class.
     */
    public interface PushCallback {
        void onLoginFailed(int errorCode);

        void onPublishFailed(int errorCode, String streamID);

        void onPublishStarted(String streamID, HashMap<String, Object> info);

        void onPublishPrepared(int orientation, boolean frontCameraOn, boolean rePublish);

        void onQualityUpdate(String streamID, int quality, double fps, double kbps);

        void onKickedOut(int reason, String roomID);

        void onDisconnected(int reason, String roomID);
    }
}
