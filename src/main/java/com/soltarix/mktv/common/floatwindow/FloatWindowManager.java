package com.soltarix.mktv.common.floatwindow;

import android.content.Context;

import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * The mini live window and what it shows: the current float window, and the live that goes on
 * while the user is in a game page (the anchor's own live, or the live a viewer watches).
 */
public class FloatWindowManager {

    private static FloatWindow floatWindow;
    private static final LiveWindowInfo LIVE_INFO = new LiveWindowInfo();

    private FloatWindowManager() {
    }

    /** A builder of a new float window; its show() makes it the current one. */
    public static FloatWindow.Builder createWindow(Context context) {
        return new FloatWindow.Builder(context);
    }

    public static FloatWindow getFloatWindow() {
        return floatWindow;
    }

    static void setFloatWindow(FloatWindow window) {
        if (floatWindow != null && floatWindow != window) {
            floatWindow.hide();
        }
        floatWindow = window;
    }

    /** Takes the current float window away. */
    public static void hideFloatWindow() {
        if (floatWindow != null) {
            floatWindow.hide();
            floatWindow = null;
        }
    }

    /** The live of the float window (one for the app). */
    public static LiveWindowInfo getInstance() {
        return LIVE_INFO;
    }

    public static LiveWindowInfo getLiveWindowInfo() {
        return LIVE_INFO;
    }

    public static LiveWindowInfo getLiveInfo() {
        return LIVE_INFO;
    }

    /**
     * The live that goes on behind a game page. The anchor's side (publishLive, camera, mic, share
     * name, orientation, game, title) is set when the anchor's live screen is opened; the viewer's
     * side (feed, live model, stream, anchor) when a viewer opens a game. release() forgets all.
     */
    public static class LiveWindowInfo {

        /** No live behind the window. */
        public static final int STATE_NONE = -1;
        public static final int STATE_ACTIVE = 1;

        private boolean active;
        private boolean visible = true;
        private PublishLive publishLive;
        private boolean cameraFacing;
        private boolean micEnabled = true;
        private String shareName;
        private int orientation;
        private String gameId;
        private String title;
        private int anchorUid;
        private String streamId;
        private int anchorId;
        private FeedModel feedModel;
        private ViewLiveModel liveModel;
        private com.soltarix.mktv.play.im.LiveImManager.MessageListener playImListener;
        private com.soltarix.mktv.live.chatroom.LiveImManager.MessageCallback liveImListener;

        /** -1 when no live is behind the window, else 1. */
        public int getState() {
            return active ? STATE_ACTIVE : STATE_NONE;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /** The window belongs to an anchor's own live (rather than to a watched one). */
        public boolean isAnchor() {
            return publishLive != null;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public PublishLive getPublishLive() {
            return publishLive;
        }

        public void setPublishLive(PublishLive publishLive) {
            this.publishLive = publishLive;
        }

        public boolean isCameraFacing() {
            return cameraFacing;
        }

        public void setCameraFacing(boolean frontCamera) {
            this.cameraFacing = frontCamera;
        }

        public boolean isMicEnabled() {
            return micEnabled;
        }

        public void setMicEnabled(boolean micEnabled) {
            this.micEnabled = micEnabled;
        }

        public String getShareName() {
            return shareName;
        }

        public void setShareName(String shareName) {
            this.shareName = shareName;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getAnchorUid() {
            return anchorUid;
        }

        public void setAnchorUid(int anchorUid) {
            this.anchorUid = anchorUid;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public int getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(int anchorId) {
            this.anchorId = anchorId;
        }

        /** A watched live is opened by its anchor's id. */
        public int getRoomId() {
            return anchorId;
        }

        /** The id of the live: its anchor (the watched one, else the anchor on air). */
        public int getLiveId() {
            return anchorId != 0 ? anchorId : anchorUid;
        }

        public FeedModel getFeedModel() {
            return feedModel;
        }

        public void setFeedModel(FeedModel feedModel) {
            this.feedModel = feedModel;
        }

        public ViewLiveModel getViewLiveModel() {
            return liveModel;
        }

        public void setLiveModel(ViewLiveModel liveModel) {
            this.liveModel = liveModel;
        }

        /** The address of the watched live's stream, or null. */
        public String getLiveUrl() {
            return feedModel == null ? null : feedModel.getRtmpPlayUrl();
        }

        public com.soltarix.mktv.play.im.LiveImManager.MessageListener getPlayImListener() {
            return playImListener;
        }

        public void setPlayImListener(com.soltarix.mktv.play.im.LiveImManager.MessageListener listener) {
            this.playImListener = listener;
        }

        public com.soltarix.mktv.live.chatroom.LiveImManager.MessageCallback getLiveImListener() {
            return liveImListener;
        }

        public void setLiveImListener(com.soltarix.mktv.live.chatroom.LiveImManager.MessageCallback listener) {
            this.liveImListener = listener;
        }

        /** Forgets the live behind the window. */
        public void release() {
            active = false;
            visible = true;
            publishLive = null;
            cameraFacing = false;
            micEnabled = true;
            shareName = null;
            orientation = 0;
            gameId = null;
            title = null;
            anchorUid = 0;
            streamId = null;
            anchorId = 0;
            feedModel = null;
            liveModel = null;
            playImListener = null;
            liveImListener = null;
        }
    }
}
