/*
 * Binds liked videos into a three-column grid. Each cover is requested at a precomputed tile width
 * and a fixed tile height, and each row shows a formatted like count. On Wi-Fi, an animated
 * dynamic cover is preferred to the static one when it exists. Tapping a row records an analytics
 * event.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LikeVideoListAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {

    private int itemWidth;
    private Context context;
    private int itemHeight;
    private String placeholder = "";

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindItem(helper, item);
    }

    public LikeVideoListAdapter(Context context, @Nullable List<FeedModel> data) {
        super(R.layout.like_video_item, data);
        this.context = context;
        // The tile width is screen width minus 48dp of spacing, split over three columns with
        // integer division. Example: a 1080px screen at 3x density gives (1080 - 144) / 3 = 312px.
        // The height is fixed at 148dp, which is 444px at 3x.
        itemWidth = (AppUtils.getScreenWidth(App.getContext()) - AppUtils.dpToPx(App.getContext(), 48.0F)) / 3;
        itemHeight = AppUtils.dpToPx(App.getContext(), 148.0F);

    }

    protected void bindItem(BaseViewHolder holder, final FeedModel item) {
        AsyncImageView cover = (AsyncImageView) holder.getView(R.id.iv_cover);
        // Wi-Fi state is read on each bind, so rows bound after a network change follow the new
        // state. TextUtils.isEmpty also treats a null dynamic cover as empty, and then the static
        // cover is used.
        boolean wifi = NetStateReceiver.isWifiConnected(context);
        String coverUrl = item.getCover();
        if (wifi && !TextUtils.isEmpty(item.getDynamicCover())) {
            coverUrl = item.getDynamicCover();
        }
        // The image is requested at the tile's pixel size rather than at its source size.
        cover.setResizedImageAnimated(coverUrl, itemWidth, itemHeight, true);

        TextView likeCount = (TextView) holder.getView(R.id.tv_watch_count);
        // The like count is formatted by NumberFormatUtil.formatTenThousandW instead of shown as
        // raw digits.
        likeCount.setText(NumberFormatUtil.formatTenThousandW(item.getInitialLikeNum()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final item, so a tap acts on the item bound to this
                // row at bind time. The event is recorded only when that item is non-null.
                if (item != null) {
                    EventTracker.trackEvent("homepage_play_liked");
                    if (item.getUser() != null) {
                        item.getUser().getUid();
                    }
                }
            }
        });

    }
}
