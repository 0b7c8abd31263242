package com.soltarix.mktv.answer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs when the fireworks' 3 s flight is over: hides the ribbon groups again and puts each ribbon
 * back at its start point, so the next startFireworks starts from the centre.
 */
class FireworksStartTask implements Runnable {

    private final WeakReference<AnswerFireworksView> viewRef;

    FireworksStartTask(AnswerFireworksView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void run() {
        AnswerFireworksView view = viewRef.get();
        if (view == null) {
            return;
        }
        for (RelativeLayout group : view.layoutGroups) {
            group.setVisibility(View.GONE);
        }
        for (List<ImageView> fires : view.fireworkViews) {
            for (ImageView fire : fires) {
                fire.animate().cancel();
                fire.clearAnimation();
                fire.setTranslationX(0f);
                fire.setTranslationY(0f);
                fire.setAlpha(1f);
            }
        }
    }
}
