package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * 创作者推荐：a horizontal row of recommended creators, each shown with avatar and nick in the
 * item layout the caller names.
 */
public class CreativeUserAdapter extends SingleLayoutAdapter<SimpleUser> {

    public CreativeUserAdapter(List<SimpleUser> data, int layoutId) {
        super(data, layoutId);
    }

    /**
     * The context is not needed to bind; it is accepted for the topic list's call.
     */
    public CreativeUserAdapter(Context context, List<SimpleUser> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, SimpleUser item) {
        if (item == null) {
            return;
        }
        ImageView head = holder.getView(R.id.creative_user_head);
        if (head != null) {
            ImageUtils.load(head.getContext(), item.getPhoto_url(), head);
        }
        holder.setText(R.id.creative_user_name, item.getNick());
    }
}
