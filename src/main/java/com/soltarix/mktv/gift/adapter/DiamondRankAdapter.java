/*
 * Binds each DirectionalPlayBean to a ranking row. The row shows the rank number, the avatar, the
 * nickname and a line giving how many diamonds the user received this session.
 */
package com.soltarix.mktv.gift.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class DiamondRankAdapter extends SingleLayoutAdapter<DirectionalPlayBean> {
    public DiamondRankAdapter(List<DirectionalPlayBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, DirectionalPlayBean bean) {
        TextView rank = (TextView) holder.getView(R.id.tv_rank);
        AsyncImageView headView = (AsyncImageView) holder.getView(R.id.header_icon);
        TextView name = (TextView) holder.getView(R.id.tv_nick_name);
        TextView diamondCount = (TextView) holder.getView(R.id.get_diamond_count);
        // The avatar URI is stored as the tag so a recycled row already showing that avatar skips
        // reloading. A null avatar clears the image and the tag.
        if (bean.getAvatar() != null && !bean.getAvatar().equals(headView.getTag())) {
            headView.setImageUriStr(bean.getAvatar());
            headView.setTag(bean.getAvatar());
        } else if (bean.getAvatar() == null) {
            headView.setImageDrawable(null);
            headView.setTag(null);
        }
        name.setText(bean.getNickname());
        // String.valueOf makes this call use the text overload of setText, so the rank is shown as
        // a number rather than being looked up as a resource id.
        rank.setText(String.valueOf(bean.getRanking()));
        // Builds the label "received N diamonds this session" from the bean's item count, for
        // example 12 gives the Chinese text with 12 between the two fixed parts.
        diamondCount.setText("本场收获" + bean.getItem_count() + "钻石");
    }
}
