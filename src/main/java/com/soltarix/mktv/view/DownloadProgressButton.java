/*
 * Draws a text button that doubles as a progress bar, with an optional rounded border, a fill
 * chosen by an integer state, and text whose colour changes where the fill passes under it. onDraw
 * runs drawProgress and then drawText. drawText records the text's right edge and baseline, which
 * drawBalls then uses in state 3 to place three animated dots after the text. The dot animators
 * are built once at construction by setBallStyle. setState, attach, detach and state restore start
 * or end them, and progress, state and text are carried across recreation by SavedState.
 */
package com.soltarix.mktv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soltarix.mktv.R;

import java.util.ArrayList;

public class DownloadProgressButton extends AppCompatTextView {

    /**
     * Colour of the unfilled track in states 1 and 2, read from the styled attributes with a light
     * grey default.
     */
    private int backgroundColor;
    /**
     * Used for the border, the solid fill in states 0 and 3, and the filled part in states 1 and
     * 2. It is also the default text colour.
     */
    private int progressColor;

    private int textSize;
    private int textColor;
    /**
     * Text colour over filled area. It covers all of the text in states 0 and 3, and in states 1
     * and 2 the part left of the fill edge. Defaults to white.
     */
    private int textCoverColor;

    // 1 = scaling balls, anything else = bouncing balls
    private int ballStyle = 2;
    /**
     * 0 draws a solid fill, 1 and 2 draw a track with a partial fill, and 3 draws a solid fill
     * plus animated dots after the text. Any other value draws only the border.
     */
    private int state;
    /**
     * Holds -1 only until initPaints sets it to 0. It is divided by maxProgress when drawn, so 45
     * of 100 fills 45 percent of the track.
     */
    private float progress = -1;
    private int maxProgress;
    private int minProgress;
    /**
     * Written by drawProgress and read by drawText in the same draw pass, so drawText depends on
     * drawProgress running first.
     */
    private float progressRatio;

    private Paint paint;

    private CharSequence currentText;
    private volatile Paint textPaint;

    //Ball Style
    private float ballSpacing = 4;
    private float ballRadius = 6;
    private LinearGradient gradient;
    private float textRight;

    private float textBaseline;

    private ArrayList<ValueAnimator> animators;
    /**
     * Per-dot radius factor and vertical offset, each slot written by the animator with the same
     * index and read by drawBalls. Only the array matching ballStyle is animated; the other keeps
     * its initial values.
     */
    private float[] ballScales = {1, 1, 1};
    private float[] ballOffsets = new float[3];

    //progressBorder
    private RectF outerRect;
    private float borderWidth;
    private boolean showBorder;
    private ValueAnimator progressAnimator;
    private float targetProgress;
    private float buttonRadius;

