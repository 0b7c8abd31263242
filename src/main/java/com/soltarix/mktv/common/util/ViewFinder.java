/*
 * Typed child-view look-ups that pass each call straight to ViewUtils.findView, so the result is
 * null when no view has the id and is cast to the caller's type.
 */
package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.view.View;

/** Typed look-ups of child views (see {@link ViewUtils}). */
public class ViewFinder {

    private ViewFinder() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return ViewUtils.findView(activity, id);
    }

    public static <T extends View> T find(View parent, int id) {
        return ViewUtils.findView(parent, id);
    }

    /**
     * This is the same lookup as find under a second name, and both overloads behave identically.
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return ViewUtils.findView(activity, id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return ViewUtils.findView(parent, id);
    }
}
