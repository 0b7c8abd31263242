/*
 * Binds each QuickContent's text into the qucik_talk TextView of a layout chosen by the caller;
 * that layout must contain the id.
 */
package com.soltarix.mktv.play.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.QuickContent;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class QuickContentAdapter  extends SingleLayoutAdapter<QuickContent> {
    public QuickContentAdapter(List<QuickContent> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, QuickContent item) {
        final TextView quickContent = (TextView) holder.getView(R.id.qucik_talk);
        quickContent.setText(item.getContent());
    }
}
