package com.soltarix.mktv.live.animation;

/**
 * The like bubbles of the player screen: the same floating path animation as the host's
 * FloatAnimator.
 */
public class LikeAnimator extends FloatAnimator {

    public LikeAnimator(Config config) {
        super(config);
    }
}
