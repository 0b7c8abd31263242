/*
 * Stand-in for FlowLayoutManager (com.xiaofeng.flowlayoutmanager): a RecyclerView layout manager
 * that places items left to right and wraps to a new line when the next item does not fit, like
 * words in a paragraph (tags, chips). Lines are as tall as their tallest item; the list scrolls
 * vertically when the lines are taller than the RecyclerView.
 */
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final List<Rect> itemFrames = new ArrayList<>();
    private int verticalOffset;
    private int contentHeight;

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        itemFrames.clear();
        int count = state.getItemCount();
        if (count == 0) {
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if (right <= left) {
            right = Integer.MAX_VALUE / 2;
        }
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int position = 0; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // Items wrap only by width, and each line always starts at the left edge; the
            // library's manager also offers right or centered alignment and a limit on items per
            // line, which this stub lacks.
            if (x + width > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            itemFrames.add(new Rect(x + lp.leftMargin, y + lp.topMargin,
                    x + width - lp.rightMargin, y + height - lp.bottomMargin));
            x += width;
            lineHeight = Math.max(lineHeight, height);
            detachAndScrapView(view, recycler);
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        verticalOffset = Math.max(0, Math.min(verticalOffset, maxOffset()));
        fill(recycler);
    }

    private int maxOffset() {
        return Math.max(0, contentHeight - getHeight());
    }

    /** Adds the items whose frames show at the current scroll. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int top = verticalOffset;
        int bottom = verticalOffset + (getHeight() > 0 ? getHeight() : Integer.MAX_VALUE / 2);
        for (int position = 0; position < itemFrames.size(); position++) {
            Rect frame = itemFrames.get(position);
            if (frame.bottom < top || frame.top > bottom) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecorated(view, frame.left, frame.top - verticalOffset,
                    frame.left + getDecoratedMeasuredWidth(view), frame.top - verticalOffset + getDecoratedMeasuredHeight(view));
        }
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffset(), verticalOffset + dy));
        int consumed = target - verticalOffset;
        if (consumed == 0) {
            return 0;
        }
        verticalOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return verticalOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
