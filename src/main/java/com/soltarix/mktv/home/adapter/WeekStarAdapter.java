/*
 * Binds week-star feeds into the single item layout the caller passes: the anchor's photo goes
 * into week_star_head and the nick into week_star_name.
 */
package com.soltarix.mktv.home.adapter;

import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * 本周之星：the anchors of the week-star row on the older home page, each with avatar and nick.
 */
public class WeekStarAdapter extends SingleLayoutAdapter<FeedModel> {

    public WeekStarAdapter(List<FeedModel> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, FeedModel item) {
        // A feed without a user leaves the recycled row as it was, still showing whatever it held
        // before.
        if (item == null || item.getUser() == null) {
            return;
        }
        ImageView head = holder.getView(R.id.week_star_head);
        // Layouts without week_star_head skip the photo but still get the nick.
        if (head != null) {
            ImageUtils.load(head.getContext(), item.getUser().getPhotoUrl(), head);
        }
        holder.setText(R.id.week_star_name, item.getUser().getNick());
    }
}
