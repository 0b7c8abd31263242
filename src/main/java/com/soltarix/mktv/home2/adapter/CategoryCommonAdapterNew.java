/*
 * Binds feed rows (cover, user nickname, live badge, viewer count and title) and decides what a
 * tap opens. A tap on a liveType 2 feed starts VideoPlayActivity at once; any other tap goes to
 * the presenter's loadVideoStatus. The presenter is built in the constructor with this adapter as
 * its FeedView, and onFeedItemUpdated, part of that view contract, picks the live player, the
 * live-ended page or playback. The context field written during binding is shared by the click
 * handler, getContext and onFeedItemUpdated, so those need at least one row bound first. The
 * category given to the constructor is passed on to the live player and playback intents.
 */
package com.soltarix.mktv.home2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.home2.contract.FeedContract;
import com.soltarix.mktv.home2.presenter.CategoryFeedPresenter;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.VideoPlayActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * packname: com.soltarix.mktv.home2.adapter
 **/
public class CategoryCommonAdapterNew extends BaseQuickAdapter<FeedModel, BaseViewHolder> implements FeedContract.FeedView {

    private Context context;
    /**
     * One presenter per adapter, created with this adapter as its view; every row's click handler
     * shares it.
     */
    private CategoryFeedPresenter presenter;
    /**
     * Passed unchanged into the LivePlayerActivity and PlayBackActivity intents and not read
     * anywhere else here.
     */
    private String category = null;

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindItem(helper, item);
    }

    public CategoryCommonAdapterNew(@Nullable List<FeedModel> data, String category) {
        super(R.layout.item_live_video_list_item, data);
        this.presenter = new CategoryFeedPresenter(this);
        this.category = category;
    }

    /**
     * Runs from convert for each row shown, so it must fully reset every view that a recycled row
     * could carry over.
     */
    protected void bindItem(BaseViewHolder helper, final FeedModel feed) {
        ImageView livingImg = helper.getView(R.id.item_live_video_image_iv);
        final TextView maintv = helper.getView(R.id.item_live_video_small_title_tv);
        final TextView viewernumber = helper.getView(R.id.item_live_video_viewer_count_tv);
        final TextView livetitletv = helper.getView(R.id.item_live_video_big_title_tv);
        LinearLayout living = helper.getView(R.id.item_live_video_living_ly);
        WebpAnimView livingView = helper.getView(R.id.item_live_ani);
        // This field is overwritten on every bind. getContext and onFeedItemUpdated use whichever
        // row's context was bound last, and it stays null until the first bind.
        context = livingImg.getContext();
        ImageUtils.loadImage(context, feed.getCover(), R.drawable.live_default_icon, R.drawable.live_default_icon, livingImg);
        // With no user the nickname view is not touched at all; only a present user with an empty
        // nick clears it.
        if (feed.getUser() != null) {
            FeedModel.UserBean userBean = feed.getUser();
            if (!TextUtils.isEmpty(userBean.getNick())) {
                maintv.setText(userBean.getNick());
            } else {
                maintv.setText("");
            }
        }
        // Status 1 shows the living layout and sets its animated live drawable; any other status
        // hides the whole layout instead.
        if (feed.getStatus() == 1) {// 直播中
            livingView.setWebpAnimUri(ResourceUris.getResourceUri(R.drawable.live));
            living.setVisibility(View.VISIBLE);
        } else {
            living.setVisibility(View.GONE);
        }
        // The raw count is shown as is, for example 1234 becomes "1234", with no grouping or
        // units.
        viewernumber.setText(String.valueOf(feed.getTotalViewerNum()));
        livetitletv.setText(feed.getTitle());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so when offline neither the presenter nor any
                // activity is reached.
                if (!AppUtils.isNetworkConnected()) {
                    ToastUtils.showToast(v.getContext()
                            .getResources()
                            .getString(R.string.http_not_connect));
                    return;
                }
                // liveType 2 skips the status lookup and opens the video player directly, and only
                // when the bound context is an Activity.
                if (feed != null && feed.getLiveType() == 2) {
                    if (context != null && context instanceof Activity) {
                        VideoPlayActivity.start(((Activity) context), feed, false);
                    }
                } else {
                    if (presenter != null) {
                        presenter.loadVideoStatus(feed);
                    }
                }
            }
        });
    }

    @Override
    public void showFeeds(List<FeedModel> data) {

    }

    @Override
    public void onFeedError(int code, String message) {
    }

    /**
     * Only the categoryType values "pgc" and "game" send an event; any other value, null included,
     * sends nothing because equals is called on the literal.
     */
    private void reportCategoryClick(FeedModel feed) {
        String categoryType = feed.getCategoryType();
        if ("pgc".equals(categoryType)) {
            EventTracker.trackEvent("more_program");
        } else if ("game".equals(categoryType)) {
            EventTracker.trackEvent("more_game");
        }
    }

    /**
     * Returns the context of the row bound most recently, or null before any bind.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * For status 1, only liveType 1 opens the live player. For any other status, a feed status of 1
     * opens the live-ended page and any other feed status opens playback. Launch failures are caught and shown as
     * the crash_tips toast.
     */
    @Override
    public void onFeedItemUpdated(int status, FeedModel feed) {
        try {
            // The dialog opens before branching; the normal paths close it at the end, and the
            // null-user path closes it itself before returning early.
            LoadingDialog.showDialog(context);
            if (status != 1) {
                if (feed.getStatus() == 1) {
                    context.startActivity(LiveEndActivity.createIntent(context, feed.getStreamId(), false,
                            feed.getTotalViewerNum(), feed.getCover(),
                            feed.getCreateTime(), LiveEndActivity.TYPE_LIVE_ENDED, -1L, "0",
                            -1L, String.valueOf(feed.getAnchorId())));
                    EventTracker.trackEvent("home_live_room");
                } else {
                    try {
                        reportCategoryClick(feed);
                        // The playback intent needs the user's uid, so a feed without a user opens
                        // nothing.
                        if (feed.getUser() == null) {
                            LoadingDialog.dismissDialog();
                            return;
                        }
                        context.startActivity(PlayBackActivity.createIntent(context, feed.getStreamId(), feed.getUser().getUid(), category));
                        EventTracker.trackEvent("home_replay_room");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
                    }
                }
            } else if (feed.getLiveType() == 1) {
                context.startActivity(LivePlayerActivity.createIntent(context, feed, category));
                EventTracker.trackEvent("home_live_room");
            }
            LoadingDialog.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(App.getContext().getResources().getString(R.string.crash_tips));
        }
    }

}
