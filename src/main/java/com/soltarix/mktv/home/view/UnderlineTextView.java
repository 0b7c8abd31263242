/*
 * TextView that paints a 2 dp bar along its bottom edge in the text's default color. Whenever
 * padding is set, the bar's height is added to the bottom padding to reserve room for it. onDraw
 * fills that strip after the text is drawn.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 底部带下划线的TextView，下划线颜色与文字颜色一致
 */
@Deprecated
public class UnderlineTextView extends TextView {

    private final Paint paint = new Paint();
    private int underlineHeight = 0;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUnderline(context, attrs);
    }

    private void initUnderline(Context context, AttributeSet attrs) {
        // 2 dp is converted to pixels by density and truncated, so density 2.0 gives 4 px.
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The bar height is added to the requested bottom padding, so a bottom of 10 with a 4 px
        // bar becomes 14.
        super.setPadding(left, top, right, underlineHeight + bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is read on every draw, so the bar follows later changes to the text color.
        paint.setColor(getTextColors().getDefaultColor());
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), paint);
    }
}
