/*
 * A LinearLayout that only stores a scroll offset field and a CanScrollHandler set through
 * setCanScrollHandle; its layout behaviour is LinearLayout's, unchanged.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommentScrollView extends LinearLayout {
    float scrollOffset = 0;

    public CommentScrollView(Context context) {
        super(context);
    }

    public CommentScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Declares no methods, so an instance of any implementing type can be passed in.
     */
    public interface CanScrollHandler {

    }

    private CanScrollHandler canScrollHandler;

    public void setCanScrollHandle(CanScrollHandler handler) {
        canScrollHandler = handler;
    }
}
