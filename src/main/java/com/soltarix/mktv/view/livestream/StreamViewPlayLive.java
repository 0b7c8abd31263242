/*
 * A player view that hands playback to the LiveStreamPlayManager singleton and turns its events
 * into PlayListener calls. startPlaying registers the inner callback, asks the manager to play
 * into this view's TextureView and marks the view as playing. When the manager reports readiness,
 * the callback starts the named stream on the same TextureView. Added and removed stream lists
 * start or stop each stream in turn. Login failure, room errors and disconnects all stop the
 * current stream and release the view, then notify the listener saved beforehand. stopStream and
 * stopPlaying go through streamManager, which only startPlaying assigns.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.ZegoApiManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class StreamViewPlayLive extends AbsStreamView {

    private PlayListener listener;
    /**
     * Null until startPlaying fetches the manager; releaseView and setViewMode check for null
     * before using it.
     */
    private LiveStreamPlayManager streamManager = null;

    public StreamViewPlayLive(Context context) {
        super(context);
    }

    public StreamViewPlayLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamViewPlayLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIStreamViewPlayLive(PlayListener live) {
        listener = live;
    }

    @Override
    protected int getLayout() {
        return R.layout.mk_view_player_big;
    }

    public void startPlaying() {
        streamManager = LiveStreamPlayManager.getInstance();
        streamManager.setListener(callback);
        streamManager.play(getTextureView());
        setPlayView(true);
    }

    /**
     * Some events are routed through this view's protected hooks, which subclasses may override.
     * Kick-out, stream-update and quality events go straight to listener when one is set.
     */
    private LiveStreamPlayManager.PlayLiveListener callback = new LiveStreamPlayManager.PlayLiveListener() {

        @Override
        public void onLoginFailed(int errorCode) {
            StreamViewPlayLive.this.onLoginFailed(errorCode);
        }

        @Override
        public void onPlaySuccess(String roomID) {
            StreamViewPlayLive.this.onLoginSuccess(roomID);
        }

        // A stopped play is handled as a room error, so it tears the view down and reports
        // onRoomError.
        @Override
        public void onPlayStopped(int errorCode, String roomID) {
            StreamViewPlayLive.this.onRoomError(errorCode, roomID);
        }

        @Override
        public void onKickOut(int errorCode, String roomID) {
            if (null != listener) {
                listener.onKickOut(errorCode, roomID);
            }
        }

        @Override
        public void onDisconnected(int errorCode, String roomID) {
            StreamViewPlayLive.this.onDisconnected(errorCode, roomID);
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            // The listener sees every update, including empty or null lists; only non-empty lists
            // are then dispatched by type.
            if (null != listener) {
                listener.onStreamsUpdated(type, streamList, roomId);
            }

            if (streamList != null && streamList.length > 0) {
                // 2001: streams added, 2002: streams deleted
                switch (type) {
                    case 2001:
                        StreamViewPlayLive.this.onStreamsAdded(streamList, roomId);
                        break;
                    case 2002:
                        StreamViewPlayLive.this.onStreamsRemoved(streamList, roomId);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate) {
            if (null != listener) {
                listener.onQualityUpdate(streamId, quality, videoFPS, videoBitrate);
            }
        }
        
        @Override
        public void onVideoSizeChanged(String streamId, int width, int height) {
            StreamViewPlayLive.this.onVideoSizeChanged(streamId, width, height);
        }

        @Override
        public void onReadyToPlay(String streamID) {
            // Fetches the manager again instead of using streamManager, and plays the stream it
            // names into this view's TextureView.
            LiveStreamPlayManager.getInstance().startPlay(getTextureView(), streamID);
        }
    };

    /**
     * Each added stream goes through playStream, so when streams A and B arrive together, streamId
     * ends up as B.
     */
    protected void onStreamsAdded(ZegoStreamInfo[] streamList, String roomId) {
        if (streamList != null && streamList.length > 0) {
            for (int i = 0; i < streamList.length; i++) {
                Log.i("jdoe", streamList[i].userName + ": added stream(" + streamList[i].streamID + ")");
                playStream(streamList[i].streamID);
            }
        }
    }

    /**
     * Stops each removed stream by its own id through the manager; streamId itself is left
     * unchanged.
     */
    protected void onStreamsRemoved(ZegoStreamInfo[] streamList, String roomId) {
        if (streamList != null && streamList.length > 0) {
            for (int i = 0; i < streamList.length; i++) {
                Log.i("jdoe", streamList[i].userName + ": deleted stream(" + streamList[i].streamID + ")");
                stopStream(streamList[i].streamID);
            }
        }
    }

    /**
     * Same teardown order as onRoomError and onLoginFailed; only the listener method called at the
     * end differs.
     */
    protected void onDisconnected(int errorCode, String roomId) {
        Log.i("jdoe", ": onDisconnected, roomID:" + roomId + ", errorCode:" + errorCode);
        // releaseView() clears the listener, so keep it for the notification
        PlayListener playListener = listener;
        stopPlaying();
        releaseView();
        if (null != playListener) {
            playListener.onDisconnected(errorCode, roomId);
        }
    }
    
    /**
     * Acts only on landscape video. For example, 1280x720 video in a 720x1280 view takes mode 0,
     * and in a wider view takes mode 1. Portrait or square video leaves the mode unchanged.
     */
    protected void onVideoSizeChanged(String streamId, int width, int height) {
        if (width > height) {
            if (getWidth() < getHeight()) { // 竖屏播放横版视频
                liveRoom.setViewMode(0, streamId);
            } else {
                liveRoom.setViewMode(1, streamId);
            }
        }
    }

    /**
     * Called for the manager's play-success event; the room id is not passed on to the listener.
     */
    protected void onLoginSuccess(String roomID) {
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    protected void onRoomError(int errorCode, String roomID) {
        // releaseView() clears the listener, so keep it for the notification
        PlayListener playListener = listener;
        stopPlaying();
        releaseView();
        if (playListener != null) {
            playListener.onRoomError(errorCode, roomID);
        }
    }

    protected void onLoginFailed(int errorCode) {
        Log.i("jdoe", ": onLoginRoom fail(" + roomId + ") errorCode:" + errorCode);
        // releaseView() clears the listener, so keep it for the notification
        PlayListener playListener = this.listener;
        stopPlaying();
        releaseView();
        if (playListener != null) {
            playListener.onLoginFailed(errorCode);
        }
    }

    /**
     * A null or empty id reports code 3 through onRoomError instead of playing. Otherwise the id
     * is recorded, the view is marked playing, and the stream is started directly on liveRoom
     * rather than through the manager.
     */
    public void playStream(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            if (null != listener) {
                listener.onRoomError(3, streamId);
            }
        } else {
            setmStreamID(streamId);
            setPlayView(true);
            liveRoom.startPlayingStream(streamId, getTextureView());
            liveRoom.setViewMode(1, streamId);
        }
    }

    public void stopStream(String streamId) {
        streamManager.stopPlay(streamId);
    }

    /**
     * Stops whichever id was last recorded by playStream or setmStreamID.
     */
    public void stopPlaying() {
        stopStream(streamId);
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // The manager's listener is cleared only if startPlaying has run. Afterwards the
        // forwarding code finds listener null and skips notifying, which is why the teardown hooks
        // copy it first.
        if (streamManager != null) {
            streamManager.setListener(null);
        }
        callback = null;
        listener = null;
    }

    /**
     * Does nothing before startPlaying has set streamManager.
     */
    public void setViewMode(int mode) {
        if (streamManager != null)
            streamManager.setViewMode(mode);
    }

    @Override
    protected ZegoLiveRoom getZegoLiveRoom() {
        liveRoom = ZegoApiManager.getInstance().getLiveRoom();
        return liveRoom;
    }

    /**
     * onRoomError covers both a stopped play reported by the manager and an empty stream id passed
     * to playStream.
     */
    public interface PlayListener {
        void onLoginSuccess();

        void onQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate);

        void onStreamsUpdated(int type, ZegoStreamInfo[] streamList, String roomId);

        void onRoomError(int errorCode, String roomID);

        void onKickOut(int errorCode, String roomID);

        void onDisconnected(int errorCode, String roomID);

        void onLoginFailed(int errorCode);
    }
}
