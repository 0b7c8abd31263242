package com.soltarix.mktv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host's panel over the live room. Callback is what the panel reports to its screen; it has
 * no required methods.
 */
public class LivePanelView extends FrameLayout {

    public interface Callback {
    }

    private Callback callback;

    public LivePanelView(Context context) {
        super(context);
    }

    public LivePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
