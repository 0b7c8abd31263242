/*
 * Signals invalid input by shaking the given fields sideways and vibrating once, with a single
 * animation instance shared by all the fields.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class InputShaker {
    private Vibrator vibrator;
    private Animation shakeAnimation;
    private CycleInterpolator shakeInterpolator;

    public InputShaker(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Moves 10 px along x; CycleInterpolator(8) runs eight sine cycles within the 300 ms,
        // swinging the view between -10 and 10 px.
        shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setDuration(300);
        shakeInterpolator = new CycleInterpolator(8);
        shakeAnimation.setInterpolator(shakeInterpolator);
    }

    public void shake(EditText ... editViews){
        for (EditText view : editViews) {
            view.startAnimation(shakeAnimation);
        }
        // The pattern {0, 500} with repeat -1 vibrates at once for 500 ms and does not repeat.
        vibrator.vibrate(new long[]{0, 500}, -1);
    }
}
