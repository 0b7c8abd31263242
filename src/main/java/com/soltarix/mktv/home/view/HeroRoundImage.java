/*
 * Draws an ImageView whose two top corners are cut to quarter-ellipse curves, while the bottom
 * corners stay square. initAttrs fixes the corner radii once at construction and builds both
 * paints. draw then renders the normal view into an offscreen bitmap, erases the corner areas from
 * that bitmap with the mask paint, and copies the result onto the real canvas.
 */
package com.soltarix.mktv.home.view;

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
public class HeroRoundImage extends ImageView {
    // 圆角矩形的大小
    private int cornerWidth = 10;
    private int cornerHeight = 10;
    // 画笔
    private Paint maskPaint;
    // 画笔
    private Paint bitmapPaint;

    public HeroRoundImage(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public HeroRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public HeroRoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

        // With attributes, the radii come from styleable indices 0 and 1, already in pixels, and
        // fall back to an unscaled 10 px. Without attributes, 10 is scaled by screen density, so
        // 10 × 2.0 gives 20 px.
        if (attrs != null) {
            TypedArray mTypeArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundAngleImageView);
            cornerWidth = mTypeArray.getDimensionPixelSize(
                    0, cornerWidth);
            cornerHeight = mTypeArray
                    .getDimensionPixelSize(
                            1,
                            cornerHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerWidth = (int) (cornerWidth * density);
            cornerHeight = (int) (cornerHeight * density);
        }
        // 设置遮罩
        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        // DST_OUT clears whatever the opaque mask covers in the bitmap, so each filled corner path
        // becomes transparent pixels.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 绘制位图用的画笔
        bitmapPaint = new Paint();
        // Without an xfermode the bitmap is drawn normally, so the cleared corners show whatever
        // lies underneath.
        bitmapPaint.setXfermode(null);

    }

    /**
     * Each call allocates a new view-sized ARGB_8888 bitmap. createBitmap rejects a zero width or
     * height, so both must be positive when this runs.
     */
    @Override
    public void draw(Canvas canvas) {
        // 创建离屏位图
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas bitmapCanvas = new Canvas(bitmap);
        // 绘制ImageView
        super.draw(bitmapCanvas);
        // 挖去顶部两个角
        drawLeftCorner(bitmapCanvas);
        // Corners are erased only after super.draw has filled the bitmap, because DST_OUT can only
        // clear pixels that already exist.
        drawRightCorner(bitmapCanvas);
        // 绘制形成的圆角图片
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    /**
     * 绘制左上圆角
     */
    private void drawLeftCorner(Canvas canvas) {

        // The path goes from (0, cornerHeight) up to the origin, right to (cornerWidth, 0), then
        // sweeps back along an ellipse whose box is twice the radii. The enclosed sliver is the
        // area outside the rounded corner.
        Path path = new Path();
        //移动到开始的地方
        path.moveTo(0, cornerHeight);
        //往上画
        path.lineTo(0, 0);
        //往右画
        path.lineTo(cornerWidth, 0);
        //画出第一个圆角
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        //关闭路径
        path.close();

        canvas.drawPath(path, maskPaint);
    }

    /**
     * 绘制右上圆角
     */
    private void drawRightCorner(Canvas canvas) {

        // Mirrors the left corner: the arc starts at the top of an ellipse flush with the right
        // edge and turns clockwise 90 degrees down to (width, cornerHeight).
        Path path = new Path();
        //移动到开始的地方
        path.moveTo(getWidth(), cornerHeight);
        //往上画
        path.lineTo(getWidth(), 0);
        //往左画
        path.lineTo(getWidth() - cornerWidth, 0);
        //画第二个圆角
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), cornerHeight * 2 + 0), -90, 90);
        //关闭路径
        path.close();
        canvas.drawPath(path, maskPaint);
    }
}
