package com.soltarix.mktv.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/** Plays short sounds of the app (raw resources), one at a time: a new sound stops the last. */
public class AudioManager2 {

    private static final String TAG = "AudioManager2";
    private static final AudioManager2 INSTANCE = new AudioManager2();

    private MediaPlayer player;

    private AudioManager2() {
    }

    public static AudioManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void play(Context context, int rawResId) {
        stop();
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, rawResId);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioManager2.this) {
                        mp.release();
                        if (player == mp) {
                            player = null;
                        }
                    }
                }
            });
            player = mediaPlayer;
            mediaPlayer.start();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot play sound " + rawResId + ": " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // it had not started
            }
            player.release();
            player = null;
        }
    }
}
