/*
 * Offers the same RecyclerView setup under other class names. A Builder whose create returns a
 * default vertical-list builder, and a subclass pair whose Builder returns the subclass's own
 * types in a chain, keep the base behaviour unchanged.
 */
package com.soltarix.mktv.view.recyclerview;

/** The {@link com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder} under the names that some screens use. */
public class RecyclerViewKit {

    /** Makes a builder with the default layout: a vertical list. */
    public static class Builder {
        public com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder create() {
            return new com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder.Builder().build();
        }
    }

    /**
     * Inside this class, the simple name RecyclerViewBuilder means this nested subclass, not the
     * outer base class.
     */
    public static class RecyclerViewBuilder extends com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder {

        public static class Builder extends com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder.Builder {
            @Override
            public Builder setLayoutType(LayoutType layoutType) {
                super.setLayoutType(layoutType);
                return this;
            }

            @Override
            public RecyclerViewBuilder build() {
                // build is virtual, so a chain that passes through base setters, which return the
                // base Builder type, still builds this subclass.
                return new RecyclerViewBuilder(this);
            }
        }

        protected RecyclerViewBuilder(Builder builder) {
            super(builder);
        }
    }
}
