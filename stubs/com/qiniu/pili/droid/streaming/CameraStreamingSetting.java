// Stand-in for Qiniu PLDroidMediaStreaming's CameraStreamingSetting: the camera settings.
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum PREVIEW_SIZE_LEVEL { SMALL, MEDIUM, LARGE }

    public enum PREVIEW_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    public static class FaceBeautySetting {
        public final float beautyLevel;
        public final float whiten;
        public final float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private int cameraId;
    private boolean continuousFocus;
    private boolean recordingHint;
    private boolean builtInFaceBeauty;
    private int resetTouchFocusDelayInMs;
    private String focusMode;
    private PREVIEW_SIZE_LEVEL prvSizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO prvSizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private FaceBeautySetting faceBeauty;
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    public CameraStreamingSetting setCameraId(int cameraId) { this.cameraId = cameraId; return this; }
    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean on) { this.continuousFocus = on; return this; }
    public CameraStreamingSetting setRecordingHint(boolean on) { this.recordingHint = on; return this; }
    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean on) { this.builtInFaceBeauty = on; return this; }
    public CameraStreamingSetting setResetTouchFocusDelayInMs(int ms) { this.resetTouchFocusDelayInMs = ms; return this; }
    public CameraStreamingSetting setFocusMode(String mode) { this.focusMode = mode; return this; }
    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) { this.prvSizeLevel = level; return this; }
    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) { this.prvSizeRatio = ratio; return this; }
    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting s) { this.faceBeauty = s; return this; }
    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) { this.videoFilter = type; return this; }

    public int getCameraId() { return cameraId; }
    public VIDEO_FILTER_TYPE getVideoFilter() { return videoFilter; }
    public FaceBeautySetting getFaceBeautySetting() { return faceBeauty; }
}
