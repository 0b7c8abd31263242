/*
 * Shows the question count, the bonus and an mm:ss countdown before questions start.
 * setRemainSeconds stores and formats the seconds. pause and resume take wall-clock time spent
 * away off that count. setVisibilityGone starts a one-second loop that counts remainingSeconds
 * down and, at zero, hides the view and calls the listener. reset empties the handler's queue and
 * the texts before the view is reused.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;

/**
 * 答题直播间即将开场View
 */

public class QuestionLiveWaitView extends FrameLayout {
    private Context context;
    private TextView countdownText;
    private TextView amountText;
    private TextView bonusText;
    private FrameLayout warmContentLayout;
    private Handler handler;

    /**
     * Milliseconds treated as passed since the last tick; it is 0 before the first tick, so that
     * tick takes nothing off.
     */
    private long elapsedMillis = 0l;
    private int remainingSeconds;


    public QuestionLiveWaitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public QuestionLiveWaitView(Context context) {
        this(context, null);
    }

    public QuestionLiveWaitView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.question_live_wait_view, this);
        countdownText = (TextView) ViewUtils.findView(this, R.id.countdown_2_question_tv);
        amountText = (TextView) ViewUtils.findView(this, R.id.amount_tv);
        bonusText = (TextView) ViewUtils.findView(this, R.id.bonus_tv);
        warmContentLayout = (FrameLayout) ViewUtils.findView(this, R.id.warm_content_ly);
        // Handler() binds to the looper of the thread that builds the view.
        handler = new Handler();
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }

    public void setVisibilityGone(final OnCountdownFinishListener listener) {
        // Without a listener nothing is scheduled and the view stays visible.
        if (handler == null || listener == null || context == null) return;
        Runnable updateTextViewRunnable = new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    // Example with remainingSeconds 3: the first run takes nothing off and
                    // reschedules, and later runs drop it to 2, then 1, then 0, so the view hides
                    // about three seconds after the call.
                    if (remainingSeconds > 0 && elapsedMillis > 0l) {
                        // Turns the stored 1000 ms into one whole second.
                        elapsedMillis = elapsedMillis / 1000;
                        remainingSeconds = remainingSeconds - (int) elapsedMillis;
                    }
                    if (remainingSeconds > 0) {
                        // Marks one second as passing before the next run, which the condition
                        // above then subtracts.
                        elapsedMillis = 1000L;
                        QuestionLiveWaitView.this.postDelayed(this, 1000L);
                    } else {
                        // Zeroing both fields means a later loop or resume starts from a clean
                        // state.
                        elapsedMillis = 0L;
                        remainingSeconds = 0;
                        setVisibility(View.GONE);
                        listener.onCountdownFinished();
                        handler.removeCallbacks(this);
                    }
                }
            }
        };
        handler.post(updateTextViewRunnable);
    }

    /**
     * Time at which pause() was called, 0 while not paused.
     */
    private long pausedAt = 0L;

    /**
     * Clears the countdown and the texts and shows the view again, before a room's data is set.
     */
    public void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        elapsedMillis = 0L;
        remainingSeconds = 0;
        pausedAt = 0L;
        countdownText.setText("");
        amountText.setText("");
        bonusText.setText("");
        setVisibility(View.VISIBLE);
    }

    public void setQuestionAmount(int amount) {
        amountText.setText(String.valueOf(amount));
    }

    public void setBonus(long bonus) {
        bonusText.setText(String.valueOf(bonus));
    }

    /**
     * Shows the seconds left before the questions start as mm:ss, e.g. 125 as 02:05.
     */
    public void setRemainSeconds(int seconds) {
        // A negative value is clamped, so -5 shows 00:00 and the loop and resume treat it as
        // finished.
        remainingSeconds = seconds < 0 ? 0 : seconds;
        countdownText.setText(String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60));
    }

    /**
     * Notes when the screen went to the background; resume() takes the time away since then.
     */
    public void pause() {
        // Wall-clock time is used, so a change to the device clock while away changes how much is
        // subtracted.
        pausedAt = System.currentTimeMillis();
    }

    public void resume() {
        if (pausedAt > 0L) {
            // Example: with 90 s left and 30500 ms away, integer division takes off 30 s and the
            // view shows 01:00. A partial second is dropped, and an overshoot is clamped to 0 by
            // setRemainSeconds.
            long away = System.currentTimeMillis() - pausedAt;
            // Clearing the mark stops a second resume without a pause from subtracting the same
            // time again.
            pausedAt = 0L;
            if (remainingSeconds > 0) {
                setRemainSeconds(remainingSeconds - (int) (away / 1000));
            }
        }
    }
}
