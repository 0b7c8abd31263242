/*
 * Runs a background music player that is driven entirely by start intents and reports its state
 * over EventBus. onStartCommand copies the URL, category, start point and flags from the intent
 * into fields, then acts on the "type" extra: 1 plays or toggles, 2 pauses and 3 stops. While
 * audio plays, progressUpdater runs every 250 ms and pushes a percentage through updateProgress.
 * When a track ends, the completion listener restarts it from the selected point. One
 * MusicProgressBean instance is refilled and posted for every event, and onDestroy releases the
 * player and clears the track state.
 */
package com.soltarix.mktv.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.youth.banner.WeakHandler;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PlayMusicService extends Service {
    private static final String TAG = PlayMusicService.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private String musicUrl;
    private int categoryId;
    /**
     * Start point as a percentage of the track duration, used every time playback starts or
     * restarts.
     */
    private int selectPoint;
    /**
     * 与播放歌曲相同
     */
    private boolean isSameTrack = false;
    /**
     * 是否拖动SeekBar
     */
    private boolean isSeekBar = false;
    /**
     * 是否来自音乐库
     */
    private boolean fromLibrary = false;
    /**
     * Millisecond offset derived from selectPoint and the current duration.
     */
    private int seekPosition;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Built-in looping is off so that the completion listener can restart from selectPoint
            // instead of from zero.
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reports 100 first, so listeners see a full bar before progress drops back to
                    // the loop start.
                    updateProgress(100);
                    // For example, with a 200000 ms track and selectPoint 30: 200000 * 30 / 100 =
                    // 60000 ms.
                    seekPosition = mediaPlayer.getDuration() * selectPoint / 100;
                    mp.seekTo(seekPosition);
                    mp.start();
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }

            });
            mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                }
            });

            // Only logs, because case 1 uses the synchronous prepare() and continues straight
            // after it returns.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.log(TAG, "onPrepared");
                }
            });
        }
    }

    /**
     * Drives the repeating progressUpdater posts; onDestroy sets it to null.
     */
    private WeakHandler handler = new WeakHandler();
    /**
     * Shared and refilled before every post, both here and in updateProgress.
     */
    MusicProgressBean progressBean = new MusicProgressBean();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent.hasExtra("music_url")) {
                String url = intent.getStringExtra("music_url");
                if (TextUtils.isEmpty(url)) {
                    return START_NOT_STICKY;
                } else {
                    // Repeating the current URL marks the same track, so case 1 toggles instead of
                    // reloading; a new URL resets the seek offset.
                    if (url.equals(musicUrl)) {
                        isSameTrack = true;
                    } else {
                        musicUrl = url;
                        isSameTrack = false;
                        seekPosition = 0;
                    }
                }
            }
            // Category, start point and library flag keep their earlier values when the extra is
            // absent, but isSeekBar is recomputed on every command.
            if (intent.hasExtra("music_category_id")) {
                categoryId = intent.getIntExtra("music_category_id", 0);
            }
            if (intent.hasExtra("music_select_point")) {
                selectPoint = intent.getIntExtra("music_select_point", 0);
            }
            if (intent.hasExtra("seek_bar")) {
                isSeekBar = true;
            } else {
                isSeekBar = false;
            }
            if (intent.hasExtra("music_library")) {
                fromLibrary = intent.getBooleanExtra("music_library", false);
            }
            progressBean.categoryId = categoryId;
            progressBean.musicUrl = musicUrl;
            // 1 plays or toggles, 2 pauses and 3 stops; any other value only updates the fields
            // above.
            switch (intent.getIntExtra("type", -1)) {
                case 1:
                    if (!isSameTrack) {
                        // Stops the old progress loop before reset, so no tick reads a player that
                        // is being reset.
                        handler.removeCallbacks(progressUpdater);
                        // reset returns the player to idle, which setDataSource requires after a
                        // previous track.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(musicUrl);
                        mediaPlayer.prepare();
                        // The duration is only known after prepare, so the seek offset is computed
                        // here.
                        seekPosition = mediaPlayer.getDuration() * selectPoint / 100;
                        mediaPlayer.seekTo(seekPosition);
                        mediaPlayer.start();
                        handler.post(progressUpdater);
                        if (fromLibrary) {
                            Analytics.trackEvent("music_click_play");
                        }
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(143, progressBean));
                    } else {
                        // Tapping the playing track pauses it, unless the intent came from the
                        // seek bar; in that case the else branch re-seeks and keeps playing.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && !isSeekBar) {
                            mediaPlayer.pause();
                            if (fromLibrary) {
                                Analytics.trackEvent("music_click_pause");
                            }
                            handler.removeCallbacks(progressUpdater);
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(141, progressBean));
                        } else {
                            // Handles resuming a paused track or dragging the seek bar: it jumps
                            // to the new selectPoint and restarts the progress loop.
                            handler.removeCallbacks(progressUpdater);
                            seekPosition = mediaPlayer.getDuration() * selectPoint / 100;
                            mediaPlayer.seekTo(seekPosition);
                            mediaPlayer.start();
                            handler.post(progressUpdater);
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(142, progressBean));
                        }
                    }
                    break;
                case 2:
                    // Pauses only if audio is actually playing, so a repeated pause posts no
                    // second 141 event.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        handler.removeCallbacks(progressUpdater);
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(141, progressBean));
                    }
                    break;
                case 3:
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        // Clearing the URL makes the next play of the same URL count as a new
                        // track, which forces a full reload after stop.
                        musicUrl = null;
                        handler.removeCallbacks(progressUpdater);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource or prepare also clears the URL, so a retry with the same URL
            // reloads it rather than toggling.
            musicUrl = null;
            handler.removeCallbacks(progressUpdater);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

            // State is cleared only together with the player release.
            seekPosition = 0;
            selectPoint = 0;
            musicUrl = null;
            isSameTrack = false;
        }
        // Removes pending ticks before the handler is dropped, so the runnable does not keep
        // rescheduling itself.
        handler.removeCallbacks(progressUpdater);
        handler = null;
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // The int product is converted to a float before the division; for example, 45000
                // ms of 180000 gives 4500000 / 180000 = 25.
                int progress = (int) ((float) (mediaPlayer.getCurrentPosition() * 100) / mediaPlayer.getDuration());
                updateProgress(progress);
            }
            // Reschedules itself even when the player is null; only removeCallbacks stops the
            // loop.
            handler.postDelayed(progressUpdater, 250);
        }
    };

    /**
     * Progress events carry code 140 and also refresh the URL and category, which may have changed
     * since the last command.
     */
    private void updateProgress(int progress) {
        progressBean.musicUrl = musicUrl;
        progressBean.categoryId = categoryId;
        progressBean.progress = progress;
        EventBus.getDefault().post(new EventCodes.EventMessage<>(140, progressBean));
    }
}
