package com.soltarix.mktv.common.util.clearscreenhelper;

import android.content.Context;
import android.view.View;

import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears a live screen of its overlay views (top bar, chat, gifts, ...) when the user swipes the
 * root view to the right, and brings them back on a swipe to the left or restore(). Each view gets
 * back the visibility it had. lock() stops the swipes until unlock().
 */
public class ClearScreenHelper {

    private final Context context;
    private RelativeRootView rootView;
    private final List<View> views = new ArrayList<>();
    private final List<Integer> savedVisibility = new ArrayList<>();
    private ClearScreenCallback callback;
    private ClearScreenListener listener;
    private boolean cleared;
    private boolean locked;

    public ClearScreenHelper(Context context, RelativeRootView rootView) {
        this.context = context;
        this.rootView = rootView;
        if (rootView != null) {
            rootView.setClearScreenHelper(this);
        }
    }

    /** The views that are cleared together (null entries are skipped). */
    public void attachViews(View... overlayViews) {
        views.clear();
        if (overlayViews != null) {
            for (View view : overlayViews) {
                if (view != null) {
                    views.add(view);
                }
            }
        }
    }

    public void setViews(View... overlayViews) {
        attachViews(overlayViews);
    }

    public void setCallback(ClearScreenCallback callback) {
        this.callback = callback;
    }

    public void setListener(ClearScreenListener listener) {
        this.listener = listener;
    }

    public boolean isCleared() {
        return cleared;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
        if (listener != null) {
            listener.onScreenLocked();
        }
    }

    public void unlock() {
        locked = false;
        if (listener != null) {
            listener.onScreenUnlocked();
        }
    }

    /** Hides the overlay views (not while locked). */
    public void clearScreen() {
        if (cleared || locked) {
            return;
        }
        if (callback != null) {
            callback.onClearStart();
        }
        savedVisibility.clear();
        for (View view : views) {
            savedVisibility.add(view.getVisibility());
            view.setVisibility(View.GONE);
        }
        cleared = true;
        if (listener != null) {
            listener.onScreenHidden();
        }
        if (callback != null) {
            callback.onScreenCleared();
        }
    }

    /** Brings the overlay views back as they were. */
    public void restore() {
        if (!cleared) {
            return;
        }
        if (callback != null) {
            callback.onRestoreStart();
        }
        for (int i = 0; i < views.size(); i++) {
            int visibility = i < savedVisibility.size() ? savedVisibility.get(i) : View.VISIBLE;
            views.get(i).setVisibility(visibility);
        }
        cleared = false;
        if (listener != null) {
            listener.onScreenShown();
            listener.onScreenRestored();
        }
        if (callback != null) {
            callback.onScreenRestored();
        }
    }

    /** A single tap on the cleared screen. */
    public void onSingleTap() {
        if (cleared && callback != null) {
            callback.onSingleTap();
        }
    }

    public Context getContext() {
        return context;
    }

    public void release() {
        if (rootView != null) {
            rootView.setClearScreenHelper(null);
            rootView = null;
        }
        views.clear();
        savedVisibility.clear();
        callback = null;
        listener = null;
    }
}
