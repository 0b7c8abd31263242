/*
 * Frame layout that wraps a ListView and lets the user drag the list down, when it is already at
 * its top, to trigger a refresh callback. The footer view is added first and the list over it.
 * Dragging moves the list down by a damped amount and grows the footer to the same height so it
 * shows through. Releasing past the footer's measured height runs animateToRefresh, which settles
 * at that height, calls the OnRefreshListener and then runs animateBack. A shorter release goes
 * straight to animateBack. While refreshing is set, touches do not reach the list.
 */
package com.soltarix.mktv.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;

public class PullToLoadMoreListView extends FrameLayout {

    public static final String TAG = PullToLoadMoreListView.class.getSimpleName();

    private ListView listView;

    private View footerView;

    /**
     * initView first sets this to 50 dp, then addFooter replaces it with the footer's measured
     * height. It is the drag offset that arms a refresh.
     */
    private int footerHeight;

    /**
     * Height of the whole control from the first non-zero measure; it scales the drag damping.
     */
    private int contentHeight;

    private float downY;
    private float lastY;
    private float offset = 0.0f;

    /**
     * 0 while idle or short of footerHeight, 1 while dragged past it, and 2 once a refresh has
     * started. animateBack resets it to 0 when it ends.
     */
    private int state = 0;
    private boolean refreshing;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(5);

    private OnRefreshListener refreshListener;
    private int lastItemCount = 0;

    public PullToLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullToLoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }

    public ListView getListView() {
        return listView; //公布listView, 外部自己可修改listview参数
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        footerHeight = AppUtils.dpToPx(getContext(), 50);

        addFooter(context);
        addListView(context, attrs);
    }

    private void addFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.item_page_listview_foot, null);
        // Measured with UNSPECIFIED specs so that its natural height is known before any layout
        // pass.
        footerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        footerHeight = footerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        // Added before the list, so it sits under the list in the frame and is seen only where the
        // list has moved away.
        addView(footerView, params);
    }

    private void addListView(Context context, AttributeSet attrs) {
        // Receives this layout's XML attributes, so list attributes written on this tag reach the
        // inner list.
        listView = new ListView(context, attrs);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(listView, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentHeight <= 0) {
            //首次测量时 contentHeight 就是整个控件的高度
            contentHeight = getMeasuredHeight();
        }
    }

    //能向上滚动?
    private boolean canScrollUp() {
        if (listView != null) {
            return ViewCompat.canScrollVertically(listView, -1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh every event is taken here, so the list gets no touches.
        if (refreshing) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - downY;
                // Takes the gesture only for a downward drag while the list cannot scroll further
                // up; otherwise the list scrolls as usual. downY recorded here is also what
                // onTouchEvent measures from.
                if (diff > 0 && !canScrollUp()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    //By returning true from onInterceptTouchEvent(), we instruct the ViewGroup to call its onTouchEvent() method
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:{
                lastY = event.getY();
                float diff = lastY - downY;
                // Upward moves are still consumed but leave the list where it is.
                if (diff < 0) {
                    break;
                }
                diff = Math.max(0, diff);
                if(listView != null) {
                    // Damping example: with contentHeight 1000, a 100 px drag gives about 100 ×
                    // 0.65 / 3 ≈ 22 px, and a 300 px drag gives about 300 × 0.97 / 3 ≈ 97 px.
                    float offset = diff * interpolator.getInterpolation(diff / contentHeight) / 3;
                    listView.setTranslationY(offset);
                    //实际内容布局不变,通过改变footerView的高度让listView显示出来的 更多内容
                    footerView.getLayoutParams().height = (int) (offset + 0.5f);
                    footerView.requestLayout();

                    // Compares against footerHeight to track whether releasing now would start a
                    // refresh.
                    if (listView.getTranslationY() >= footerHeight) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView != null) {
                    // A release at or past footerHeight starts a refresh; any smaller positive
                    // offset just springs back.
                    if (listView.getTranslationY() >= footerHeight){
                        state = 2;
                        refreshing = true;
                        animateToRefresh();
                    }else if (listView.getTranslationY() > 0) {
                        animateBack();
                    }
                }
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Animates the list back toward 0 but stops once it reaches footerHeight, so the footer stays
     * visible until the refresh listener has been called; then the refresh ends and the list
     * springs back.
     */
    private void animateToRefresh() {
        final float startY = listView.getTranslationY();
        final ValueAnimator animator = ValueAnimator.ofFloat(startY, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At the start progress is 1, so offset equals startY and the motion carries on
                // from the drag position. For example, with startY 200 and value 50, offset is
                // about 47.
                float progress = value / startY;
                float offset = value * interpolator.getInterpolation(progress);
                if (listView != null) {
                    listView.setTranslationY(offset);
                }
                footerView.getLayoutParams().height = (int) (offset + 0.5f);
                footerView.requestLayout();
                // Cancelling ends the animator, which also calls onAnimationEnd below, so the
                // refresh callback fires as soon as the list is back at footerHeight.
                if(listView != null && listView.getTranslationY() <= footerHeight){
                    animator.cancel();
                }
            }
        });
        // Comes to 600 ms for any non-zero startY.
        long duration = (long) (600 * startY / startY);
        animator.setDuration(duration);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (refreshListener != null) {
                    // An adapter must be set on the list once a refresh listener exists. The item
                    // count before the refresh is kept in lastItemCount.
                    lastItemCount = listView.getAdapter().getCount();
                    refreshListener.onRefresh();
                }
                // refreshing is cleared only after onRefresh returns, so touches are held back
                // until then; after that the list springs back from footerHeight.
                refreshing = false;
                animateBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Returns the list and footer to 0 when released short of footerHeight, or after a refresh.
     * state returns to 0 when the animation ends.
     */
    private void animateBack() {
        // Uses the same damping curve as animateToRefresh, but runs all the way to 0 without
        // stopping.
        final float startY = listView.getTranslationY();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startY, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float progress = value / startY;
                float offset = value * interpolator.getInterpolation(progress);
                if (listView != null) {
                    listView.setTranslationY(offset);
                }
                footerView.getLayoutParams().height = (int) (offset + 0.5f);
                footerView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        long duration = (long) (600 * startY / startY);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
