// Stand-in for Zego's ZegoAvConfig: video sizes, fps and bitrate by level (0 very low .. 5 super
// high).
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private static final int[][] SIZES = {{320, 240}, {352, 288}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    private static final int[] BITRATES = {300000, 400000, 600000, 1200000, 1500000, 3000000};

    private int encodeWidth;
    private int encodeHeight;
    private int captureWidth;
    private int captureHeight;
    private int fps = 15;
    private int bitrate;

    public ZegoAvConfig(int level) {
        int l = Math.max(0, Math.min(SIZES.length - 1, level));
        encodeWidth = captureWidth = SIZES[l][1];
        encodeHeight = captureHeight = SIZES[l][0];
        bitrate = BITRATES[l];
    }

    public void setVideoEncodeResolution(int width, int height) { encodeWidth = width; encodeHeight = height; }
    public void setVideoCaptureResolution(int width, int height) { captureWidth = width; captureHeight = height; }
    public int getVideoEncodeResolutionWidth() { return encodeWidth; }
    public int getVideoEncodeResolutionHeight() { return encodeHeight; }
    public int getVideoCaptureResolutionWidth() { return captureWidth; }
    public int getVideoCaptureResolutionHeight() { return captureHeight; }
    public void setVideoFPS(int fps) { this.fps = fps; }
    public int getVideoFPS() { return fps; }
    public void setVideoBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getVideoBitrate() { return bitrate; }
}
