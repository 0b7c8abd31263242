// Stand-in for Tencent UGC's video editor (com.tencent.ugc.TXVideoEditer). The editor is a
// renderer, so this one draws and mixes nothing: it reads the source's length and size
// (StandInMedia), runs the preview clock on the main thread (onPreviewProgress, then
// onPreviewFinished at the end of the range), and generateVideo writes a new MP4 of the cut range,
// scaled to the asked size, reporting progress and then the result to the generate listener.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.basic.util.StandInMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TXVideoEditer {

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);

        /** For listeners that handle a user's cancel; the editor itself never calls it. */
        default void onGenerateCancel() {
        }
    }

    public interface TXVideoPreviewListener {
        /** Position in milliseconds. */
        void onPreviewProgress(int progress);

        void onPreviewFinished();
    }

    private static final long PREVIEW_TICK_MS = 100;
    private static final int GENERATE_STEPS = 10;
    private static final long GENERATE_STEP_MS = 50;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private String videoPath;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private long cutStart;
    private long cutEnd = -1;
    private String bgmPath;
    private long bgmStart;
    private long bgmEnd;
    private float bgmVolume = 1f;
    private float videoVolume = 1f;
    private Bitmap waterMark;
    private TXVideoEditConstants.TXRect waterMarkRect;

    private boolean playing;
    private long playFrom;
    private long playTo;
    private long playPosition;
    private long playStartedAt;
    private int generation;

    private final Runnable previewTick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long pos = position();
            if (pos >= playTo) {
                playing = false;
                playPosition = playTo;
                if (previewListener != null) {
                    previewListener.onPreviewProgress((int) playTo);
                    previewListener.onPreviewFinished();
                }
                return;
            }
            if (previewListener != null) {
                previewListener.onPreviewProgress((int) pos);
            }
            handler.postDelayed(this, Math.min(PREVIEW_TICK_MS, playTo - pos));
        }
    };

    public TXVideoEditer(Context context) {
        this.context = context;
    }

    /** 0 when the video can be edited; -1001 when there is no such file, -1003 when it isn't a video. */
    public int setVideoPath(String path) {
        stopPlay();
        this.videoPath = path;
        this.videoInfo = null;
        this.cutStart = 0;
        this.cutEnd = -1;
        if (path == null || !new File(path).isFile()) {
            return -1001;
        }
        this.videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        return videoInfo == null ? -1003 : 0;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    /**
     * Only keeps the parameter: this stub renders no preview frames into the view it names, while
     * Tencent's editor draws the video there during play.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        this.previewParam = param;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.generateListener = listener;
    }

    public void startPlayFromTime(long startTime, long endTime) {
        if (videoInfo == null) {
            return;
        }
        long from = Math.max(0, Math.min(startTime, videoInfo.duration));
        long to = Math.max(from, Math.min(endTime, videoInfo.duration));
        playFrom = from;
        playTo = to;
        playPosition = from;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(previewTick);
        handler.postDelayed(previewTick, Math.min(PREVIEW_TICK_MS, Math.max(1, to - from)));
    }

    public void pausePlay() {
        if (playing) {
            playPosition = position();
            playing = false;
            handler.removeCallbacks(previewTick);
        }
    }

    public void resumePlay() {
        if (!playing && videoInfo != null && playPosition < playTo) {
            playing = true;
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(previewTick, Math.min(PREVIEW_TICK_MS, playTo - playPosition));
        }
    }

    public void stopPlay() {
        playing = false;
        playPosition = playFrom;
        handler.removeCallbacks(previewTick);
    }

    private long position() {
        return playing ? playPosition + (SystemClock.uptimeMillis() - playStartedAt) : playPosition;
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = Math.max(0, startTime);
        cutEnd = endTime;
    }

    /** 0 when the music is taken; -1 when the file is missing or isn't MP3. */
    public int setBGM(String path) {
        if (path == null) {
            bgmPath = null;
            return 0;
        }
        if (!isMp3(path)) {
            return -1;
        }
        bgmPath = path;
        return 0;
    }

    private static boolean isMp3(String path) {
        File f = new File(path);
        if (!f.isFile()) {
            return false;
        }
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(f)) {
            if (in.read(head) < 3) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        boolean id3 = head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        boolean frameSync = (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0;
        return id3 || frameSync || path.toLowerCase().endsWith(".mp3");
    }

    /**
     * The music range, both volumes and the watermark below are stored, but generateVideo never
     * reads them, so nothing is mixed or drawn into the output, while Tencent's editor renders
     * them into the generated video.
     */
    public void setBGMStartTime(long startTime, long endTime) {
        bgmStart = startTime;
        bgmEnd = endTime;
    }

    public void setBGMVolume(float volume) {
        bgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        waterMark = bitmap;
        waterMarkRect = rect;
    }

    public void generateVideo(int videoCompressed, final String outputPath) {
        final int gen = ++generation;
        final TXVideoEditConstants.TXVideoInfo source = videoInfo;
        if (source == null) {
            finish(gen, TXVideoEditConstants.GENERATE_RESULT_FAILED, "no source video (setVideoPath failed or was not called)");
            return;
        }
        long end = cutEnd < 0 ? source.duration : Math.min(cutEnd, source.duration);
        final long duration = Math.max(0, end - Math.min(cutStart, end));
        final int[] size = scale(source.width, source.height, videoCompressed);
        // Progress comes as ten fixed steps, 50 ms apart, on the main thread, not from real
        // encoding as in Tencent's editor; the file is written only at the last step.
        for (int i = 1; i <= GENERATE_STEPS; i++) {
            final float progress = (float) i / GENERATE_STEPS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gen != generation) {
                        return;
                    }
                    if (generateListener != null) {
                        generateListener.onGenerateProgress(progress);
                    }
                    if (progress >= 1f) {
                        try {
                            StandInMedia.writeMp4(outputPath, duration, size[0], size[1]);
                            finish(gen, TXVideoEditConstants.GENERATE_RESULT_OK, "ok");
                        } catch (IOException e) {
                            finish(gen, TXVideoEditConstants.GENERATE_RESULT_FAILED, "can't write " + outputPath + ": " + e.getMessage());
                        }
                    }
                }
            }, GENERATE_STEP_MS * i);
        }
    }

    private void finish(final int gen, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || generateListener == null) {
                    return;
                }
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                result.retCode = code;
                result.descMsg = msg;
                generateListener.onGenerateComplete(result);
            }
        });
    }

    /** The shorter side is brought down to 360/480/540/720 (never up), keeping the aspect. */
    private static int[] scale(int width, int height, int compressed) {
        int target;
        switch (compressed) {
            case TXVideoEditConstants.VIDEO_COMPRESSED_360P:
                target = 360;
                break;
            case TXVideoEditConstants.VIDEO_COMPRESSED_480P:
                target = 480;
                break;
            case TXVideoEditConstants.VIDEO_COMPRESSED_720P:
                target = 720;
                break;
            default:
                target = 540;
        }
        int shorter = Math.min(width, height);
        if (shorter <= target || shorter == 0) {
            return new int[]{width, height};
        }
        return new int[]{(int) ((long) width * target / shorter), (int) ((long) height * target / shorter)};
    }

    /** Stops a generation under way: no more progress and no result are reported for it. */
    public void cancel() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        playing = false;
    }

    public void release() {
        cancel();
        previewListener = null;
        generateListener = null;
        previewParam = null;
    }
}
