package com.soltarix.mktv.home.view;

import com.soltarix.mktv.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * A slimmer load-more footer (used by the topic picker): loading, retry and end rows in the
 * load_more_footer_view layout.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_footer_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
