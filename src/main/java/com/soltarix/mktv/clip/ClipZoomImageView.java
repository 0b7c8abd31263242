/*
 * Keeps the picture's place in one Matrix that every gesture edits. fitToClip sets the starting
 * scale, onScale multiplies it within bounds, and onTouchEvent adds translations. After each
 * change, keepInsideClip pulls the picture back and setImageMatrix shows it. Fitting needs both a
 * size and a drawable, so it runs from setImageDrawable and again from the global-layout listener
 * until it succeeds once.
 */
package com.soltarix.mktv.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

/**
 * The picture under the square clip frame (see ClipImageBorderView): it first covers the square
 * (width less the horizontal padding on both sides, centred vertically), can be zoomed with two
 * fingers (up to 4 times) and moved, and never leaves a gap inside the square. clip() gives the
 * part of the picture inside the square.
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The limit is relative: the upper bound is initScale times this, so a picture first fitted at
     * 0.5 can reach 2.0.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused so that currentScale allocates nothing per
     * gesture step.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * The cover scale from fitToClip, which is also the zoom floor in onScale, so the square never
     * shows a gap.
     */
    private float initScale = 1f;
    /**
     * True once fitToClip has run with a real size; setImageDrawable clears it so that a new
     * picture is fitted again.
     */
    private boolean laidOut;
    private float lastX;
    private float lastY;
    /**
     * Pointer count of the previous event, used to reset the last point when fingers are added or
     * lifted.
     */
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so that layout passes can retry the first fit.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        laidOut = false;
        fitToClip();
    }

    @Override
    public void onGlobalLayout() {
        if (!laidOut) {
            fitToClip();
        }
    }

    private RectF clipRect() {
        // Example: a 1080-wide view with padding 40 gives a 1000-pixel square, and on a 1600-high
        // view its top is 300.
        float size = getWidth() - horizontalPadding * 2f;
        float top = (getHeight() - size) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + size, top + size);
    }

    /** Scales the picture to cover the clip square and centres it. */
    private void fitToClip() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF clip = clipRect();
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides at least the square's size. Example: a 2000x1000
        // picture for a 1000 square gives max(0.5, 1.0) = 1.0, so the picture overflows sideways.
        initScale = Math.max(clip.width() / dw, clip.height() / dh);
        matrix.reset();
        matrix.postScale(initScale, initScale);
        // Centres the picture on the whole view, which also centres it on the square, since the
        // square is centred both ways.
        matrix.postTranslate((getWidth() - dw * initScale) / 2f, (getHeight() - dh * initScale) / 2f);
        setImageMatrix(matrix);
        laidOut = true;
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /** Moves the picture back so that it covers the whole clip square. */
    private void keepInsideClip() {
        RectF image = imageRect();
        RectF clip = clipRect();
        float dx = 0;
        float dy = 0;
        // Checks one side per axis. Since scale never drops below initScale, the picture is at
        // least as wide and tall as the square, so at most one side can show a gap.
        if (image.left > clip.left) {
            dx = clip.left - image.left;
        } else if (image.right < clip.right) {
            dx = clip.right - image.right;
        }
        if (image.top > clip.top) {
            dy = clip.top - image.top;
        } else if (image.bottom < clip.bottom) {
            dy = clip.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        float target = scale * factor;
        // Clamps the factor, not the result. At scale 2 with a floor of 1, a factor of 0.3 would
        // give 0.6, so the factor becomes 1/2 and the scale lands exactly on 1.
        if (target < initScale) {
            factor = initScale / scale;
        } else if (target > initScale * MAX_SCALE_FACTOR) {
            factor = initScale * MAX_SCALE_FACTOR / scale;
        }
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Scaling around the fingers can open a gap at an edge, and this shifts the picture back
        // before it is shown.
        keepInsideClip();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the pan below still runs during a pinch, following
        // the fingers' average point.
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted, the average point jumps; resetting the last point here
        // keeps that jump from moving the picture.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepInsideClip();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /** The part of the picture inside the clip square, at the screen's size. */
    public Bitmap clip() {
        RectF clip = clipRect();
        int size = Math.max(1, Math.round(clip.width()));
        // Draws the whole view with its current matrix, so the result is in screen pixels, not the
        // picture's own.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // A negative top is raised to 0, and the height is shortened if the square reaches past
        // the view's bottom.
        return Bitmap.createBitmap(bitmap, Math.round(clip.left), Math.max(0, Math.round(clip.top)), size,
                Math.min(size, bitmap.getHeight() - Math.max(0, Math.round(clip.top))));
    }
}
