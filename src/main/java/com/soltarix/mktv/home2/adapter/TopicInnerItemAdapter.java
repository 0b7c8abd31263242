/*
 * Feeds a horizontal RecyclerView with a topic's short-video items, each showing a like count and
 * a cover sized to 3/10 of the usable screen width. Binding loads the full image when loadingNow
 * is set or the bitmap is already in the Fresco memory cache; otherwise it sets only the static
 * cover URL. When a scroll comes to rest, loadVisibleImages reloads the visible rows with the
 * preferred URL. The item view's tag holds the URL last loaded, so repeated binds skip reloading.
 * Clicking an item calls the data source's prepareForPlayback and then opens the short-video
 * player.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.home2.data.TopicDataSource;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

/**
 * 专题话题界面, 内部专题的列表适配器
 */
public class TopicInnerItemAdapter extends BaseQuickAdapter {

    private String tag = getClass().getSimpleName() + ", msmith";

    private TopicDataSource callback = null;
    /**
     * When false, rows not already in the memory cache get only their static cover until
     * loadVisibleImages runs; the owner switches it with setLoadingNow.
     */
    private boolean loadingNow = true;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private ImagePipeline imagePipeline = null;
    private int imageWidth;
    private int imageHeight;
    private int firstItemMargin;
    private int itemMargin;
    private int lastItemMargin;

    public TopicInnerItemAdapter(TopicDataSource callback, RecyclerView recyclerView, ImagePipeline imagePipeline,
                                 boolean loadingNow, LinearLayoutManager layoutManager,
                                 List<FeedModel> list) {
        super(R.layout.item_topic_video_inner, list);
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.imagePipeline = imagePipeline;
        this.loadingNow = loadingNow;
        this.layoutManager = layoutManager;

        // For example, a 1080px screen at density 3 gives (1080 - 144) * 3 / 10 = 280px wide and
        // 280 * 4 / 3 = 373px high, in integer arithmetic.
        this.imageWidth = (AppUtils.getScreenWidth(App.getContext()) - AppUtils.dpToPx(App.getContext(), 48)) * 3 / 10;
        this.imageHeight = this.imageWidth * 4 / 3;

        firstItemMargin = AppUtils.dpToPx(App.getContext(), 12);
        itemMargin = AppUtils.dpToPx(App.getContext(), 8);
        lastItemMargin = firstItemMargin;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.info(tag, "onScrollStateChanged, newState = " + newState);
                // Each drag start logs one analytics event; reaching idle upgrades the visible
                // rows' images.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Analytics.logEvent("topic_slide_video");
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadVisibleImages();
                }
            }
        });
    }

    /**
     * 加载可见的图片
     */
    public void loadVisibleImages() {
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        int position = startPosition;
        // Rows without a bound view holder or item are skipped, and the count bound stops the loop
        // at the list's end.
        while (position <= endPosition && position < getItemCount()) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder == null) {
                position++;
                continue;
            }
            FeedModel feed = (FeedModel) getItem(position);
            if (feed == null) {
                position++;
                continue;
            }

            boolean isWifi = NetStateReceiver.isWifi(viewHolder.itemView.getContext());
            String imageUrl = feed.getCover();
            // The dynamic cover is preferred only on Wi-Fi and only when it is non-empty;
            // otherwise the static cover is used.
            if (isWifi && !TextUtils.isEmpty(feed.getDynamicCover())) {
                imageUrl = feed.getDynamicCover();
            }
            Logger.info(tag, "111, imageUrl = " + imageUrl);
            // The tag comparison avoids reloading a row that already shows this URL.
            if (!imageUrl.equals(viewHolder.itemView.getTag())) {
                viewHolder.itemView.setTag(imageUrl);
                AsyncImageView imageView = viewHolder.getView(R.id.iv_video_icon);
                if (imageView != null) {
                    imageView.loadImage(imageUrl, imageWidth, imageHeight, true);
                }
            }
            position++;
        }
    }

    public void setLoadingNow(boolean loadingNow) {
        Logger.info(tag, "setLoadingNow, loadingNow = " + loadingNow + ", this = " + this);
        this.loadingNow = loadingNow;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Object obj) {
        bindFeedItem(viewHolder, (FeedModel) obj);
    }

    protected void bindFeedItem(BaseViewHolder viewHolder, final FeedModel feed) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        int pos = viewHolder.getAdapterPosition();
        // The first item gets 12dp on the left and 8dp on the right, the last 12dp on the right,
        // the others 8dp on the right; a one-item list takes the first branch, so its right margin
        // is 8dp.
        params.leftMargin = 0;
        if (pos == 0) {
            params.leftMargin = firstItemMargin;
            params.rightMargin = itemMargin;
        } else if (getItemCount() - 1 == pos) {
            params.rightMargin = lastItemMargin;
        } else {
            params.rightMargin = itemMargin;
        }

        boolean isWifi = NetStateReceiver.isWifi(viewHolder.itemView.getContext());
        String imageUrl = feed.getCover();
        if (isWifi && !TextUtils.isEmpty(feed.getDynamicCover())) {
            imageUrl = feed.getDynamicCover();
        }

        viewHolder.setText(R.id.video_like_num, NumberFormatUtil.formatNumber(feed.getInitialLikeNum()));

        // The cache check uses the chosen URL, so on Wi-Fi it looks for the dynamic cover.
        boolean inCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(imageUrl));
        Logger.info(tag, "222, imageUrl = " + imageUrl + ", inCache = " + inCache + ", loadingNow = " + loadingNow + ", this = " + this);
        if (loadingNow || inCache) {
            if (!imageUrl.equals(viewHolder.itemView.getTag())) {
                viewHolder.itemView.setTag(imageUrl);
                AsyncImageView imageView = viewHolder.getView(R.id.iv_video_icon);
                imageView.loadImage(imageUrl, imageWidth, imageHeight, true);
            }
        } else {
            // The tag then holds the static URL, so a later loadVisibleImages sees a different
            // preferred URL on Wi-Fi and loads the dynamic cover.
            if (!feed.getCover().equals(viewHolder.itemView.getTag())) {
                viewHolder.itemView.setTag(feed.getCover());
                AsyncImageView imageView = viewHolder.getView(R.id.iv_video_icon);
                imageView.setImageUrl(feed.getCover());
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feed == null) return;
                Analytics.logEvent("mv_click_play");
                int videoType;
                int uid = 0;
                // If reading the video type or uid throws NumberFormatException, a toast appears
                // and playback doesn't start; a missing user gives uid 0.
                try {
                    videoType = feed.getVideoType();
                    uid = feed.getUser() != null ? feed.getUser().getUid() : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(view.getContext(), "视频数据有误", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                // The data source is told before the player activity starts.
                callback.prepareForPlayback();
                Intent intent = ShortVideoPlayActivity.createIntent(view.getContext(), feed.getShortVideoId(), uid,
                        "homeTopicList", videoType, feed.isFullScreen(),
                        feed.getCover());
                view.getContext().startActivity(intent);
            }
        });
    }
}
