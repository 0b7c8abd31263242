package com.soltarix.mktv.shortvideo.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of 8dp around the cells of a grid with spanCount columns: the outer edges get a full
 * gap, the gaps between cells are shared.
 */
public class DramaItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public DramaItemDecoration(Context context, int spanCount) {
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
