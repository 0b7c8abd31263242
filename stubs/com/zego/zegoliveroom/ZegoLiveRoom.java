// Stand-in for Zego's com.zego.zegoliveroom.ZegoLiveRoom (the live room engine: camera, stream
// pusher and player, which are devices and renderers): nothing is sent or drawn; an app's capture
// device (setVideoCaptureFactory) is started and stopped with the preview. It
// keeps its settings as state and, on the main thread, reports what the app waits for: a room
// login completes (0, with the streams published in that room in this process), a publish starts
// (0), a play starts (0) when the stream id is given. Rooms and their published streams are
// shared in the process, so a room's other logged-in engines hear a stream added or removed.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZegoLiveRoom {
    /** Stream update types of onStreamUpdated. */
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;

    private static boolean testEnv;
    private static boolean externalRender;
    private static ZegoVideoCaptureFactory captureFactory;
    private static String userID = "";
    private static String userName = "";
    private static final Map<String, List<ZegoStreamInfo>> roomStreams = new HashMap<>();
    private static final List<ZegoLiveRoom> engines = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private ZegoAvConfig avConfig;
    private String roomId;
    private int role;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private String publishingStream;
    private final Set<String> playing = new HashSet<>();
    private final Map<String, View> playViews = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();
    private View previewView;
    private boolean previewing;
    private ZegoVideoCaptureDevice captureDevice;
    private boolean frontCam = true;
    private boolean mic = true;
    private boolean camera = true;
    private boolean torch;
    private int beautify;
    private boolean previewMirror;
    private boolean captureMirror;
    private boolean rateControl;
    private boolean trafficControl;
    private boolean loopback;
    private boolean hwEncoder;
    private boolean hwDecoder;
    private int previewRotation;
    private int previewViewMode;
    private int appOrientation;
    private final Set<Integer> pausedModules = new HashSet<>();

    /**
     * These settings are only stored and nothing here reads them. Since no server is contacted,
     * the test environment switch of the real SDK changes nothing in this stub.
     */
    public static void setTestEnv(boolean test) { testEnv = test; }
    public static void enableExternalRender(boolean enable) { externalRender = enable; }
    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory) { captureFactory = factory; }

    public static void setUser(String id, String name) {
        userID = id;
        userName = name;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /** Succeeds for an app id with its sign key. */
    public boolean initSDK(long appId, byte[] signKey, Context context) {
        // The context is ignored in this stub, while the real SDK starts its engine with it.
        initialized = appId != 0 && signKey != null && signKey.length > 0;
        if (initialized && !engines.contains(this)) engines.add(this);
        return initialized;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        this.avConfig = config;
        return config != null;
    }

    public boolean loginRoom(String roomId, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomId, roomId, role, callback);
    }

    public boolean loginRoom(final String roomId, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (roomId == null || roomId.isEmpty()) return false;
        if (!engines.contains(this)) engines.add(this);
        this.roomId = roomId;
        this.role = role;
        final ZegoStreamInfo[] streams = streamsOf(roomId);
        final int code = initialized ? 0 : 1;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onLoginCompletion(code, streams);
            }
        });
        return true;
    }

    private static synchronized ZegoStreamInfo[] streamsOf(String roomId) {
        List<ZegoStreamInfo> list = roomStreams.get(roomId);
        return list == null ? new ZegoStreamInfo[0] : list.toArray(new ZegoStreamInfo[0]);
    }

    public boolean logoutRoom() {
        if (publishingStream != null) stopPublishing();
        for (String s : new ArrayList<>(playing)) stopPlayingStream(s);
        roomId = null;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) { this.roomCallback = callback; }
    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) { this.publisherCallback = callback; }
    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) { this.playerCallback = callback; }

    /** Publishes the stream in the logged-in room; reports state 0 and a first quality report. */
    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomId == null || streamID == null || streamID.isEmpty()) return false;
        publishingStream = streamID;
        final ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamID;
        info.userID = userID;
        info.userName = userName;
        info.extraInfo = title == null ? "" : title;
        synchronized (ZegoLiveRoom.class) {
            List<ZegoStreamInfo> list = roomStreams.get(roomId);
            if (list == null) {
                list = new ArrayList<>();
                roomStreams.put(roomId, list);
            }
            list.add(info);
        }
        final HashMap<String, Object> extra = new HashMap<>();
        extra.put("streamID", streamID);
        extra.put("title", title);
        post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    publisherCallback.onPublishStateUpdate(0, streamID, extra);
                    publisherCallback.onPublishQualityUpdate(streamID, quality());
                }
            }
        });
        tellRoom(STREAM_ADDED, info);
        return true;
    }

    private ZegoStreamQuality quality() {
        ZegoStreamQuality q = new ZegoStreamQuality();
        // Quality 0 is a fixed value here, sent once when play or publish starts, while the real
        // SDK measures it and sends quality updates again and again while the stream runs.
        q.quality = 0;
        q.videoFPS = avConfig == null ? 15 : avConfig.getVideoFPS();
        q.videoBitrate = avConfig == null ? 0 : avConfig.getVideoBitrate() / 1000.0;
        return q;
    }

    private void tellRoom(final int type, ZegoStreamInfo info) {
        final String room = roomId;
        final ZegoStreamInfo[] list = {info};
        for (final ZegoLiveRoom other : engines) {
            if (other == this || room == null || !room.equals(other.roomId)) continue;
            other.post(new Runnable() {
                @Override
                public void run() {
                    if (other.roomCallback != null) other.roomCallback.onStreamUpdated(type, list, room);
                }
            });
        }
    }

    public boolean stopPublishing() {
        if (publishingStream == null) return false;
        ZegoStreamInfo removed = null;
        synchronized (ZegoLiveRoom.class) {
            List<ZegoStreamInfo> list = roomId == null ? null : roomStreams.get(roomId);
            if (list != null) {
                for (ZegoStreamInfo i : list) {
                    if (i.streamID.equals(publishingStream)) removed = i;
                }
                list.remove(removed);
            }
        }
        publishingStream = null;
        if (removed != null) tellRoom(STREAM_DELETED, removed);
        return true;
    }

    public boolean isPublishing() {
        return publishingStream != null;
    }

    /** Plays the stream into the view; reports state 0 and a first quality report. */
    public boolean startPlayingStream(final String streamID, View view) {
        if (streamID == null || streamID.isEmpty()) return false;
        playing.add(streamID);
        playViews.put(streamID, view);
        post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null && playing.contains(streamID)) {
                    playerCallback.onPlayStateUpdate(0, streamID);
                    playerCallback.onPlayQualityUpdate(streamID, quality());
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playViews.remove(streamID);
        return playing.remove(streamID);
    }

    public boolean updatePlayView(String streamID, View view) {
        if (!playing.contains(streamID)) return false;
        playViews.put(streamID, view);
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        viewModes.put(streamID, mode);
        return playing.contains(streamID);
    }

    public boolean setViewRotation(int rotation, String streamID) {
        // The rotation is only checked to be a multiple of 90 degrees; it is neither kept nor
        // applied, unlike the real SDK, which rotates the stream's view.
        return playing.contains(streamID) && rotation % 90 == 0;
    }

    public boolean setPreviewView(View view) {
        this.previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        this.previewViewMode = mode;
        return true;
    }

    public boolean setPreviewRotation(int rotation) {
        this.previewRotation = rotation;
        return rotation % 90 == 0;
    }

    public boolean startPreview() {
        previewing = previewView != null;
        // A custom capture factory gives the camera: its device is made and started with the preview.
        if (previewing && captureFactory != null && captureDevice == null) {
            captureDevice = captureFactory.create("camera");
            ZegoVideoCaptureDevice.start(captureDevice, new ZegoVideoCaptureDevice.Client() {
                @Override
                public void destroy() {
                }
            });
        }
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        if (captureDevice != null) {
            ZegoVideoCaptureDevice.stop(captureDevice);
            captureFactory.destroy(captureDevice);
            captureDevice = null;
        }
        return true;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean setFrontCam(boolean front) {
        this.frontCam = front;
        return true;
    }

    public boolean enableMic(boolean enable) { this.mic = enable; return true; }
    public boolean enableCamera(boolean enable) { this.camera = enable; return true; }
    public boolean enableTorch(boolean enable) { this.torch = enable && !frontCam; return torch == enable; }
    public boolean enableBeautifying(int feature) { this.beautify = feature; return true; }
    public boolean enablePreviewMirror(boolean enable) { this.previewMirror = enable; return true; }
    public boolean enableCaptureMirror(boolean enable) { this.captureMirror = enable; return true; }
    public void enableRateControl(boolean enable) { this.rateControl = enable; }
    /**
     * The properties flags are ignored in this stub; only the on/off state is kept.
     */
    public void enableTrafficControl(int properties, boolean enable) { this.trafficControl = enable; }
    public void enableLoopback(boolean enable) { this.loopback = enable; }
    public void requireHardwareEncoder(boolean require) { this.hwEncoder = require; }
    public void requireHardwareDecoder(boolean require) { this.hwDecoder = require; }
    public boolean setAppOrientation(int orientation) { this.appOrientation = orientation; return true; }

    public boolean isMicEnabled() { return mic; }
    public boolean isFrontCam() { return frontCam; }

    /** Pauses a module (12: audio and video); resumeModule undoes it. */
    public void pauseModule(int module) { pausedModules.add(module); }
    public void resumeModule(int module) { pausedModules.remove(module); }
}
