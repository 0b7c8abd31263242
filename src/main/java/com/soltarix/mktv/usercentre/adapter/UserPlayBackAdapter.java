/*
 * Binds a user's video items, both live streams and replays, showing a cover, a title and a viewer
 * count, with the cover size set by a display mode. Status 1 marks a live item: it shows the
 * realtime viewer count, and a tap opens the live player. Any other status shows the total viewer
 * count, and a tap opens the playback screen for the stream and its owner's uid. Every tap first
 * posts an indexed value with key 115 on the default EventBus. bindVideo reads displayMode on each
 * bind, so setDisplayMode affects rows bound after it is called.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPlayBackAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {

    /**
     * The tile width is half of screen width minus 36dp; for example, a 1080px screen at 3x
     * density gives (1080 - 108) / 2 = 486px.
     */
    private int itemSize;
    /**
     * The default is 0. Only mode 1 (square) and mode 3 (16:9) resize the cover; any other value
     * leaves the layout's own size.
     */
    private int displayMode;

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindVideo(helper, item);
    }

    public UserPlayBackAdapter(@Nullable List<FeedModel> data) {
        super(R.layout.user_playback_video_item_view, data);
        itemSize = (AppUtils.getScreenWidth(App.getContext()) - AppUtils.dpToPx(App.getContext(), 36.0F)) / 2;
    }

    public void setDisplayMode(int displayMode){
        this.displayMode = displayMode;
    }

    protected void bindVideo(BaseViewHolder holder, final FeedModel item) {
        AsyncImageView cover = (AsyncImageView) holder.getView(R.id.video_cover);
        // The view's tag remembers the last cover URI loaded into it. A recycled view that already
        // shows this cover skips the reload, and a null cover leaves the view as it was.
        if (item.getCover() != null && !item.getCover().equals(cover.getTag())){
            cover.setImageURI(item.getCover());
            cover.setTag(item.getCover());
        }
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        if (displayMode == 1) {
            params.width = itemSize;
            params.height = itemSize;
            cover.setLayoutParams(params);
        }else if (displayMode == 3) {
            params.width = itemSize;
            // Integer math makes a 16:9 box; for example, 486 * 9 / 16 = 273, truncated from
            // 273.375.
            params.height = itemSize * 9 / 16;
            cover.setLayoutParams(params);
        }
        holder.setText(R.id.tv_video_title,item.getTitle());

        TextView watchCount = (TextView) holder.getView(R.id.common_tv_watch_count);
        // Live items count current viewers, while others count viewers over their whole lifetime.
        // Both are formatted by NumberFormatUtil.formatWan.
        if (item.getStatus() == 1){
            watchCount.setText(NumberFormatUtil.formatWan(item.getRealtimeViewerNum()));
        }else {
            watchCount.setText(NumberFormatUtil.formatWan(item.getTotalViewerNum()));
        }
        holder.getView(R.id.rl_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before any launch, so it goes out even when the launch then
                // fails or is skipped.
                EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(115, ""));
                // Any exception while starting an activity is printed, and a crash-tip toast is
                // shown instead of the exception propagating.
                try {
                    if (item.getStatus() == 1){
                        EventTracker.trackEvent("ranking_live_room");
                        v.getContext().startActivity(LivePlayerActivity.createIntent(v.getContext(), item));
                    }else {
                        // A replay with no user starts nothing, because the playback intent needs
                        // the owner's uid.
                        if (item.getUser() != null) {
                            EventTracker.trackEvent("homepage_replay_room");
                            v.getContext().startActivity(PlayBackActivity.createIntent(v.getContext(), item.getStreamId(), item.getUser().getUid()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });

    }

}
