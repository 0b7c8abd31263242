/*
 * Button that shrinks to 80% scale while pressed and grows back when released or cancelled, each
 * over 200 ms at a constant rate. onTouchEvent handles every touch event itself and starts the
 * animations through a Handler. When the finger lifts inside the bounds, it calls its own
 * ClickListener. Each size change records the content size and position.
 */
package com.soltarix.mktv.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.soltarix.mktv.util.Logger;

/**
 * <p><b>描述:</b> <br/>
 * 实现一个缩放用的button
 * 当按下时，则缩小
 * 当弹起时，通过动画，还原
 *
 * </p>
 */
@Deprecated
public class ZoomButton extends Button {

    /**
     * view的宽度
     */
    private int viewWidth;
    /**
     * view的高度
     */
    private int viewHeight;
    /**
     * view的坐标
     */
    private float originX, originY;

    /**
     * Both animators are created once and restarted on each touch. Each one always begins at its
     * fixed first value, so a release during a press jumps to 0.8 before growing back.
     */
    Animator pressAnimator;
    Animator releaseAnimator;

    public ZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //当宽高发生变化时，重新计算内容宽高和坐标
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // getX and getY give the left and top edges in the parent's coordinates, with any
        // translation added.
        originX = getX();
        originY = getY();
    }

    private void initAnimators() {
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f));
        pressAnimator.setDuration(200);
        pressAnimator.setInterpolator(new LinearInterpolator());

        releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f));
        releaseAnimator.setDuration(200);
        releaseAnimator.setInterpolator(new LinearInterpolator());
    }

    private ClickListener clickListener;
    /**
     * Created when the view is constructed, so it posts to that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("ZoomButton", "onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.info("ZoomButton", "ACTION_DOWN");
                // Posting moves the animator start out of the touch dispatch and into a later turn
                // of the message loop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.start();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                Logger.info("ZoomButton", "ACTION_UP");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseAnimator.start();
                    }
                });
                // The click fires on ACTION_UP only when the finger lifts inside the
                // button. A regular OnClickListener never fires, because super.onTouchEvent is not
                // called.
                if (clickListener != null && event.getX() >= 0 && event.getX() < getWidth()
                        && event.getY() >= 0 && event.getY() < getHeight())
                    clickListener.onClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.info("ZoomButton", "ACTION_CANCEL");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseAnimator.start();
                    }
                });
                break;

            // Movement is only logged. The button stays shrunk until UP or CANCEL, even if the
            // finger slides outside it.
            case MotionEvent.ACTION_MOVE:
                Logger.info("ZoomButton", event.getX() + " y: " + event.getY());
                break;
        }

        // Returning true for every action claims the whole gesture, so the later MOVE, UP and
        // CANCEL events keep arriving here.
        return true;
    }

    /**
     * Replaces any earlier listener, and null turns the click off.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        public void onClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
