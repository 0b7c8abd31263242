package com.soltarix.mktv.home.view;

import com.soltarix.mktv.R;

/**
 * A slimmer load-more footer (used by the topic picker): the loading, retry and end rows of
 * QuickLoadMoreView in the load_more_footer_view layout.
 */
public class LoadMoreFooterView extends QuickLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_footer_view;
    }
}
