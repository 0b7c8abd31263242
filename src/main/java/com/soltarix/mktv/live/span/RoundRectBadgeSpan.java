/*
 * Replaces a run of text with a rounded rectangle that fills the full line height behind the same
 * text. The width reported to layout is just the measured text width, so the badge has no
 * horizontal padding.
 */
package com.soltarix.mktv.live.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundRectBadgeSpan extends ReplacementSpan {

    private int radius = 8;

    private int backgroundColor = Color.TRANSPARENT;

    private int textColor = Color.TRANSPARENT;

    /**
     * 构造函数
     *
     * @param backgroundColor 背景色
     * @param textColor       文字颜色
     * @param radius          圆角半径
     */
    public RoundRectBadgeSpan(int backgroundColor, int textColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The right edge uses the unrounded measured width while getSize rounds it, so the drawn
        // badge can differ from its reserved space by less than one pixel.
        RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
        paint.setColor(this.backgroundColor);
        // radius serves as both the x and y corner radius, in pixels.
        canvas.drawRoundRect(rect, this.radius, this.radius, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
