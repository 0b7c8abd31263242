/*
 * A GestureDetector sees every touch, and the layout's normal dispatch then runs unchanged. A
 * fast, mostly horizontal fling becomes swipeRight or swipeLeft, which notify the FlingListener
 * and then ask the attached ClearScreenHelper to clear or restore. A ClearScreenHelper attaches
 * itself here from its constructor and detaches on release; with none attached, the swipes reach
 * only the listener.
 */
package com.soltarix.mktv.common.util.clearscreenhelper.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;

/**
 * The root of a live screen: a swipe to the right clears the overlay views (through its
 * ClearScreenHelper) and a swipe to the left brings them back; a fling listener hears the swipes
 * (in = right, out = left) and a double-tap listener the double taps. Touches that are not swipes
 * go on to the children.
 */
public class RelativeRootView extends RelativeLayout {

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public interface FlingListener {
        void onSwipeIn();

        void onSwipeOut();
    }

    /**
     * This is the minimum horizontal fling speed, in pixels per second as GestureDetector reports
     * velocity.
     */
    private static final float MIN_FLING_VELOCITY = 600f;

    private final GestureDetector detector;
    private ClearScreenHelper clearScreenHelper;
    private DoubleTapListener doubleTapListener;
    private FlingListener flingListener;

    public RelativeRootView(Context context) {
        this(context, null);
    }

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps count only while the screen is cleared. The detector confirms one
                // only when no second tap follows, so the taps of a double tap never reach here.
                if (clearScreenHelper != null && clearScreenHelper.isCleared()) {
                    notifySingleTap();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The swipe must be at least 1.5 times as wide as it is tall, and fast enough. For
                // example, dx 300 with dy 150 passes (150 × 1.5 = 225), while dy 250 fails (375 >
                // 300).
                if (Math.abs(dx) < Math.abs(dy) * 1.5f || Math.abs(velocityX) < MIN_FLING_VELOCITY) {
                    return false;
                }
                // The direction comes from the distance, not from the sign of the velocity.
                if (dx > 0) {
                    swipeRight();
                } else {
                    swipeLeft();
                }
                return true;
            }
        });
    }

    public void setClearScreenHelper(ClearScreenHelper helper) {
        this.clearScreenHelper = helper;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    /** Brings the overlay views back (the helper given, or the one attached). */
    public void restore(ClearScreenHelper helper) {
        // A null helper falls back to the attached one; with neither, nothing happens.
        ClearScreenHelper target = helper != null ? helper : clearScreenHelper;
        if (target != null) {
            target.restore();
        }
    }

    private void swipeRight() {
        if (flingListener != null) {
            flingListener.onSwipeIn();
        }
        // The listener hears the swipe even when the helper ignores it, because clearScreen does
        // nothing while the screen is already cleared or locked.
        if (clearScreenHelper != null) {
            clearScreenHelper.clearScreen();
        }
    }

    private void swipeLeft() {
        if (flingListener != null) {
            flingListener.onSwipeOut();
        }
        if (clearScreenHelper != null) {
            clearScreenHelper.restore();
        }
    }

    private void notifySingleTap() {
        if (clearScreenHelper != null) {
            clearScreenHelper.onSingleTap();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, and every event still goes to the children. A swipe
        // over a child therefore clears or restores the screen and is also delivered to that
        // child.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
