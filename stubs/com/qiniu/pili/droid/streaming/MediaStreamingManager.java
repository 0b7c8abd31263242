// Stand-in for Qiniu PLDroidMediaStreaming's MediaStreamingManager (the camera and stream
// pusher, a device): no camera is opened and nothing is encoded or sent. It goes through the
// states the app waits for, in order, on the main thread: prepare -> PREPARING, then (with its
// preview surface) READY; startStreaming with a stream set -> CONNECTING, STREAMING; pause or
// destroy -> SHUTDOWN. Torch, zoom, mute, filter and camera switches are kept as state.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private static final int MAX_ZOOM = 30;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting micSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback surfaceCallback;
    private StreamingSessionListener sessionListener;
    private StreamingPreviewCallback previewCallback;
    private StreamStatusCallback statusCallback;
    private StreamingState state = StreamingState.UNKNOWN;
    private CameraStreamingSetting.CAMERA_FACING_ID facing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filter = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private boolean torch;
    private boolean muted;
    private int zoom;
    private boolean nativeLogging;

    /**
     * The frame and preview view are ignored: nothing is laid out or drawn into them, where the
     * library renders the camera preview there.
     */
    public MediaStreamingManager(Context context, AspectFrameLayout frame, GLSurfaceView preview, AVCodecType type) {
        this.context = context;
        this.codecType = type;
    }

    /**
     * The watermark argument is ignored and true is always returned; no camera or microphone is
     * checked.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting mic, Object watermark, StreamingProfile profile) {
        this.cameraSetting = camera;
        this.micSetting = mic;
        this.profile = profile;
        if (camera != null) filter = camera.getVideoFilter();
        setState(StreamingState.PREPARING);
        return true;
    }

    private void setState(final StreamingState s) {
        state = s;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChanged(s, null);
            }
        });
    }

    public StreamingState getState() {
        return state;
    }

    /** Opens the (absent) camera: the surface comes up and the pusher is READY. */
    public boolean resume() {
        if (state == StreamingState.UNKNOWN) return false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceCreated();
                    // A fixed 720x1280 size is reported, not the size of the preview view.
                    surfaceCallback.onSurfaceChanged(720, 1280);
                }
            }
        });
        setState(StreamingState.READY);
        return true;
    }

    public void pause() {
        if (state == StreamingState.STREAMING || state == StreamingState.CONNECTING) setState(StreamingState.SHUTDOWN);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceCallback != null) surfaceCallback.onSurfaceDestroyed();
            }
        });
    }

    public void destroy() {
        if (state != StreamingState.UNKNOWN) setState(StreamingState.SHUTDOWN);
        state = StreamingState.UNKNOWN;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /** Starts pushing to the profile's stream; false without one or before READY. */
    public boolean startStreaming() {
        if (profile == null || profile.getStream() == null) return false;
        if (state != StreamingState.READY && state != StreamingState.SHUTDOWN) return state == StreamingState.STREAMING;
        setState(StreamingState.CONNECTING);
        setState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (state != StreamingState.STREAMING) return false;
        setState(StreamingState.SHUTDOWN);
        return true;
    }

    public void updateEncodingType(AVCodecType type) {
        this.codecType = type;
    }

    public boolean switchCamera() {
        facing = facing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        setState(StreamingState.CAMERA_SWITCHED);
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        facing = id;
        setState(StreamingState.CAMERA_SWITCHED);
        return true;
    }

    /**
     * The torch counts as on only for the back camera, without asking whether the device has a
     * flash.
     */
    public boolean turnLightOn() {
        torch = facing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        return torch;
    }

    public boolean turnLightOff() {
        torch = false;
        return true;
    }

    public boolean isTorchOn() {
        return torch;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        this.filter = type;
    }

    /**
     * Zoom support and a maximum of 30 are fixed here; the library reads both from the opened
     * camera.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setZoomValue(int value) {
        zoom = Math.max(0, Math.min(MAX_ZOOM, value));
    }

    public int getZoom() {
        return zoom;
    }

    public void mute(boolean mute) {
        this.muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setNativeLoggingEnabled(boolean on) {
        this.nativeLogging = on;
    }

    public void setStreamingStateListener(StreamingStateChangedListener l) { this.stateListener = l; }
    public void setSurfaceTextureCallback(SurfaceTextureCallback c) { this.surfaceCallback = c; }
    /**
     * The session, preview and status callbacks are stored but never called, so no preview frames,
     * stream statistics or restart requests arrive.
     */
    public void setStreamingSessionListener(StreamingSessionListener l) { this.sessionListener = l; }
    public void setStreamingPreviewCallback(StreamingPreviewCallback c) { this.previewCallback = c; }
    public void setStreamStatusCallback(StreamStatusCallback c) { this.statusCallback = c; }
}
