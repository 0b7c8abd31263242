/*
 * Reports a tap on a compound drawable by index: 0 left, 1 top, 2 right, 3 bottom. Each side is
 * checked on ACTION_DOWN against the drawable's size measured from the view edge, and the gesture
 * still goes to TextView.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawableTextView extends AppCompatTextView {

    /**
     * Public, so it can also be set directly; getDrawableClick and setDrawableRightClick read and
     * write this same field for all four sides.
     */
    public OnDrawableClickListener drawableClickListener;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnDrawableClickListener getDrawableClick() {
        return drawableClickListener;
    }

    public void setDrawableRightClick(OnDrawableClickListener drawableRightClick) {
        this.drawableClickListener = drawableRightClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (drawableClickListener != null) {
                    // The four checks are independent, so a touch near a corner can report both
                    // left and top.
                    Drawable leftDrawable = getCompoundDrawables()[0];
                    if (leftDrawable != null) {
                        int x = 0;
                        // Compares the view-local touch coordinate with the view's own left edge.
                        if (event.getX() <= leftDrawable.getBounds().width() + x) {
                            drawableClickListener.onDrawableClick(this, 0);
                        }
                    }

                    Drawable topDrawable = getCompoundDrawables()[1];
                    if (topDrawable != null) {
                        int y = 0;
                        if (event.getY() <= topDrawable.getBounds().height() + y) {
                            drawableClickListener.onDrawableClick(this, 1);
                        }
                    }

                    Drawable rightDrawable = getCompoundDrawables()[2];
                    // For a 300 px wide view with a 48 px drawable, x of 252 or more counts as a
                    // right tap; padding is not taken into account.
                    if (rightDrawable != null && event.getX() >= getWidth() - rightDrawable.getBounds().width()) {
                        drawableClickListener.onDrawableClick(this, 2);
                    }

                    Drawable bottomDrawable = getCompoundDrawables()[3];
                    if (bottomDrawable != null && event.getY() >= getHeight() - bottomDrawable.getBounds().height()) {
                        drawableClickListener.onDrawableClick(this, 3);
                    }
                    // This break is reached only with a listener. ACTION_DOWN is still passed to
                    // super, so the rest of that gesture is delivered. Without a
                    // listener it falls through to default.
                    result = super.onTouchEvent(event);
                    break;
                }
            default:
                result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * 监听器
     */
    public interface OnDrawableClickListener {
        /**
         * position is the compound drawable index from 0 for left to 3 for bottom, as in
         * getCompoundDrawables.
         */
        void onDrawableClick(View view, int position);
    }

}
