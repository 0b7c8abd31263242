/*
 * Wraps a camera preview and live-stream publisher in a custom layout, configuring the streaming
 * SDK's MediaStreamingManager and acting as its listener for state, session, preview and
 * surface-texture events. After inflation binds the preview views, initStreaming must run before
 * any other streaming call, because every control method dereferences the manager it creates.
 * setStreamJson supplies the stream target, and startStreaming requests publishing on a background
 * thread; READY state events repeat that request once it has been made. State changes and texture
 * callbacks are forwarded to optional outside listeners, and failure states are reported through
 * the API client.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.util.LogUtil;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CameraStreamingView extends RelativeLayout implements CameraPreviewFrameView.GestureListener, StreamStatusCallback, StreamingPreviewCallback, StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback {

    private final static String TAG = CameraStreamingView.class.getSimpleName();

    /**
     * Facing last passed to setCamera, starting as front; the no-argument switchCamera does not
     * update it, so isFrontCamera reflects only setCamera calls.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacing = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    /**
     * Set by startStreaming and never cleared here, so every later READY state re-issues the start
     * request.
     */
    private boolean streamingRequested = false;
    /**
     * Single worker thread, so startStreaming calls run off the caller's thread and one after
     * another; destroyStreaming shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private StreamingProfile streamingProfile;

    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;

    private AspectFrameLayout frameLayout;
    private CameraPreviewFrameView previewFrame;
    private MediaStreamingManager streamingManager;

    /**
     * Updated only in onSurfaceChanged; both stay 0 before the first surface change.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Optional outside receivers; this view is itself registered with the SDK and forwards to
     * these only when they are set.
     */
    private StreamingStateChangedListener stateListener;
    private SurfaceTextureCallback textureCallback;
    private View.OnClickListener clickListener;


    /**
     * Filled by reflection in onSurfaceCreated; cameraId stays -1 and camera stays null if that
     * lookup fails or has not yet run.
     */
    private int cameraId = -1;
    Camera camera;

    public CameraStreamingView(Context context) {
        super(context);
        inflateLayout();
    }

    public CameraStreamingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Inflates into this view itself, so the preview widgets become its children and bindViews can
     * find them by id.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_streaming_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until inflation finishes so findViewById can see the children added in
        // inflateLayout.
        bindViews();
    }

    private void bindViews() {
        frameLayout = (AspectFrameLayout) findViewById(R.id.camera_preview_afl);
        frameLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

        previewFrame = (CameraPreviewFrameView) findViewById(R.id.camera_preview_surfaceview);
        // Registers this view for the preview's gestures, which arrive in onSingleTap and onScale.
        previewFrame.setListener(this);
    }

    /**
     * Precondition: bindViews must have run, since frameLayout and previewFrame are handed to the
     * manager. The profile and both settings are built first and passed to prepare before any
     * listener is registered.
     */
    public void initStreaming(int cameraId) {
        // step 1 : streamingProfile configuration before streamingManager instance initiated
        streamingProfile = new StreamingProfile();
        // 96 * 512 evaluates to 49152 and 1000 * 1024 to 1024000; both profiles are wrapped into
        // one AVProfile.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 512);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        // The AV profile is applied ahead of the preset quality and size levels in one chained
        // expression. The DNS manager from getDnsManager is attached here, and 20 * 1000 in the
        // buffer profile evaluates to 20000.
        streamingProfile.setAVProfile(avProfile)
                .setVideoQuality(11)
                .setAudioQuality(10)
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                .setEncodingSizeLevel(3)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setDnsManager(getDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // step 2 : mic and camera configuration before streamingManager instance initiated
        cameraSetting = new CameraStreamingSetting();

        // cameraId is used as given; cameraFacing is not derived from it, so isFrontCamera still
        // reports front whatever id is passed until setCamera is called.
        cameraSetting.setCameraId(cameraId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-video")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        microphoneSetting = new MicrophoneStreamingSetting();

        microphoneSetting.setBluetoothSCOEnabled(false);

        // step 3 : initiate streamingManager and register this view's listeners and callbacks
        streamingManager = new MediaStreamingManager(getContext(), frameLayout, previewFrame, AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC);

        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);

        streamingManager.setStreamingStateListener(this);

        streamingManager.setSurfaceTextureCallback(this);

        streamingManager.setStreamingSessionListener(this);

        streamingManager.setStreamingPreviewCallback(this);

        streamingManager.setStreamStatusCallback(this);

        streamingManager.setNativeLoggingEnabled(false);
    }

    /**
     * Records the facing before asking the manager to switch, keeping isFrontCamera in step with
     * this call.
     */
    public void setCamera(CameraStreamingSetting.CAMERA_FACING_ID mCameraId) {
        this.cameraFacing = mCameraId;
        streamingManager.switchCamera(mCameraId);
    }

    public boolean isFrontCamera() {
        return cameraFacing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
    }

    public StreamingProfile getStreamingProfile() {
        return streamingProfile;
    }

    /**
     * Builds a resolver list in fixed order: a DnspodFree HTTP resolver, the system default
     * resolver, then a resolver bound to one fixed address.
     */
    private static DnsManager getDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        // If building the fixed-address resolver throws, the error is printed and r2 stays null
        // inside the array passed to DnsManager.
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    public void pauseStreaming() {
        streamingManager.pause();
    }

    public void resumeStreaming() {
        streamingManager.resume();
    }

    /**
     * Must be the final call: once the executor is shut down, a further startStreaming submit
     * throws RejectedExecutionException.
     */
    public void destroyStreaming() {
        streamingManager.destroy();
        executor.shutdown();
    }

    /**
     * The JSON is wrapped into the SDK's Stream object and the whole profile is re-applied to the
     * manager, so initStreaming must have created both first.
     */
    public void setStreamJson(JSONObject json) {
        streamingProfile.setStream(new StreamingProfile.Stream(json));
        streamingManager.setStreamingProfile(streamingProfile);
    }

    /**
     * The flag is set before submitting, so if this attempt comes before the manager is READY,
     * onStateChanged calls this method again on READY.
     */
    public void startStreaming() {
        streamingRequested = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                streamingManager.startStreaming();
            }
        });
    }

    public void switchCamera() {
        streamingManager.switchCamera();
    }

    public void turnLightOn() {
        streamingManager.turnLightOn();
    }

    public void turnLightOff() {
        streamingManager.turnLightOff();
    }

    public void enableBeautyFilter() {
        streamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
    }

    public void disableVideoFilter() {
        streamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
    }

    /**
     * Does nothing when the camera reports no zoom support.
     */
    public void setZoomValue(int value) {
        if (streamingManager.isZoomSupported()) {
            streamingManager.setZoomValue(value);
        }
    }

    public void getCurrentZoom() {
        streamingManager.getZoom();
    }

    public void unmute() {
        streamingManager.mute(false);
    }

    public void mute() {
        streamingManager.mute(true);
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    /**
     * Returns the height recorded in onSurfaceChanged, or 0 before it.
     */
    public int getPreviewHight() {
        return previewHeight;
    }

    /**
     * Null until the reflective lookup in onSurfaceCreated succeeds.
     */
    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public MediaStreamingManager getCameraStreamingManager() {
        return streamingManager;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        this.textureCallback = callback;
    }


    //CameraPreviewFrameView.GestureListener
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overrides View's click registration: the listener is kept here and fired from
        // onSingleTap with this view as the source, not through the normal View click path.
        this.clickListener = l;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        if (null != clickListener) {
            clickListener.onClick(this);
        }
        // Answers false whether or not a click listener ran.
        return false;
    }

    @Override
    public boolean onScale(float factor) {
        return false;
    }

    //StreamingStateChangedListener
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Message sent to reportError for failure states; it stays empty for states that are not
        // reported.
        String manstr = "";
        switch (streamingState) {
            case PREPARING:
                LogUtil.d(TAG, "STATE.PREPARING");
                break;
            case READY:
                LogUtil.d(TAG, "STATE.READY mStartLive=" + streamingRequested);
                // Re-issues a start that was requested before the manager was ready; because
                // streamingRequested is never reset, each READY triggers startStreaming again.
                if (streamingRequested) {
                    startStreaming();
                }
                break;
            case CONNECTING:
                LogUtil.d(TAG, "STATE.CONNECTING");
                break;
            case STREAMING:
                LogUtil.d(TAG, "STATE.STREAMING");
                break;
            case SHUTDOWN:
                LogUtil.d(TAG, "STATE.SHUTDOWN");
                break;
            case IOERROR:
                LogUtil.d(TAG, "STATE.IOERROR");
                manstr = "Network connect error.";
                break;
            case SENDING_BUFFER_EMPTY:
                LogUtil.d(TAG, "STATE.SENDING_BUFFER_EMPTY");
                manstr = "STATE.SENDING_BUFFER_EMPTY";
                break;
            case SENDING_BUFFER_FULL:
                LogUtil.d(TAG, "STATE.SENDING_BUFFER_FULL");
                break;
            case AUDIO_RECORDING_FAIL:
                LogUtil.d(TAG, "STATE.AUDIO_RECORDING_FAIL");
                manstr = "Failed to record audio";
                break;
            case OPEN_CAMERA_FAIL:
                LogUtil.d(TAG, "STATE.OPEN_CAMERA_FAIL");
                manstr = "Failed to open camera.";
                break;
            case DISCONNECTED:
                LogUtil.d(TAG, "STATE.DISCONNECTED");
                manstr = "The socket is broken while streaming";
                break;
            default:
                break;
        }
        // The outside listener hears every state after local logging, including states that are
        // then reported as errors.
        if (stateListener != null) {
            stateListener.onStateChanged(streamingState, extra);
        }

        // Five states count as failures and go to reportError, each with the message set in the
        // switch. SENDING_BUFFER_FULL is logged but not reported.
        if (streamingState == StreamingState.IOERROR ||
                streamingState == StreamingState.SENDING_BUFFER_EMPTY ||
                streamingState == StreamingState.DISCONNECTED ||
                streamingState == StreamingState.AUDIO_RECORDING_FAIL ||
                streamingState == StreamingState.OPEN_CAMERA_FAIL) {
            reportError(manstr);
        }
    }

    private void reportError(String msg) {
        // Sends a fixed label, the number 1 and the message through the shared ApiClient instance.
        ApiClient.getInstance().report("七牛推流", 1, msg);
    }

    //StreamingPreviewCallback
    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
        return false;
    }

    //SurfaceTextureCallback
    @Override
    public void onSurfaceCreated() {
        LogUtil.d(TAG, "onSurfaceCreated");

        // camera 引用和id赋值：
        try {
            // Looks up the class by name at runtime, gets an instance from its static no-argument
            // method a, then reads its private fields c and i into camera and cameraId.
            Class cstmCameraMgrClass = Class.forName("com.pili.pldroid.streaming.cam.b");
            Object cstmCameraMgrObj = cstmCameraMgrClass.getDeclaredMethod("a").invoke(null);

            Field cstmCameraMgrCameraField = cstmCameraMgrClass.getDeclaredField("c");
            cstmCameraMgrCameraField.setAccessible(true);
            camera = (Camera) cstmCameraMgrCameraField.get(cstmCameraMgrObj);

            Field cstmCameraMgrIdField = cstmCameraMgrClass.getDeclaredField("i");
            cstmCameraMgrIdField.setAccessible(true);
            cameraId = ((int) (Integer) cstmCameraMgrIdField.get(cstmCameraMgrObj));
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
            e.printStackTrace();
        }

        // Forwarded after the lookup, so an outside callback can already read getCamera and
        // getCameraId.
        if (textureCallback != null) {
            textureCallback.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

        LogUtil.d(TAG, "onSurfaceChanged");
        //赋值
        this.previewHeight = height;
        this.previewWidth = width;

        if (textureCallback != null) {
            textureCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        if (textureCallback != null) {
            textureCallback.onSurfaceDestroyed();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        // Returns the callback's texture id, letting it substitute a processed texture; without a
        // callback the input texId passes through unchanged.
        if (textureCallback != null) {
            return textureCallback.onDrawFrame(texId, texWidth, texHeight, transformMatrix);
        } else {
            return texId;
        }
    }

    //StreamingSessionListener
    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        // On audio recording failure, switches to software video encoding and restarts streaming
        // directly rather than through the executor, then returns true to mark the failure as
        // handled.
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        // Returns whatever startStreaming reports as the restart outcome.
        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        LogUtil.d(TAG, "onPreviewSizeSelected");
        // Returns null and chooses no preview size here.
        return null;
    }

    /**
     * Stream status updates are received and ignored.
     */
    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
    }
}
