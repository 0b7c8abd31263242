/*
 * The constructor registers a layout listener that re-measures the visible frame on every global
 * layout. The callbacks fire only when the shown state flips. release must be called to unregister
 * the listener.
 */
package com.soltarix.mktv.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a root view for the soft keyboard: when the visible part of the window shrinks by more
 * than a fifth of the screen the keyboard counts as shown, with its height.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    private final View rootView;
    private final KeyboardListener listener;
    private boolean shown;
    private int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = rootView.getRootView().getHeight();
            // Part of the screen hidden below the visible frame: on a 1920-pixel screen with
            // visible.bottom at 1100 it is 820, above the 384 threshold, so the keyboard counts as
            // shown.
            int height = screenHeight - visible.bottom;
            // screenHeight > 0 keeps a view that has not been laid out yet from counting as shown.
            boolean nowShown = screenHeight > 0 && height > screenHeight / 5;
            if (nowShown != shown) {
                shown = nowShown;
                if (nowShown) {
                    keyboardHeight = height;
                    listener.onKeyboardShow(height);
                } else {
                    // Hide reports the height stored at show time, since the current hidden height
                    // is near zero.
                    listener.onKeyboardHide(keyboardHeight);
                }
            }
        }
    };

    public KeyboardHelper(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public boolean isKeyboardShown() {
        return shown;
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
