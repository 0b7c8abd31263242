/*
 * Draws a bar under its child tab views whose position and colour follow the pager.
 * onViewPagerPageChanged stores the page and the scroll offset, and onDraw places the bar between
 * the current tab and the next in proportion to that offset. Colours come from a custom
 * TabColorizer when one is set, otherwise from the built-in one, which cycles through the given
 * colours. setSelectedIndicatorColors also chooses between a bar as wide as the tab and one as
 * wide as its text.
 */
package com.soltarix.mktv.amend.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a SlidingTabLayout, with a bar under the selected tab that slides as the
 * pages are swiped (blending its colour between two tabs), and a thin line under the row.
 */
class SlidingTabStrip extends LinearLayout {

    /**
     * At 0 dips the bottom line is 0 pixels tall, so its drawRect covers nothing.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    /**
     * Converted with the screen density: 2 dips are 6 pixels at density 3.
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFFFF9D23;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    /**
     * The page at the left of the visible pair and the fraction, from 0 to 1, scrolled toward the
     * next page. Both come from onViewPagerPageChanged.
     */
    private int selectedPosition;
    private float selectionOffset;
    /** Whether the bar is as wide as the tab's text only, rather than the whole tab. */
    private boolean indicatorFitsText;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this the bar and the line would never be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);

        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        // Black at alpha 0x26, about 15% opacity.
        bottomBorderPaint.setColor(Color.argb(0x26, 0, 0, 0));

        selectedIndicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                SELECTED_INDICATOR_THICKNESS_DIPS, getResources().getDisplayMetrics());
        selectedIndicatorPaint = new Paint();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /** The colours of the bar, one per tab in turn; fitText makes the bar as wide as the tab's text. */
    void setSelectedIndicatorColors(boolean fitText, int... colors) {
        // Clearing the custom colorizer makes these colours take effect. A null or empty colour
        // list keeps the previous colours.
        customTabColorizer = null;
        indicatorFitsText = fitText;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
                ? customTabColorizer : defaultTabColorizer;

        // No tabs, or a stored position past the last tab, skips the bar but still draws the
        // bottom line.
        if (childCount > 0 && selectedPosition < childCount) {
            View selectedTitle = getChildAt(selectedPosition);
            float left = indicatorLeft(selectedTitle);
            float right = indicatorRight(selectedTitle);
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates toward the next tab; the last tab has no next tab, so its bar stays
            // put. Example: at offset 0.25, with the current bar at 100–200 and the next at
            // 200–350, left is 0.25*200+0.75*100 = 125 and right is 0.25*350+0.75*200 = 237.5.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The offset is the weight given to the next tab's colour.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                left = selectionOffset * indicatorLeft(nextTitle) + (1f - selectionOffset) * left;
                right = selectionOffset * indicatorRight(nextTitle) + (1f - selectionOffset) * right;
            }
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    private float indicatorLeft(View tab) {
        if (indicatorFitsText && tab instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) tab;
            float textWidth = text.getPaint().measureText(String.valueOf(text.getText()));
            // Centres a bar of the text's measured width in the tab: left 100, width 200 and text
            // width 80 give a bar from 160 to 240. Tabs that aren't TextViews keep their full
            // width.
            return tab.getLeft() + (tab.getWidth() - textWidth) / 2f;
        }
        return tab.getLeft();
    }

    private float indicatorRight(View tab) {
        if (indicatorFitsText && tab instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) tab;
            float textWidth = text.getPaint().measureText(String.valueOf(text.getText()));
            return tab.getLeft() + (tab.getWidth() + textWidth) / 2f;
        }
        return tab.getRight();
    }

    /** Blends two colours: ratio 1 gives color1, 0 gives color2. */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is dropped, because Color.rgb makes the result opaque, and channels are truncated:
        // ratio 0.5 between red 255 and red 0 gives 127.
        final float inverseRatio = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the colours: with three colours, position 4 uses colours[1].
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            if (colors != null && colors.length > 0) {
                indicatorColors = colors;
            }
        }
    }
}
