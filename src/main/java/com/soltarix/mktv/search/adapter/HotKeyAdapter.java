/*
 * Fills each row of a single-layout list with one hot key: convert is called per item with its
 * view holder, and the hot_key text view shows the bean's content.
 */
package com.soltarix.mktv.search.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class HotKeyAdapter extends SingleLayoutAdapter<HotKeyBean> {

    public HotKeyAdapter(List<HotKeyBean> mData, int item_layout_id) {
        super(mData, item_layout_id);
    }

    @Override
    public void convert(CommonViewHolder holder, HotKeyBean item) {
        TextView hotKeyTextView = (TextView) holder.getView(R.id.hot_key);
        hotKeyTextView.setText(item.getContent());
    }
}
