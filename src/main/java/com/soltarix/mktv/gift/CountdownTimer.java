package com.soltarix.mktv.gift;

import android.os.Handler;

/**
 * The free flower's timer: one more flower every interval seconds, up to max. While it runs, the
 * listener gets the progress of the current interval (0-100) each second and the new count when a
 * flower is earned. It stops by itself at max; start() again goes on from the current count.
 */
public class CountdownTimer implements Runnable {

    public interface CountdownListener {
        void setFlowerCount(int count);

        void setFlowerProgress(int progress);

        void onFlowerCountChanged(int value);
    }

    private final Handler handler;
    private final int intervalSeconds;
    private final int max;
    private CountdownListener listener;
    private int count;
    private int elapsedSeconds;
    private boolean running;

    public CountdownTimer(Handler handler, int intervalSeconds, int max) {
        this.handler = handler;
        this.intervalSeconds = intervalSeconds;
        this.max = max;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running || count >= max) {
            return;
        }
        running = true;
        elapsedSeconds = 0;
        if (listener != null) {
            listener.setFlowerCount(count);
            listener.setFlowerProgress(0);
        }
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        elapsedSeconds++;
        if (elapsedSeconds >= intervalSeconds) {
            elapsedSeconds = 0;
            count++;
            if (listener != null) {
                listener.setFlowerCount(count);
            }
            if (count >= max) {
                stop();
                if (listener != null) {
                    listener.setFlowerProgress(100);
                }
                return;
            }
        }
        if (listener != null) {
            listener.setFlowerProgress(elapsedSeconds * 100 / intervalSeconds);
        }
        handler.postDelayed(this, 1000);
    }
}
