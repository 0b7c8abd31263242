/*
 * Stand-in for Scrollable (ru.noties.scrollable): a FrameLayout that scrolls its whole content up
 * by at most setMaxScrollY pixels (a header collapsing over a pager) before the inner content gets
 * the scroll. Dragging up collapses it; dragging down opens it once the inner content
 * (CanScrollVerticallyDelegate) is back at its top, or at once when the drag starts on the
 * draggable view. A fling that reaches full collapse hands its remaining distance to the
 * OnFlingOverListener. Children with a match_parent height are made taller by the max scroll so
 * their bottom stays reachable.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends FrameLayout {

    private int maxScrollY;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private final List<OnScrollChangedListener> scrollListeners = new ArrayList<>();
    private CloseUpAlgorithm closeUpAlgorithm;
    private View draggableView;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private ValueAnimator animator;
    private boolean downOnDraggable;
    private float downX;
    private float downY;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes are ignored here, unlike the library, which reads the max scroll and other
     * settings from XML, so they must be set in code.
     */
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = Math.max(0, maxScrollY);
        if (getScrollY() > this.maxScrollY) {
            scrollTo(0, this.maxScrollY);
        }
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        this.onFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void setCloseUpAlgorithm(CloseUpAlgorithm closeUpAlgorithm) {
        this.closeUpAlgorithm = closeUpAlgorithm;
    }

    /** Drags that start on this view always move the layout itself. */
    public void setDraggableView(View draggableView) {
        this.draggableView = draggableView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxScrollY <= 0) {
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                continue;
            }
            int margins = 0;
            if (lp instanceof MarginLayoutParams) {
                margins = ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
            }
            int childHeight = Math.max(0, height - margins + maxScrollY);
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(maxScrollY, y));
        int old = getScrollY();
        super.scrollTo(0, clamped);
        if (old != clamped) {
            for (OnScrollChangedListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollChanged(clamped, old, maxScrollY);
            }
        }
    }

    private boolean isOnDraggable(float x, float y) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        draggableView.getHitRect(rect);
        View parent = (View) draggableView.getParent();
        while (parent != null && parent != this) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return rect.contains((int) x, (int) (y + getScrollY()));
    }

    /** Whether this layout, rather than its content, takes a drag in the given direction. */
    private boolean takesScroll(int direction) {
        if (direction > 0) {
            return getScrollY() < maxScrollY;
        }
        if (getScrollY() <= 0) {
            return false;
        }
        if (downOnDraggable || canScrollVerticallyDelegate == null) {
            return true;
        }
        return !canScrollVerticallyDelegate.canScrollVertically(direction);
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                stopAnimation();
                downOnDraggable = isOnDraggable(downX, downY);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                track(ev);
                return false;
            case MotionEvent.ACTION_MOVE: {
                track(ev);
                float dy = downY - ev.getY();
                float dx = downX - ev.getX();
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && takesScroll(dy > 0 ? 1 : -1)) {
                    dragging = true;
                    lastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            }
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(downY - y) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int delta = (int) (lastY - y);
                    scrollTo(0, getScrollY() + delta);
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settle();
                    }
                }
                endDrag();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void settle() {
        if (closeUpAlgorithm == null) {
            return;
        }
        int target = Math.max(0, Math.min(maxScrollY, closeUpAlgorithm.getIdleFinalY(this, getScrollY(), maxScrollY)));
        if (target != getScrollY()) {
            // The settle animation always lasts 250 ms here, while the library lets that duration
            // be configured.
            animateTo(target, 250, false);
        }
    }

    /** Flings the layout; velocityY is positive towards collapsing. */
    private void fling(int velocityY) {
        // A fling ends wherever the Scroller's deceleration takes it, and the close-up algorithm
        // is not asked where it should stop, unlike the library.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int finalY = scroller.getFinalY();
        int duration = scroller.getDuration();
        scroller.forceFinished(true);
        animateTo(finalY, duration, true);
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Moves towards targetY over duration ms, slowing down. A fling that reaches full collapse
     * stops there and hands what it had left to the OnFlingOverListener.
     */
    private void animateTo(final int targetY, final int duration, final boolean isFling) {
        stopAnimation();
        final int startY = getScrollY();
        final ValueAnimator anim = ValueAnimator.ofInt(startY, targetY);
        anim.setDuration(Math.max(1, duration));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                if (isFling && targetY > maxScrollY && y >= maxScrollY) {
                    long remaining = Math.max(0, duration - animation.getCurrentPlayTime());
                    animation.cancel();
                    scrollTo(0, maxScrollY);
                    if (onFlingOverListener != null) {
                        onFlingOverListener.onFlingOver(targetY - maxScrollY, remaining);
                    }
                    return;
                }
                if (isFling && targetY < 0 && y <= 0) {
                    animation.cancel();
                    scrollTo(0, 0);
                    return;
                }
                scrollTo(0, y);
            }
        });
        animator = anim;
        anim.start();
    }
}
