/*
 * Hosts a horizontally scrollable row with an optional view parked off-screen to the left of x 0
 * and an optional view placed after the content on the right. Dragging past a share of either side
 * view's width fires a left or right event, and the row then eases back to offset 0. Touch flows
 * from dispatchTouchEvent, which claims the gesture from the parent, through
 * onInterceptTouchEvent, which takes over horizontal drags that the VisibleHandler allows, to
 * onTouchEvent, which moves the scroll offset and decides what happens on release. Both touch
 * methods share touchDownX and lastScrollX. leftLimit and rightLimit only get values in onLayout,
 * so a layout pass must happen before drags are clamped. Return movement runs through the Scroller
 * and computeScroll.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;

/**
 * 一个类似于scroll view的横向的刷新控件，可以只有左面布局或者只有右面布局
 * 注意！！！：这里的视图边界关系分别为左面 大->小，右面小->大
 */

public class HorizontalRefreshLayout extends ViewGroup {

    private String tag = getClass().getSimpleName();
    private VisibleHandler visibleHandler = null;
    private OnEventListener eventListener = null;
    /**
     * Example: with 0.5 and a 200 px side view, a release with 100 px or more of that view exposed
     * fires the event.
     */
    private double scrollRatio = 0.5; //滚动超过多少宽度的比例就算触发

    private Context context = null;
    private LayoutInflater inflater = null;
    private float touchSlop = 0; //最短识别滑动距离

    private View leftView = null;
    private View rightView = null;
    private View contentView = null;
    private int leftViewWidth = -1; //左面视图的宽度
    private int rightViewWidth = -1; //右面视图的宽度
    /**
     * Taken at ACTION_DOWN so that each move is applied relative to the offset the drag started
     * from, not from 0.
     */
    private float lastScrollX = 0; //最后滚动的偏移位置

    private float touchDownX = 0; //按下X位置
    private float touchDownY = 0; //按下Y位置
    /**
     * Set only in onInterceptTouchEvent, and used there only to tell a rightward drag from a
     * leftward one.
     */
    private float interceptDownX = 0;
    private float interceptDownY = 0;

    /**
     * Positive offset at which the right side is fully shown; onLayout derives it from the last
     * child's right edge and the screen width, and it is 0 when the row fits the screen.
     */
    private float rightLimit = 0; //右侧滚动的限制位置
    /**
     * Set to minus the left view's width in onLayout; it stays 0 without a left view, so no
     * negative offset is then applied during a drag.
     */
    private float leftLimit = 0; //左侧滚动的限制位置

    private Scroller scroller = null; //滚动器

    /**
     * Set when a fast move jumps straight to a limit, and cleared when a release fires an event.
     */
    private boolean isSettling = false; //是否正处于滚动状态

    private int baseSpacing = -1; //基准间距
    private int currentSpacing = -1;

    private VelocityTracker velocityTracker = null;


    public HorizontalRefreshLayout(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The same Scroller drives both the immediate and the delayed return to offset 0.
        this.scroller = new Scroller(context, new FastOutLinearInInterpolator());

        // Obtained once and fed only from onTouchEvent, so velocities read in
        // onInterceptTouchEvent come from whatever movements it holds at that moment.
        this.velocityTracker = VelocityTracker.obtain();

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.baseSpacing = AppUtils.dpToPx(context, 12);
        this.currentSpacing = this.baseSpacing;
    }

