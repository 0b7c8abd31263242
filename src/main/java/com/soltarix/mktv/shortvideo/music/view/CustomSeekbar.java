/*
 * A SeekBar that draws a bitmap marker over its track at the secondary progress value and redraws
 * whenever that value is set.
 */
package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.soltarix.mktv.R;

public class CustomSeekbar extends SeekBar {

    public CustomSeekbar(Context context) {
        super(context);
        initPaint();
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;
    private Bitmap progressPoint;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Decoded once for each instance and reused on every draw.
        progressPoint = BitmapFactory.decodeResource(getResources(), R.drawable.progress_point);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the marker at the secondary (buffered) progress position
        float x = (float) (getSecondaryProgress() * (getWidth() - getPaddingLeft() - getPaddingRight())) / getMax() + getPaddingLeft();
        // Centres the bitmap vertically using integer halves of the view height and the bitmap
        // height.
        canvas.drawBitmap(progressPoint, x, getHeight() / 2 - progressPoint.getHeight() / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        // Forces onDraw so the marker follows the new value at once.
        invalidate();
    }

}
