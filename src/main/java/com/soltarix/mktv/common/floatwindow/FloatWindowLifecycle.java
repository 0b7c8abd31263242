/*
 * Counts the app's started activities through one set of Application lifecycle callbacks and reads
 * the count as foreground or background. The first start shows the current mini window again, but
 * only if the live info marks it visible. The last stop hides it. init() must run before the count
 * means anything.
 */
package com.soltarix.mktv.common.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.soltarix.mktv.App;

/**
 * Keeps the mini window with the app: it is taken off the screen while the app is in the
 * background and put back when the app comes to the front again.
 */
public class FloatWindowLifecycle {

    private static final FloatWindowLifecycle INSTANCE = new FloatWindowLifecycle();

    private boolean initialized;
    /**
     * Activities between onStart and onStop. Above zero means the app is in front.
     */
    private int startedActivities;

    private FloatWindowLifecycle() {
    }

    public static FloatWindowLifecycle getInstance() {
        return INSTANCE;
    }

    /** Starts following the app's activities (once). */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // App.getContext() may be any context, so it is widened to its application context.
        // Without one, init returns before setting initialized, so a later call can try again.
        Context context = App.getContext();
        if (!(context instanceof Application) && context != null) {
            context = context.getApplicationContext();
        }
        if (!(context instanceof Application)) {
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Only the step from 0 to 1 counts. Moving between activities starts the new one
                // before the old one stops, so the count stays above zero and the window is left
                // alone.
                if (startedActivities == 1) {
                    onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so that a stop without a matching start cannot push the count
                // negative.
                startedActivities = Math.max(0, startedActivities - 1);
                if (startedActivities == 0) {
                    onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        initialized = true;
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    private void onBackground() {
        FloatWindow window = FloatWindowManager.getFloatWindow();
        if (window != null) {
            window.hide();
        }
    }

    private void onForeground() {
        FloatWindow window = FloatWindowManager.getFloatWindow();
        if (window != null && FloatWindowManager.getLiveInfo().isVisible()) {
            window.show();
        }
    }
}
