/*
 * Hosts a platform MediaPlayer that renders into a SurfaceView inflated from the widget layout,
 * and hands the player out through getMediaPlayer(). The player and the surface callback are set
 * up once, in the three-argument constructor that the others chain to. The callback ties playback
 * to the surface's lifetime: a new surface gets the display, and a destroyed one saves the
 * position and pauses, so playback resumes when the surface returns.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;

public class SystemMediaPlayer extends RelativeLayout {

    private SurfaceView surfaceView = null;

    private MediaPlayer mediaPlayer = null;

    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady = false;

    /**
     * Saved in surfaceDestroyed(); wasPlaying decides whether surfaceCreated() seeks back and
     * restarts.
     */
    private int savedPosition = 0;
    private boolean wasPlaying = false;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public SystemMediaPlayer(Context context) {
        this(context, null);
    }

    public SystemMediaPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        placeholder();
    }

    // Empty hook called after the view is set up.
    private void placeholder() {
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_system_player, this);
        surfaceView = (SurfaceView) findViewById(R.id.system_surfaceview);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        attachSurfaceCallback();
    }

    private void attachSurfaceCallback() {
        surfaceHolder = surfaceView.getHolder();

        // This buffer type is needed for video on old platform versions; newer ones set it
        // themselves and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceholder) {
                surfaceReady = false;
                if (mediaPlayer != null) {
                    // The position is saved and the player is paused rather than stopped, so it
                    // stays prepared and can restart when the surface is created again.
                    savedPosition = mediaPlayer.getCurrentPosition();
                    wasPlaying = mediaPlayer.isPlaying();
                    if (wasPlaying) {
                        mediaPlayer.pause();
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceholder) {
                surfaceReady = true;
                // Attached again on each new surface, since the old one is gone after
                // surfaceDestroyed().
                mediaPlayer.setDisplay(surfaceHolder);
                if (wasPlaying) {
                    mediaPlayer.seekTo(savedPosition);
                    mediaPlayer.start();
                    // Cleared so that a later surface that was not playing when destroyed does not
                    // restart playback.
                    wasPlaying = false;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }
}
