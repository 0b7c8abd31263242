/*
 * Binds a user's own uploaded videos: a pending-review overlay, the like count, and a cover
 * resized to itemWidth by itemHeight. Audit status 0 means pending. Such a row shows the overlay,
 * and a tap only shows a toast saying review finishes within 24 hours. For any other status, a tap
 * records an analytics event and passes the adapter's current list to AppDataManager.filterFeeds.
 * The constructor is protected and passes a null list to the superclass.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserVideoAdapter extends BaseMultiItemQuickAdapter<FeedModel, BaseViewHolder> {

    /**
     * context is public and is passed to the Wi-Fi check on every bind.
     */
    public Context context;
    private int itemHeight;
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindVideo(helper, item);
    }

    protected UserVideoAdapter() {
        super(null);
    }

    protected void bindVideo(BaseViewHolder holder, final FeedModel item) {
        RelativeLayout rlAudit = (RelativeLayout) holder.getView(R.id.rl_audit);
        // Both branches set visibility because rows are recycled; otherwise a reviewed video could
        // keep an old overlay.
        if (item.getAuditStatus() == 0) {
            rlAudit.setVisibility(View.VISIBLE);
        } else {
            rlAudit.setVisibility(View.GONE);
        }

        // Despite its name, userNickName is the view that shows the formatted like count.
        TextView userNickName = (TextView) holder.getView(R.id.common_tv_praise_count);
        AsyncImageView cover = (AsyncImageView) holder.getView(R.id.common_iv_cover);


        userNickName.setText(NumberFormatUtil.formatTenThousandW(item.getInitialLikeNum()));

        String coverUrl = item.getCover();
        // getDynamicCover must not return null, because isEmpty is called on it before the Wi-Fi
        // check. The dynamic cover replaces the static one only when it is non-empty and Wi-Fi is
        // connected.
        if (!item.getDynamicCover().isEmpty() && NetStateReceiver.isWifiConnected(context)) {
            coverUrl = item.getDynamicCover();
        }
        cover.setResizedImageAnimated(coverUrl, itemWidth, itemHeight, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The audit status is read again at tap time from the captured item, not taken
                    // from the bind.
                    if (item.getAuditStatus() == 0) {
                        ToastUtils.showToast("审核中，24小时内审核完毕");
                    } else {
                        EventTracker.trackEvent("homepage_play_mv");
                        // getData passes the adapter's current backing list, not a single item.
                        AppDataManager.getInstance().filterFeeds(getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });

    }
}
