/*
 * Binds each DirectionalPlayBean to a gift ranking row. The row shows the rank number, the avatar,
 * the nickname and a line giving the diamonds received this session.
 */
package com.soltarix.mktv.gift.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class GiftRankAdapter extends SingleLayoutAdapter<DirectionalPlayBean> {
    public GiftRankAdapter(List<DirectionalPlayBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, DirectionalPlayBean bean) {
        TextView rank = (TextView) holder.getView(R.id.tv_rank);
        AsyncImageView headView = (AsyncImageView) holder.getView(R.id.header_icon);
        TextView name = (TextView) holder.getView(R.id.tv_nick_name);
        TextView diamondCount = (TextView) holder.getView(R.id.get_diamond_count);
        // The tag holds the last loaded URI, so an unchanged avatar is not fetched again. A null
        // avatar clears the image and the tag.
        if (bean.getAvatar() != null && !bean.getAvatar().equals(headView.getTag())) {
            headView.setImageUriStr(bean.getAvatar());
            headView.setTag(bean.getAvatar());
        } else if (bean.getAvatar() == null) {
            headView.setImageDrawable(null);
            headView.setTag(null);
        }
        name.setText(bean.getNickname());
        // String.valueOf sends the rank to the text overload of setText rather than one that would
        // treat the number as a resource id.
        rank.setText(String.valueOf(bean.getRanking()));
        // The label is the fixed Chinese text for "received this session" plus the item count plus
        // the word for diamonds.
        diamondCount.setText("本场收获" + bean.getItem_count() + "钻石");
    }
}
