/*
 * Builds one falling ribbon with a random size, start position, fall speed, tilt and spin, plus a
 * bitmap scaled from a shared source image. Scaled copies are cached per source and per width, so
 * ribbons of equal width reuse one bitmap.
 */
package com.soltarix.mktv.login.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Random;
import java.util.WeakHashMap;

public class RibbonParticle {
    float x;
    float y;
    float speed;
    float angle;
    float spin;
    int width;
    int height;
    Bitmap bitmap;

    int type;

    /**
     * The outer map holds its source bitmaps weakly, so an entry goes once its source is no longer
     * referenced. The inner map is keyed by scaled width.
     */
    static WeakHashMap<Bitmap, HashMap<Integer, Bitmap>> bitmapCache = new WeakHashMap<>();

    static RibbonParticle create(float width, Bitmap source, Context context) {

        RibbonParticle ribbon = new RibbonParticle();
        DisplayMetrics dm = getDisplayMetrics(context);
        // On screens 1080 px wide or more, widths fall between 5 and 55 px; otherwise they fall
        // between 5 and 40 px. Height keeps the source aspect ratio and adds 30 or 25. For
        // example, a 100x200 source at width 20 gives a height of 2*20+30 = 70.
        if (dm.widthPixels >= 1080) {
            ribbon.width = (int) (50 * (float) Math.random() + 5);
            ribbon.height = (int) (source.getHeight() / (float) source.getWidth() * ribbon.width + 30);
        } else {
            ribbon.width = (int) (35 * (float) Math.random() + 5);
            ribbon.height = (int) (source.getHeight() / (float) source.getWidth() * ribbon.width + 25);
        }
        // type is 0 or 1.
        ribbon.type = new Random().nextInt(2);
        ribbon.x = 0 + (float) Math.random() * (width - 0);
        // Starts one to two heights above the top edge, so the ribbon enters from off-screen.
        ribbon.y = 0 - (ribbon.height + (float) Math.random() * ribbon.height);
        // Speed runs from 40 to 80, the starting angle from -90 to 90 degrees, and the spin from
        // -45 to 45.
        ribbon.speed = 40 * (float) Math.random() + 40;
        ribbon.angle = 180 * (float) Math.random() - 90;
        ribbon.spin = 90 * (float) Math.random() - 45;

        HashMap<Integer, Bitmap> cache = bitmapCache.get(source);
        if (cache == null) {
            cache = new HashMap<>();
            bitmapCache.put(source, cache);
        }
        ribbon.bitmap = cache.get(ribbon.width);
        if (ribbon.bitmap == null) {
            ribbon.bitmap = Bitmap.createScaledBitmap(source, ribbon.width, ribbon.height, true);
            cache.put(ribbon.width, ribbon.bitmap);
        }
        return ribbon;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = null;
        // A null context falls back to the system resources.
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        return resources.getDisplayMetrics();
    }
}