    public void setVisibleHandler(VisibleHandler visibleHandler) {
        this.visibleHandler = visibleHandler;
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setScrollRatio(double scrollRatio) {
        this.scrollRatio = scrollRatio;
    }

    /**
     * Inflated with this as parent only for layout params, then inserted at index 0, which
     * onLayout treats as the left view; later calls do nothing once a left view exists.
     */
    public void setLeftLayout(int id) {
        if (this.leftView == null) {
            this.leftView = inflater.inflate(id, this, false);
            this.addView(leftView, 0);
            requestLayout();
        }
    }

    /**
     * Appended after the content, so it is laid out last and its right edge sets rightLimit; only
     * the first call has any effect.
     */
    public void setRightView(int id) {
        if (this.rightView == null) {
            this.rightView = inflater.inflate(id, this, false);
            this.addView(rightView);
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Log.d(tag, "dispatchTouchEvent, action = " + actionName(ev.getAction()));

        // Every event asks the parent not to intercept; onInterceptTouchEvent gives vertical moves
        // back to the parent afterwards.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Log.d(tag, "onInterceptTouchEvent, action = " + actionName(ev.getAction()));

        boolean intercept = false;

        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
            // Records both start points and the current offset, but never intercepts here, so the
            // children still receive the press.
            case MotionEvent.ACTION_DOWN: {
                intercept = false;
                interceptDownX = ev.getX();
                interceptDownY = ev.getY();
                touchDownX = x;
                touchDownY = y;
                lastScrollX = getScrollX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                int xDis = (int) Math.abs(x - touchDownX);
                int yDis = (int) Math.abs(y - touchDownY);

                // A move with more horizontal than vertical travel keeps the parent out; otherwise
                // the parent may take the gesture, as in a vertical list.
                if (xDis > yDis) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    intercept = false;

                    // Past the slop, the sign of the travel picks a side. Example: down at 300 and
                    // now at 340 with a slop of 16 is a rightward drag, which takes over only if
                    // canScrollLeft allows it.
                    if (!(Math.abs(x - touchDownX) < touchSlop)) {
                        boolean dir = (x - interceptDownX) > 0; //向右滑动为true
                        if (dir) { //向右滑动 显示左面
                            intercept = visibleHandler != null && visibleHandler.canScrollLeft();
                        }
                        if (!dir) { //向左滑动 显示右面
                            intercept = visibleHandler != null && visibleHandler.canScrollRight();
                        }
                    }

                    // Units of 1000 give pixels per second. A fling faster than 2500 px/s is taken
                    // over even inside the slop; touchDownX - x < 0 means the finger moved right.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    Log.d(tag, "onInterceptTouchEvent, xVelocity = " + vx);
                    if (touchDownX - x < 0) {
                        if (Math.abs(vx) > 2500 && visibleHandler != null && visibleHandler.canScrollLeft())
                            intercept = true;
                    } else {
                        if (Math.abs(vx) > 2500 && visibleHandler != null && visibleHandler.canScrollRight())
                            intercept = true;
                    }

                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel is always intercepted, so this view's onTouchEvent gets to handle it.
                intercept = true;
            }
            break;
        }

        Log.d(tag, "intercept = " + intercept);

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Log.d(tag, "action = " + actionName(ev.getAction()) + ", scrollX = " + getScrollX());

        final float x = ev.getX();
        final float y = ev.getY();
        float deltaX;

        velocityTracker.addMovement(ev);

        float vx = 0;

        switch (ev.getAction()) {

            // Returning true here keeps the rest of the gesture coming to this method.
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                touchDownY = y;
                lastScrollX = getScrollX();
            }
            return true;

            case MotionEvent.ACTION_MOVE: {

                // Negative values show the left view. Example: lastScrollX 0, down at 500, now at
                // 560 gives -60, so the row scrolls to -60.
                deltaX = touchDownX - x + lastScrollX;
                Log.d(tag, "deltaX = " + deltaX + ", lastScrollX = " + lastScrollX);

                // Moves within the slop of the down point are ignored, so jitter does not scroll.
                if (Math.abs(touchDownX - x) < touchSlop) {
                    break;
                }

                if (deltaX < 0) { //显示左面
                    if (visibleHandler != null && visibleHandler.canScrollLeft()) {
                        // Example: a 200 px left view gives leftLimit -200. A deltaX of -250 is
                        // not applied and the offset stays where it was; with a listener set, the
                        // method returns at once and skips the fling check below.
                        if (deltaX > leftLimit) scrollTo((int) deltaX, 0);
                        else {
                            Log.e(tag, "onLeftEvent");
                            if (eventListener != null) {
                                return super.onTouchEvent(ev);
                            }
                        }
                    }
                } else { //显示右面
                    if (visibleHandler != null && visibleHandler.canScrollRight()) {
                        // Mirrors the left case: offsets at or beyond rightLimit are not applied,
                        // and with a listener set the method returns early.
                        if (deltaX < rightLimit) scrollTo((int) deltaX, 0);
                        else {
                            Log.e(tag, "onRightEvent");
                            if (eventListener != null) {
                                return super.onTouchEvent(ev);
                            }
                        }
                    }
                }

                velocityTracker.computeCurrentVelocity(1000);
                vx = velocityTracker.getXVelocity();
                Log.d(tag, "onTouchEvent, xVelocity = " + vx);

                // A move faster than 2500 px/s jumps straight to the limit of the side being
                // shown, if the handler allows that side.
                if (deltaX < 0) { //显示左面
                    if (Math.abs(vx) > 2500) {
                        if (visibleHandler != null && visibleHandler.canScrollLeft()) {
                            scrollTo((int) leftLimit, 0);
                            isSettling = true;
                        }
                    }
                } else { //显示右面
                    if (Math.abs(vx) > 2500) {
                        if (visibleHandler != null && visibleHandler.canScrollRight()) {
                            scrollTo((int) rightLimit, 0);
                            isSettling = true;
                        }
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP: {

                velocityTracker.computeCurrentVelocity(1000);
                int curScrollX = getScrollX();
                Log.d(tag, "xVelocity = " + vx + ", scrollX = " + curScrollX);
                if (curScrollX < 0) {
                    // Share of the left view exposed. Example: leftViewWidth 200 and scrollX -120
                    // give 0.6, which meets a ratio of 0.5, so onLeftEvent fires.
                    double r = (double) -curScrollX / leftViewWidth;
                    Log.d(tag, "right ratio = " + r);
                    if (visibleHandler != null && visibleHandler.canScrollLeft() && r >= scrollRatio) {
                        if (eventListener != null)
                            eventListener.onLeftEvent();

                        if (isSettling) isSettling = false;
                        // The event fires first; the row then returns to 0 after a 300 ms pause.
                        scrollBackDelayed(curScrollX);
                    } else {
                        // Not far enough: a dx of -curScrollX brings the offset back to 0 over 100
                        // ms.
                        scroller.startScroll(getScrollX(), getScrollY(), -curScrollX, 0, 100);
                    }
                } else {
                    // Same rule for the right side, measured against the right view's width.
                    double r = (double) curScrollX / rightViewWidth;
                    Log.d(tag, "left, ratio = " + r);
                    if (visibleHandler != null && visibleHandler.canScrollRight() && r >= scrollRatio) {
                        if (eventListener != null)
                            eventListener.onRightEvent();

                        if (isSettling) isSettling = false;
                        scrollBackDelayed(curScrollX);
                    } else {
                        scroller.startScroll(getScrollX(), getScrollY(), -curScrollX, 0, 100);
                    }
                }
                // Starts the frame loop that computeScroll continues.
                invalidate();
                // Cleared so that the next gesture's velocity is not mixed with this one's.
                velocityTracker.clear();
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                return super.onTouchEvent(ev);
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Posts on the view's handler. After 300 ms it scrolls by -backX from wherever the offset is
     * then, which lands on 0 only if the offset has not changed since the release.
     */
    private void scrollBackDelayed(final int backX) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroller.startScroll(getScrollX(), getScrollY(), -backX, 0, 100);
                invalidate();
            }
        }, 300);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Stays true while the animation runs; each frame applies the position and invalidates
        // again to request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        Log.d(tag, "onMeasure, sizeWidth = " + sizeWidth + ", sizeHeight = " + sizeHeight + ", childCount = " + childCount);

        // Width is the sum of all children's widths, side views included, so the layout is wider
        // than its visible content.
        int width = 0;
        View childView = null;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            width += childView.getMeasuredWidth();
        }

        int height = sizeHeight;
        // With AT_MOST the height is fixed at 180 dp; any other mode uses the spec size as it is.
        if (MeasureSpec.AT_MOST == modeHeight) height = AppUtils.dpToPx(context, 180);
        setMeasuredDimension(width, height);

        Log.d(tag, "onMeasure, width = " + width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The left view is placed only once, at negative x so it sits off-screen, and centred
        // vertically. Example: a 180 px container and a 120 px child give offsetY 30.
        if (leftView != null && -1 == leftViewWidth) {
            leftViewWidth = leftView.getMeasuredWidth();
            leftLimit = -leftViewWidth;
            Log.d(tag, "onLayout, leftViewWidth = " + leftViewWidth);

            int leftViewHeight = leftView.getMeasuredHeight();
            int offsetY = (getMeasuredHeight() - leftViewHeight) / 2;
            leftView.layout(-leftViewWidth, offsetY, 0, leftViewHeight + offsetY);
        }

        // Recorded once and used as the divisor for the right-side release ratio.
        if (rightView != null && -1 == rightViewWidth) {
            rightViewWidth = rightView.getMeasuredWidth();
            Log.d(tag, "onLayout, rightViewWidth = " + rightViewWidth);
        }

        int childCount = getChildCount();

        // The child at index 1 is only stored and logged when it is a RecyclerView; it does not
        // affect placement.
        if (childCount > 1) {
            View childView = getChildAt(1);

            if (childView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) childView;
                contentView = recyclerView;
                LogUtils.logDebug(tag, "contentView.paddingLeft = " + recyclerView.getPaddingLeft() + ", contentView.paddingRight = " + recyclerView.getPaddingRight());
                int recycleViewChildCount = recyclerView.getChildCount();
                Log.d(tag, "onLayout, recycleViewChildCount = " + recycleViewChildCount);
                for (int i = 0; i < recycleViewChildCount; i++) {
                    View cv = recyclerView.getChildAt(i);
                    Log.d(tag, "onLayout, recyclerView.childWidth = " + cv.getMeasuredWidth());
                }
                Log.d(tag, "onLayout, recyclerView.width = " + recyclerView.getMeasuredWidth());
            }
        }


        Log.d(tag, "onLayout, childCount = " + childCount);

        int left = 0;
        int top = 0;
        int right = left;
        int bottom = top;
        View childView = null;
        int rightTemp = -1;
        for (int i = 0; i < childCount; i++) {

            // Once leftViewWidth is known, index 0 is skipped so the left view keeps its
            // off-screen placement. Without a left view, leftViewWidth stays -1 and index 0 is
            // laid out normally.
            if (-1 != leftViewWidth && 0 == i) continue;

            childView = getChildAt(i);
            // Gone children take no space in the row.
            if (View.GONE == childView.getVisibility()) continue;
            // Children are placed edge to edge from x 0, top-aligned, each at its measured size.
            right = left + childView.getMeasuredWidth();
            bottom = top + childView.getMeasuredHeight();
            childView.layout(left, top, right, bottom);
            Log.d(tag, "left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);

            left = right;

            // Both branches give the right edge just laid out, so rightTemp ends as the right edge
            // of the last visible child.
            if (i == childCount - 1) {
                rightTemp = childView.getRight();
            } else {
                rightTemp = right;
            }
        }

        if (-1 != rightTemp) {
            final int screenWidth = AppUtils.getScreenWidth(context);
            if (rightTemp >= screenWidth) {
                // Example: a last right edge of 1280 on a 1080 px screen gives 200. The screen
                // width is used, not this view's width.
                rightLimit = rightTemp - screenWidth;
            } else {
                rightLimit = 0;
            }
            Log.d(tag, "onLayout, leftMax = " + rightLimit);
        }
    }

    /**
     * Uses the raw action value, so any action not listed, including pointer actions, logs as
     * "other".
     */
    private String actionName(int action) {
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                name = "down";
            }
            break;
            case MotionEvent.ACTION_UP: {
                name = "up";
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                name = "move";
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                name = "cancel";
            }
            break;
            default:
                name = "other";
        }
        return name;
    }

    /**
     * Queried on every horizontal move and on release; with no handler set, neither side can be
     * revealed.
     */
    public interface VisibleHandler {
        boolean canScrollLeft();
        boolean canScrollRight();
    }

    /**
     * Called on a release past the ratio. The returned booleans are not used here, but whether a
     * listener is set changes how moves beyond a limit return.
     */
    public interface OnEventListener {
        boolean onLeftEvent();
        boolean onRightEvent();
    }
}
