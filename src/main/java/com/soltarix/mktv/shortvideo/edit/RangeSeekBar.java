/*
 * Draws a horizontal cut range and turns touches into millisecond values. Values map linearly onto
 * the view's width minus one handle width at each side; valueToX goes one way and xToValue maps
 * back. A press grabs the nearer handle, and moves or the release reposition that handle while
 * keeping the minimum gap. Each of these steps is reported through notifyListener with the range
 * and the handle being held.
 */
package com.soltarix.mktv.shortvideo.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The editor's cut range: two handles over [absoluteMin, absoluteMax] milliseconds. The handles
 * stay at least min_cut_time apart. The listener hears every press, drag (when notify while
 * dragging is on) and release with the selected range and the handle that moves.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface RangeChangeListener {
        void onRangeChanged(RangeSeekBar rangeSeekBar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private RangeChangeListener listener;
    private Thumb pressedThumb;
    private final float thumbWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        // A maximum below the minimum is raised to meet it, which gives an empty range rather than
        // an inverted one.
        this.absoluteMax = Math.max(absoluteMin, absoluteMax);
        this.selectedMin = absoluteMin;
        this.selectedMax = this.absoluteMax;
        this.thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * Bounded by the absolute minimum and the current selected maximum, so the two selected values
     * never cross.
     */
    public void setSelectedMinValue(long value) {
        selectedMin = clamp(value, absoluteMin, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = clamp(value, selectedMin, absoluteMax);
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    private static long clamp(long v, long lo, long hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Example: with a width of 300 px and 24 px handles, usable is 252, and value 5000 in a 0 to
     * 10000 range lands at 24 + 126 = 150. A zero range or a view that is too narrow puts every
     * value at the first handle's edge.
     */
    private float valueToX(long value) {
        float usable = getWidth() - 2 * thumbWidth;
        if (absoluteMax == absoluteMin || usable <= 0) {
            return thumbWidth;
        }
        return thumbWidth + usable * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private long xToValue(float x) {
        float usable = getWidth() - 2 * thumbWidth;
        if (usable <= 0) {
            return absoluteMin;
        }
        // Touches over the handle margins are clamped to the ends of the range, and the product is
        // truncated toward the minimum.
        float fraction = Math.max(0f, Math.min(1f, (x - thumbWidth) / usable));
        return absoluteMin + (long) (fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The min handle sits just left of its value and the max handle just right of its value,
        // so both stay outside the selected span.
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Ties go to MIN, so when both handles coincide, as they do in a zero-length
                // range, the min handle is grabbed.
                pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax)) ? Thumb.MIN : Thumb.MAX;
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release and reported as ACTION_UP, so listeners waiting
            // for the end of a drag also see cancelled drags.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(event.getX());
                    notifyListener(MotionEvent.ACTION_UP);
                    // Cleared after notifying, so the release report still carries the handle that
                    // was held.
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        long value = xToValue(x);
        if (pressedThumb == Thumb.MIN) {
            // Example: with selectedMax 8000 and minCutTime 1000, the min handle stops at 7000.
            // Math.max keeps that bound from falling below absoluteMin when the range is shorter
            // than the gap.
            selectedMin = clamp(value, absoluteMin, Math.max(absoluteMin, selectedMax - minCutTime));
        } else {
            // This mirrors the min case: the max handle cannot go below selectedMin plus the gap,
            // and that lower bound never exceeds absoluteMax.
            selectedMax = clamp(value, Math.min(absoluteMax, selectedMin + minCutTime), absoluteMax);
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
