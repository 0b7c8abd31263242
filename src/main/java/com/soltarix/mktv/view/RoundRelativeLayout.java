/*
 * Clips the children's drawing to a rounded rectangle whose corner radius is half the shorter
 * side. onSizeChanged rebuilds that outline at each new size, and dispatchDraw applies it only
 * around the children, so the layout's own background is drawn unclipped.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose children are cut to a round shape (a circle, or a pill when not square). */
public class RoundRelativeLayout extends RelativeLayout {

    private final Path clipPath = new Path();

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // For a 200 x 100 view the radius is 50, which gives two semicircular ends.
        float radius = Math.min(w, h) / 2f;
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
