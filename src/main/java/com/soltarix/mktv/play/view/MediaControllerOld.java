/*
 * Shows playback controls for a player reached through the nested MediaPlayerControl interface: a
 * play/pause button, hide and share buttons, a seek bar, and labels for the current and total
 * time. Built in code, it inflates its layout into itself and shows that inside a PopupWindow
 * placed at the bottom of the anchor view. Inflated from XML, it binds its children in
 * onFinishInflate and only turns itself visible in place. setAnchorView must come before show(),
 * and setMediaPlayer must come before anything that asks the player for state, since those paths
 * call the player without a null check. show() posts progress and fade-out messages to a handler,
 * and updateProgress copies position, duration and buffering from the player into the bar and
 * labels.
 */
package com.soltarix.mktv.play.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.Logger;
import com.soltarix.mktv.chat.ChatViewOld;

import java.util.Locale;

/**
 * A view containing playback controls for a media player: play/pause, hide,
 * share, a progress slider and time labels. When created in code the controls
 * are shown in a popup window at the bottom of the anchor view set with
 * setAnchorView(); when inflated from xml they are shown in place.
 */
@Deprecated
public class MediaControllerOld extends FrameLayout {

    /**
     * Auto-hide delay in milliseconds passed to show(): 300000 ms is five minutes. It restarts on
     * every touch, trackball or key event.
     */
    private static final int sDefaultTimeout = 300000;
    /**
     * Message codes for the handler: FADE_OUT is scheduled for the end of the show timeout, and
     * SHOW_PROGRESS is sent on every show().
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    /**
     * Set true once the controls are actually displayed. While it is true, show() skips the
     * display steps and only refreshes the controls and resets the timer.
     */
    boolean showing;
    /**
     * While true, updateProgress returns 0 without touching the bar or labels, so a drag in
     * progress is not overwritten.
     */
    boolean seeking;
    /**
     * Chooses the display mode: false shows the controls in a PopupWindow, true toggles this
     * view's own visibility.
     */
    private boolean inflatedFromXml = false;
    /**
     * Records whether playback was last paused by doPauseResume or pauseAndShow; doPauseResume
     * clears it when it starts playback.
     */
    boolean pausedByUser;
    boolean instantSeeking = true;
    private View anchorView;
    private View rootView;
    RelativeLayout relayTimeLayout;
    private PopupWindow popupWindow;

    TextView currentTimeView;
    private TextView totalTimeView;

    ProgressBar progressBar;
    ImageButton pauseButton;
    ImageButton hideButton;
    private ImageButton shareButton;

    int lastSeekPosition;

    AudioManager audioManager;
    OutlineTextView infoView;

    MediaPlayerControl mediaPlayer;
    /**
     * Last duration read from the player by updateProgress, treated as milliseconds by formatTime.
     */
    long duration;
    private int animationStyle;
    private Context context;
    private OnShownListener onShownListener;
    private OnHiddenListener onHiddenListener;

    static final String TAG = MediaControllerOld.class.getSimpleName();

    
    /**
     * Code path: inflatedFromXml is still false here and initAudioManager returns true, so a popup
     * is always created. Its content is attached later, in setAnchorView.
     */
    public MediaControllerOld(Context context) {
        super(context);
        if (!inflatedFromXml) {
            if (initAudioManager(context)) {
                createPopup();
            }
        }
    }

