/*
 * Infers whether the soft keyboard is visible from changes in the window's visible height on each
 * global layout of a root view. attach registers a layout listener, which keeps the observer
 * alive. The first layout only records a baseline height; each later height change resizes the
 * root view to the visible frame and reports the current state.
 */
package com.soltarix.mktv.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityObserver {
    private boolean keyboardVisible;
    private int lastVisibleHeight;
    private View rootView;
    private OnKeyboardVisibilityListener listener;

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    public static void attach(View rootView, OnKeyboardVisibilityListener listener) {
        new KeyboardVisibilityObserver(rootView, listener);
    }

    private KeyboardVisibilityObserver(View rootView, OnKeyboardVisibilityListener listener) {
        if (rootView != null) {
            this.rootView = rootView;
            this.listener = listener;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkVisibility();
                }
            });
        }
    }

    private void checkVisibility() {
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight;
        } else if (lastVisibleHeight != visibleHeight) {
            // A drop of more than 200 px, such as 1920 to 1100, marks the keyboard as shown, and a
            // rise of more than 200 px marks it as hidden; smaller changes keep the previous state
            // but still notify the listener.
            if (lastVisibleHeight - visibleHeight > 200) {
                keyboardVisible = true;
            }
            if (visibleHeight - lastVisibleHeight > 200) {
                keyboardVisible = false;
            }
            // Resizing triggers another layout, but lastVisibleHeight is updated below, so the
            // unchanged height on that pass does nothing.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = visibleFrame.right;
            params.height = visibleFrame.bottom;
            rootView.setLayoutParams(params);
            if (listener != null) {
                listener.onVisibilityChanged(keyboardVisible);
            }
            lastVisibleHeight = visibleHeight;
        }
    }
}
