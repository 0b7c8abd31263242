/*
 * Draws a looping shower of ribbons across the view. The constructor decodes five ribbon images,
 * adds 12 ribbons, and posts four delayed batches of 12 more. onSizeChanged rebuilds 12 ribbons
 * for the new width and restarts the animator. On each animator update, the listener moves every
 * ribbon by speed times elapsed time and redraws. The loops are bounded by ribbonCount rather than
 * ribbons.size().
 */
package com.soltarix.mktv.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.soltarix.mktv.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class RibbonView extends View {

    /**
     * 颜色种类
     */
    private static final int COLOR_KINDS = 5;

    /**
     * 彩带数量，初始默认为0条
     */
    private int ribbonCount = 0;

    /**
     * 存放彩带的集合
     */
    private ArrayList<RibbonParticle> ribbons = new ArrayList<>();

    /**
     * Acts as a per-frame clock: the listener reads wall time, not the animated fraction. Infinite
     * repeats keep it ticking until release cancels it.
     */
    public ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

    int frameCount = 0;

    /**
     * Frames per second over the last window longer than one second, updated in onDraw.
     */
    float fps = 0.0f;

    long lastFpsTime;

    long lastFrameTime;

    private Matrix matrix;

    private Bitmap ribbon1Bitmap,
            ribbon2Bitmap,
            ribbon3Bitmap,
            ribbon4Bitmap,
            ribbon5Bitmap;

    public RibbonView(Context context) {
        super(context);
        matrix = new Matrix();
        ribbon1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon1);
        ribbon2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon2);
        ribbon3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon3);
        ribbon4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon4);
        ribbon5Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon5);
        addRibbons(12);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long currentTime = System.currentTimeMillis();
                // dt is measured in tenths of a second. A 16 ms frame gives dt 0.16, so a ribbon
                // with speed 40 falls 6.4 px.
                float dt = (currentTime - lastFrameTime) / 100f;
                lastFrameTime = currentTime;
                for (int i = 0; i < ribbonCount; i++) {
                    RibbonParticle ribbon = ribbons.get(i);
                    ribbon.y += ribbon.speed * dt;
                    // Past the bottom edge, a ribbon restarts one height above the top and keeps
                    // its x, speed and spin.
                    if (ribbon.y > getHeight()) {
                        ribbon.y = 0 - ribbon.height;
                    }
                    ribbon.angle += ribbon.spin * dt;
                }
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(10000);
        // The batches land 500, 1000, 1500 and 2000 ms after the post. Each adds 12 ribbons on top
        // of whatever is present.
        for (int i = 1; i <= 4; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addRibbons(12);
                }
            }, 500 * i);
        }
    }

    int getRibbonCount() {
        return ribbonCount;
    }

    private void setRibbonCount(int ribbonCount) {
        this.ribbonCount = ribbonCount;
    }

    public void addRibbons(int number) {
        for (int i = 1; i <= number; i++) {
            // i % 5 cycles through the five images. For a batch of 12, ribbon2 and ribbon3 are
            // each used three times, and ribbon4, ribbon5 and ribbon1 twice each.
            switch (i % COLOR_KINDS) {
                case 1:
                    ribbons.add(RibbonParticle.create(getWidth(), ribbon2Bitmap, getContext()));
                    break;
                case 2:
                    ribbons.add(RibbonParticle.create(getWidth(), ribbon3Bitmap, getContext()));
                    break;
                case 3:
                    ribbons.add(RibbonParticle.create(getWidth(), ribbon4Bitmap, getContext()));
                    break;
                case 4:
                    ribbons.add(RibbonParticle.create(getWidth(), ribbon5Bitmap, getContext()));
                    break;
                case 0:
                    ribbons.add(RibbonParticle.create(getWidth(), ribbon1Bitmap, getContext()));
                    break;
            }
        }
        // The count rises only after the list has grown, so loops bounded by ribbonCount never
        // index past the list.
        setRibbonCount(ribbonCount + number);
    }

    /** Stops the animation and drops the ribbons, so nothing more is drawn. */
    public void release() {
        animator.cancel();
        animator.removeAllUpdateListeners();
        ribbons.clear();
        ribbonCount = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ribbons made in the constructor saw getWidth() as 0 and all sat at x 0. Rebuilding here
        // spreads them over the real width.
        ribbons.clear();
        ribbonCount = 0;
        addRibbons(12);
        // Cancelling before start restarts a running animation. Resetting lastFrameTime keeps the
        // first dt from spanning all the time since construction.
        animator.cancel();
        lastFpsTime = System.currentTimeMillis();
        lastFrameTime = lastFpsTime;
        frameCount = 0;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < ribbonCount; i++) {
            RibbonParticle ribbon = ribbons.get(i);
            // Rotates about the ribbon's centre: the centre moves to the origin, rotates by angle
            // degrees, then moves back, so (x, y) stays the top-left of the unrotated bitmap.
            matrix.setTranslate(-ribbon.width / 2, -ribbon.height / 2);
            matrix.postRotate(ribbon.angle);
            matrix.postTranslate(ribbon.width / 2 + ribbon.x, ribbon.height / 2 + ribbon.y);
            canvas.drawBitmap(ribbon.bitmap, matrix, null);
        }

        // Calculate fps
        frameCount++;
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastFpsTime;
        // For example, 70 frames over 1200 ms gives an fps of about 58.3, and then the window
        // restarts.
        if (elapsedTime > 1000) {
            fps = frameCount / (elapsedTime / 1000f);
            lastFpsTime = currentTime;
            frameCount = 0;
        }
    }
}
