package com.soltarix.mktv.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells when the soft keyboard comes up or goes away over a screen: the visible part of the
 * window watched through the root view shrinks (or grows back) by more than a fifth of the screen.
 */
public class KeyboardObserver {

    /** Told with true when the keyboard came up, false when it went away. */
    public interface Listener {
        void onKeyboardChanged(boolean shown);
    }

    public interface OnKeyboardListener extends Listener {
    }

    private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> WATCHED = new HashMap<>();

    private KeyboardObserver() {
    }

    public static void observe(View rootView, Listener listener) {
        register(rootView, listener);
    }

    public static void register(final View rootView, final Listener listener) {
        if (rootView == null || listener == null) {
            return;
        }
        unregister(rootView);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                rootView.getWindowVisibleDisplayFrame(frame);
                int screenHeight = rootView.getRootView().getHeight();
                if (screenHeight <= 0) {
                    return;
                }
                boolean nowShown = screenHeight - frame.bottom > screenHeight / 5;
                if (shown == null || shown != nowShown) {
                    boolean first = shown == null;
                    shown = nowShown;
                    if (!first || nowShown) {
                        listener.onKeyboardChanged(nowShown);
                    }
                }
            }
        };
        WATCHED.put(rootView, layoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void unregister(View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = WATCHED.remove(rootView);
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
