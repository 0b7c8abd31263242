/*
 * Wraps ScaleAnimation so that the scale range, pivot mode, duration and listener are set in one
 * call, and starts the animation at once on the view.
 */
package com.soltarix.mktv.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Short view animations. */
public class AnimationHelper {

    private AnimationHelper() {
    }

    /** Scales the view from (fromX, fromY) to (toX, toY) around the pivot, over durationMs. */
    public static void scaleAnimation(View view, long durationMs, float fromX, float toX, float fromY, float toY,
                                      int pivotXType, float pivotX, int pivotYType, float pivotY,
                                      Animation.AnimationListener listener) {
        // With no view nothing starts, so the listener is never told that an animation began or
        // ended.
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotX, pivotYType, pivotY);
        animation.setDuration(durationMs);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
