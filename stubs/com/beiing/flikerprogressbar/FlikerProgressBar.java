/*
 * Stand-in for FlikerProgressBar (com.beiing.flikerprogressbar): a rounded download bar that fills
 * with progress (0..100), shows "下载中 n%" (or "下载完成" at 100) in the middle and sweeps a light
 * band across the filled part while loading.
 */
package com.beiing.flikerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class FlikerProgressBar extends View {

    private static final long SWEEP_MS = 1200;

    private float progress;
    private final int color = 0xFFFF9D23;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs goes only to View here, and this stub reads none of the bar's own XML attributes.
        // In the library those attributes set the text size, loading and stopped colors, corner
        // radius and border width. In this stub they are fixed: 12sp text, a 1dp border, corners
        // of half the height and the single color field.
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        int height = resolveSize((int) dp(30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = rect.height() / 2f;

        borderPaint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);

        float fillRight = rect.left + rect.width() * progress / 100f;
        if (fillRight > rect.left) {
            canvas.save();
            canvas.clipRect(rect.left, rect.top, fillRight, rect.bottom);
            fillPaint.setColor(color);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            if (progress < 100f) {
                float bandWidth = rect.width() / 4f;
                float phase = (System.currentTimeMillis() % SWEEP_MS) / (float) SWEEP_MS;
                float bandLeft = rect.left - bandWidth + (fillRight - rect.left + bandWidth) * phase;
                bandPaint.setShader(new LinearGradient(bandLeft, 0, bandLeft + bandWidth, 0,
                        new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
                canvas.drawRect(bandLeft, rect.top, bandLeft + bandWidth, rect.bottom, bandPaint);
                postInvalidateOnAnimation();
            }
            canvas.restore();
        }

        String text = progress >= 100f ? "下载完成"
                : String.format(Locale.US, "下载中 %d%%", (int) progress);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
        textPaint.setColor(color);
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
        if (fillRight > rect.left) {
            canvas.save();
            canvas.clipRect(rect.left, rect.top, fillRight, rect.bottom);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
            canvas.restore();
        }
    }
}
