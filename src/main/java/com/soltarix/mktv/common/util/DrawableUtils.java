/*
 * Converts between resources, bitmaps and drawables, and builds drawables that darken while
 * pressed. createPressableDrawable decodes a resource and wraps it in PressableBitmapDrawable, and
 * tintPressedState then adds a tint list that applies a translucent colour only in the pressed
 * state.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.soltarix.mktv.R;

public class DrawableUtils {
    public static Bitmap decodeBitmap(Context context, int res) {
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * The drawable must report a positive intrinsic width and height, because Bitmap.createBitmap
     * rejects sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Opaque drawables use RGB_565, which has no alpha channel and takes half the memory per
        // pixel of ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    public static Drawable toBitmapDrawable(Context context, Bitmap bitmap) {
        Resources res = context.getResources();
        return new BitmapDrawable(res, bitmap);
    }


    /** 设置点击效果 */
    public static Drawable createPressableDrawable(Context context, int res) {
        return createPressableBitmapDrawable(context, decodeBitmap(context, res));
    }
    public static Drawable createPressableBitmapDrawable(Context context, Bitmap bitmap) {
        return tintPressedState(context, new PressableBitmapDrawable(context.getResources(), bitmap));
    }

    public static Drawable tintPressedState(Context context, Drawable drawable) {
        // States are matched in order and an empty set matches any state, so the pressed entry
        // must come first or it would never be chosen.
        final int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed},
                new int[0],
        };

        final int[] colors = new int[] {
                context.getResources().getColor(R.color.black_translucence2),
                Color.TRANSPARENT,
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        // Wrapping and then mutating gives this drawable its own state, so the tint does not reach
        // other drawables that share the same source.
        final Drawable result = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(result, colorStateList);
        // SRC_ATOP paints the tint only over the image's non-transparent pixels, so transparent
        // areas stay clear while pressed.
        DrawableCompat.setTintMode(result, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    private static class PressableBitmapDrawable extends BitmapDrawable {

        public PressableBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        /**
         * On API 21 and above the drawable redraws itself whenever its state changes, so the
         * pressed tint appears and clears at once.
         */
        @Override
        protected boolean onStateChange(int[] states) {
            boolean stateChanged = super.onStateChange(states);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && stateChanged) {
                invalidateSelf();
            }
            return stateChanged;
        }
    }

}
