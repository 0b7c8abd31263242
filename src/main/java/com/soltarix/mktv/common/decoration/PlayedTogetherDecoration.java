package com.soltarix.mktv.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Margins around each item of a list, in pixels, given by side: "left_decoration",
 * "top_decoration", "right_decoration", "bottom_decoration" (a missing side gets none). The last
 * item gets no right margin.
 */
public class PlayedTogetherDecoration extends RecyclerView.ItemDecoration {

    private final Map<String, Integer> spacing;

    public PlayedTogetherDecoration(HashMap<String, Integer> spacing) {
        this.spacing = spacing == null ? new HashMap<String, Integer>() : spacing;
    }

    private int get(String key) {
        Integer value = spacing.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = get("left_decoration");
        outRect.top = get("top_decoration");
        outRect.bottom = get("bottom_decoration");
        outRect.right = position == count - 1 ? 0 : get("right_decoration");
    }
}
