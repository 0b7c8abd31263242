/*
 * A VideoView that plays one URL, optionally looping, and reports when playback starts and
 * completes through PlayerCallback. play installs fresh prepared and completion listeners before
 * starting. The prepared listener keeps the MediaPlayer and forwards it to any listener set
 * through setExOnPrepareListener, which is read when preparation finishes. Once setTransparent has
 * been called, the view also resizes itself: full parent size while playing, and 1x1 pixel after a
 * completion that is reported to a callback. onMeasure takes all the space the parent offers
 * rather than following the video's shape.
 */
package com.soltarix.mktv.question.liveplay.playControl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {

    /**
     * Set only by setTransparent; while it is false, setFullSize and setMinimalSize do nothing.
     */
    private boolean transparent = false;
    private PlayerCallback callback;
    /**
     * Held from the latest onPrepared; null until the first video has been prepared.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener externalPreparedListener;

    public void setListener(PlayerCallback callback) {
        this.callback = callback;
    }

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void play(String videoUrl, final boolean loop) {
        // Both listeners are replaced on each call, so the loop flag and completion handling
        // always come from the latest play call.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (externalPreparedListener != null)
                    externalPreparedListener.onPrepared(mp);
            }
        });

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shrinking is tied to having a callback; without one the view keeps its size.
                // With loop true and a callback set, the view drops to 1x1 and then goes straight
                // back to full size as playback restarts.
                if (callback != null) {
                    callback.onPlayComplete();
                    setMinimalSize();
                }
                if (loop) {
                    start();
                    setFullSize();
                }
            }
        });

        try {
            setVideoURI(Uri.parse(videoUrl));
            // onPlayStart fires once start has been requested, not when the first frame shows. An
            // IllegalStateException only prints its trace, and any other exception ends the call
            // silently before onPlayStart.
            start();
            setFullSize();
            if (callback != null)
                callback.onPlayStart();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so a
        // match_parent view in a 1080x1920 parent measures 1080x1920 whatever the video's aspect
        // ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setTransparent() {
        // A transparent surface format lets content behind the video surface show through.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        transparent = true;
    }

    public void setFullSize() {
        if (transparent) {
            // The cast needs RelativeLayout params, so this view must sit directly in a
            // RelativeLayout.
            RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) getLayoutParams();
            pp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = pp.height;
            int w = pp.width;
            setLayoutParams(pp);
            getHolder().setFixedSize(w, h);
        }
    }

    public void setMinimalSize() {
        if (transparent) {
            RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) getLayoutParams();
            // The view and its surface buffer both shrink to one pixel, but the view stays
            // attached and visible.
            pp.height = 1;
            pp.width = 1;
            setLayoutParams(pp);
            getHolder().setFixedSize(1, 1);
        }
    }

    public void setExOnPrepareListener(MediaPlayer.OnPreparedListener listener) {
        externalPreparedListener = listener;
    }

    public interface PlayerCallback {
        void onPlayStart();

        void onPlayComplete();
    }
}
