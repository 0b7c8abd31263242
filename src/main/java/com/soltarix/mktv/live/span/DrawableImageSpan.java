/*
 * Inline image span for a resource, bitmap or drawable that makes the line as tall as the drawable
 * and draws the image vertically centred in it. When there is no drawable, it reserves the text's
 * width and draws nothing.
 */
package com.soltarix.mktv.live.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {
    private String label = null;

    private Resources resources = null;

    public DrawableImageSpan(Context context, int resId) {
        super(context, resId);
    }

    public DrawableImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public DrawableImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int drawableWidth = 0;
        int drawableHeight = 0;
        Drawable d = getDrawable();
        Rect bounds = null;
        if (d != null) {
            bounds = d.getBounds();
            // Width comes from bounds.right, which equals the drawable width only when its left
            // bound is 0.
            drawableWidth = bounds.right;
            drawableHeight = bounds.bottom - bounds.top;
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = drawableHeight;
                // Splits the drawable height around the baseline, shifted up by a quarter of the
                // font height. A drawable 40 high with font 32 gives ascent 28 and descent 12, so
                // the line is exactly 40 tall.
                int descent = drHeight / 2 - fontHeight / 4;
                int ascent = fontHeight / 4 + drHeight / 2;

                fm.ascent = -ascent;
                fm.top = -ascent;

                fm.bottom = descent;
                fm.descent = descent;
            }
            return drawableWidth;
        } else {
            return (int) paint.measureText(text.toString());
        }

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getDrawable();
        if (d != null) {
            // save and restore keep the translation from carrying over to text drawn later on the
            // same canvas.
            canvas.save();
            // 计算y，将图片在行内垂直居中
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
