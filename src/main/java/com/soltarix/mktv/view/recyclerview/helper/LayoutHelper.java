/*
 * Exposes the RecyclerView setup under another name, with its own layout-type enum that the
 * Builder maps onto the base LayoutType. The remaining overrides only narrow return types so
 * chains keep LayoutHelper and its Builder. Configuration behaves exactly as in the base class.
 */
package com.soltarix.mktv.view.recyclerview.helper;

import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

/** The RecyclerView set-up of {@link RecyclerViewBuilder} under this name. */
public class LayoutHelper extends RecyclerViewBuilder {

    public enum LayoutHelperType {
        LinearLayout, Grid
    }

    public static class Builder extends RecyclerViewBuilder.Builder {

        public Builder setLayoutType(LayoutHelperType type) {
            // This is an overload, not an override. Grid maps to Grid, while LinearLayout and null
            // both map to LinearLayout. The inherited setLayoutType(LayoutType) remains callable
            // and returns the base Builder type.
            super.setLayoutType(type == LayoutHelperType.Grid ? LayoutType.Grid : LayoutType.LinearLayout);
            return this;
        }

        public Builder setType(LayoutHelperType type) {
            return setLayoutType(type);
        }

        @Override
        public Builder setOrientation(int orientation) {
            super.setOrientation(orientation);
            return this;
        }

        @Override
        public Builder setSpanCount(int spanCount) {
            super.setSpanCount(spanCount);
            return this;
        }

        @Override
        public LayoutHelper build() {
            return new LayoutHelper(this);
        }
    }

    protected LayoutHelper(Builder builder) {
        super(builder);
    }

    @Override
    public LayoutHelper setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        return this;
    }

    /**
     * bind and into are not overridden, so they return the base type. Through dynamic dispatch
     * they still reach this class's setRecyclerView.
     */
    @Override
    public LayoutHelper attachTo(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    @Override
    public LayoutHelper bindRecyclerView(RecyclerView recyclerView) {
        return setRecyclerView(recyclerView);
    }

    @Override
    public LayoutHelper setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    @Override
    public LayoutHelper bindAdapter(RecyclerView.Adapter adapter) {
        return setAdapter(adapter);
    }
}
