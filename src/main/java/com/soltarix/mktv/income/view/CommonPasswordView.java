/*
 * A LinearLayout whose three constructors each call init. Because init adds nothing, the view
 * behaves as a plain LinearLayout.
 */
package com.soltarix.mktv.income.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommonPasswordView extends LinearLayout {
    public CommonPasswordView(Context context) {
        super(context);
        init();
    }

    public CommonPasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared setup hook run by every constructor, so code placed here applies however the view is
     * created.
     */
    private void init() {

    }

}
