/*
 * Makes a view bounce with a large overshoot: alpha stays at 1 while both axes scale together from
 * 0.75 up to 1.8, down to 0.85, then settle at 1.
 */
package com.soltarix.mktv.gift.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ElasticScaleAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.75f, 1.8f, 0.85f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.75f, 1.8f, 0.85f, 1f)
        );
    }
}
