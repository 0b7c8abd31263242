/*
 * Shows a heart border image and can swap it for a tinted heart. setColor builds a new ARGB_8888
 * bitmap the size of the border and draws the border at the origin. It then draws the heart
 * resource centred on it through a SRC_ATOP colour filter, which recolours the heart's pixels
 * while keeping its alpha shape. Both resources are decoded again on every call, and all instances
 * share one static anti-aliased, bitmap-filtering Paint.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltarix.mktv.R;

@Deprecated
public class HeartView extends ImageView {
    private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private int heartResId = R.drawable.heart;
    private int borderResId = R.drawable.heart_border;

    public HeartView(Context context) {
        super(context);
        showBorder();
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showBorder();
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showBorder();
    }

    private void showBorder() {
        setImageResource(borderResId);
    }

    public void setColor(int color) {
        Bitmap bmp = createColoredBitmap(color);
        setImageDrawable(new BitmapDrawable(getResources(), bmp));
    }

    public Bitmap createColoredBitmap(int color) {
        //红心
        Bitmap heartBmp = BitmapFactory.decodeResource(getResources(), heartResId);
        Bitmap borderBmp = BitmapFactory.decodeResource(getResources(), borderResId);

        int ww = borderBmp.getWidth();
        int hh = borderBmp.getHeight();
        Bitmap bmp = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Paint paint = HeartView.paint;
        // 1-1 画出爱心边框 在坐标（0,0）
        canvas.drawBitmap(borderBmp, 0, 0, paint);
        // 2-2 用指定颜色画出爱心 居中于边框
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // Centring uses float halves: a 60×60 border with a 41×41 heart places the heart at (9.5,
        // 9.5).
        canvas.drawBitmap(heartBmp, (borderBmp.getWidth() - heartBmp.getWidth()) / 2.0f, (borderBmp.getHeight() - heartBmp.getHeight()) / 2.0f, paint);
        // Cleared so the shared Paint draws the next border untinted.
        paint.setColorFilter(null);
        return bmp;
    }
}
