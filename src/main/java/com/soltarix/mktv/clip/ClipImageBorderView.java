/*
 * Paints a translucent dark mask over the whole view except a rectangular window, then outlines
 * that window with a stroke in borderColor. The window's width is the view width minus
 * horizontalPadding on each side. Its height starts from a vertically centered square of that
 * width and is then trimmed further at the top and bottom.
 */
package com.soltarix.mktv.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 图片裁剪区域的边框遮罩控件
 */

public class ClipImageBorderView extends View {

    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框线宽度
     */
    private int borderWidth = 1;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 裁剪区域大小
     */
    private int clipSize;
    /**
     * 垂直方向与View的边距
     */
    private int verticalOffset;

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts the 1 dp default into pixels for the current screen density.
        borderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw, so size and padding changes show up on the next frame.
        clipSize = getWidth() - horizontalPadding * 2;
        verticalOffset = (getHeight() - clipSize) / 2;
        paint.setColor(Color.parseColor("#3f000000"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalOffset, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalOffset, getWidth() - horizontalPadding, getHeight(), paint);
        // These two extra bands shrink the window inside the centered square. With a 1080x1920
        // view and zero padding, verticalOffset is 420, the top edge is 420 + 1500/8 = 607 and the
        // bottom edge is 1500*7/8 = 1312 in integer math.
        canvas.drawRect(horizontalPadding, verticalOffset, getWidth() - horizontalPadding, verticalOffset + (getHeight() - verticalOffset) / 8, paint);
        canvas.drawRect(horizontalPadding, (getHeight() - verticalOffset) * 7 / 8 , getWidth() - horizontalPadding, getHeight() - verticalOffset, paint);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Drawn last with the same edges as the bands, so the stroke sits exactly where the mask
        // ends and the open window begins.
        canvas.drawRect(horizontalPadding, verticalOffset + (getHeight() - verticalOffset) / 8, getWidth() - horizontalPadding, (getHeight() - verticalOffset) * 7/ 8, paint);
    }

    /**
     * Nothing here requests a redraw, so a new padding takes effect when the view is next drawn.
     */
    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }
}
