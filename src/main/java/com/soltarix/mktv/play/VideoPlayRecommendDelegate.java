/*
 * Builds the related-content list shown under a playing video: a header row holding a banner slot
 * and the like/collect/share controls, followed by recommended feeds. bindFeed is the entry point.
 * It records whether the stream changed, asks the presenter for banners and related feeds by
 * stream id, and binds the header controls. The presenter answers through showBanners,
 * showRecommendList or showRecommendError. Item clicks and header like/collect changes leave
 * through OnRecommendListener. After release clears activity, showBanners and showRecommendList
 * ignore any later results.
 */
package com.soltarix.mktv.play;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.play.adapter.RelativeRecommendAdapter;
import com.soltarix.mktv.play.live.RecommendContract;
import com.soltarix.mktv.play.live.RelativeCommendPresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.VideoPlayBannerWrapperView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayRecommendDelegate implements RelativeRecommendAdapter.FeedClickListener, RecommendContract.RecommendView {
    /**
     * Set by bindFeed only when the newly bound stream id differs from the previous one.
     * showRecommendList reads it to decide whether to scroll back to the top.
     */
    private boolean needScroll = false;
    private RelativeCommendPresenter recommendPresenter;
    private VideoPlayActionDelegate actionDelegate;
    private RelativeRecommendAdapter recommendAdapter;
    private OnRecommendListener listener;
    private VideoPlayBannerWrapperView bannerView;
    private LinearLayout bannerContainer;
    private Activity activity;
    /**
     * Passes header state changes to the listener: a like change goes to onLikeChanged and a
     * collect change to onCollectChanged.
     */
    private VideoPlayActionDelegate.FireworkStateListener bannerCallback = new VideoPlayActionDelegate.FireworkStateListener() {
        @Override
        public void onLikeChanged(boolean hasLike) {
            if (listener != null) {
                listener.onLikeChanged(hasLike);
            }
        }

        @Override
        public void onCollectChanged(boolean hasCollected) {
            if (listener != null) {
                listener.onCollectChanged(hasCollected);
            }
        }
    };


    /**
     * Created on first use and cleared before each reuse, so every showRecommendList call measures
     * into the same Rect.
     */
    private Rect visibleRect;
    /**
     * Last model passed to bindFeed, kept only so the next bind can compare stream ids.
     */
    private FeedModel currentFeed;

    /**
     * The view must contain recommend_list. The banner view is created here but stays GONE and
     * unattached until showBanners adds it to bannerContainer. The adapter starts with an empty
     * list and gets the header before it is attached to the RecyclerView.
     */
    public VideoPlayRecommendDelegate(Activity activity, View view) {
        this.activity = activity;
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recommend_list);
        recyclerView.setFocusableInTouchMode(false);
        recommendPresenter = new RelativeCommendPresenter(this);
        bannerView = new VideoPlayBannerWrapperView(view.getContext());
        if (bannerView.getBannerView() != null) {
            bannerView.getBannerView().setBackgroundColor(0);
            bannerView.getBannerView().setIndicatorGravity(7);
        }
        ArrayList<FeedModel> feedModels = new ArrayList<>();
        recommendAdapter = new RelativeRecommendAdapter(feedModels);
        RelativeLayout header = (RelativeLayout) View.inflate(this.activity, R.layout.header_for_recommend, null);
        // This anchor inside the header is what showRecommendList looks up to test whether the top
        // of the list is on screen.
        header.findViewById(R.id.anchor_for_slide).setTag("SLIDE_IMAGE_VIEW");
        bannerContainer = (LinearLayout) header.findViewById(R.id.banner_container);
        actionDelegate = new VideoPlayActionDelegate(activity, header);
        actionDelegate.setStateListener(bannerCallback);
        recommendAdapter.setHeaderView(header);
        recommendAdapter.setListener(this);
        bannerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this.activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recommendAdapter);
    }

    public void setListener(OnRecommendListener listener) {
        this.listener = listener;
    }


    /**
     * Asks the header delegate to update the share count.
     */
    public void updateShareCount() {
        if (actionDelegate != null) {
            actionDelegate.updateShareCount();
        }
    }



    @Override
    public void showBanners(List<Carousel> carouselList) {
        if (activity != null && carouselList != null && carouselList.size() > 0) {
            // Removing before adding keeps the banner attached exactly once when banners arrive
            // again for a new feed. Android's addView throws if the child already has a parent.
            bannerContainer.removeView(bannerView);
            bannerContainer.addView(bannerView);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setCarousels(carouselList, 3);
        }
    }


    @Override
    public void showRecommendError(String action, int errorCode, String errorMsg) {
        Log.d("jdoe", action + "接口获取信息失败  code = " + errorCode + "   msg=" + errorMsg);
        // Only a banner failure changes the UI. A list failure is just logged and leaves the
        // previous recommendations showing.
        if ("GET_BANNER_INFO".equals(action)) {
            if (bannerContainer != null) {
                bannerContainer.removeView(bannerView);
            }
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecommendList(List<FeedModel> list) {
        if (activity != null && list != null && list.size() > 0) {
            // Replaces the adapter contents wholesale. A null or empty result returns early and
            // keeps the old list.
            recommendAdapter.getData().clear();
            recommendAdapter.data.addAll(list);
            recommendAdapter.notifyDataSetChanged();
            RecyclerView rv = (RecyclerView) ViewUtils.findView(activity, R.id.comment_recycler_view);
            View view = rv.findViewById(R.id.anchor_for_slide);
            if (visibleRect == null) {
                visibleRect = new Rect();
            } else {
                visibleRect.setEmpty();
            }
            // getLocalVisibleRect returns false when the anchor is fully clipped. Example: the
            // user scrolled down under stream A, then stream B is bound, so needScroll is true and
            // the list smooth-scrolls to position 0. Rebinding stream A leaves needScroll false,
            // so nothing scrolls.
            if (view == null || !view.getLocalVisibleRect(visibleRect)) {
                if (needScroll) {
                    rv.smoothScrollToPosition(0);
                }
                Log.d("jdoe", "获取相关推荐成啦啦，，我能不能滚动到第一个位置上去啊，");
            }
        }
    }

    @Override
    public void onClick(View view, FeedModel feedModel) {
        // Clicks on a null feed or one with an empty stream id are dropped before reaching the
        // listener.
        if (feedModel != null && !TextUtils.isEmpty(feedModel.getStreamId())) {
            if (listener != null) {
                listener.onRecommendClick(feedModel);
            }
        }
    }

    public void bindFeed(FeedModel model) {
        if (model != null) {
            // Reset on every bind, so the first bind (currentFeed still null) and a rebind of the
            // same stream never trigger a scroll.
            needScroll = false;
            if (currentFeed != null && currentFeed.getStreamId() != null && !currentFeed.getStreamId().equals(model.getStreamId())) {
                needScroll = true;
            }
            currentFeed = model;
            String streamId = model.getStreamId();
            // Both requests use the same stream id. Their results arrive later through the
            // RecommendView callbacks, not as return values.
            recommendPresenter.getBannerInfo(streamId);
            recommendPresenter.getRelativeRecommendList(streamId);
            if (actionDelegate != null) {
                actionDelegate.bindFeed(model);
            }
        }
    }

    public void startCarousel() {
        if (bannerView != null) {
            bannerView.resumeAutoPlay();
        }
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.pauseAutoPlay();
        }
    }

    /**
     * Only the banner's auto-play is released here; bannerView itself stays referenced.
     */
    public void release() {
        if (actionDelegate != null) {
            actionDelegate.release();
        }
        actionDelegate = null;
        activity = null;
        recommendPresenter = null;
        if (bannerView != null) {
            bannerView.release();
        }
    }

    /**
     * Toggles only the banner's auto-play; the banner's View visibility is left as it is.
     */
    public void setBannerVisible(boolean visible) {
        if (bannerView != null) {
            if (visible) {
                bannerView.resumeAutoPlay();
            } else {
                bannerView.pauseAutoPlay();
            }
        }
    }

    /**
     * Codes 1 and 2 share through the header with arguments 2 and 3. Code 3 opens the share dialog
     * and 4 the report dialog. Codes 5 and 6 toggle like and collect. Any other code, or any call
     * after release, does nothing.
     */
    public void dispatchAction(int action) {
        if (actionDelegate != null) {
            switch (action) {
                case 1:
                    actionDelegate.shareTo(2);
                    break;
                case 2:
                    actionDelegate.shareTo(3);
                    break;
                case 3:
                    actionDelegate.showShareDialog();
                    break;
                case 4:
                    actionDelegate.showReportDialog();
                    break;
                case 5:
                    actionDelegate.toggleLike(true);
                    break;
                case 6:
                    actionDelegate.toggleCollect(true);
                    break;
            }
        }
    }

    /**
     * Implemented by the host to receive recommendation clicks and the header's like/collect
     * changes.
     */
    public interface OnRecommendListener {
        void onRecommendClick(FeedModel model);

        void onLikeChanged(boolean hasLike);

        void onCollectChanged(boolean hasCollected);
    }

}
