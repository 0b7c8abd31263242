/*
 * Makes a view beat once: alpha stays at 1 while both axes scale together from 0.8 up to 1.2, back
 * to 0.9, and settle at 1, so the view keeps its proportions.
 */
package com.soltarix.mktv.gift.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class BeatAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.2f, 0.9f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.2f, 0.9f, 1f)
        );
    }
}
