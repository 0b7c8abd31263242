// Stand-in for Qiniu PLDroidPlayer's PLVideoTextureView (a player, which is a device and a
// renderer): a plain view that keeps the path and options, and plays by the clock: start, pause
// and seek move a position that a controller reads; nothing is decoded or drawn.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;

/**
 * Setters here only store values; the real view opens and decodes the path and scales the picture
 * by the aspect ratio.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private AVOptions options;
    private String path;
    private int aspectRatio;
    private IMediaController controller;
    private boolean playing;
    private long position;
    private long startedAt;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public AVOptions getAVOptions() {
        return options;
    }

    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setVideoPath(String path) {
        this.path = path;
        this.position = 0;
        this.playing = false;
    }

    public String getVideoPath() {
        return path;
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    @Override
    public void start() {
        if (path == null || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    @Override
    public long getDuration() {
        // Always -1 here; the real view gives the media length in milliseconds.
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    @Override
    public void seekTo(long pos) {
        position = Math.max(0, pos);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Fixed at 100 once a path is set; the real view reports the buffered share.
        return path == null ? 0 : 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
