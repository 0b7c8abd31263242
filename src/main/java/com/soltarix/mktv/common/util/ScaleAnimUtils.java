/*
 * Scales a view from one size to another and back once, around the pivot given.
 */
package com.soltarix.mktv.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** A quick grow-and-back of a view (e.g. the countdown clock), around the pivot given. */
public class ScaleAnimUtils {

    private ScaleAnimUtils() {
    }

    public static void scale(View view, long durationMs, float fromX, float toX, float fromY, float toY,
                             int pivotXType, float pivotX, int pivotYType, float pivotY) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotX, pivotYType, pivotY);
        animation.setDuration(durationMs);
        // One repeat in REVERSE mode plays the scale backward, so the view ends at its from size.
        // The whole run takes twice durationMs; for example, 300 ms gives 600 ms.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
