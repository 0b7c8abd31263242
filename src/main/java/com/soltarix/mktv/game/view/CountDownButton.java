/*
 * Runs a countdown in one-second steps and reports the whole seconds left to a CountDownListener,
 * keeping the current remainder in countDownTime. Call setCountDownTime, then
 * setCountDownListener, then startCountDown. stopCountDown cancels the timer and also drops the
 * listener.
 */
package com.soltarix.mktv.game.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButton extends Button {
    private int countDownTime = 0;
    private CountDownTimer timer = null;
    private CountDownListener listener;
    /**
     * Stored for callers only; the countdown never reads it.
     */
    private int type = 0;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The timer is built only when none exists, so its length comes from countDownTime at that
     * moment. A later call restarts the same timer with that length unless stopCountDown has
     * cleared it first.
     */
    public void startCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        long millisInFuture;
        millisInFuture = countDownTime * 1000;
        if (timer == null) {
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 9400 ms gives 9. The listener receives
                    // seconds.
                    int countDownTime = (int) millisUntilFinished / 1000;
                    CountDownButton.this.countDownTime = countDownTime;
                    if (listener != null) {
                        listener.onTick(countDownTime);
                    }
                }

                @Override
                public void onFinish() {
                    // Reset to 0 so getCountDownTime reads 0 after the end.
                    CountDownButton.this.countDownTime = 0;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            };
        }
        timer.start();
    }

    public void stopCountDown() {
        // The listener is cleared too, so it must be set again before the next start.
        listener = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onTick(int secondsLeft);

        void onFinish();
    }
}
