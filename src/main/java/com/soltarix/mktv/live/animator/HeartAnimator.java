package com.soltarix.mktv.live.animator;

import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.live.animation.BubbleAnimator;

/**
 * Floats one heart up the HeartLayout. factory makes the path settings from the layout's
 * attributes (sized for the screen's density, as BubbleAnimator.Config.create does).
 */
public abstract class HeartAnimator {

    public interface Factory {
        BubbleAnimator.Config create(TypedArray attributes);
    }

    public static final Factory factory = new Factory() {
        @Override
        public BubbleAnimator.Config create(TypedArray attributes) {
            DisplayMetrics metrics = attributes.getResources().getDisplayMetrics();
            float dp = metrics.density;
            int width = metrics.widthPixels / 3;
            BubbleAnimator.Config config = new BubbleAnimator.Config();
            config.startX = width - Math.round(50 * dp);
            config.bottomMargin = Math.round(25 * dp);
            config.horizontalRange = Math.round(90 * dp);
            config.stepHeight = Math.round(250 * dp);
            config.verticalRange = Math.round(350 * dp);
            config.segmentCount = 6;
            config.pathPadding = Math.round(10 * dp);
            config.durationMs = 3000;
            config.iconWidth = Math.round(30 * dp);
            config.iconHeight = Math.round(30 * dp);
            return config;
        }
    };

    protected final BubbleAnimator.Config config;

    protected HeartAnimator(BubbleAnimator.Config config) {
        this.config = config;
    }

    /**
     * Adds the heart view to the parent and animates it; the view is removed when it ends.
     */
    public abstract void start(View heart, ViewGroup parent);
}
