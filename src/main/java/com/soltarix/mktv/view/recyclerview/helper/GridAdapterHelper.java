/*
 * Reuses the RecyclerView setup under a grid-oriented name. The overrides only narrow return
 * types, so a chain keeps GridAdapterHelper and its Builder. Nothing here changes the layout: the
 * layout type stays LinearLayout unless setLayoutType(LayoutType.Grid) is called.
 */
package com.soltarix.mktv.view.recyclerview.helper;

import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

/** The RecyclerView set-up of {@link RecyclerViewBuilder} under this name (grids). */
public class GridAdapterHelper extends RecyclerViewBuilder {

    /**
     * Setters not overridden here, such as setSpacing and spanCount, return the base Builder type.
     * build still dispatches to this class's override.
     */
    public static class Builder extends RecyclerViewBuilder.Builder {

        @Override
        public Builder setLayoutType(LayoutType layoutType) {
            super.setLayoutType(layoutType);
            return this;
        }

        @Override
        public Builder setSpanCount(int spanCount) {
            super.setSpanCount(spanCount);
            return this;
        }

        @Override
        public Builder setOrientation(int orientation) {
            super.setOrientation(orientation);
            return this;
        }

        @Override
        public GridAdapterHelper build() {
            return new GridAdapterHelper(this);
        }
    }

    protected GridAdapterHelper(Builder builder) {
        super(builder);
    }

    /**
     * attachTo, bind and into are not overridden, so they return the base type. They still run
     * this setRecyclerView through dynamic dispatch.
     */
    @Override
    public GridAdapterHelper setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        return this;
    }

    @Override
    public GridAdapterHelper bindRecyclerView(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    @Override
    public GridAdapterHelper setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    @Override
    public GridAdapterHelper bindAdapter(RecyclerView.Adapter adapter) {
        return setAdapter(adapter);
    }
}
