package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity: the window's status bar is made translucent and a view of
 * the status bar's height, in the tint colour, is laid over the top of the screen. setEnabled
 * shows or hides that tint (for full-screen pages).
 */
public class StatusBarHelper {

    private final Activity activity;
    private View tintView;
    private boolean tintEnabled;
    private boolean enabled = true;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTranslucentStatus(boolean on, Activity target) {
        Window window = target.getWindow();
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.tintEnabled = enabled;
        if (enabled) {
            ensureTintView();
        }
        updateTintVisibility();
    }

    public void setStatusBarTintResource(int resId) {
        ensureTintView();
        tintView.setBackgroundResource(resId);
    }

    public void setStatusBarTintColor(int color) {
        ensureTintView();
        tintView.setBackgroundColor(color);
    }

    /** Shows (true) or hides (false) the status bar tint. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateTintVisibility();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private void ensureTintView() {
        if (tintView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        decor.addView(tintView);
        updateTintVisibility();
    }

    private void updateTintVisibility() {
        if (tintView != null) {
            boolean show = tintEnabled && enabled && Build.VERSION.SDK_INT >= 19;
            tintView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
