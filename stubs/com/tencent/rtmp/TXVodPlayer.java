// Stand-in for Tencent's video-on-demand player (com.tencent.rtmp.TXVodPlayer): a player is a
// renderer, so this one decodes nothing. It reads the file's (or URL's) length and size through
// StandInMedia and, on the main thread, reports the events the code waits for: PLAY_EVT_PLAY_BEGIN
// and PLAY_EVT_RCV_FIRST_I_FRAME when playback starts, PLAY_EVT_PLAY_PROGRESS once a second while
// playing, PLAY_EVT_PLAY_END at the end, and PLAY_ERR_NET_DISCONNECT when the media can't be read.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.basic.util.StandInMedia;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final long TICK_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    /**
     * The config, hardware-decode flag, render mode and player view are only stored and nothing
     * here reads them, so unlike the real player no picture ever reaches the view and no cache
     * folder is used.
     */
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private boolean autoPlay = true;
    private boolean hardwareDecode;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;

    private int generation;
    private StandInMedia.Info media;
    private boolean prepared;
    private boolean playing;
    private boolean begun;
    private boolean ended;
    private long positionMs;
    private long playStartedAt;
    private long positionAtStart;

    /**
     * The position is worked out from elapsed uptime since playback started, not from decoding, so
     * progress and the end event follow the media's stated duration in real time whatever the file
     * holds.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long pos = currentPosition();
            long duration = media.durationMs;
            if (pos >= duration) {
                positionMs = duration;
                playing = false;
                ended = true;
                sendProgress(duration, duration);
                send(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
                return;
            }
            sendProgress(pos, duration);
            handler.postDelayed(this, Math.min(TICK_MS, duration - pos));
        }
    };

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /**
     * Only onPlayEvent is ever called; unlike the real player, which also reports network status
     * from time to time while playing, onNetStatus is never sent.
     */
    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Returns 0 when the request is taken, -1 for an empty address. */
    public int startPlay(final String url) {
        stopPlay(false);
        if (url == null || url.length() == 0) {
            return -1;
        }
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StandInMedia.Info info = StandInMedia.read(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (info == null) {
                            send(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                            return;
                        }
                        media = info;
                        prepared = true;
                        if (autoPlay) {
                            startTicking();
                        }
                    }
                });
            }
        }, "TXVodPlayer-load").start();
        return 0;
    }

    public void pause() {
        if (playing) {
            positionMs = currentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (prepared && !playing) {
            startTicking();
        }
    }

    /** Seeks to the given second. */
    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        if (!prepared) {
            return;
        }
        long target = (long) (seconds * 1000);
        positionMs = Math.max(0, Math.min(target, media.durationMs));
        if (positionMs < media.durationMs) {
            ended = false;
        }
        if (playing) {
            playStartedAt = SystemClock.uptimeMillis();
            positionAtStart = positionMs;
        }
    }

    /**
     * clearLastFrame is ignored here, since nothing was ever drawn.
     */
    public int stopPlay(boolean clearLastFrame) {
        generation++;
        handler.removeCallbacks(tick);
        playing = false;
        prepared = false;
        begun = false;
        ended = false;
        positionMs = 0;
        media = null;
        return 0;
    }

    private void startTicking() {
        if (ended || positionMs >= media.durationMs) {
            positionMs = 0;
            ended = false;
            begun = false;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        positionAtStart = positionMs;
        if (!begun) {
            begun = true;
            send(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            send(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.min(TICK_MS, Math.max(1, media.durationMs - positionMs)));
    }

    private long currentPosition() {
        if (!playing) {
            return positionMs;
        }
        return positionAtStart + (SystemClock.uptimeMillis() - playStartedAt);
    }

    private void sendProgress(long posMs, long durationMs) {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (posMs / 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
    }

    private void send(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }
}
