/*
 * Binds FeedModel items as either a large video card or a topic card, chosen by the feed's display
 * type, and resizes each item view to match. Every item view holds both card layouts, and binding
 * shows one and hides the other. A tap stores the adapter's whole list in AppDataManager and then
 * starts ShortVideoPlayActivity for the tapped feed.
 */
package com.soltarix.mktv.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeShortVideoAdapterNew extends BaseQuickAdapter {
    /**
     * Pixel sizes written into the item's layout params: big for display type 2, normal for
     * display type 1.
     */
    private int bigWidth, bigHeight;
    private int normalWidth, normalHeight;

    protected HomeShortVideoAdapterNew() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both casts are preconditions: holders must be VideoItemViewHolder and items FeedModel,
        // or binding throws ClassCastException.
        bindItem((VideoItemViewHolder) helper, (FeedModel) item);
    }

    protected void bindItem(VideoItemViewHolder holder, final FeedModel feed) {
        // A null feed leaves the recycled view exactly as it was, including its previous click
        // listener.
        if (feed != null) {
            int displayType = feed.getDisplayType();
            final int videoType = feed.getVideoType();
            // Display type 2 is the video card, showing like and play counts and the cover.
            if (displayType == 2) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = bigHeight;
                layoutParams.width = bigWidth;
                holder.itemView.setLayoutParams(layoutParams);

                holder.praiseCount.setText(NumberFormatUtil.formatCount(feed.getInitialLikeNum()));
                holder.watchCount.setText(NumberFormatUtil.formatCount(feed.getPlayTimes()));
                holder.cover.setImageUrl(feed.getCover());
                holder.commonItem.setVisibility(View.VISIBLE);
                holder.topicItem.setVisibility(View.GONE);
            } else if (displayType == 1) {
                // Display type 1 is the topic card, showing the video count followed by a "short
                // videos" suffix, the title and the author's avatar. Any other display type keeps
                // the size, texts and visibility from the holder's previous bind, and only the
                // click listener is replaced.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = normalHeight;
                layoutParams.width = normalWidth;
                holder.itemView.setLayoutParams(layoutParams);

                holder.videoNum.setText(NumberFormatUtil.formatNumber(feed.getVideoCount()) + "个小视频");
                holder.topicTitle.setText(feed.getTopicTitle());
                // Without a user, the avatar is cleared so the recycled holder's image is not shown.
                if (feed.getUser() != null) {
                    holder.userCover.setImageUrl(feed.getUser().getPhotoUrl());
                } else {
                    // Without a user, the avatar is set to an empty URL.
                    holder.userCover.setImageUrl("");
                }
                holder.commonItem.setVisibility(View.GONE);
                holder.topicItem.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoType == 0) {
                        Analytics.onEvent("mv_click_play");
                    } else if (videoType == 1) {
                        Analytics.onEvent("mv_click_play");
                    }

                    // The whole data list is handed over before the screen starts, not only the
                    // tapped feed.
                    AppDataManager.getInstance().setFeedList(getData());
                    if (feed != null) {
                        // Passes -1 as the user id when the feed has no user, and always uses
                        // "topicHots" as the source label.
                        view.getContext().startActivity(
                                ShortVideoPlayActivity.createIntent(view.getContext(),
                                        feed.getShortVideoId(),
                                        feed.getUser() != null ? feed.getUser().getUid() : -1,
                                        "topicHots",
                                        feed.getVideoType(),
                                        feed.getVideoUrl(),
                                        feed.getCover())
                        );
                    }
                }
            });
        }
    }

    /**
     * Looks up both cards' views once, in the constructor, so every item layout must contain the
     * video and topic views; any id that is not found leaves its field null.
     */
    public static class VideoItemViewHolder extends BaseViewHolder {
        // 视频item
        public TextView praiseCount;
        public TextView watchCount;
        public AsyncImageView cover;
        public RelativeLayout commonItem;

        //话题item
        public TextView videoNum;
        public AsyncImageView userCover;
        public TextView topicTitle;
        public RelativeLayout topicItem;

        public VideoItemViewHolder(View view) {
            super(view);
            // 话题
            topicTitle = (TextView) view.findViewById(R.id.tv_topic_title);
            // 视频
            praiseCount = (TextView) view.findViewById(R.id.common_tv_praise_count);
            watchCount = (TextView) view.findViewById(R.id.common_tv_watch_count);
            cover = (AsyncImageView) view.findViewById(R.id.common_iv_cover);
            commonItem = (RelativeLayout) view.findViewById(R.id.common_item);
            topicItem = (RelativeLayout) view.findViewById(R.id.topic_item);

            // 话题
            videoNum = (TextView) view.findViewById(R.id.tv_video_num);
            userCover = (AsyncImageView) view.findViewById(R.id.iv_cover);
        }
    }
}
