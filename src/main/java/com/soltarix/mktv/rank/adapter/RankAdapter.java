/*
 * List adapter for rank items. It hands each row's layout choice and binding to the supplied item
 * delegate.
 */
package com.soltarix.mktv.rank.adapter;

import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.view.recyclerview.adapter.SingleTypeAdapter;
import com.soltarix.mktv.view.recyclerview.delegate.ItemDelegate;

import java.util.List;

public class RankAdapter extends SingleTypeAdapter<RankItemBean> {
    public RankAdapter(List<RankItemBean> data, ItemDelegate<RankItemBean> delegate) {
        super(data, delegate);
    }
}
