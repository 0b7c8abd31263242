/*
 * An ImageView that reports each setVisibility call to one optional listener, after the base class
 * has applied the new value.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 重写ImageView监听其显示状态的改变
 */

public class VisibleImageView extends ImageView {

    /**
     * Replaces any earlier listener, and passing null stops the reports.
     */
    public void setListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    private OnVisibilityChangedListener listener;
    public VisibleImageView(Context context) {
        super(context);
    }

    public VisibleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every call is reported, even when the value has not changed. Hiding a parent does not go
        // through this method, so it is not reported.
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int event);
    }
}
