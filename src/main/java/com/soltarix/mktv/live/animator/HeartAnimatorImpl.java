/*
 * Implements HeartAnimator by handing each heart to one FloatAnimator built from the same path
 * settings, so every start call on an instance shares that animator.
 */
package com.soltarix.mktv.live.animator;

import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.live.animation.BubbleAnimator;
import com.soltarix.mktv.live.animation.FloatAnimator;

/**
 * Hearts on the floating bubble path of FloatAnimator.
 */
public class HeartAnimatorImpl extends HeartAnimator {

    private final FloatAnimator animator;

    public HeartAnimatorImpl(BubbleAnimator.Config config) {
        super(config);
        animator = new FloatAnimator(config);
    }

    @Override
    public void start(View heart, ViewGroup parent) {
        animator.animate(heart, parent);
    }
}
