// Stand-in for Tencent UGC's camera recorder (com.tencent.ugc.TXUGCRecord). The recorder is a
// device, so this one films nothing: it times the recording (pauses make parts), reports progress
// on the main thread, stops by itself at maxDuration, and on stopRecord writes a small MP4 of the
// recorded length and the configured size (StandInMedia) and a JPEG cover, then reports them to
// the listener. A recording shorter than minDuration is reported as a failure. startRecord after
// pauseRecord goes on with a new part.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.basic.util.StandInMedia;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    private static final long PROGRESS_MS = 200;
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCCustomConfig config = new TXRecordCommon.TXUGCCustomConfig();
    private TXCloudVideoView previewView;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean torchOn;
    private boolean mute;
    private int aspectRatio;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;
    private Bitmap filter;
    private float specialRatio;

    private String videoPath;
    private String coverPath;
    private boolean recording;
    private boolean paused;
    private long partStartedAt;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!recording || paused) {
                return;
            }
            long current = SystemClock.uptimeMillis() - partStartedAt;
            if (partsManager.getDuration() + current >= config.maxDuration) {
                stopRecord();
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(current);
            }
            handler.postDelayed(this, PROGRESS_MS);
        }
    };

    private TXUGCRecord(Context context) {
        this.context = context;
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Always returns 0 and draws nothing into the view, while the real recorder opens the camera
     * and renders its preview there.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        if (config != null) {
            this.config = config;
            this.frontCamera = config.isFront;
        }
        this.previewView = view;
        this.previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        previewing = false;
        previewView = null;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    /**
     * The beauty levels are only stored, as are the aspect ratio, mute, filter and special ratio.
     * They change nothing in the written files, whereas the real recorder applies them to the
     * captured video.
     */
    public void setBeautyDepth(int style, int beauty, int whiteness, int ruddy) {
        beautyStyle = style;
        beautyLevel = beauty;
        whitenessLevel = whiteness;
        ruddyLevel = ruddy;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    /** The front camera has no torch. */
    public boolean toggleTorch(boolean open) {
        if (frontCamera) {
            torchOn = false;
            return false;
        }
        torchOn = open;
        return true;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void setSpecialRatio(float ratio) {
        specialRatio = ratio;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /**
     * 0 when recording starts, or goes on after pauseRecord with a new part (the finished video,
     * of all parts, goes to the latest paths); -1 while already recording, -2 for an empty output
     * path.
     */
    public int startRecord(String videoFilePath, String coverPath) {
        if (recording && !paused) {
            return -1;
        }
        if (videoFilePath == null || videoFilePath.length() == 0) {
            return -2;
        }
        this.videoPath = videoFilePath;
        this.coverPath = coverPath;
        this.recording = true;
        this.paused = false;
        this.partStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(progress, PROGRESS_MS);
        return 0;
    }

    public int pauseRecord() {
        if (!recording || paused) {
            return -1;
        }
        partsManager.addPart(SystemClock.uptimeMillis() - partStartedAt);
        paused = true;
        handler.removeCallbacks(progress);
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        handler.removeCallbacks(progress);
        if (!paused) {
            partsManager.addPart(SystemClock.uptimeMillis() - partStartedAt);
        }
        recording = false;
        paused = false;
        long duration = Math.min(partsManager.getDuration(), config.maxDuration);

        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        if (duration < config.minDuration) {
            result.retCode = -1;
            result.descMsg = "recorded " + duration + " ms, less than the minimum " + config.minDuration + " ms";
        } else {
            int[] size = frameSize(config.videoResolution);
            try {
                StandInMedia.writeMp4(videoPath, duration, size[0], size[1]);
                writeCover(coverPath, size[0], size[1]);
                result.retCode = 0;
                result.descMsg = "ok";
            } catch (IOException e) {
                result.retCode = -2;
                result.descMsg = "can't write " + videoPath + ": " + e.getMessage();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    /**
     * Empty: this stub plays no background music, while the real recorder stops the music it is
     * mixing in.
     */
    public void stopBGM() {
    }

    static int[] frameSize(int resolution) {
        switch (resolution) {
            case 0:
                return new int[]{360, 640};
            case 2:
                return new int[]{720, 1280};
            default:
                return new int[]{540, 960};
        }
    }

    /**
     * The cover is a plain grey image a quarter of the frame size, not a frame of video as the
     * real recorder gives.
     */
    private void writeCover(String path, int width, int height) throws IOException {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap cover = Bitmap.createBitmap(Math.max(1, width / 4), Math.max(1, height / 4), Bitmap.Config.ARGB_8888);
        cover.eraseColor(frontCamera ? Color.DKGRAY : Color.GRAY);
        FileOutputStream out = new FileOutputStream(file);
        try {
            cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            cover.recycle();
        }
    }
}
