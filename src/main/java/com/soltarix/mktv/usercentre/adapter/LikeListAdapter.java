/*
 * Binds liked videos into the like_video_item layout, giving each row a cover image and its
 * initial like count.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LikeListAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindItem(helper, item);
    }

    public LikeListAdapter(@Nullable List<FeedModel> data) {
        super(R.layout.like_video_item, data);
    }

    protected void bindItem(BaseViewHolder holder, final FeedModel item) {
        AsyncImageView cover = (AsyncImageView) holder.getView(R.id.iv_cover);
        TextView likeCount = (TextView) holder.getView(R.id.common_tv_praise_count);

        // getCover must not return null, because isEmpty is called on it directly. An empty string
        // falls back to the bundled default cover.
        if (item.getCover().isEmpty()) {
            cover.setImageResource(R.drawable.default_cover);
        } else {
            cover.setImageUriStr(item.getCover());
        }

        // Concatenating with an empty string turns the number into plain decimal text; for
        // example, 12345 shows as "12345" with no abbreviation.
        likeCount.setText("" + item.getInitialLikeNum());
        // Setting a listener makes the row view clickable, so taps stop at the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are consumed without further action
            }
        });

    }
}
