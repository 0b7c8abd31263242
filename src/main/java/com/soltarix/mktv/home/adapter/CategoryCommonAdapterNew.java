/*
 * Binds FeedModel items to grid cards: the cover size depends on the category, and each card shows
 * the cover image, the nickname, a live or playback badge with a viewer count and a game icon. A
 * click first checks the network, then asks this adapter's own FeedPresenter to check the item's
 * status. The presenter calls back onStatusLoaded here, which opens the live player, the playback
 * screen or the live end screen. The context used for those screens is the one captured in the
 * most recent bindItem, so it is null until an item has been bound.
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.utils.AppConfig;
import com.soltarix.mktv.utils.CountFormatter;
import com.soltarix.mktv.utils.ScreenUtil;
import com.soltarix.mktv.home.presenter.FeedContract;
import com.soltarix.mktv.home.presenter.FeedPresenter;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CategoryCommonAdapterNew extends BaseQuickAdapter implements FeedContract.FeedCallback {

    /**
     * Screen width minus three 4dp gaps, halved for two columns: for example, 1080px at density 3
     * gives (1080 - 36) / 2 = 522. It is static, so it is computed once for the screen size at
     * that time.
     */
    public static int itemWidth = (ScreenUtil.getScreenWidth(App.getContext()) - AppConfig.dp2px(4.0F)*3)/2;
    /**
     * For example, 522 - 24 = 498px, almost square.
     */
    public static int beautyCoverHeight = (itemWidth - AppConfig.dp2px(8.0F));

    /**
     * Set on each bind and returned by getContext; null before the first bind.
     */
    private Context context;
    private String source = null;
    /**
     * Its callbacks come back to this adapter, not to the activity.
     */
    private FeedPresenter clickPresenter = new FeedPresenter(this);


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data item must be a FeedModel, or this cast throws.
        bindItem(helper, (FeedModel) item);
    }

    public CategoryCommonAdapterNew(@Nullable List<FeedModel> data, String source) {
        super(R.layout.recommond_list_item, data);
        this.source = source;
    }

    protected void bindItem(BaseViewHolder vh, final FeedModel item) {
        ImageView imageView = vh.getView(R.id.live_list_item_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Beauty covers use the near-square height and hide the title; other covers are 16:9, for
        // example 522 * 9 / 16 = 293px.
        if ("beauty".equals(item.getCategoryType())) {
            layoutParams.height = beautyCoverHeight;
            vh.getView(R.id.live_room_content).setVisibility(View.GONE);
        } else {
            layoutParams.height = itemWidth * 9 / 16;
            // A null title gets a default line of text; an empty title is shown as it is.
            vh.setText(R.id.live_room_content, item.getTitle() == null ? "我正在直播，快来捧场吧" : item.getTitle());
        }

        context = imageView.getContext();
        if (!TextUtils.isEmpty(item.getCover())) {
            ImageLoader.load(context, R.drawable.default_cover, 3, item.getCover(), imageView);
        } else {
            imageView.setBackgroundResource(R.drawable.default_cover);
        }

        if (item.getUser() != null) {
            vh.setText(R.id.live_room_name, item.getUser().getNick());
        } else {
            vh.setText(R.id.live_room_name, "");
        }

        LiveStatusView liveStatusView = vh.getView(R.id.live_status_view);
        // Status 1 shows the live badge with the real-time viewer count; any other value shows
        // playback with the total viewer count.
        if (item.getStatus() == 1) {
            liveStatusView.setVisibility(View.VISIBLE);
            liveStatusView.setStatus(LiveStatusView.Status.LIVEING, CountFormatter.format(item.getRealtimeViewerNum()));
        } else {
            liveStatusView.setVisibility(View.VISIBLE);
            liveStatusView.setStatus(LiveStatusView.Status.PLAYBACK, CountFormatter.format(item.getTotalViewerNum()));
        }

        List<String> game = item.getGame();
        ImageView imgGame = (ImageView) vh.getView(R.id.live_game_status);
        // The game icon shows only when the game list has at least one entry.
        if (game == null || game.size() == 0) {
            imgGame.setVisibility(View.GONE);
        } else {
            imgGame.setVisibility(View.VISIBLE);
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast is shown and no status request is made.
                if (!AppConfig.isNetworkAvailable()) {
                    ToastUtil.show(view.getContext().getResources().getString(R.string.http_not_connect));
                    return;
                }
                if (clickPresenter != null) {
                    clickPresenter.checkStatus(item);
                }
            }
        });
    }

    @Override
    public void onFeedsLoaded(List<FeedModel> list) {

    }

    @Override
    public void onLoadFailed(int code, String msg) {

    }

    /**
     * Only pgc and game categories are reported; it is called only on the playback path.
     */
    private void reportCategory(FeedModel feedModel) {
        String category = feedModel.getCategoryType();
        if("pgc".equals(category)) {
            Analytics.onEvent("more_program");
        } else if("game".equals(category)) {
            Analytics.onEvent("more_game");
        }
    }

    @Override
    public Context getContext() {
        // Returns the context of the last bound item view.
        return context;
    }

    @Override
    public void onStatusLoaded(int status, FeedModel feedModel) {

        try {
            LoadingDialog.show(context);
            // Status 1 from the presenter means live, but only liveType 1 opens the player; any
            // other live type opens nothing.
            if (status == 1) {
                if (feedModel.getLiveType() == 1) {
                    context.startActivity(LivePlayerActivity.createIntent(context, feedModel, source));
                    String liveRoomWatchTime = "home_live_room";
                    Analytics.onEvent(liveRoomWatchTime);
                }
            } else {
                // When the checked status is not 1, the model's own status decides the screen: not
                // 1 opens playback, 1 opens the live end screen.
                if (feedModel.getStatus() != 1) {
                    try {
                        reportCategory(feedModel);
                        // Playback needs the user's uid, so without a user nothing opens.
                        if (feedModel.getUser() == null) {
                            LoadingDialog.dismiss();
                            return;
                        }
                        context.startActivity(PlayBackActivity.createIntent(context, feedModel.getStreamId(), feedModel.getUser().getUid(), source));
                        Analytics.onEvent("home_replay_room");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showError(App.getContext().getResources().getString(R.string.crash_tips));
                    }
                } else {
                    // Opens the live end screen with the stream, cover, creation time and anchor
                    // id, and fixed values for the other arguments.
                    context.startActivity(LiveEndActivity.newIntent(context, feedModel.getStreamId(), false, feedModel.getTotalViewerNum(), feedModel.getCover(), feedModel.getCreateTime(), LiveEndActivity.DEFAULT_ENTER_TYPE, -1L, "0", -1L, String.valueOf(feedModel.getAnchorId())));
                    String liveRoomWatchTime = "home_live_room";
                    Analytics.onEvent(liveRoomWatchTime);
                }
            }
            LoadingDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError(App.getContext().getResources().getString(R.string.crash_tips));
        }

    }
}