    /**
     * XML path: the view itself is the root, and its children are bound in onFinishInflate once
     * inflation has added them.
     */
    public MediaControllerOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        inflatedFromXml = true;
        initAudioManager(context);
    }

    private boolean initAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // rootView is null only for the controller built in code, whose views are bound in
        // setAnchorView instead.
        if (rootView != null) {
            bindViews(rootView);
        }
    }

    private void createPopup() {
        popupWindow = new PopupWindow(context);
        // Not focusable, so key focus stays with the window underneath. There is no background
        // drawable.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // Default animation, which setAnimationStyle can replace before the next show().
        animationStyle = android.R.style.Animation;
    }

    /**
     * Set the view that acts as the anchor for the control view. This can for
     * example be a VideoView, or your Activity's main view.
     * 
     * @param view
     *            The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(View view) {
        anchorView = view;
        if (!inflatedFromXml) {
            // Popup mode: old children are cleared so that repeated calls do not stack layouts,
            // then the inflated controls become the popup's full-width content.
            removeAllViews();
            rootView = createControllerView();
            popupWindow.setContentView(rootView);
            popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Runs in both modes, so the XML controller is bound again to the same children here.
        bindViews(rootView);
    }
    
    ChatViewOld chatView;
    public void setChatView(ChatViewOld chatView) {
        this.chatView = chatView;
    }

    /**
     * Create the view that holds the widgets that control playback. Derived
     * classes can override this to create their own.
     * 
     * @return The controller view.
     */
    protected View createControllerView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, the layout is attached to this view and the root is returned, so
        // rootView ends up as this view.
        return inflater.inflate(R.layout.mediacontroller, this);
    }

    OnClickListener onHideClickListener = new HideClickListener(this);
    OnClickListener onShareClickListener = new ShareClickListener(this);

    /**
     * Finds the children and sets their listeners. The hide and share buttons must exist, since
     * their listeners are set without a null check; the pause button and progress bar may be
     * missing.
     */
    private void bindViews(View rootView) {
        // Searched from this view rather than from rootView; in both modes rootView is this view.
        relayTimeLayout = (RelativeLayout) findViewById(R.id.relayTime);
        hideButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_play_hide_imgbtn);
        hideButton.setOnClickListener(onHideClickListener);
        shareButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_play_share_imgbtn);
        shareButton.setOnClickListener(onShareClickListener);
        pauseButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(onPauseClickListener);
        }
        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) progressBar;
                seekBar.setOnSeekBarChangeListener(onSeekListener);
                seekBar.setThumbOffset(1);
            }
            // Progress runs from 0 to 1000, so updateProgress writes the position in thousandths
            // of the duration and the buffering as a percentage times ten.
            progressBar.setMax(1000);
        }

        totalTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) rootView.findViewById(R.id.mediacontroller_time_current);
    }

    /**
     * Refreshes the play/pause icon at once. This only has an effect once rootView and the pause
     * button are bound.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseButton();
    }

    /**
     * Sets whether seeking happens while the seekbar is dragged by the user.
     * 
     * @param seekWhenDragging
     *            True to seek while dragging
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    public void showDefault() {
        show(sDefaultTimeout);
    }

    public void setInfoView(OutlineTextView v) {
        infoView = v;
    }

    /**
     * Only disables the button and never enables it again. It needs mediaPlayer set whenever a
     * pause button exists. An IncompatibleClassChangeError from the player call is swallowed and
     * leaves the button as it was.
     */
    private void disablePauseIfUnavailable() {
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @SuppressLint("InlinedApi")
    public void show(int timeout) {
        // Display work happens only when the controls are not already showing and the anchor is
        // attached to a window, since a PopupWindow needs that window token.
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            disablePauseIfUnavailable();

            if (inflatedFromXml) {
                setVisibility(View.VISIBLE);
            } else {
                // Popup mode: the popup is placed at the bottom of the window and shifted to the
                // anchor's left edge on screen, so an anchor at screen x=120 gives an x offset of
                // 120.
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
                popupWindow.setAnimationStyle(animationStyle);
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
            }

            showing = true;

            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
        // Runs whether or not the controls were just shown, so repeated calls keep the icon and
        // the progress current.
        updatePlayPauseButton();
        handler.sendEmptyMessage(SHOW_PROGRESS);

        // A timeout of zero schedules no fade-out, but a FADE_OUT message already pending stays in
        // place.
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @SuppressLint("InlinedApi")
    public void hide() {
        if (anchorView == null) {
            return;
        }
    }

    public interface OnShownListener {
        void onShown();
    }

    public void setOnShownListener(OnShownListener l) {
        onShownListener = l;
    }

    public interface OnHiddenListener {
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        onHiddenListener = l;
    }

    /**
     * Receives the SHOW_PROGRESS and FADE_OUT messages that show() posts.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ProgressHandler(this);

    /**
     * Returns the current position in ms, or 0 when there is no player or a seek is in progress.
     * Example: position 30000 of duration 120000 gives 1000*30000/120000 = 250 on the bar, and 45%
     * buffered gives a secondary progress of 450.
     */
    final long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A duration of zero or less leaves the main progress unchanged, which avoids dividing
            // by zero; the buffering is still drawn.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        // The local int is copied into the field, and the field then feeds the total-time label.
        this.duration = duration;

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(this.duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Rounds to the nearest second and formats as hh:mm:ss; hours do not wrap. Example: 3725400 ms
     * gives 3725.4+0.5, truncated to 3725 s, which is 1 h, 2 min, 5 s and the text 01:02:05.
     */
    static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000.0 + 0.5);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Any touch shows the controls again and restarts the timeout; returning true consumes the
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return true;
    }

    /**
     * Shows the controls again but returns false, leaving the trackball event unhandled.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Toggles only on the first down press of headset hook, play/pause or space. Repeats and
        // the matching up event fall through to the last branch, which only shows the controls and
        // passes the event on.
        boolean uniqueDown = true;
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(sDefaultTimeout);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseButton();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
        } else {
            show(sDefaultTimeout);
            return super.dispatchKeyEvent(event);
        }
        // Every branch except the last consumes the event.
        return uniqueDown;
    }

    private OnClickListener onPauseClickListener = new PauseClickListener(this);

    /**
     * Unlike doPauseResume, this never starts playback, and pausedByUser is set only if playback
     * was actually paused.
     */
    public void pauseAndShow() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedByUser = true;
            }
            updatePlayPauseButton();
            show(sDefaultTimeout);
        }
    }

    /**
     * Shows the pause image while playing and the play image otherwise. It expects mediaPlayer to
     * be set once the views are bound.
     */
    final void updatePlayPauseButton() {
        if (rootView == null || pauseButton == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.play_pause);
        } else {
            pauseButton.setImageResource(R.drawable.play_play);
        }
    }

    /**
     * Called from dispatchKeyEvent on a play/pause key. It needs mediaPlayer set and chooses
     * between pause and start from isPlaying.
     */
    final void doPauseResume() {
        Logger.log("mVideoView", "doPauseResume");
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedByUser = true;
        } else {
            mediaPlayer.start();
            pausedByUser = false;
        }
        updatePlayPauseButton();
    }

    Runnable hideRunnable;
    Runnable fadeRunnable = new ProgressRunnable(this);

    private SeekBar.OnSeekBarChangeListener onSeekListener = new SeekListener(this);

    /**
     * Applies the state to the pause button and the bar, then disables pause again if the player
     * cannot pause. Enabling therefore never re-enables the button for a player that cannot pause.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        disablePauseIfUnavailable();
        super.setEnabled(enabled);
    }

    /**
     * An interface which controls media
     * 
     */
    public interface MediaPlayerControl {

        void seekTo(long post);

        void start();

        void pause();

        boolean isPlaying();

        /**
         * Expected to be 0 to 100; it is multiplied by ten to fit the bar's maximum of 1000.
         */
        int getBufferPercentage();

        /**
         * Read as milliseconds by formatTime, as is getDuration.
         */
        int getCurrentPosition();

        int getDuration();

        boolean canPause();

    }

}
