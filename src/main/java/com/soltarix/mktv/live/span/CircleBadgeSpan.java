/*
 * Replaces a run of text with a filled circle drawn behind that same text. The background colour,
 * text colour and radius are fixed when the span is made, and getSize reserves only the text's
 * measured width.
 */
package com.soltarix.mktv.live.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class CircleBadgeSpan extends ReplacementSpan {

    private int radius = 8;

    private int backgroundColor = Color.TRANSPARENT;

    private int textColor = Color.TRANSPARENT;

    /**
     * 构造函数
     *
     * @param backgroundColor 背景色
     * @param textColor       文字颜色
     * @param radius          圆半径
     */
    public CircleBadgeSpan(int backgroundColor, int textColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(backgroundColor);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }
}
