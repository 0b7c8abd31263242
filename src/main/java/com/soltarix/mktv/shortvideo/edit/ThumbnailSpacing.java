package com.soltarix.mktv.shortvideo.edit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Pads the thumbnail strip at both ends by space, so its first and last frames can be scrolled
 * under the range bar's handles.
 */
public class ThumbnailSpacing extends RecyclerView.ItemDecoration {
    private final int space;
    private final int count;

    public ThumbnailSpacing(int space, int count) {
        this.space = space;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? space : 0;
        outRect.right = position == count - 1 ? space : 0;
    }
}
