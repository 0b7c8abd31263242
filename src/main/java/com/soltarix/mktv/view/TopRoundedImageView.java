/*
 * Clips the two top corners of an ImageView to quarter circles by rendering the image offscreen,
 * erasing both corner regions with a DST_OUT paint, then copying the result to the real canvas.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltarix.mktv.R;

@Deprecated
public class TopRoundedImageView extends ImageView {

    private int cornerRadiusX = 20;
    private int cornerRadiusY = 20;

    private Paint cornerPaint;

    private Paint drawPaint;

    public TopRoundedImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Indices 0 and 1 are read as pixel sizes; when an attribute is missing the fallback
            // is the raw 20, not scaled by density.
            cornerRadiusX = typedArray.getDimensionPixelSize(0, cornerRadiusX);
            cornerRadiusY = typedArray.getDimensionPixelSize(1, cornerRadiusY);
            typedArray.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // Compound assignment truncates back to int: at density 1.5 each radius becomes 30 px.
            cornerRadiusX *= density;
            cornerRadiusY *= density;
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // The opaque colour makes the erase complete wherever the path is filled.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }


    @Override
    public void draw(Canvas canvas) {
        // The separate bitmap confines the erasing to this view's own pixels instead of what lies
        // beneath; createBitmap needs a positive width and height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawLeftCorner(bitmapCanvas);
        drawRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
        bitmap.recycle();
    }

    private void drawLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        // The arc in the 2r box starts at the top point (r,0) and sweeps 90 degrees
        // counterclockwise to (0,r), so the closed path is the area between the corner and the
        // curve.
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth()-cornerRadiusX, 0);
        // Mirrors the left corner: with width 200 and r 20 the box spans x 160 to 200 and the arc
        // runs clockwise from (180,0) to (200,20).
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2,0, getWidth(), 0 + cornerRadiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }


}
