/*
 * Divides the gap between columns so that every column loses the same width. Rows of a grid get a
 * top gap, and items of a linear list get a leading gap. Items whose adapter position is unknown
 * get no offsets.
 */
package com.soltarix.mktv.view.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even gaps between the items of a list or grid: a grid gets the gap between its columns (shared
 * by the two neighbours) and between its rows; a list gets it between its items.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    protected final int spacePx;

    public SpaceDecoration(Context context) {
        this(context, 2);
    }

    public SpaceDecoration(Context context, int spaceDp) {
        this.spacePx = dpToPx(context, spaceDp);
    }

    /**
     * The value is taken as pixels with no conversion, unlike the public dp constructors.
     */
    protected SpaceDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    /**
     * Rounds to the nearest pixel. For example, 2 dp at density 1.5 gives 3 px.
     */
    protected static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanSize = lookup.getSpanSize(position);
            // An item spanning every column gets no offset at all, not even a top gap.
            if (spanSize >= spanCount) {
                return;
            }
            int column = lookup.getSpanIndex(position, spanCount);
            // Multiplies before dividing, so rounding never breaks the gap total. With 10 px and 3
            // columns, the (left, right) pairs are (0,7), (3,4) and (6,0). Each gap is then 7+3 =
            // 10 and 4+6 = 10, and every column loses 7 px.
            outRect.left = column * spacePx / spanCount;
            outRect.right = spacePx - (column + 1) * spacePx / spanCount;
            // The first row of the grid, span group 0, gets no top gap.
            if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
                outRect.top = spacePx;
            }
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            if (position > 0) {
                outRect.left = spacePx;
            }
        } else if (position > 0) {
            outRect.top = spacePx;
        }
    }
}
