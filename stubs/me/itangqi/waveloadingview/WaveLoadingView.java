/*
 * Stand-in for WaveLoadingView (me.itangqi.waveloadingview): a circle filled with moving water up
 * to the progress value (0..100), the wave surface animating while the view is shown.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {

    private static final long WAVE_PERIOD_MS = 1500;

    private int progressValue = 50;
    private int waveColor = 0xCCFF9D23;
    private int waveBackgroundColor = 0x33FFFFFF;
    private int borderColor = 0xFFFF9D23;
    private float amplitudeRatio = 0.05f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /** Water level, 0 (empty) to 100 (full). */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - borderPaint.getStrokeWidth();

        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        backgroundPaint.setColor(waveBackgroundColor);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);

        if (progressValue > 0) {
            float top = cy - radius;
            float level = top + 2 * radius * (1f - progressValue / 100f);
            float amplitude = progressValue >= 100 ? 0 : size * amplitudeRatio;
            float phase = (System.currentTimeMillis() % WAVE_PERIOD_MS) / (float) WAVE_PERIOD_MS;
            float left = cx - radius;
            float width = 2 * radius;
            wave.reset();
            wave.moveTo(left, cy + radius);
            for (int step = 0; step <= 40; step++) {
                float x = left + width * step / 40f;
                double angle = 2 * Math.PI * (step / 40.0 + phase);
                wave.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
            }
            wave.lineTo(left + width, cy + radius);
            wave.close();
            wavePaint.setColor(waveColor);
            canvas.drawPath(wave, wavePaint);
            if (amplitude > 0 && isShown()) {
                postInvalidateOnAnimation();
            }
        }
        canvas.restore();

        borderPaint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
