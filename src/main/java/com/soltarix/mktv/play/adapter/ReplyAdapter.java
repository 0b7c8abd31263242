/*
 * Shows each ReplyEntity's replyContent in the R.id.reply TextView. The constructor is protected,
 * so only subclasses or same-package code create it, and subclasses may override bindReply.
 */
package com.soltarix.mktv.play.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.play.model.ReplyEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ReplyAdapter extends BaseQuickAdapter<ReplyEntity, BaseViewHolder> {
    protected ReplyAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyEntity item) {
        bindReply(helper, item);
    }

    protected void bindReply(BaseViewHolder helper, ReplyEntity entity) {
        TextView content = (TextView) helper.getView(R.id.reply);
        content.setText(entity.replyContent);
    }
}
