package com.soltarix.mktv.common.util;

import android.view.View;

/**
 * Lets a screen react when the keyboard takes over the bottom of it: the listener is toggled on
 * (true) when the keyboard comes up and off (false) when it goes away.
 */
public class TouchManager {

    public interface BooleanListener {
        void onToggle(boolean toggle);
    }

    private static final TouchManager INSTANCE = new TouchManager();

    private TouchManager() {
    }

    public static TouchManager getInstance() {
        return INSTANCE;
    }

    public void register(View rootView, final BooleanListener listener) {
        if (listener == null) {
            return;
        }
        KeyboardObserver.register(rootView, new KeyboardObserver.Listener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                listener.onToggle(shown);
            }
        });
    }

    public void unregister(View rootView) {
        KeyboardObserver.unregister(rootView);
    }
}
