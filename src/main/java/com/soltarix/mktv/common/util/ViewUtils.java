/*
 * Finds a view by id in an activity, a view tree, a dialog or a window, and casts it to the type
 * the caller expects. Four findView overloads do the lookup and the cast. Every other method is a
 * second name that forwards to one of them, so a change to lookup behaviour belongs only in
 * findView.
 */
package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Typed look-ups of child views: the result is cast to the type the caller assigns it to.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The cast is unchecked because T is erased. A view of the wrong type is not caught here; it
     * throws ClassCastException where the caller assigns the result. A missing id gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Window window, int id) {
        return (T) window.findViewById(id);
    }

    /**
     * Aliases follow, and each resolves to the findView overload for the same container type.
     */
    public static <T extends View> T findById(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findById(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findViewById(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewById(Dialog dialog, int id) {
        return findView(dialog, id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T find(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findViewInDialog(Dialog dialog, int id) {
        return findView(dialog, id);
    }
}
