/*
 * Hands touches to a ViewDragHelper, whose callback lets only the topmost child be dragged, and
 * only along the axis of the drag edge. The drag is clamped between 0 and the full width or
 * height, away from that edge. On release, the callback picks where the page settles and sets
 * finishing. computeScroll then drives the settle animation frame by frame, and once it stops with
 * finishing set, it finishes the hosting Activity with no transition.
 */
package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets the user close a page by dragging it away from one edge (the drag edge). The page follows
 * the finger; let go past a third of the page (or with a fling), it slides out and the activity
 * finishes, else it slides back. The listener hears the distance and its share of the page size.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum EdgeFlag {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface OnSwipeBackListener {
        void onSwipe(float distance, float scale);
    }

    private static final float FINISH_SHARE = 1f / 3f;

    private final ViewDragHelper dragHelper;
    private EdgeFlag dragEdge = EdgeFlag.LEFT;
    private boolean enableSwipe = true;
    private OnSwipeBackListener listener;
    private View target;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(EdgeFlag edge) {
        this.dragEdge = edge;
    }

    public EdgeFlag getDragEdge() {
        return dragEdge;
    }

    public void setEnableSwipe(boolean enable) {
        this.enableSwipe = enable;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    private boolean horizontal() {
        return dragEdge == EdgeFlag.LEFT || dragEdge == EdgeFlag.RIGHT;
    }

    private int range() {
        return horizontal() ? getWidth() : getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSwipe || getChildCount() == 0) {
            return false;
        }
        // An IllegalArgumentException from the helper is treated as no intercept, which leaves the
        // event to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSwipe) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException ignored) {
            // a pointer that the helper did not see go down
        }
        // While swiping is on, every event is consumed, so the later moves of the same gesture
        // keep arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing && getContext() instanceof Activity) {
            finishing = false;
            Activity activity = (Activity) getContext();
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            target = child;
            // Only the last child, the one drawn on top, can be captured.
            return enableSwipe && child == getChildAt(getChildCount() - 1);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero range on the other axis keeps the helper from capturing drags along that
            // axis.
            return horizontal() ? range() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return horizontal() ? 0 : range();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            switch (dragEdge) {
                case LEFT:
                    // For LEFT, the page may move right from 0 up to its full width. RIGHT mirrors
                    // this into negative offsets, so a width of 1080 keeps left within -1080..0.
                    return Math.max(0, Math.min(left, getWidth()));
                case RIGHT:
                    return Math.min(0, Math.max(left, -getWidth()));
                default:
                    return 0;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            switch (dragEdge) {
                case TOP:
                    return Math.max(0, Math.min(top, getHeight()));
                case BOTTOM:
                    return Math.min(0, Math.max(top, -getHeight()));
                default:
                    return 0;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float distance = Math.abs(horizontal() ? left : top);
            // Scale is the dragged share of the page, and 0 while the layout has no size yet; for
            // example, 540 of 1080 gives 0.5.
            float scale = range() == 0 ? 0 : distance / range();
            if (listener != null) {
                listener.onSwipe(distance, scale);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = horizontal() ? releasedChild.getLeft() : releasedChild.getTop();
            float velocity = horizontal() ? xvel : yvel;
            int sign = (dragEdge == EdgeFlag.LEFT || dragEdge == EdgeFlag.TOP) ? 1 : -1;
            // A fling counts only when it moves away from the edge faster than four times the
            // helper's minimum fling velocity.
            boolean fling = velocity * sign > dragHelper.getMinVelocity() * 4;
            // For example, on a 1080-wide page a release at 400px is past 360, so the page slides
            // fully out to 1080. A release at 300px with no fling slides back to 0.
            boolean far = Math.abs(offset) > range() * FINISH_SHARE;
            int finalOffset = (far || fling) ? sign * range() : 0;
            // Any nonzero target means the page leaves, so computeScroll finishes the activity
            // once the settle ends.
            finishing = finalOffset != 0;
            if (horizontal()) {
                dragHelper.settleCapturedViewAt(finalOffset, releasedChild.getTop());
            } else {
                dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalOffset);
            }
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }
}