    private RectF progressRect;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor nothing is initialised and paint stays null, which is why onDraw
     * returns early there and setEnabled checks paint for null.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()){
            initAttributes(context, attrs);
            initPaints();
            // Must follow initAttributes, because setBallStyle uses the ballStyle value read from
            // the attributes.
            initAnimator();
        }
    }

    /**
     * Reads the styleable by index, so the indices must match the order in which the
     * DownloadProgressButton attributes are declared.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            progressColor = ta.getColor(1, Color.parseColor("#ffa545"));
            backgroundColor = ta.getColor(2, Color.parseColor("#E8E8E8"));
            // Corner radius shared by the border and both fills; 0 gives square corners.
            buttonRadius = ta.getDimension(0, 0);
            // Falls back to progressColor read just above, so this read must stay after it.
            textColor = ta.getColor(3, progressColor);
            // The default 18 is raw pixels, not scaled, and the dimension is truncated to an int.
            textSize = (int) ta.getDimension(4, 18F);
            textCoverColor = ta.getColor(5, Color.WHITE);
            // The default is 2 dp converted to pixels, e.g. 4 px at density 2.
            borderWidth = ta.getDimension(6, dpToPx(2));
            ballStyle = ta.getInt(7, 2);

        } finally {
            // Recycled in finally, so the TypedArray is returned even if a read throws.
            ta.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (paint == null) {
            return;
        }
        if(!enabled){
            Log.e("DownloadProgress", "setEnabled false");
            paint.setColor(progressColor);
        }else{
            paint.setColor(Color.parseColor("#ffa545"));
            Log.e("DownloadProgress", "setEnabled true");
        }
    }

    /**
     * Sets a 0..100 range, progress 0, border on and state 0 before any draw. It reads textSize,
     * so it must run after initAttributes.
     */
    private void initPaints() {
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        showBorder = true;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Puts the whole view on a software layer with textPaint as the layer paint;
            // drawProgress composites its fill with an xfermode on this layer.
            setLayerType(LAYER_TYPE_SOFTWARE, textPaint);
        }

        state = 0;

        invalidate();
    }

    private void initAnimator() {
        // Runs 0 to 1 over 500 ms. Each frame moves progress by the fraction value of the
        // remaining gap to targetProgress, e.g. progress 20, target 60, value 0.5 gives 40.
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progress = progress + value * (targetProgress - progress);
                invalidate();
            }
        });
        // Builds the dot animators now, before any draw; they only start when the state becomes 3.
        setBallStyle(ballStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        drawButton(canvas);
    }

    private void drawButton(Canvas canvas) {
        // Order matters: drawProgress sets progressRatio for drawText, and the text must paint
        // over the fill.
        drawProgress(canvas);
        drawText(canvas);
    }

    private void drawProgress(Canvas canvas) {
        //背景
        outerRect = new RectF();
        // When the border shows, the rect is inset by its width so the stroke, centred on the
        // edge, stays inside the view. For example, a 200x60 view with a 4 px border gives 4,4 to
        // 196,56.
        outerRect.left = showBorder ? borderWidth : 0;
        outerRect.top = showBorder ? borderWidth : 0;
        outerRect.right = getMeasuredWidth() - (showBorder ? borderWidth : 0);
        outerRect.bottom = getMeasuredHeight() - (showBorder ? borderWidth : 0);

        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(outerRect, buttonRadius, buttonRadius, paint);
        }

        paint.setStyle(Paint.Style.FILL);

        switch (state) {
            case 0: {
                paint.setColor(progressColor);
                canvas.drawRoundRect(outerRect, buttonRadius, buttonRadius, paint);
                break;
            }
            // progress states: background plus filled part up to the current ratio
            case 2:
            case 1: {
                // Only maxProgress is used; minProgress is not subtracted. For example, 45 of 100
                // gives 0.45.
                progressRatio = progress / (0.0F + maxProgress);
                paint.setColor(backgroundColor);

                // The track is drawn first, then the fill with SRC_ATOP, so the fill only paints
                // where pixels already exist and stays inside the rounded track.
                canvas.save();
                canvas.drawRoundRect(outerRect, buttonRadius, buttonRadius, paint);

                PorterDuffXfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

                paint.setColor(progressColor);
                paint.setXfermode(XFERMODE);

                // Scales the track's right edge by the ratio while left stays at the inset, e.g.
                // right 196 at 0.45 gives 88.2.
                float right = outerRect.right * progressRatio;
                progressRect = new RectF();
                progressRect.left = outerRect.left;
                progressRect.right = right;
                progressRect.top = outerRect.top;
                progressRect.bottom = outerRect.bottom;

                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, paint);

                canvas.restore();

                // Cleared so the next draw's border and fills use normal compositing.
                paint.setXfermode(null);
                break;
            }
            case 3: {
                paint.setColor(progressColor);
                canvas.drawRoundRect(outerRect, buttonRadius, buttonRadius, paint);
                break;
            }
        }
    }

    private void drawText(Canvas canvas) {
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline to
        // centre the glyphs. For example, height 60, ascent -28 and descent 8 give 30 - (4 - 14) =
        // 40.
        float baseline = canvas.getHeight() / 2 - (textPaint.descent() / 2 + textPaint.ascent() / 2);
        if (currentText == null) {
            // Null is treated as empty, and the field keeps that empty string afterwards.
            currentText = "";
        }
        float textWidth = textPaint.measureText(currentText.toString());

        // Stored for drawBalls, which runs later in this same pass in state 3.
        textBaseline = baseline;
        textRight = (getMeasuredWidth() + textWidth) / 2;

        switch (state) {
            case 0: {
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                float x = (getMeasuredWidth() - textWidth) / 2;

                canvas.drawText(currentText.toString(), x, baseline, textPaint);

                break;
            }
            case 1:
            case 2: {
                float progressX = getMeasuredWidth() * progressRatio;

                float progressTextWidth = textWidth;
                float startX = getMeasuredWidth() / 2 - progressTextWidth / 2;
                float endX = getMeasuredWidth() / 2 + progressTextWidth / 2;
                // Fill edge as a fraction across the text. For example, width 200, text 80 and
                // ratio 0.5 give startX 60, endX 140, progressX 100, and progressPos (40 - 100 +
                // 100) / 80 = 0.5.
                float progressPos = (progressTextWidth / 2 - getMeasuredWidth() / 2 + progressX) / progressTextWidth;
                // The fill hasn't reached the text, so all of it is drawn in textColor.
                if (progressX <= startX) {
                    textPaint.setShader(null);
                    textPaint.setColor(textColor);
                } else if (startX < progressX && progressX <= endX) {
                    //使用LinearGradient 进行着色
                    gradient = new LinearGradient((getMeasuredWidth() - textWidth) / 2, 0,
                            (getMeasuredWidth() + textWidth) / 2, 0,
                            new int[] { textCoverColor, textColor },
                            new float[] { progressPos, progressPos + 0.001f },
                            Shader.TileMode.CLAMP);
                    textPaint.setColor(textColor);
                    textPaint.setShader(gradient);
                } else {
                    // The fill has passed the text's right edge, so all of it is drawn in the
                    // cover colour.
                    textPaint.setShader(null);
                    textPaint.setColor(textCoverColor);
                }
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, baseline, textPaint);
                break;
            }
            case 3: {
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, baseline, textPaint);

                // Dots use textPaint, so they take textCoverColor.
                drawBalls(canvas);
                break;
            }
        }
    }

    /**
     * Places dot i at textRight + 10 + i * (2 * ballRadius + ballSpacing) on the baseline, so
     * radius 6 and spacing 4 give centres at +10, +26 and +42. Each dot's radius is scaled by
     * ballScales and its centre is shifted vertically by ballOffsets.
     */
    public void drawBalls(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(textRight + 10 + ballRadius * 2 * i + ballSpacing * i, textBaseline);
            canvas.drawCircle(0, ballOffsets[i], ballRadius * ballScales[i], textPaint);
            canvas.restore();
        }
    }

    private void startBallAnimators() {
        // Each animator repeats forever until stopBallAnimators ends it.
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).start();
        }
    }

    private void stopBallAnimators() {
        // Allows a null list, as in edit mode, and only ends animators that have started.
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            if (animator != null && animator.isStarted()) {
                animator.end();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the dots on reattach in state 3, since detaching ended them.
        if (state == 3) {
            startBallAnimators();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the endlessly repeating dot animators so they stop invalidating a detached view.
        stopBallAnimators();
        super.onDetachedFromWindow();
    }

    /**
     * Builds three animators, each shrinking one dot to 30 percent and back over 750 ms and
     * repeating without end (-1 is ValueAnimator.INFINITE). Start delays step by 120 ms so the
     * dots pulse in turn, and postInvalidate lets updates arrive from any thread.
     */
    public ArrayList<ValueAnimator> createScaleAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int[] delays = new int[]{ 120, 240, 360 };
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ballScales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

    /**
     * Built during construction before any draw, so textBaseline is still 0 and each dot moves 0
     * to -2 * ballRadius and back, i.e. up 12 px with the default radius. The offset is relative
     * to the baseline translation in drawBalls. Cycles last 600 ms, repeat without end and are
     * staggered by 70 ms.
     */
    public ArrayList<ValueAnimator> createOffsetAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int[] delays = new int[]{ 70, 140, 210 };
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(textBaseline, textBaseline - ballRadius * 2, textBaseline);
            scaleAnim.setDuration(600);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ballOffsets[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

    public int getState() {
        return state;
    }

    /**
     * An equal state returns early so the animators aren't restarted. Entering 3 starts the dots,
     * and any other state ends them.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }

        this.state = state;

        invalidate();

        if(state == 3){
            startBallAnimators();
        }else{
            stopBallAnimators();
        }

    }

    /**
     * Null is allowed; drawText replaces it with an empty string.
     */
    public void setCurrentText(CharSequence text) {
        this.currentText = text;
        invalidate();
    }

    private void setBallStyle(int ballStyle) {
        this.ballStyle = ballStyle;
        // 1 selects scaling dots; any other value selects bouncing dots.
        if(ballStyle == 1){
            animators = createScaleAnimators();
        }else{
            animators = createOffsetAnimators();
        }
    }

    /**
     * This setter and the simple setters below only store the value, which shows at the next
     * redraw.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Takes dp and stores px, while getBorderWidth returns px; e.g. 2 at density 3 stores 6.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = dpToPx(borderWidth);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Doesn't redraw; setProgressText pairs it with setCurrentText, which invalidates.
        this.progress = progress;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public void setButtonRadius(float buttonRadius) {
        this.buttonRadius = buttonRadius;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Doesn't call super, so only the colour drawText uses for the unfilled side changes, not
     * TextView's own text colour.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Used as the divisor in drawProgress.
        this.maxProgress = maxProgress;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.state = ss.state;
        this.progress = ss.progress;
        this.currentText = ss.text;
        if (this.state == 3) {
            startBallAnimators();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Progress is truncated to int. A null currentText is saved as an empty string.
        return new SavedState(superState, (int) progress, state, currentText == null ? "" : currentText.toString());
    }

    /**
     * Fields go to the parcel in the order progress, state, text, and the Parcel constructor must
     * read them back in that same order.
     */
    public static class SavedState extends BaseSavedState {

        private int progress;

        private int state;
        private String text;

        public SavedState(Parcelable superState, int progress, int state, String text) {
            super(superState);
            this.progress = progress;
            this.state = state;
            this.text = text;
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.text = in.readString();
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
            out.writeInt(this.state);
            out.writeString(this.text);
        }

        /**
         * Parcelable needs this to rebuild a SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Truncates to int, e.g. 3 dp at density 1.5 gives 4.
     */
    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    /** Shows the share done with its text, e.g. "视频发布中 45%". */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        // Shows the progress value itself, truncated, not divided by maxProgress, so 45.7 gives
        // 45%. Null text leaves only the percentage.
        setCurrentText((text == null ? "" : text) + (int) progress + "%");
    }

    public void setProgressText(String text, int progress) {
        // Forwards to the float version so both overloads format the same way.
        setProgressText(text, (float) progress);
    }
}
