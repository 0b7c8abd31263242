/*
 * Extends the keyboard-switch panel layout only to pass visibility changes on to one optional
 * listener. BottomInputView uses that callback to bring the keyboard back.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

public class BottomPanelLinearLayout extends KPSwitchFSPanelLinearLayout {

    public BottomPanelLinearLayout(Context context) {
        super(context);
    }

    public BottomPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and null stops the callbacks.
     */
    private VisibilityChangedListener visibilityListener;

    /**
     * Calls super first so the panel's own handling runs, then forwards the changed view, which
     * may be this panel or an ancestor, with its new visibility.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onChildVisibilityChanged(changedView, visibility);
        }
    }

    public VisibilityChangedListener getOnVisibilyChangedListener() {
        return visibilityListener;
    }

    public void setOnVisibilyChangedListener(VisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    public interface VisibilityChangedListener {
        void onChildVisibilityChanged(View who, int visibility);
    }
}
