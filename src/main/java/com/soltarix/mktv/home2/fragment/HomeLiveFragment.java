/*
 * Builds the live home tab: categories of live streams and videos under a banner header, with the
 * same loading, empty and network-error screens and a timer for time in view. A refresh checks the
 * network and asks the presenter for banners. showBanners then asks for the live list, and
 * showLiveList or showStatusMessage ends the pull and picks the screen. A tap on a feed either
 * plays a video at once or goes through the presenter's loadVideoStatus; showVideoStatus then
 * opens the live player, the playback screen or the live-ended screen. Unlike the games tab, this
 * fragment does not register on EventBus.
 */
package com.soltarix.mktv.home2.fragment;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.BaseRefreshFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.common.view.recycler.RecyclerViewUtils;
import com.soltarix.mktv.home2.LiveListActivity;
import com.soltarix.mktv.home2.adapter.HomeLiveAdapter;
import com.soltarix.mktv.home2.contract.LiveContract;
import com.soltarix.mktv.home2.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.home2.presenter.LivePresenter;
import com.soltarix.mktv.home2.view.HomeBannerView;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.VideoPlayActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeLiveFragment extends BaseRefreshFragment implements EmptyView.OnEmptyViewClickListener,
        LiveContract.LiveView {
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private HomeBannerView bannerView;
    private RecyclerView recyclerView;
    private HomeLiveAdapter adapter;
    private LivePresenter presenter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initContentView(View contentView) {
        initProgressBar(contentView);
        initEmptyView(contentView);
        bannerView = new HomeBannerView(getContext());
        recyclerView = (RecyclerView) ViewUtils.findView(contentView, R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // The banner header is not part of getData(), so the empty checks test the list and the
        // banner separately.
        adapter = new HomeLiveAdapter(new ArrayList<>());
        adapter.addHeaderView(bannerView);
        // Child clicks handle the per-category "more" link, and the live listener handles taps on
        // single feeds.
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setLiveClickListener(liveClickListener);
        recyclerView.setAdapter(adapter);
        initItemDecoration(recyclerView);
        // The first load starts as soon as the views are built.
        onRefresh();
    }

    /**
     * Start of the current visible session in milliseconds; 0 means none is open, so a second
     * report is skipped.
     */
    private long enterTime;

    @Override
    public void onResume() {
        super.onResume();
        // A session opens on resume only when the base class marks this page as visible.
        if (visibleToUser) {
            enterTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            reportEnterTime();
        }

    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        reportEnterTime();
    }

    /**
     * Reports the elapsed time under "live_enter" and resets to 0. A start at 2000 ms and a report
     * at 9500 ms sends 7500 ms, and a later onInvisible sends nothing.
     */
    private void reportEnterTime() {
        if (enterTime != 0) {
            EventTracker.trackEventWithDuration("live_enter", System.currentTimeMillis() - enterTime);
            enterTime = 0;
        }
    }

    private void initProgressBar(View contentView) {
        progressBar = (ProgressBar) ViewUtils.findView(contentView, R.id.progress_bar);
        // SRC_IN recolours the spinner drawable with C17 and keeps its shape.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getContext().getResources().getColor(R.color
                        .C17), PorterDuff.Mode.SRC_IN);
        // The height is copied after layout via post, because the measured height is 0 before
        // then; the spinner then fills the refresh area.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                layoutParams.height = refreshLayout.getMeasuredHeight();
                progressBar.setLayoutParams(layoutParams);
            }
        });
    }

    private void initEmptyView(View contentView) {
        emptyView = (EmptyView) ViewUtils.findView(contentView, R.id.empty_view);
        emptyView.setOnEmptyViewClickListener(this);
        emptyView.setButtonText("重新加载");
        // Same deferred resize as the progress bar, so the empty page covers the refresh area.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                layoutParams.height = refreshLayout.getMeasuredHeight();
                emptyView.setLayoutParams(layoutParams);
            }
        });
    }

    private void initItemDecoration(RecyclerView recyclerView) {
        RecyclerViewUtils.configure(recyclerView, 0);
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkConnected()) {
            // The spinner shows only when neither the list nor the banner has anything; a pull
            // over existing content does not show it.
            if (adapter != null && adapter.getData().isEmpty() && bannerView != null && bannerView.isEmpty()) {
                showProgress();
            }
            if (presenter == null) {
                presenter = new LivePresenter(this);
            }
            presenter.loadBanners();
        } else {
            showNetworkError();
        }
    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void showBanners(List<Carousel> carouselList) {
        // 2 is passed to setBanners as the second argument in this tab; the games tab passes 1.
        bannerView.setBanners(carouselList, 2);
        // The live list is requested only after the banners are shown, so the two requests run one
        // after the other.
        presenter.loadLiveList();
    }

    @Override
    public void showLiveList(List<LiveCategoryMultiEntry> moduleBeanList) {
        // The pull is ended on every result, including an empty one.
        refreshComplete();
        if (moduleBeanList == null || moduleBeanList.isEmpty()) {
            hideProgress();
            adapter.replaceData(new ArrayList<>());
            if (bannerView.isEmpty()) {
                showNoContent();
            } else {
                showContent();
            }
        } else {
            // Entries are shown as received; unlike the games tab, no category is filtered out.
            showContent();
            adapter.replaceData(moduleBeanList);
        }
    }


    @Override
    public void showVideoStatus(int status, FeedModel feedModel) {
        try {
            if (status != 1) {
                if (feedModel.getStatus() == 1) {
                    getContext().startActivity(LiveEndActivity.createIntent(getContext(), feedModel.getStreamId(), false,
                            feedModel.getTotalViewerNum(), feedModel.getCover(), feedModel.getCreateTime(),
                            LiveEndActivity.TYPE_LIVE_ENDED, -1L, "0", -1L, String.valueOf
                                    (feedModel.getAnchorId())));
                    EventTracker.trackEvent("home_live_room");
                } else {
                    try {
                        if (feedModel.getUser() != null) {
                            getContext().startActivity(PlayBackActivity.createIntent(getContext(), feedModel.getStreamId(),
                                    feedModel.getUser()
                                            .getUid(), ""));
                            EventTracker.trackEvent("home_replay_room");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(App.getContext()
                                .getResources()
                                .getString(R.string.crash_tips));
                    }
                }
            } else {
                if (feedModel.getLiveType() == 1) {
                    getContext().startActivity(LivePlayerActivity.createIntent(getContext(), feedModel, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(App.getContext()
                    .getResources()
                    .getString(R.string.crash_tips));
        }
    }

    @Override
    public void showStatusMessage(String method, int status, String message) {
        // A failed live list request ends the pull and falls back to the banners if there are any.
        // Any other failing method ends the pull and shows the empty page when nothing is on screen.
        if ("getLiveListInfo".equals(method)) {
            refreshComplete();
            if (bannerView.isEmpty()) {
                showNoContent();
            } else {
                showContent();
            }
        } else {
            // When the list is not empty or the banner has items, the current screen is kept as it
            // is.
            refreshComplete();
            if (adapter.getData().isEmpty() && bannerView.isEmpty()) {
                showNoContent();
            }
        }

        // Non-empty presenter messages are toasted after the screen is updated.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onEmptyButtonClick() {
        // The retry button reloads and posts indexed event 176 on the default EventBus.
        onRefresh();
        EventBus.getDefault()
                .post(new IndexedValues.IndexedValue<>(176, ""));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is disabled while the retry button shows, so a network error can only be cleared
        // with the button.
        if (emptyView != null && emptyView.getButton()
                .getVisibility() == View.VISIBLE) {
            return false;
        }
        return super.checkCanDoRefresh(frame, content, header);
    }

    private void showNetworkError() {
        // This path never reaches a presenter callback, so the pull is ended here.
        refreshComplete();
        emptyView.setVisibility(View.VISIBLE);
        // The retry button is visible only on this page, which is what checkCanDoRefresh tests.
        emptyView.getButton()
                .setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_network);
        emptyView.setContentText(R.string.empty_no_network);
        hideProgress();
    }

    private void showNoContent() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getButton()
                .setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_no_content);
        emptyView.setContentText(R.string.empty_no_data);
        hideProgress();
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        emptyView.getButton()
                .setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        hideProgress();
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter
            .OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the "more" text view of a category reacts; other child clicks are ignored.
            int id = view.getId();
            if (id == R.id.item_live_video_more_tv) {
                // getData() holds only list items, not the banner header, so position indexes the
                // categories directly.
                if (adapter.getData()
                        .get(position) != null) {
                    LiveCategoryMultiEntry liveList = (LiveCategoryMultiEntry) adapter.getData()
                            .get(position);
                    EventTracker.trackEvent("live_more");
                    // The category's type and display name are passed on so the list screen opens
                    // on that category.
                    startActivity(LiveListActivity.createIntent(getContext(), liveList.getType(), liveList
                            .getDisplayName()));
                }
            }
        }
    };

    private HomeLiveAdapter.LiveClickListener liveClickListener = new HomeLiveAdapter.LiveClickListener() {
        @Override
        public void onVideoClick(FeedModel feedModel) {

            // Live type 2 plays the video right away; every other feed goes to the presenter's
            // loadVideoStatus, if the presenter exists.
            if (feedModel != null && feedModel.getLiveType() == 2) {
                VideoPlayActivity.start(getActivity(), feedModel, false);
            } else {
                if (presenter != null) {
                    presenter.loadVideoStatus(feedModel);
                }
            }
        }
    };

}
