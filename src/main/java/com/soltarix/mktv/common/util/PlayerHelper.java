/*
 * Holds audio focus for music playback from init to release and keeps a flag saying whether focus
 * is held now. The system's focus changes update that flag through the listener.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the sound for a player while it plays (other apps pause their music) and gives it back
 * on release.
 */
public class PlayerHelper {

    private AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any loss, short or permanent, clears the flag, and only a full gain sets it again.
            hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
        }
    };
    private boolean hasFocus;

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        // The application context is used so the manager does not hold on to an activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            hasFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public boolean hasAudioFocus() {
        return hasFocus;
    }

    @SuppressWarnings("deprecation")
    public void release() {
        if (audioManager != null) {
            // This must be the same listener object that was passed to requestAudioFocus.
            audioManager.abandonAudioFocus(focusListener);
            audioManager = null;
        }
        hasFocus = false;
    }
}
