/*
 * Draws a circular progress ring: a full background circle, then an arc sweeping clockwise from
 * the top over progress / totalProgress of 360 degrees, with the percentage centred inside.
 * Colours, radius, stroke width and the total are read from styled attributes at construction, and
 * setProgress stores the value and schedules a redraw.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;

public class DownloadProgressView extends View {

    // 半径
    private float radius;
    /**
     * Radius of the stroke's centre line for both the ring and the arc, so they overlap; fixed at
     * construction, e.g. 300 + 20 = 320 with the defaults.
     */
    private float outerRadius;
    //画笔的宽度
    private float strokeWidth;
    //进度条的起始颜色
    private int startColor;
    //进度条的颜色
    private int progressColor;
    //总共的进度
    private int totalProgress;
    //当前要显示的进度
    private int progress;
    private int textColor;
    private Paint ringPaint;
    private Paint textPaint;
    private Paint progressPaint;
    private int ringBackgroundColor;
    //控件的中心点位置
    private int centerX, centerY;

    private RectF arcRect;

    private float textHeight,textWidth;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Reads by styleable index, so the indices must match the declared attribute order; the
        // dimension defaults are raw pixels.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DownloadProgressView, 0, 0);
        radius = ta.getDimension(2, 300);
        strokeWidth = ta.getDimension(6, 20);
        startColor = ta.getColor(1, Color.BLUE);
        progressColor = ta.getColor(3, Color.RED);
        totalProgress = ta.getInt(5, 100);
        textColor = ta.getColor(4, Color.WHITE);
        ringBackgroundColor = ta.getColor(0, Color.WHITE);
        ta.recycle();

        outerRadius = radius + strokeWidth;
    }

    private void initPaints() {

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // 12 dp rounded to a whole pixel, e.g. density 2.75 gives 33 + 0.5, truncated to 33.
        int textSizePx = (int) (12 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        textPaint.setTextSize(textSizePx);

        ringPaint = new Paint();
        ringPaint.setColor(ringBackgroundColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height, used in onDraw to place the baseline a quarter of it below the centre,
        // roughly centring the text.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制圆环
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, radius + strokeWidth, ringPaint);

        // At 0 or below, only the background ring is drawn, with no arc or text.
        if (progress > 0) {

            if (arcRect == null) {
                arcRect = new RectF();
            }

            arcRect.left = centerX - outerRadius;
            arcRect.top = centerY - outerRadius;
            arcRect.right = (centerX - outerRadius) + outerRadius * 2;
            arcRect.bottom = (centerY - outerRadius) + outerRadius * 2;
            // Casting to float first keeps the ratio from truncating; e.g. 25 of 100 sweeps 90
            // degrees starting at -90, the top.
            float percentage = (float) progress / totalProgress;
            float angle = 360 * percentage;


            canvas.drawArc(arcRect, -90, angle, false, progressPaint);

            //绘制文字
            String text = (int) ((progress * 1.0f / totalProgress) * 100) + "%";
            textWidth = textPaint.measureText(text, 0, text.length());

            canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {

        this.progress = progress;
        // 立即重绘
        postInvalidate();
    }

    /**
     * Only stores the total, which applies at the next redraw.
     */
    public void setmTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

}
