/*
 * Tracks the on-screen keyboard by listening to every global layout of a view and comparing the
 * root view's height with the window's visible frame. The first measurement becomes the baseline
 * for the gap that is always there. Later changes that rise above it are reported to the listener
 * as shown, and all other changes as hidden.
 */
package com.soltarix.mktv.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    private static final String logTag = KeyboardWatcher.class.getSimpleName();

    private View view;
    private KeyboardListener listener;

    private int baseHeight = -1;
    private int keyboardHeight = 0;
    private int heightDiff = 0;

    public KeyboardWatcher(View layoutView, KeyboardListener listener) {
        this.view = layoutView;
        // layoutListener is already set here because field initializers run before the constructor
        // body; the listener is never removed.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        this.listener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            int currentKeyboardHeight = measureKeyboardHeight();

            // Whatever gap exists at the first layout becomes the baseline, including an open
            // keyboard.
            if (baseHeight == -1) {
                baseHeight = currentKeyboardHeight;
            }

            // Only a change from the last measurement notifies. With a baseline of 100, the first
            // call compares keyboardHeight 0 with 100 and fires onKeyboardHidden(0) at once; a
            // later 900 gives onKeyboardShown(800); a return to 100 gives onKeyboardHidden(800),
            // since heightDiff keeps its last value.
            if (keyboardHeight != currentKeyboardHeight) {
                boolean hideKeyboard = (currentKeyboardHeight > baseHeight) ? true : false;
                if (hideKeyboard) {
                    heightDiff = currentKeyboardHeight - baseHeight;
                }
                keyboardHeight = currentKeyboardHeight;
                if (listener != null) {
                    if (hideKeyboard) {
                        listener.onKeyboardShown(heightDiff);
                    }
                    else {
                        listener.onKeyboardHidden(heightDiff);
                    }
                }
            }
        }
    };

    private int measureKeyboardHeight() {

        Rect visibleBounds = new Rect();
        this.view.getWindowVisibleDisplayFrame(visibleBounds);

        int screenHeight = this.view.getRootView().getHeight();
        // This is the part of the root view that the visible frame does not cover, so it includes
        // system bars as well as the keyboard.
        int heightDifference = screenHeight - (visibleBounds.bottom - visibleBounds.top);
        LogUtils.logDebug(logTag, "Keyboard height:" + heightDifference);

        return heightDifference;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
