package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rings that spread out from the centre and fade (a "calling" wave). start() sends a new ring every
 * speed milliseconds, each growing for 2 seconds; stop() lets the last rings finish.
 */
public class WaveView extends View {

    private static final long RING_DURATION_MS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> ringStarts = new ArrayList<>();
    private Interpolator interpolator = new LinearInterpolator();
    private int speedMs = 500;
    private float initialRadius;
    private boolean running;
    private long lastRingTime;

    private final Runnable ringCreator = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRing();
                postDelayed(this, speedMs);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** The time between two rings, in milliseconds. */
    public void setSpeed(int speedMs) {
        this.speedMs = Math.max(50, speedMs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!running) {
            running = true;
            removeCallbacks(ringCreator);
            post(ringCreator);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(ringCreator);
    }

    private void addRing() {
        long now = System.currentTimeMillis();
        if (now - lastRingTime < speedMs / 2) {
            return;
        }
        lastRingTime = now;
        ringStarts.add(now);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> it = ringStarts.iterator();
        while (it.hasNext()) {
            long start = it.next();
            float fraction = (now - start) / (float) RING_DURATION_MS;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            float radius = initialRadius + (maxRadius - initialRadius) * value;
            int alpha = (int) (255 * (1f - value));
            paint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        if (!ringStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        ringStarts.clear();
        super.onDetachedFromWindow();
    }
}
