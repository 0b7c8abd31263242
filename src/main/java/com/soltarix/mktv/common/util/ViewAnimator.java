package com.soltarix.mktv.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view by (fromX..toX, fromY..toY) from where it is laid out while it fades from
 * fromAlpha to toAlpha, after a delay.
 */
public class ViewAnimator {

    private ViewAnimator() {
    }

    public static AnimatorSet animate(View view, long durationMs, long delayMs, float fromX, float toX,
                                      float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY),
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(durationMs);
        set.setStartDelay(delayMs);
        set.start();
        return set;
    }
}
