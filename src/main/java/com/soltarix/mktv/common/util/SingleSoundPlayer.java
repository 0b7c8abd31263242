/*
 * A singleton that keeps at most one MediaPlayer for raw sound resources. play releases the
 * current player before creating a new one, and a finished player releases itself and clears the
 * field only if it is still the current one. play, stop and the completion callback all lock the
 * same instance.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/** Plays short sounds of the app (raw resources), one at a time: a new sound stops the last. */
public class SingleSoundPlayer {

    private static final String TAG = "SingleSoundPlayer";
    private static final SingleSoundPlayer INSTANCE = new SingleSoundPlayer();

    private MediaPlayer player;

    private SingleSoundPlayer() {
    }

    public static SingleSoundPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(Context context, int rawResId) {
        // The previous sound is released first, so two sounds never overlap.
        stop();
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, rawResId);
            // MediaPlayer.create returns null when the resource cannot be prepared. In that case
            // nothing plays, and the field stays null after the stop above.
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (SingleSoundPlayer.this) {
                        mp.release();
                        // The field is cleared only if a later play has not already replaced this
                        // player.
                        if (player == mp) {
                            player = null;
                        }
                    }
                }
            });
            player = mediaPlayer;
            mediaPlayer.start();
        } catch (RuntimeException e) {
            // Runtime errors are logged and not thrown, so a broken sound never stops the caller.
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
