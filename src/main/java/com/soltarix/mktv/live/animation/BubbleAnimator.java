/*
 * Builds randomized two-curve float paths for bubble icons rising from near the right side of a
 * view, and holds a Config of pixel sizes converted from dp. Subclasses implement animate and call
 * buildPath and randomOffset. The caller passes a live counter so that paths are drawn taller
 * while more bubbles are in flight.
 */
package com.soltarix.mktv.live.animation;

import android.content.Context;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.util.AppUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BubbleAnimator {

    protected final Config mConfig;

    private final Random mRandom;

    public BubbleAnimator(Config config) {
        mConfig = config;
        mRandom = new Random();
    }

    public float randomOffset() {
        // Uniform in [-14.3, 14.3); FloatAnimator uses it as the total rotation in degrees over
        // one animation.
        return mRandom.nextFloat() * 28.6f - 14.3f;
    }

    public Path buildPath(AtomicInteger activeCount, View child, int animationType) {
        final Random random = mRandom;
        // Random.nextInt needs a positive bound, so horizontalRange and verticalRange must be
        // above zero, and segmentCount must be nonzero for the division below.
        int _horizontalRandomRange = random.nextInt(mConfig.horizontalRange);
        int _horizontalRandomRange2 = random.nextInt(mConfig.horizontalRange);
        int _bottomY = child.getHeight() - mConfig.bottomMargin;
        // Height grows by stepHeight per type and by 15px per active bubble. Example: stepHeight
        // 750, type 2 and 3 active gives 1545, plus a random extra below verticalRange.
        int _animationHeight = mConfig.stepHeight * animationType + 15 * activeCount.intValue();
        int _totalHeight = _animationHeight + random.nextInt(mConfig.verticalRange);
        // Vertical reach of each Bezier control point; a total height of 1845 over 6 segments
        // gives 307.
        int _dragHeight = _totalHeight / mConfig.segmentCount;
        int x1 = mConfig.pathPadding + _horizontalRandomRange;
        int x2 = mConfig.pathPadding + _horizontalRandomRange2;
        // The midpoint y1 sits halfway up and the path ends at the full height y2. Both x values
        // are pathPadding plus a random spread from the left edge, while the path starts at
        // startX.
        int y1 = _bottomY - _totalHeight / 2;
        int y2 = _bottomY - _totalHeight;
        Path path = new Path();
        path.moveTo(mConfig.startX, _bottomY);
        // Control points pulled straight up from the start and straight down from the midpoint
        // give an S-shaped drift between the two x positions.
        path.cubicTo(mConfig.startX, _bottomY - _dragHeight, //1st tension
                x1, y1 + _dragHeight,  //2nd tension
                x1, y1); //end

        path.lineTo(x1, y1);
        path.cubicTo(x1, y1 - _dragHeight, //1st tension
                x2, y2 + _dragHeight,  //2nd tension
                x2, y2);  //end
        return path;
    }

    public abstract void animate(final View child, final ViewGroup parent);

    public static class Config {

        public int durationMs;

        public int bottomMargin;

        public int verticalRange;

        public int horizontalRange;

        public int stepHeight;

        public int pathPadding;

        public int startX;

        public int segmentCount;

        public int iconWidth;

        public int iconHeight;

        public static Config create(Context context, int width) {
            Config config = new Config();
            // 50dp in from the given width
            config.startX = width - AppUtils.dpToPx(context, 50);
            // 25dp above the bottom
            config.bottomMargin = AppUtils.dpToPx(context, 25);
            // random horizontal spread of the path points
            config.horizontalRange = AppUtils.dpToPx(context, 90);
            // height added per animation type
            config.stepHeight = AppUtils.dpToPx(context, 250);
            // random extra height
            config.verticalRange = AppUtils.dpToPx(context, 350);
            // Divisor for the control-point reach: a larger count gives flatter curves.
            config.segmentCount = 6;
            config.pathPadding = AppUtils.dpToPx(context, 30);
            config.durationMs = 2500;

            // The size of the animate icon.
            config.iconWidth = AppUtils.dpToPx(context, 35);
            config.iconHeight = AppUtils.dpToPx(context, 35);

            return config;
        }
    }
}
