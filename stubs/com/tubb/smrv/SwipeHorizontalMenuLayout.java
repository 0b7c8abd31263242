/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv): a row whose content slides left to uncover
 * a menu laid out at its right (or right to uncover one at its left). The children are found by
 * the ids smContentView / smMenuViewRight / smMenuViewLeft (looked up by name); without them the
 * first child is the content and the second the right menu. A release past half the menu, or a
 * fling, opens it, otherwise it closes; a tap on the content of an open row closes it. The
 * fraction listener hears how far each menu is open.
 */
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class SwipeHorizontalMenuLayout extends SwipeMenuLayout {

    private static final int ANIMATION_MS = 250;

    private View contentView;
    private View rightMenu;
    private View leftMenu;

    private ValueAnimator animator;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the FrameLayout attributes are read from attrs; the slide duration stays at 250 ms and
     * the open threshold at half the menu, while the library's layout takes these from its own XML
     * attributes.
     */
    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    private int idNamed(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    private void findParts() {
        int contentId = idNamed("smContentView");
        int rightId = idNamed("smMenuViewRight");
        int leftId = idNamed("smMenuViewLeft");
        contentView = null;
        rightMenu = null;
        leftMenu = null;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int id = child.getId();
            if (id != NO_ID && id == rightId) {
                rightMenu = child;
            } else if (id != NO_ID && id == leftId) {
                leftMenu = child;
            } else if (id != NO_ID && id == contentId) {
                contentView = child;
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child == rightMenu || child == leftMenu || child == contentView) {
                continue;
            }
            if (contentView == null) {
                contentView = child;
            } else if (rightMenu == null) {
                rightMenu = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null) {
            findParts();
        }
        int width = right - left;
        int height = bottom - top;
        if (contentView != null) {
            contentView.layout(0, 0, width, Math.max(height, contentView.getMeasuredHeight()));
        }
        if (rightMenu != null) {
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), height);
        }
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, height);
        }
    }

    private int rightWidth() {
        return rightMenu == null || rightMenu.getVisibility() == GONE ? 0 : rightMenu.getMeasuredWidth();
    }

    private int leftWidth() {
        return leftMenu == null || leftMenu.getVisibility() == GONE ? 0 : leftMenu.getMeasuredWidth();
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(-leftWidth(), Math.min(rightWidth(), x));
        super.scrollTo(clamped, 0);
        reportFraction();
    }

    private void reportFraction() {
        if (swipeFractionListener == null) {
            return;
        }
        int x = getScrollX();
        if (x >= 0 && rightWidth() > 0) {
            swipeFractionListener.endMenuSwipeFraction(this, Math.min(1f, x / (float) rightWidth()));
        }
        if (x <= 0 && leftWidth() > 0) {
            swipeFractionListener.beginMenuSwipeFraction(this, Math.min(1f, -x / (float) leftWidth()));
        }
    }

    private boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        if (x == getScrollX()) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(ANIMATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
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
                lastX = downX;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                track(ev);
                // A tap on the content of an open row is taken here to close it.
                return isMenuOpen() && ev.getX() < getWidth() - getScrollX() && ev.getX() > -getScrollX();
            case MotionEvent.ACTION_MOVE: {
                track(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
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
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    stopAnimation();
                    scrollTo(getScrollX() + (int) (lastX - x), 0);
                }
                lastX = x;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (isMenuOpen()) {
                    smoothCloseMenu();
                } else {
                    performClick();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        int x = getScrollX();
        if (x > 0) {
            boolean open = velocity < -minFlingVelocity || (Math.abs(velocity) <= minFlingVelocity && x > rightWidth() / 2);
            smoothScrollTo(open ? rightWidth() : 0);
        } else if (x < 0) {
            boolean open = velocity > minFlingVelocity || (Math.abs(velocity) <= minFlingVelocity && -x > leftWidth() / 2);
            smoothScrollTo(open ? -leftWidth() : 0);
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
