/*
 * Inline gift icon loaded from a locally cached file named after the URL's last path segment.
 * getSize and draw both call getDrawable, which decodes the cache file again on every call. When
 * the file is missing or cannot be decoded, getDrawable starts a background download and returns a
 * bundled placeholder. Real and placeholder icons both get 22x20 dp bounds, and layout uses the
 * same baseline split as DrawableImageSpan.
 */
package com.soltarix.mktv.live.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.queue.ImageCacheUtils;

import java.io.File;

public class GiftImageSpan extends ImageSpan {
    private Context context = null;
    private String path = null;
    private Resources resources = null;

    public GiftImageSpan(Context context, String url) {
        // The base class gets an empty Uri because the overridden getDrawable supplies the image
        // itself.
        super(context, Uri.EMPTY);
        this.context = context;
        this.path = url;
        this.resources = context.getResources();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        // Null only when path is empty or the literal string "null"; the span then takes the
        // text's own width and draw paints nothing.
        if (d == null) {
            return (int) paint.measureText(text.toString());
        }
        Rect bounds = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drawableHeight = bounds.bottom - bounds.top;
            int descent = drawableHeight / 2 - fontHeight / 4;
            int ascent = fontHeight / 4 + drawableHeight / 2;

            fm.ascent = -ascent;
            fm.top = -ascent;
            fm.bottom = descent;
            fm.descent = descent;
        }

        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        canvas.save();
        // 计算y，将图片在行内垂直居中
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(path) && !"null".equals(path)) {
            // The cache key is everything after the last slash, so "gifts/rose.png" gives
            // "rose.png". A path with no slash is used whole, because lastIndexOf returns -1 and
            // the substring starts at 0.
            final String key = path.substring(path.lastIndexOf("/") + 1);
            File file = ImageCacheUtils.getCacheFile(key);
            if (file != null && file.exists()) {
                drawable = Drawable.createFromPath(file.getAbsolutePath());
                if (drawable != null) {
                    drawable.setBounds(0, 0, dpToPx(context, 22), dpToPx(context, 20));
                } else {
                    // A file that exists but fails to decode is downloaded again on a new thread.
                    // The placeholder is shown until a later getSize or draw call finds a readable
                    // file.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageCacheUtils.download(path);
                        }
                    }).start();
                    drawable = resources.getDrawable(R.drawable.gift_default_chat);
                    drawable.setBounds(0, 0, dpToPx(context, 22),
                            dpToPx(context, 20));
                }
            } else {
                // For a missing file, the download runs unobserved and this call returns the
                // placeholder, so the real icon appears only on a later call after the download
                // has finished.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageCacheUtils.download(path);
                    }
                }).start();
                drawable = resources.getDrawable(R.drawable.gift_default_chat);
                drawable.setBounds(0, 0, dpToPx(context, 22),
                        dpToPx(context, 20));
            }
        }
        return drawable;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 22 dp at density 3 is 66 +
        // 0.5, which truncates to 66, and 7 dp at density 1.5 is 10.5 + 0.5 = 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
