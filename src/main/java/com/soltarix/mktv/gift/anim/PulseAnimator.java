/*
 * Makes a view pulse gently: alpha stays at 1 while both axes scale together from 0.9 to 1.1, back
 * to 0.9, then settle at its normal size of 1.
 */
package com.soltarix.mktv.gift.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1.1f, 0.9f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1.1f, 0.9f, 1f)
        );
    }
}
