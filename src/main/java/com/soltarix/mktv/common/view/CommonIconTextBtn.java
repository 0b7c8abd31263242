/*
 * A TextView that drops to 30% opacity while pressed, focused or selected and returns to full
 * opacity otherwise, unless setCanAlpha turns this off.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonIconTextBtn extends TextView {
    //是否可以透明
    private boolean canAlpha = true;


    public CommonIconTextBtn(Context context) {
        super(context);
    }

    public CommonIconTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonIconTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (canAlpha) {
            this.setAlpha( (isPressed() || isFocused() || isSelected()) ? 0.3f : 1f);
        }
    }

    /**
     * Turning it off leaves the current alpha as it is, so a view switched off while pressed stays
     * at 0.3.
     */
    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }
}
