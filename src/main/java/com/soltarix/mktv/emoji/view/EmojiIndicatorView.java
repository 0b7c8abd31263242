/*
 * Lays out a horizontal, centred row of small round dots that marks the current page.
 * setPointCount rebuilds the row with the first dot selected, and movePoint recolours two dots
 * when the page changes. Each dot gets its own new oval drawable instead of sharing one, and sizes
 * are converted from dp using the view's display metrics. setPointCount has to run before
 * movePoint, because movePoint only touches dots that already exist.
 */
package com.soltarix.mktv.emoji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots under the emoji pages; the dot of the page shown is dark. */
public class EmojiIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#666666");
    private static final int COLOR_NORMAL = Color.parseColor("#D1D1D1");

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots, the first one selected. */
    public void setPointCount(int count) {
        // Clears the old dots first, so calling this again with a new count replaces the row
        // instead of adding to it.
        removeAllViews();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            dot.setLayoutParams(params);
            dot.setBackground(dot(i == 0));
            addView(dot);
        }
    }

    /** Moves the selection from one page's dot to another's. */
    public void movePoint(int from, int to) {
        // Ignores out-of-range indexes, such as -1 when there is no previous page, instead of
        // throwing.
        if (from >= 0 && from < getChildCount()) {
            getChildAt(from).setBackground(dot(false));
        }
        if (to >= 0 && to < getChildCount()) {
            getChildAt(to).setBackground(dot(true));
        }
    }

    private GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        return drawable;
    }

    private int dp(float value) {
        // Truncates instead of rounding, so 6 dp at density 1.5 gives exactly 9 px, while
        // fractional results are rounded down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
