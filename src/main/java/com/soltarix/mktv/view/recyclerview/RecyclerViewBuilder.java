/*
 * Configures a RecyclerView from options fixed in a Builder, plus parts set on the built object: a
 * layout manager, an adapter and a row-tap listener. Each part is stored in a field when given.
 * setRecyclerView and setAdapter both end in applyAdapter, so the adapter reaches the view
 * whichever of them comes last. The layout manager is made from the options only when none was set
 * before the view arrives. Spacing becomes an item decoration added when the view is set.
 */
package com.soltarix.mktv.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.view.recyclerview.adapter.BaseHeaderAdapter;
import com.soltarix.mktv.view.recyclerview.callback.OnItemClickListener;

/**
 * Sets up a RecyclerView in one chain: a linear or grid layout (orientation, columns, spacing in
 * dp between rows), the adapter and the row-tap listener. The parts can be given in any order;
 * each is applied as soon as the RecyclerView is known.
 */
public class RecyclerViewBuilder {

    public enum LayoutType {
        LinearLayout, Grid
    }

    /**
     * Starts as a vertical linear list with one span and no spacing. build hands itself to the
     * constructor, which copies each option into final fields, so changing the Builder afterwards
     * leaves built objects as they are.
     */
    public static class Builder {
        LayoutType layoutType = LayoutType.LinearLayout;
        int spanCount = 1;
        int orientation = LinearLayoutManager.VERTICAL;
        int spacingDp;

        public Builder setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder layoutType(LayoutType layoutType) {
            return setLayoutType(layoutType);
        }

        public Builder setSpanCount(int spanCount) {
            // A span count below one becomes one, so 0 or -3 gives a single column rather than an
            // invalid grid.
            this.spanCount = Math.max(1, spanCount);
            return this;
        }

        public Builder spanCount(int spanCount) {
            return setSpanCount(spanCount);
        }

        public Builder setColumns(int columns) {
            return setSpanCount(columns);
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder orientation(int orientation) {
            return setOrientation(orientation);
        }

        public Builder setSpacing(int spacingDp) {
            this.spacingDp = spacingDp;
            return this;
        }

        public RecyclerViewBuilder build() {
            return new RecyclerViewBuilder(this);
        }

        public RecyclerViewBuilder create() {
            return build();
        }

        /** Builds with what was set so far (a vertical list unless told otherwise). */
        public RecyclerViewBuilder withDefaults() {
            return build();
        }
    }

    private final LayoutType layoutType;
    private final int spanCount;
    private final int orientation;
    private final int spacingDp;
    /**
     * These four fields are the ones set after construction. They let the parts arrive in any
     * order and still meet in setRecyclerView and applyAdapter.
     */
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private OnItemClickListener itemClickListener;

    protected RecyclerViewBuilder(Builder builder) {
        this.layoutType = builder.layoutType;
        this.spanCount = builder.spanCount;
        this.orientation = builder.orientation;
        this.spacingDp = builder.spacingDp;
    }

    public RecyclerViewBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A null view is stored and nothing else happens, so a later setAdapter keeps the adapter
        // without applying it.
        if (recyclerView == null) {
            return this;
        }
        // A manager given earlier through setLayoutManager wins. Otherwise one is made here from
        // the options and kept for later calls.
        if (layoutManager == null) {
            layoutManager = layoutType == LayoutType.Grid
                    ? new GridLayoutManagerWrapper(recyclerView.getContext(), spanCount, orientation, false)
                    : new LinearLayoutManagerWrapper(recyclerView.getContext(), orientation, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        if (spacingDp > 0) {
            // Converts dp with the system display density, not the view's own resources. For
            // example, 8 dp at density 2.75 gives Math.round(22.0) = 22 px.
            final int spacing = Math.round(spacingDp * Resources.getSystem().getDisplayMetrics().density);
            final boolean vertical = orientation == LinearLayoutManager.VERTICAL;
            // The items of the first row (in a grid, the first spanCount) get no offset.
            final int firstRowSize = layoutType == LayoutType.Grid ? spanCount : 1;
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Views not yet bound report NO_POSITION (-1), which is below firstRowSize and
                    // so get no offset. In a vertical grid of 3 columns, positions 0 to 2 get none
                    // and position 3 onward get the spacing above them.
                    if (parent.getChildAdapterPosition(view) >= firstRowSize) {
                        if (vertical) {
                            outRect.top = spacing;
                        } else {
                            outRect.left = spacing;
                        }
                    }
                }
            });
        }
        // Attaches an adapter that was given before the view, along with any stored listener.
        applyAdapter();
        return this;
    }

    public RecyclerViewBuilder bind(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    public RecyclerViewBuilder attachTo(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    public RecyclerViewBuilder bindRecyclerView(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    public RecyclerViewBuilder into(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    /** Uses this layout manager instead of the one that the layout type would make. */
    public RecyclerViewBuilder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Called before setRecyclerView, this manager replaces the one the options would make. A
        // null manager leaves the view's current manager in place.
        this.layoutManager = layoutManager;
        if (recyclerView != null && layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        return this;
    }

    public RecyclerViewBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        applyAdapter();
        return this;
    }

    public RecyclerViewBuilder bindAdapter(RecyclerView.Adapter adapter) {
        return setAdapter(adapter);
    }

    public RecyclerViewBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        // The listener is stored, so an adapter given later also receives it through applyAdapter.
        if (adapter instanceof BaseHeaderAdapter) {
            ((BaseHeaderAdapter) adapter).setItemClickListener(listener);
        }
        return this;
    }

    /** The adapter given, as the header adapter that the app's lists use. */
    public BaseHeaderAdapter getAdapter() {
        // Returns null when no adapter was given. The cast throws ClassCastException when the
        // adapter is not a BaseHeaderAdapter.
        return (BaseHeaderAdapter) adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Forwards the stored listener, then attaches the adapter only when a view is known.
     */
    private void applyAdapter() {
        if (adapter == null) {
            return;
        }
        if (itemClickListener != null && adapter instanceof BaseHeaderAdapter) {
            ((BaseHeaderAdapter) adapter).setItemClickListener(itemClickListener);
        }
        // The identity check stops repeated calls from giving the view the adapter it already has.
        if (recyclerView != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }
}
