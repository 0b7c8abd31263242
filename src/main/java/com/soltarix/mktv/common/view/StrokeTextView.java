/*
 * Draws the text twice when an outline is set: first with the paint in stroke mode in the outline
 * colour, then normally on top, so the fill covers the inner half of the stroke.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/** Text with an outline of another colour around its letters. */
public class StrokeTextView extends AppCompatTextView {

    /**
     * A value of 0 turns the outline off, so a fully transparent colour can never serve as the
     * outline.
     */
    private int strokeColor = 0;
    private float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default outline is 2dp, converted to pixels for this screen's density.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float widthPx) {
        this.strokeWidth = widthPx;
        invalidate();
    }

    @Override
    public void invalidate() {
        // The setTextColor calls inside onDraw would otherwise ask for another draw, redrawing
        // again and again; this flag drops those requests during the stroke pass.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor != 0 && strokeWidth > 0) {
            drawingStroke = true;
            ColorStateList textColor = getTextColors();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
