/*
 * Draws an image darkened, with a pie-shaped progress sector and a ring that show the image at
 * full brightness, then at 100 percent grows a bright circle out to the corners and calls a
 * listener. prepareBitmap needs a laid-out size, so an image set in XML or before layout is
 * prepared only once onSizeChanged runs. onDraw moves phase from IDLE through LOADING and WAITTING
 * back to IDLE, scheduling its own frames during the pulse.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;

public class CircleLoadingView extends View {

    /**
     * IDLE holds before any progress frame and after the pulse ends, LOADING while percent is
     * below 100, and WAITTING while the pulse circle grows.
     */
    private final static int LOADING = 0;

    private final static int WAITTING = 1;

    private final static int IDLE = 2;

    private LoadingCompleteListener loadingCompleteListener = null;

    private Paint bitmapPaint; //原图
    private Paint progressPaint;// 进度
    private Paint ringPaint;// 圈
    private Paint pulsePaint;// 波纹
    private Paint  finishedPaint; //完成显示

    private Bitmap sourceBitmap; //源图
    private Bitmap scaledBitmap;//调整过大小的bitmap
    private int phase; //阶段
    private RectF arcBounds; //弧形的大小边界
    private float centerX,centerY;
    private int circleRadius;//透明圈的半径
    private int currentRadius;//当前波纹的半径
    /**
     * maxRadius is half the view diagonal, so a circle of that radius around the center reaches
     * every corner.
     */
    private float maxRadius, radiusStep;

    private float offsetY = 0; //进度的Y轴偏移 可以向上偏移进度条，使其看起来居中

    /**
     * Divided by 25 to get a pulse frame count, matching the 25 ms delay between pulse frames.
     */
    private float duration = 800;

    private int strokeWidth;//圈的宽度

    private int percent = 0; //进度的百分比

    private boolean running;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ColorMatrix cMatrix = new ColorMatrix();
        // Scales red, green and blue to 0.382 and keeps alpha, so bitmapPaint draws the image
        // darkened.
        cMatrix.setScale(0.382f,0.382f,0.382f,1);//调暗原图的颜色
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cMatrix);
        // 原图
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColorFilter(filter);

        // 进度
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 圆圈
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 波纹
        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //完成显示
        finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //阶段,默认IDLE
        phase = IDLE;

        // 初始化属性设置
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView);
        try {
            // Styleable indices are 0 radius, 1 duration, 2 stroke width, 3 offsetY and 4 image;
            // -1 marks radius and stroke as unset so prepareBitmap derives them from the width.
            Drawable drawable = ta.getDrawable(4);
            currentRadius = ta.getDimensionPixelSize(0, -1);
            duration = ta.getFloat(1, 800);
            strokeWidth = ta.getDimensionPixelSize(2, -1);
            offsetY = ta.getDimensionPixelSize(3, 0);
            if(drawable instanceof BitmapDrawable){
                sourceBitmap = ((BitmapDrawable)drawable).getBitmap();
                prepareBitmap();
            }
        }finally {
            ta.recycle();
        }
    }

    /**
     * Sets image bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        prepareBitmap();
    }

    /**
     * Returns early without a size, and catches and prints any exception, leaving earlier paints
     * and bounds in place.
     */
    private void prepareBitmap() {
        try {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if(width == 0 || height == 0){
                width = getWidth();
                height = getHeight();
            }
            if (width == 0 || height == 0 || width <= 0 || height <= 0) {
                return;
            }
            // With no radius attribute the ring radius is a quarter of the width, 100 px for a 400
            // px wide view; currentRadius is then no longer negative, so later calls reuse it.
            if (currentRadius < 0)
                currentRadius = circleRadius = width / 4;
            else
                circleRadius = currentRadius;

            centerX= width / 2f;
            centerY=height / 2f;

            // 压缩图片
            scaledBitmap = scaleBitmap(sourceBitmap, width, height, true);

            // scaleBitmap returns null on OutOfMemoryError, and the unscaled source is drawn from
            // the top left instead.
            if(scaledBitmap == null) {
                scaledBitmap = sourceBitmap;
            }

            // 初始化进度的位置大小
            arcBounds = new RectF(width / 2 - currentRadius, height / 2 - currentRadius + offsetY,
                    width / 2 + currentRadius, height / 2 + currentRadius + offsetY);

            // 设置画圈的画笔
            ringPaint.setStyle(Paint.Style.STROKE);
            // The default ring width is width / 36, 11 px for a 400 px wide view.
            if (strokeWidth < 0) {
                strokeWidth = width / 36;
            }
            ringPaint.setStrokeWidth(strokeWidth);

            // 最大波纹的半径
            maxRadius = (float) Math.sqrt(height * height + width * width) / 2f;
            // 波纹半径增加的步长
            radiusStep = (maxRadius - currentRadius) / (duration / 25f);

            Matrix matrix = new Matrix();
            // Stretches the whole source over the whole view, as the scaled bitmap is, for the
            // shader shared by the arc, ring and pulse.
            matrix.setRectToRect(
                    new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.FILL);

            sourceBitmap.setHasAlpha(true);

            BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            // Using the undimmed image as shader makes the sector, ring and pulse show the image
            // at full brightness over the darkened copy.
            progressPaint.setShader(shader);
            ringPaint.setShader(shader);
            pulsePaint.setShader(shader);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scale bitmap bitmap.
     *
     * @param origin    the origin
     * @param newWidth  the new width
     * @param newHeight the new height
     * @param filter    whether to filter when scaling
     * @return the bitmap, or null when out of memory
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight, boolean filter) {
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, filter);
        } catch (OutOfMemoryError e ) {
            System.gc();
        }
        return newBM;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until prepareBitmap has made a scaled copy, for example right after
        // onSizeChanged cleared it.
        if (sourceBitmap == null )
            return;
        if(scaledBitmap == null || scaledBitmap.isRecycled()){
            return;
        }
        // The field is read once so every branch of this frame sees the same value while
        // setPercent may change it.
        final int percent = this.percent;
        if (percent < 100) {
            int saveCount = canvas.save();
            // 绘制原图
            canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
            canvas.drawCircle(centerX, centerY + offsetY, circleRadius, ringPaint);
            // The sweep starts at the top and runs clockwise in proportion to percent: 25 gives 90
            // degrees.
            canvas.drawArc(arcBounds, -90, (float) ((double) percent / 100 * 360), true, progressPaint);
            if (phase == IDLE)
                phase = LOADING;
            canvas.restoreToCount(saveCount);
            running = true;
        } else if (percent == 100 && phase == LOADING) {
            int saveCount = canvas.save();
            // 绘制原图
            canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
            canvas.drawCircle(centerX, centerY + offsetY, currentRadius, pulsePaint);
            currentRadius += radiusStep;
            phase = WAITTING;
            postInvalidateDelayed(100);
            canvas.restoreToCount(saveCount);
            running = true;
        } else if (phase == WAITTING) {
            int saveCount = canvas.save();
            // 绘制原图
            canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
            canvas.drawCircle(centerX, centerY + offsetY, currentRadius, pulsePaint);
            // For a 400 × 300 view with radius 100 and duration 800, maxRadius is 250 and
            // radiusStep is 150 / 32 ≈ 4.69; ceil makes each frame add 5 px, about 30 frames.
            currentRadius = (int) Math.ceil(currentRadius + radiusStep);
            if (currentRadius >= maxRadius) {
                phase = IDLE;
                currentRadius = circleRadius;
                running = false;
                if(loadingCompleteListener != null){
                    loadingCompleteListener.onLoadingComplete();
                }
            } else {
                postInvalidateDelayed(25);
            }
            canvas.restoreToCount(saveCount);
        } else {
            running = false;
            int saveCount = canvas.save();
            canvas.drawBitmap(scaledBitmap, 0, 0, finishedPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    // 当大小改变时
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当宽或高发生变化时重新压缩bitmap
        if (w != oldw || h != oldh)
        {
            if (scaledBitmap!=null)
            {
                // While scaledBitmap is null onDraw skips, until prepareBitmap rebuilds the
                // size-dependent values.
                scaledBitmap = null;
            }
            if(sourceBitmap != null) {
                prepareBitmap();
            }
        }
    }

    /**
     * Sets percent.
     *
     * @param percent the percent
     */
    public void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Sets on loading complete listener.
     *
     * @param listener the listener
     */
    public void setOnLoadingCompleteListener(LoadingCompleteListener listener){
        this.loadingCompleteListener = listener;
    }

    /**
     * The interface Loading complete listener.
     */
    public interface LoadingCompleteListener {
        /**
         * On loading complete.
         */
        void onLoadingComplete();
    }

}
