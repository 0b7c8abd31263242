/*
 * Runs one floating bubble: it adds the child view to the parent, then plays a quick scale-down
 * together with a path animation that moves, spins, pulses and fades the child along a path from
 * buildPath. activeCount rises when the path animation starts and falls when it ends, and
 * buildPath reads it to make paths taller while more bubbles are in flight. Finished bubbles are
 * removed through a main-thread Handler, and so is the oldest child once there are more than 25.
 */
package com.soltarix.mktv.live.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FloatAnimator extends BubbleAnimator {

    private final AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Cap on the parent's children; once it is exceeded, removal of the oldest view is scheduled.
     */
    private final int maxChildren = 25;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Random random = new Random();

    private static float interpolate(double fraction, double xa, double xb, double ya, double yb) {
        // Linear map of fraction from [xa, xb] onto [ya, yb]. Example: fraction 0.0333 in [0,
        // 0.0667] mapped to [0.2, 1.1] gives about 0.65.
        return (float) (ya + (fraction - xa) / (xb - xa) * (yb - ya));
    }

    public FloatAnimator(Config config) {
        super(config);
    }

    @Override
    public void animate(final View child, final ViewGroup parent) {

        if (parent.getChildCount() > maxChildren) {
            // The removal is posted, so it runs after this call has added the new child. Index 0
            // is the oldest view because addView appends, and exceptions are swallowed so a view
            // that is already gone does not crash.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        parent.getChildAt(0).clearAnimation();
                        parent.removeViewAt(0);
                        activeCount.decrementAndGet();
                    } catch (Exception e) {
                    }
                }
            });
        }

        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        PathAnimation pathAnimation = new PathAnimation(
                buildPath(this.activeCount, parent, 2),
                randomOffset(),
                parent,
                child);

        pathAnimation.setDuration(mConfig.durationMs);
        pathAnimation.setInterpolator(new LinearInterpolator());
        pathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                activeCount.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the view is detached on a later main-loop pass, outside the animation
                // callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            parent.removeView(child);
                        } catch (Exception e) {
                        }
                    }
                });
                activeCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts at double size and shrinks to a random 0.8 to 1.0 within 250 ms; fillAfter keeps
        // that final size for the rest of the set.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(2, randomScale(), 2, randomScale(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setFillAfter(true);

        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(pathAnimation);
        set.setInterpolator(new LinearInterpolator());

        child.startAnimation(set);
    }

    private float randomScale() {
        // Uniform in [0.8, 1.0).
        return 0.8f + (random.nextFloat() * 0.2f);
    }

    static class PathAnimation extends Animation {

        private PathMeasure pathMeasure;
        private float pathLength;

        private View target;
        private float rotationDegrees;

        public PathAnimation(
                Path path,
                float rotationDegrees,
                View targetMatrix,
                View target) {
            // forceClosed false measures the path as it is drawn, left open.
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();

            this.target = target;
            this.rotationDegrees = rotationDegrees;
            // prefer for hardware layer when possible.
            targetMatrix.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float percentage, Transformation t) {
            final Matrix matrix = t.getMatrix();
            // Scale phases are measured on a fixed 3-second timeline, where 200 ms is fraction
            // 0.0667 and 300 ms is 0.1, matching the interpolate bounds below.
            float millis = TimeUnit.SECONDS.toMillis(3);
            // Only the position flag is used, so the matrix translates to the point at that share
            // of the path length without turning along its tangent.
            pathMeasure.getMatrix(pathLength * percentage, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // Rotation grows linearly from 0 to the random offset, and it is set on the view
            // itself rather than through the transformation.
            target.setRotation(rotationDegrees * percentage);

            float scale;
            // Pop effect: scale rises from 0.2 to 1.1 in the first phase, settles back to 1 in the
            // second, then stays at 1.
            if (millis * percentage < 200)
                scale = interpolate(percentage, 0, 0.06666667f, 0.2f, 1.1f);
            else if (millis * percentage < 300)
                scale = interpolate(percentage, 0.06666667f, 0.1f, 1.1f, 1f);
            else
                scale = 1.0F;

            target.setScaleX(scale);
            target.setScaleY(scale);

            // Linear fade from opaque to fully transparent at the end.
            t.setAlpha(1f - percentage);
        }

    }

}
