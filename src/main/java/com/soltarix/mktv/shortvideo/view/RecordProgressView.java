/*
 * Draws a circular recording progress ring and drives it with a timer. start posts a 100 ms tick
 * that adds a tenth of a second to an elapsed count, turns it into a percentage of 29 seconds for
 * setProgress, and sends a seconds label to the ProgressListener. stop cancels the tick. onDraw
 * recentres on each draw and paints a track circle, a centre ring and dot, a short fixed indicator
 * arc and, above zero progress, a clockwise arc from the top.
 */
package com.soltarix.mktv.shortvideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soltarix.mktv.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RecordProgressView extends View {


    private float radius;
    private float strokeWidth;
    private float ringWidth;
    private float arcRadius;
    private int centerX;
    private int centerY;
    private int dotColor, progressColor, indicatorColor, ringColor;
    private int trackColor;
    private Paint dotPaint, progressPaint, indicatorPaint, ringPaint;
    private int progress;
    private int totalProgress;
    private Paint trackPaint;
    /**
     * Starts at 0.1, but stop resets it to 0, and start does not reset it.
     */
    float elapsedSeconds = 0.1f;
    Handler handler;
    Runnable progressTicker;

    private ProgressListener progressListener;

    public void setProgresLisener(ProgressListener progresLisener) {
        this.progressListener = progresLisener;
    }


    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Attributes are read by position in the styleable array, with pixel and plain-colour
     * defaults. The arc radius sits outside the dot and ring; with the defaults it is 300 + 20/2 +
     * 14/2 = 317.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RecordProgressView, 0, 0);
        radius = typedArray.getDimension(6, 300);
        strokeWidth = typedArray.getDimension(5, 20);
        ringWidth = typedArray.getDimension(4, 14);
        dotColor = typedArray.getColor(1, Color.BLUE);
        progressColor = typedArray.getColor(7, Color.RED);
        indicatorColor = typedArray.getColor(2, Color.RED);
        ringColor = typedArray.getColor(3, Color.RED);
        totalProgress = typedArray.getInt(9, 100);
        trackColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
        arcRadius = radius + strokeWidth / 2 + ringWidth / 2;
    }

    private void initPaints() {

        dotPaint = new Paint();

        dotPaint.setAntiAlias(true);

        dotPaint.setColor(dotColor);

        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();

        progressPaint.setAntiAlias(true);

        progressPaint.setColor(progressColor);

        progressPaint.setStrokeCap(Paint.Cap.BUTT);

        progressPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeWidth(strokeWidth);


        indicatorPaint = new Paint();

        indicatorPaint.setAntiAlias(true);

        indicatorPaint.setColor(indicatorColor);

        indicatorPaint.setStrokeCap(Paint.Cap.BUTT);

        indicatorPaint.setStyle(Paint.Style.STROKE);

        indicatorPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();

        ringPaint.setAntiAlias(true);

        ringPaint.setColor(ringColor);

        ringPaint.setStrokeCap(Paint.Cap.BUTT);

        ringPaint.setStyle(Paint.Style.STROKE);

        ringPaint.setStrokeWidth(ringWidth);

        trackPaint = new Paint();

        trackPaint.setColor(trackColor);

        trackPaint.setAntiAlias(true);

        trackPaint.setStrokeWidth(strokeWidth);

        trackPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The centre is recomputed from the measured size on each draw, so a resize needs no extra
        // handling.
        centerX = getMeasuredWidth() / 2;

        centerY = getMeasuredHeight() / 2;

        //底部进度条
        canvas.drawCircle(centerX, centerY, arcRadius, trackPaint);

        //中心圆环
        canvas.drawCircle(centerX, centerY, radius, ringPaint);

        //中心实心圆点
        canvas.drawCircle(centerX, centerY, radius, dotPaint);

        RectF indicator = new RectF();

        indicator.left = centerX - arcRadius;

        indicator.top = centerY - arcRadius;

        indicator.right = centerX - arcRadius + arcRadius * 2;

        indicator.bottom = centerY - arcRadius + arcRadius * 2;

        //顶部进度条
        canvas.drawArc(indicator, -35, 5, false, indicatorPaint);

        if (progress > 0) {

            RectF rectF = new RectF();

            rectF.left = centerX - arcRadius;

            rectF.top = centerY - arcRadius;

            rectF.right = centerX - arcRadius + arcRadius * 2;

            rectF.bottom = centerY - arcRadius + arcRadius * 2;

            // The sweep starts at -90, the top, and grows clockwise; progress 50 of 100 gives 180
            // degrees.
            canvas.drawArc(rectF, -90, 360 * (progress / (float) totalProgress), false, progressPaint);

        }

    }

    /**
     * Does nothing before the first start. Otherwise it resets the elapsed count to 0 and cancels
     * the pending tick, leaving the drawn progress as it was.
     */
    public void stop() {
        if (handler != null) {
            elapsedSeconds = 0.0f;
            handler.removeCallbacks(progressTicker);
        }
    }

    /**
     * postInvalidate lets this be called off the UI thread.
     */
    public void setProgress(int mProgress) {

        this.progress = mProgress;

        postInvalidate();

    }

    public void setmTotalProgress(int mTotalProgress) {

        this.totalProgress = mTotalProgress;

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. Calling start again replaces handler and progressTicker, and
     * stop then cancels only the newer tick.
     */
    public void start() {
        handler = new Handler();
        progressTicker = new Runnable() {
            public void run() {
                // The tick stops rescheduling itself once the count reaches 29, leaving progress
                // near 100.
                if (elapsedSeconds < 29) {
                    elapsedSeconds += 0.1f;
                    float limitTime = 29;
                    DecimalFormat format;
                    // Below about one second the label keeps one floored decimal; after that it
                    // shows whole floored seconds. For example, 0.55 gives "0.5" and 2.7 gives
                    // "2".
                    if(elapsedSeconds<1.01){
                        format = new DecimalFormat("#.#");
                    }else {
                        format = new DecimalFormat("#");
                    }
                    format.setRoundingMode(RoundingMode.FLOOR);
                    // Percent of 29 seconds, truncated, so 14.5 s gives 50. It ignores
                    // totalProgress, so the arc fills completely only when totalProgress is 100.
                    setProgress((int) ((elapsedSeconds/limitTime) *100));
                    if (progressListener != null) {
                        progressListener.onProgressText(format.format(elapsedSeconds));
                    }
                    handler.postDelayed(this, 100);
                }
            }
        };
        Log.e("TAG", "1");
        handler.postDelayed(progressTicker, 100);
    }

    public interface ProgressListener {
        public void onProgressText(String progress);
    }
}
