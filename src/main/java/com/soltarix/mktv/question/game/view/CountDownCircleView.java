/*
 * Draws a circular countdown: a background ring, a coloured arc for the time still to go, and the
 * remaining whole seconds in the middle. startCountDown drives a CountDownTimer that ticks every
 * 100 ms, turns elapsed time into sweepAngle and asks for a redraw. onDraw reads sweepAngle to
 * pick the arc length, the colour and the number shown. onLayout must run before drawing so that
 * the arc bounds and the size used for the circle are set. The listener both hears of the end and
 * gates the sounds; cancelCountDown clears it and startCountDown restores it from pendingListener.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.SoundPlayer;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;

public class CountDownCircleView extends View {

    private int progressColor;//进度颜色
    private int textColor;//文字颜色
    /**
     * Seconds for a whole run, and also the factor that turns sweepAngle back into seconds in
     * onDraw.
     */
    private int countdownTime;//倒计时时间，单位秒
    /**
     * The arc switches to warningColor once the elapsed whole seconds reach countdownTime minus
     * this value.
     */
    private int warningSeconds;//最后几秒开始预警
    private int warningColor;//预警颜色
    private int backgroundColor;//背景色
    private float strokeWidth;
    private int textSize;

    private Paint circlePaint;
    private Paint textPaint;
    private CountDownTimer countDownTimer = null;
    private int viewHeight;
    private int viewWidth;
    private RectF arcBounds;
    /**
     * Degrees elapsed, from 0 at the start to 360 at the end; written by the timer callbacks and
     * read by onDraw.
     */
    private float sweepAngle;
    private CountDownListener listener;
    /**
     * Copy of the last listener passed in, kept so startCountDown can restore listener after
     * cancelCountDown has cleared it.
     */
    private CountDownListener pendingListener;

    public CountDownCircleView(Context context) {
        this(context, null);
    }

    public CountDownCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();
        try {
            // Each attribute falls back to its default when absent; on an exception the fields
            // read so far keep their values, the rest stay at zero, and the paints are still built
            // below.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownCircleView);
            progressColor = a.getColor(R.styleable.CountDownCircleView_countDown_progressColor, Color.parseColor("#8ED9C6"));
            strokeWidth = a.getDimensionPixelSize(R.styleable.CountDownCircleView_countDown_strokeWidth, AppUtils.dp2px(context, 4f));
            textSize = a.getDimensionPixelSize(R.styleable.CountDownCircleView_countDown_textSize, AppUtils.dp2px(context, 32f));
            textColor = a.getColor(R.styleable.CountDownCircleView_countDown_textColor, Color.parseColor("#333333"));
            countdownTime = a.getInteger(R.styleable.CountDownCircleView_countDown_countdownTime, 10);
            warningSeconds = a.getInteger(R.styleable.CountDownCircleView_countDown_warningSeconds, 3);
            warningColor = a.getColor(R.styleable.CountDownCircleView_countDown_warningColor, Color.parseColor("#FFFF816C"));
            backgroundColor = a.getColor(R.styleable.CountDownCircleView_countDown_backgroundColor, resources.getColor(R.color.gray7));
            // A warning span not shorter than the whole run is reset to 3 seconds.
            if (warningSeconds >= countdownTime) {
                warningSeconds = 3;
            }
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initPaints();
        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//构建一个画笔
        circlePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        arcBounds = new RectF();
    }

    /**
     * onDraw uses the new value at once, but a timer already built keeps the length it was created
     * with until cancelCountDown drops it.
     */
    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // Insets the bounds by half the stroke so the stroke stays inside the view; a 100 px view
        // with a 4 px stroke gets bounds from 2 to 98.
        arcBounds.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius come from the width alone, so the ring lines up with arcBounds only
        // when the view is square.
        float centerX = viewWidth / 2;
        float centerY = viewWidth / 2;
        float radius = viewWidth / 2 - strokeWidth / 2;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Whole seconds elapsed. Example: countdownTime 10, sweepAngle
        // 252 gives 252/360*10 = 7, so the text shows 3 and the warning colour is on, since 7 >=
        // 10-3.
        int elapsedSeconds = (int) (sweepAngle / 360f * countdownTime);
        if (elapsedSeconds >= countdownTime - warningSeconds) {
            circlePaint.setColor(warningColor);
        } else {
            circlePaint.setColor(progressColor);
        }
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        // Starting at 12 o'clock, the negative sweep draws the part still to go counter-clockwise:
        // sweepAngle 0 gives a full ring, 90 gives -270 (three quarters), and 360 gives nothing.
        canvas.drawArc(arcBounds, -90, sweepAngle - 360, false, circlePaint);

        String text = countdownTime - elapsedSeconds + "";
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Puts the middle of the font box on the middle of arcBounds: the average of the bounds
        // minus the average of the font's top and bottom offsets.
        int baseline = (int) ((arcBounds.bottom + arcBounds.top - fontMetrics.bottom - fontMetrics.top) / 2);//文字所在水平线
        canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Restores the listener cleared by cancelCountDown so the finish callback and the sounds
        // come back.
        listener = pendingListener;
        setClickable(false);
        final long totalMillis = countdownTime * 1000;
        Logger.d("CountDownCircleView", "startCountDown currentTime:" + (System.currentTimeMillis() / 1000));
        // An existing timer is restarted as is, keeping the totalMillis it captured; a changed
        // countdownTime only takes effect after cancelCountDown has set the timer to null.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(totalMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: totalMillis 10000 with 3000 left gives 0.7, so sweepAngle becomes
                    // 252; the int cast drops fractional degrees.
                    float scale = (float) (totalMillis - millisUntilFinished) / totalMillis;
                    sweepAngle = (int)(scale * 360);
                    // Each window is 100 ms wide, the same as the tick interval, aiming at one
                    // tick in each of the last three seconds; no sound plays while no listener is
                    // set.
                    if (listener !=null &&((millisUntilFinished >=900 && millisUntilFinished <1000) || (millisUntilFinished >=1900 && millisUntilFinished <2000) || (millisUntilFinished >=2900 && millisUntilFinished <3000))) {//最后三秒播放倒计时音效
                        SoundPlayer.getInstance().stop();
                        SoundPlayer.getInstance().play(R.raw.qus_countdown);
                    }
                    // postInvalidate can be called from any thread and schedules onDraw.
                    postInvalidate();
                }

                @Override
                public void onFinish() {
                    Logger.d("CountDownCircleView", "startCountDown.onFinish() currentTime:" + (System.currentTimeMillis() / 1000));
                    // 360 empties the arc and makes the elapsed count equal countdownTime, so the
                    // text reads 0.
                    sweepAngle = 360;
                    postInvalidate();
                    if (listener != null) {
                        SoundPlayer.getInstance().stop();
                        SoundPlayer.getInstance().play(R.raw.qus_time_up);
                        listener.onCountDownFinished();
                    }

                }
            };
        }
        countDownTimer.start();
    }

    public void cancelCountDown() {
        // Clearing the listener stops sounds and onCountDownFinished from any callback still
        // pending; pendingListener is kept for the next start.
        listener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
        this.pendingListener = listener;
    }

    public interface CountDownListener {
        void onCountDownFinished();
    }
}
