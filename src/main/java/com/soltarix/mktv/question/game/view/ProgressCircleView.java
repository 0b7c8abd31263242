/*
 * Draws a circular progress indicator: a filled disc, a full ring around it, and an arc over that
 * ring proportional to progress out of maxProgress. The constructor reads radius, stroke width and
 * colours from styled attributes, then builds the paints from those values, so attributes must be
 * read before the paints are created. setProgress stores the value and schedules a redraw. onDraw
 * recomputes the centre from the current view size on every pass.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;

public class ProgressCircleView extends View {


    private int fillColor;
    private float radius;

    private int progressColor;
    private float strokeWidth;

    private int ringColor;

    /**
     * Radius of the stroke's centre line, so the ring sits just outside the filled disc instead of
     * overlapping it.
     */
    private float arcRadius;

    private int centerX;
    private int centerY;

    private int progress;

    private int maxProgress = 100;

    private Paint fillPaint;
    private Paint ringPaint;

    private Paint progressPaint;

    private Paint textPaint;
    private float textHeight;


    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressCircleView, 0, 0);
        radius = a.getDimension(R.styleable.ProgressCircleView_progressCircle_radius, 80.0f);

        strokeWidth = a.getDimension(R.styleable.ProgressCircleView_progressCircle_strokeWidth, 10.0f);
        fillColor = a.getColor(R.styleable.ProgressCircleView_progressCircle_fillColor, Color.WHITE);

        progressColor = a.getColor(R.styleable.ProgressCircleView_progressCircle_progressColor, Color.WHITE);

        ringColor = a.getColor(R.styleable.ProgressCircleView_progressCircle_ringColor, Color.WHITE);
        a.recycle();

        // With the defaults of 80 and 10 this gives 85, so a 10-wide stroke spans radius 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        // Text size is half the disc radius, for example 40 with the default radius of 80.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Computed from the font's ascent and descent but not read anywhere in the drawing code
        // shown.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Taken from the actual view size each frame, so the circle stays centred after a layout
        // change.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);


        // The square is 2 * arcRadius on each side and centred on the view, matching the ring's
        // centre line.
        RectF ringRectf = new RectF();
        ringRectf.left = centerX-arcRadius;
        ringRectf.top = centerY-arcRadius;
        ringRectf.right =  centerX-arcRadius+2* arcRadius;
        ringRectf.bottom = centerY-arcRadius+2* arcRadius;
        canvas.drawArc(ringRectf, 0, 360, false, ringPaint);

        // Zero or negative progress draws no arc, only the fill and the background ring.
        if (progress > 0) {
            RectF r = new RectF();
            r.left = centerX - arcRadius;
            r.top = centerY - arcRadius;
            r.right = centerX - arcRadius + 2 * arcRadius;
            r.bottom = centerY - arcRadius + 2 * arcRadius;
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 of 100
            // gives a 90-degree sweep.
            canvas.drawArc(r, -90, 360 * ((float) progress / maxProgress), false, progressPaint);
        }

    }

    /**
     * postInvalidate can be called from any thread; the new value appears on the next draw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
