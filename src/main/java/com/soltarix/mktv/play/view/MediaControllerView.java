/*
 * Drives a playback control bar for a MediaPlayerControl. It shows the bar and refreshes the seek
 * bar and time labels about once a second through a handler loop. It turns taps, keys and seek-bar
 * drags into pause, resume and seek calls on the player. Built with attributes it works inline,
 * inflating its layout into itself; built from a context alone it uses a popup and needs
 * setAnchorView() before show() can display anything. The shared flags showing, dragging and
 * paused decide whether the progress loop re-posts itself and reports positions.
 */
package com.soltarix.mktv.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.LogUtils;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * Playback controls for a media player: play/pause, share, close full screen
 * and a seek bar with the current and total time.
 * <p/>
 * When created in code the controls are shown in a popup window above the
 * view given to setAnchorView(); when inflated from xml they are embedded in
 * the layout.
 */
public class MediaControllerView extends FrameLayout implements IMediaController {

    private static final String TAG = MediaControllerView.class.getSimpleName();

    public static boolean debugEnabled = false;
    // id of the system media controller progress bar
    private static final int progressResId = Resources.getSystem()
            .getIdentifier("mediacontroller_progress", "id", "android");

    /**
     * Null until setMediaPlayer(); the progress and icon updates skip their work while it is null.
     */
    private MediaPlayerControl mediaPlayer;
    /**
     * Set true by the first show() that finds the anchor attached, and never cleared in this class
     * because hide() is empty; the progress loop re-posts itself only while it is true.
     */
    private boolean showing;
    /**
     * When true, drags seek during the drag and mute the music stream; when false, the seek
     * happens once, on release.
     */
    private boolean instantSeeking = true;
    private Context context;
    private PopupWindow popupWindow; // not used for inline mode (xml)
    private int animationStyle; // not used for inline mode

    // using popup or embedded in layout xml
    private boolean inlineMode = false;
    private boolean pending = false;
    /**
     * True from the start to the end of a seek-bar touch; while set, updateProgress() returns 0
     * without touching the bar, so the thumb follows the finger.
     */
    private boolean dragging;
    private View rootView;
    private View anchorView;
    private ProgressBar progressBar;
    private TextView totalTimeView, currentTimeView;
    private OutlineTextView infoView;
    /**
     * Last duration read by updateProgress(), in milliseconds; drag positions are scaled from it,
     * so it is 0 until the first progress update.
     */
    private long duration;

    private OnClickShareListener shareListener;
    private OnClickHideListener hideListener;
    private OnCloseFullScreenListener fullScreenListener;

    private ImageView hideButton, shareButton, fullScreenButton;
    private ImageButton pauseButton;
    private AudioManager audioManager;
    /**
     * The delayed seek still waiting during instant seeking, kept so that the next progress change
     * can cancel it.
     */
    private Runnable seekRunnable;

