package com.soltarix.mktv.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Puts one view in the place of another: same parent, same position, same layout params. */
public class ViewReplacer {

    private final Context context;
    /** The view that now stands where each replaced view stood, so a view can be replaced again. */
    private final java.util.WeakHashMap<View, View> standIns = new java.util.WeakHashMap<View, View>();

    public ViewReplacer(Context context) {
        this.context = context;
    }

    /** True when the new view took the old one's place. */
    public boolean replaceView(View oldView, View newView) {
        View original = oldView;
        while (oldView != null && oldView.getParent() == null && standIns.containsKey(oldView)) {
            oldView = standIns.get(oldView);
        }
        if (oldView == null || newView == null || !(oldView.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        ViewGroup.LayoutParams params = oldView.getLayoutParams();
        parent.removeViewAt(index);
        if (newView.getParent() instanceof ViewGroup) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }
        if (newView.getId() == View.NO_ID) {
            newView.setId(oldView.getId());
        }
        parent.addView(newView, index, params);
        standIns.put(original, newView);
        return true;
    }

    public Context getContext() {
        return context;
    }
}
