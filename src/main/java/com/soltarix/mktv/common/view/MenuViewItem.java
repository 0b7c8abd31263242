/*
 * FrameLayout whose press test reads its background bitmap. On ACTION_DOWN the touch point indexes
 * a pixel, and a zero pixel rejects the press. Every other action goes straight to FrameLayout.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 重写onTouchEvent，只有按下点落在背景图的非透明像素上时才响应点击
 */
public class MenuViewItem extends FrameLayout {

    private Bitmap hitBitmap;// 当前点击事件的有效区域
    private int viewWidth = -1;
    private int viewHeight = -1;

    public MenuViewItem(Context context) {
        super(context);
    }

    public MenuViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Bitmap and size are cached on the first press, so later background or size changes are
        // not seen; the background must be a BitmapDrawable or the cast throws, and view
        // coordinates are used as bitmap pixels without scaling.
        if(viewWidth == -1 || viewHeight == -1) {
            hitBitmap = ((BitmapDrawable) this.getBackground().getCurrent()).getBitmap();
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
        }

        boolean result = false;

        if (hitBitmap != null &&
                x >= 0 && y >= 0 && x < viewWidth && y < viewHeight) {
            // A zero pixel counts as transparent.
            result = hitBitmap.getPixel(x, y) != 0;
        }

        // Returning false on down means this view gets none of the rest of the gesture, so the
        // touch can reach views beneath it.
        if (result == false) {
            return false;
        }else {
            return super.onTouchEvent(event);
        }
    }

}
