/*
 * Watches every layout pass of the view tree and reports only changes between keyboard hidden and
 * keyboard shown. The constructor registers the layout listener at once, so reports start with the
 * next layout. release removes that same listener object.
 */
package com.soltarix.mktv.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over rootView, and its height, from the window's
 * visible frame. release() stops listening.
 */
public class SoftKeyboardWatcher {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyboardShow(int keyboardHeight);

        void onSoftKeyboardHide(int keyboardHeight);
    }

    private final View rootView;
    private final OnSoftKeyboardChangeListener listener;
    private boolean shown;
    private int keyboardHeight;

    /**
     * The covered height is the root's height minus the bottom of the visible frame: a 2000 px
     * root with a visible bottom of 1200 gives 800, more than 500, so the keyboard counts as
     * shown.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = rootView.getRootView().getHeight();
            int covered = screenHeight - visible.bottom;
            boolean nowShown = screenHeight > 0 && covered > screenHeight / 4;
            if (nowShown && !shown) {
                shown = true;
                // Stored because the covered height is small by the time the keyboard hides, so
                // hide reports the height recorded at show.
                keyboardHeight = covered;
                listener.onSoftKeyboardShow(covered);
            } else if (!nowShown && shown) {
                shown = false;
                listener.onSoftKeyboardHide(keyboardHeight);
            }
        }
    };

    public SoftKeyboardWatcher(View rootView, OnSoftKeyboardChangeListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
