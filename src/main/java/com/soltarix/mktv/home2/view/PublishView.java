package com.soltarix.mktv.home2.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The bar that shows a short video's publishing state at the bottom of a screen. It is added to
 * the given parent (normally the window's decor view) the first time it is shown.
 */
public class PublishView {

    private final Activity activity;
    private final View parent;
    private TextView barView;

    public PublishView(Activity activity, View parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /**
     * Shows the bar with the given text; an empty text shows "发布中...".
     */
    public void show(String message) {
        if (activity == null || activity.isFinishing() || !(parent instanceof ViewGroup)) {
            return;
        }
        if (barView == null) {
            barView = new TextView(activity);
            barView.setGravity(Gravity.CENTER);
            barView.setTextColor(Color.WHITE);
            barView.setBackgroundColor(0xB3000000);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            barView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) parent).addView(barView, params);
        }
        barView.setText(TextUtils.isEmpty(message) ? "发布中..." : message);
        barView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (barView != null) {
            barView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return barView != null && barView.getVisibility() == View.VISIBLE;
    }
}
