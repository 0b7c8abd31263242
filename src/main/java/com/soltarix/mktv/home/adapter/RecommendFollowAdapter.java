/*
 * Lists recommended users with an avatar, nickname and a select icon. A row tap flips the item's
 * select flag, reports the position and new state to an optional SelectListener, and swaps the
 * icon right away. Because the flag lives on the item, rebinding a recycled row redraws the right
 * icon.
 */
package com.soltarix.mktv.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class RecommendFollowAdapter extends SingleLayoutAdapter<RecommendFollowItem> {


    /**
     * recommend users select listener
     */
    public interface SelectListener {
        /**
         * set current item selection changed
         *
         * @param select   select true, unselect false
         */
        void onClick(int position, boolean select);
    }

    /**
     * Optional; when null, toggles still happen but nobody is told.
     */
    private SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public RecommendFollowAdapter(List<RecommendFollowItem> data, int layoutResId) {
        super(data, layoutResId);
    }

    @Override
    public void convert(CommonViewHolder holder, RecommendFollowItem item) {

        AsyncImageView head = holder.getView(R.id.civ_user_icon);
        // The avatar URL is stored as a tag so an unchanged URL is not reloaded; equals is called
        // on the URL, so it must not be null.
        if (!item.getmUser().getPhoto_url().equals(head.getTag())) {
            head.setImageURI(item.getmUser().getPhoto_url());
            head.setTag(item.getmUser().getPhoto_url());
        }

        holder.setText(R.id.tv_nick_name, item.getmUser().getNick());

        final ImageView selectIcon = holder.getView(R.id.iv_recommend_select);
        if (item.isSelect()) {
            selectIcon.setImageResource(R.drawable.home_follow_selected);
        } else {
            selectIcon.setImageResource(R.drawable.home_follow_unselected);
        }
        // The click listener is replaced on every bind so that it captures this row's current item
        // and icon.
        holder.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The flag flips before the listener runs, so the listener receives the new state.
                item.setSelect(!item.isSelect());
                if (listener != null) {
                    listener.onClick(position, item.isSelect());
                }
                if (item.isSelect()) {
                    selectIcon.setImageResource(R.drawable.home_follow_selected);
                } else {
                    // Only unselecting is tracked; selecting sends no event.
                    EventTracker.trackEvent("follow_unchecked_anchor");
                    selectIcon.setImageResource(R.drawable.home_follow_unselected);
                }
            }
        });

    }


}
