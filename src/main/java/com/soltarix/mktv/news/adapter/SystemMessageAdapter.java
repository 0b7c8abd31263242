/*
 * Supplies news_item_layout as the row layout for a BaseListAdapter whose items are
 * ArrayList<CustomSysMessageContent>; only the layout resource is specified here.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.news.model.CustomSysMessageContent;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseListAdapter<ArrayList<CustomSysMessageContent>> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.news_item_layout;
    }

}
