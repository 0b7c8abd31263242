package com.soltarix.mktv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * Fades a loading image in or out; the given action runs when the fade ends.
 */
public class LoadingAnimator {

    private static final long DURATION = 200;

    public static void showAnimation(ImageView view, final Runnable onEnd) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).setListener(endListener(onEnd)).start();
    }

    public static void hideAnimation(ImageView view, final Runnable onEnd) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(endListener(onEnd)).start();
    }

    private static Animator.AnimatorListener endListener(final Runnable onEnd) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        };
    }
}
