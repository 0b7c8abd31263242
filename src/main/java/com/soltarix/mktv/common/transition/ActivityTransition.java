package com.soltarix.mktv.common.transition;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Opens a screen growing out of a view of the current one (a scale-up from the view's bounds);
 * without a view it opens as usual.
 */
public class ActivityTransition {

    private ActivityTransition() {
    }

    public static void start(Activity activity, Intent intent, View fromView) {
        if (fromView == null) {
            activity.startActivity(intent);
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(fromView, 0, 0,
                fromView.getWidth(), fromView.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, View fromView) {
        if (fromView == null) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(fromView, 0, 0,
                fromView.getWidth(), fromView.getHeight());
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }
}
