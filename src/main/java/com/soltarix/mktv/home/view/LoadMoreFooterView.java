package com.soltarix.mktv.home.view;

import com.soltarix.mktv.R;

/**
 * A slimmer load-more footer (used by the topic picker): the loading, retry and end rows of
 * LoadMoreView2 in the load_more_footer_view layout.
 */
public class LoadMoreFooterView extends LoadMoreView2 {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_footer_view;
    }
}
