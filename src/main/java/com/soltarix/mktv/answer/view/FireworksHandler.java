package com.soltarix.mktv.answer.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Shows the fireworks view's ribbon groups once their fly-out animation has been started
 * (message MSG_SHOW, 110). Holds the view weakly so a pending message does not keep it alive.
 */
class FireworksHandler extends Handler {

    static final int MSG_SHOW = 110;

    private final WeakReference<AnswerFireworksView> viewRef;

    FireworksHandler(AnswerFireworksView view) {
        super(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        AnswerFireworksView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (msg.what == MSG_SHOW) {
            for (RelativeLayout group : view.layoutGroups) {
                group.setVisibility(View.VISIBLE);
            }
        }
    }
}
