package com.soltarix.mktv.common.view;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Puts a content view into a pull-to-refresh layout after it was inflated: the layout's current
 * content (its stand-in text when it had none) is replaced, and the layout pulls the new view.
 */
public class PtrContentHelper {

    private static final String TAG = "PtrContentHelper";

    private PtrContentHelper() {
    }

    public static void setContentView(PtrFrameLayout layout, View content) {
        View old = layout.getContentView();
        if (old != null && old != layout.getHeaderView()) {
            layout.removeView(old);
        }
        layout.addView(content);
        try {
            Field field = PtrFrameLayout.class.getDeclaredField("mContent");
            field.setAccessible(true);
            field.set(layout, content);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "content not set: " + e.getMessage());
        }
        layout.requestLayout();
    }
}