    /**
     * Five minutes in milliseconds, passed to show() by touches, keys and clicks.
     */
    private static final int sDefaultTimeout = 300000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private RelativeLayout timeLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = updateProgress();
                    if (!dragging && showing) {
                        // Position callbacks stop once doPauseResume() has paused playback.
                        if (!paused) {
                            if(positionChangeListener!=null){
                                positionChangeListener.onPositionChanged((int) pos);
                            }
                        }
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Waits until the next whole second of playback: at 2350 ms the delay is
                        // 650 ms, so the next refresh lands near 3000 ms; when updateProgress()
                        // returns 0 the delay is a full second.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayPauseImage();
                    }
                    break;
            }
        }
    };

    /**
     * Changed only by doPauseResume() and false at start; pausing with the stop key leaves it
     * unchanged.
     */
    private boolean paused;

    /**
     * Inline mode: the layout is inflated into this view, which is also its own anchor. rootView
     * is set here, so onFinishInflate() binds the child views.
     */
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        inlineMode = true;
        init(context);
        anchorView = inflateLayout();
    }

    private boolean init(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * Create MediaController shown in a popup window.
     */
    public MediaControllerView(Context context) {
        super(context);
        // inlineMode is still false here and init() returns true, so the popup is always created;
        // rootView stays null until setAnchorView().
        if (!inlineMode && init(context)) {
            createPopup();
        }
    }

    @Override
    public void onFinishInflate() {
        // rootView is null for a view built from a context alone, so only inline views bind here.
        if (rootView != null) {
            bindViews(rootView);
        }
        super.onFinishInflate();
    }

    private void createPopup() {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;
    }

    /**
     * In popup mode the old children are removed before inflating again, so repeated calls do not
     * stack layouts, and the inflated root (this view) becomes the full-width popup content. In
     * inline mode only the anchor changes and the views are bound again.
     */
    public void setAnchorView(View view) {
        anchorView = view;
        if (!inlineMode) {
            removeAllViews();
            rootView = inflateLayout();
            popupWindow.setContentView(rootView);
            popupWindow.setWidth(LayoutParams.FILL_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        bindViews(rootView);
    }

    /** create inflate layout */
    protected View inflateLayout() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout and returns this view, not the
        // layout's top element.
        return inflate.inflate(R.layout.mediacontroller, this);
    }

    /** bind views with layout */
    private void bindViews(View v) {
        // Looked up on this view rather than v; the two are the same whenever rootView comes from
        // inflateLayout().
        timeLayout = ((RelativeLayout) findViewById(R.id.relayTime));
        hideButton = (ImageView) v.findViewById(R.id.mediacontroller_play_hide_imgbtn);

        shareButton = (ImageView) v.findViewById(R.id.mediacontroller_play_share_imgbtn);
        shareButton.setOnClickListener(shareClickListener);

        fullScreenButton = (ImageView) v.findViewById(R.id.mediacontroller_close_full_screen);
        fullScreenButton.setOnClickListener(fullScreenClickListener);

        pauseButton = (ImageButton) v.findViewById(R.id.mediacontroller_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {

            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(1);
            }
            // The bar runs from 0 to 1000, so progress is in tenths of a percent of the duration.
            progressBar.setMax(1000);
        }
        totalTimeView = (TextView) v.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) v.findViewById(R.id.mediacontroller_time_current);
    }

    public void setOnClickHideButtom(OnClickHideListener hideListener) {
        this.hideListener = hideListener;
    }

    public void setOnClickShareButtom(OnClickShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnCloseFullScreen(OnCloseFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Refreshes the icon at once; nothing changes while the views are not bound.
        updatePlayPauseImage();
    }

    /**
     * Set instant seeking, if true, it seeks while the seek bar is dragged;
     * if false, it seeks only when the drag ends.
     */
    public void setInstantSeeking(boolean seeking) {
        instantSeeking = seeking;
    }

    /** Show the controller on screen with the default timeout. */
    public void show() {
        show(sDefaultTimeout);
    }


    public void setInfoView(OutlineTextView v) {
        infoView = v;
    }

    /**
     * Only ever disables the pause button, when the player says it cannot pause; setEnabled()
     * relies on this to turn the button back off after enabling it.
     */
    private void updatePauseState() {
        try {
            // show() and setEnabled() both reach this call, possibly before mediaPlayer is set.
            if (pauseButton != null && mediaPlayer != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (java.lang.IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have the canPause/canSeekXYZ methods.
            // This is OK, it just means we assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * Show the controller on screen and schedule a fade-out after 'timeout' milliseconds.
     *
     * @param timeout The timeout in milliseconds. Use 0 to schedule no fade-out.
     */
    @SuppressLint("InlinedApi")
    public void show(int timeout) {
        // The display steps run only on the first call that finds the anchor attached to a window.
        // Later calls skip them because showing stays true, but they still refresh the icon,
        // restart the progress loop and reset the fade-out.
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                // Clearing the flags returns the anchor's window to the default, visible system UI
                // state.
                anchorView.setSystemUiVisibility(0);
            }
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseState();
            if (inlineMode) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                        + anchorView.getHeight());
                popupWindow.setAnimationStyle(animationStyle);
                // With bottom gravity the popup sits at the bottom of the window, moved right by
                // the anchor's left edge on screen; only that edge of anchorRect is used.
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
            }
            showing = true;
            if (shownListener != null) {
                shownListener.onShown();
            }
        }
        updatePlayPauseImage();
        handler.sendEmptyMessage(SHOW_PROGRESS);
        // A timeout of 0 leaves any fade-out already scheduled in place; any other value replaces
        // it.
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }


    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing: the controller is never removed from the screen.
     */
    @SuppressLint("InlinedApi")
    public void hide() {
    }

    /**
     * A Listener call when shown
     */
    public interface OnShownListener {

        /**
         * Called when shown.
         */
        public void onShown();
    }

    public interface OnHiddenListener {

    }

    public interface OnClickHideListener {

    }

    public interface OnClickShareListener {

        public void onShareClick();

    }

    public interface OnPositionChangeListener {

        public void onPositionChanged(int position);

        public void onPositionChangeEnd(int position);

    }

    public interface OnCloseFullScreenListener {
        public void onCloseFullScreen();
    }

    public interface OnMediaPlayListener {

        public void onPlay();

        public void onPause();
    }

    private OnShownListener shownListener;
    private OnHiddenListener hiddenListener;

    public void setOnShownListener(OnShownListener l) {
        shownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        hiddenListener = l;
    }

    /**
     * Returns the position in milliseconds, or 0 with nothing updated while dragging or with no
     * player. Position 90000 of 360000 gives progress 250, and 45 percent buffered gives secondary
     * progress 450 on the same 0 to 1000 scale. A duration of 0 or less leaves the main progress
     * as it was.
     */
    private long updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        // Cached for the seek-bar listener, which turns thumb positions into milliseconds.
        this.duration = duration;

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(this.duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    private static String formatTime(long timeMs) {
        // Rounds to the nearest second: 3725600 ms becomes 3726 s and is shown as 01:02:06. Hours
        // do not wrap, and Locale.US keeps ASCII digits in any device locale.
        int totalSeconds = (int) (timeMs / 1000.0 + 0.5);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch keeps the controller shown and is consumed here.
        show(sDefaultTimeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Resets the fade-out but returns false, so the trackball event is still handled
        // elsewhere.
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a press counts, so holding or releasing the key does not
        // toggle playback again.
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (uniqueDown && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(sDefaultTimeout);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseImage();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu are consumed on every action, and since hide() is empty they have no
            // other effect here.
            hide();
            return true;
        } else {
            // Any other key resets the fade-out and then goes through normal dispatch.
            show(sDefaultTimeout);
            return super.dispatchKeyEvent(event);
        }
    }

    View.OnClickListener shareClickListener = new OnClickListener() {

        public void onClick(View v) {
            shareListener.onShareClick();
        }
    };

    View.OnClickListener fullScreenClickListener = new OnClickListener() {

        public void onClick(View v) {
            fullScreenListener.onCloseFullScreen();
        }
    };

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    private void updatePlayPauseImage() {
        if (rootView == null || pauseButton == null || mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            // While playing, the button shows the pause image; otherwise it shows the play image.
            pauseButton.setImageResource(R.drawable.play_pause_selector);
        } else {
            pauseButton.setImageResource(R.drawable.play_play_selector);
        }
    }

    /**
     * Toggles playback and records the result in paused, which stops the progress loop from
     * reporting positions. It then updates the icon and tells the play listener.
     */
    private void doPauseResume() {
        LogUtils.logInfo("mVideoView","doPauseResume");
        if (mediaPlayer==null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        } else {
            mediaPlayer.start();
            paused = false;
        }
        updatePlayPauseImage();
        if (mediaPlayListener != null) {
            if (paused) {
                mediaPlayListener.onPause();
            }else {
                mediaPlayListener.onPlay();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            LogUtils.logError(TAG, "onStartTrackingTouch mDragging" + dragging);
            // A one-hour timeout keeps the bar up during the drag. show() posts a SHOW_PROGRESS,
            // which the next line removes, so no refresh moves the thumb under the finger.
            show(60 * 60 * 1000);
            handler.removeMessages(SHOW_PROGRESS);
            if (instantSeeking) {
                // Muting the music stream silences the jumps between the repeated seeks made
                // during the drag.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            if (infoView != null) {
                infoView.setText("");
                infoView.setVisibility(View.VISIBLE);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            String time = null;
            // Scales the thumb with the cached duration: progress 250 of a 360000 ms video gives
            // 90000 ms.
            final long position = (duration * progress) / 1000L;
            time = formatTime(position);
            if (instantSeeking) {
                // Each change cancels the waiting seek and posts a new one 200 ms later, so a fast
                // drag seeks only once it rests or slows for 200 ms.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {

                        mediaPlayer.seekTo((int) position);
                    }
                };
                handler.postDelayed(seekRunnable, 200);
            }
            if (infoView != null) {
                infoView.setText(time);
            }
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                // Without instant seeking, this is the only seek of the drag.
                mediaPlayer.seekTo((int) ((duration * bar.getProgress()) / 1000L));
            }
            if (infoView != null) {
                infoView.setText("");
                infoView.setVisibility(View.GONE);
            }
            show(sDefaultTimeout);
            // show() has just posted a SHOW_PROGRESS; it is removed and posted again one second
            // later, so the player can reach the new position before the bar refreshes.
            handler.removeMessages(SHOW_PROGRESS);
            // The stream is unmuted even when instant seeking was off and nothing was muted.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            dragging = false;
            LogUtils.logError(TAG, "stop mDragging");
            handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
            if (positionChangeListener != null) {
                // Reports the released position, worked out the same way as during the drag.
                positionChangeListener.onPositionChangeEnd((int) ((duration * bar.getProgress()) / 1000L));
            }
        }
    };


    /**
     * The pause button and seek bar follow the flag. updatePauseState() then turns the pause
     * button back off if the player cannot pause.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        updatePauseState();
        super.setEnabled(enabled);
    }

    private OnMediaPlayListener mediaPlayListener = null;

    private OnPositionChangeListener positionChangeListener;

    public void setPositionChangerListener(OnPositionChangeListener listener) {
        positionChangeListener = listener;
    }


    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mediaPlayListener = listener;
    }
}
