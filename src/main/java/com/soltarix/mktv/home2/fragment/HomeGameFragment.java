/*
 * Builds the games home tab: a list of game modules under a banner header, with loading, empty and
 * no-network screens and a timer for how long the tab stays in view. On a refresh it checks the
 * network and asks the presenter for banners. When the banners arrive in showCarousels it asks for
 * modules, and showModules or showStatusMessage then ends the pull and picks which screen to show.
 * A tap on a game goes to the "more" page or the match screen depending on the game type. The
 * fragment registers on the default EventBus once its view is built and unregisters in onDestroy.
 */
package com.soltarix.mktv.home2.fragment;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.common.BaseRefreshFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.common.view.recycler.RecyclerViewUtils;
import com.soltarix.mktv.game.GameMoreActivity;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.h5.GameJoiner;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.gameop.GameOpReporter;
import com.soltarix.mktv.home2.adapter.HomeModuleAdapter;
import com.soltarix.mktv.home2.contract.HomeContract;
import com.soltarix.mktv.home2.im.HomeImApi;
import com.soltarix.mktv.home2.model.GameGuideInfo;
import com.soltarix.mktv.home2.model.HomeModuleBean;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.home2.presenter.HomePresenter;
import com.soltarix.mktv.home2.view.HomeBannerView;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeGameFragment extends BaseRefreshFragment implements EmptyView.OnEmptyViewClickListener, HomeContract.HomeView {
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private HomeBannerView bannerView;
    private RecyclerView recyclerView;
    private HomeModuleAdapter adapter;
    private HomePresenter presenter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initContentView(View contentView) {
        initProgressBar(contentView);
        initEmptyView(contentView);

        // The banner is added as a header of the adapter, so the header scrolls with the modules
        // and is not part of getData().
        bannerView = new HomeBannerView(getContext());
        recyclerView = (RecyclerView) ViewUtils.findView(contentView, R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        adapter = new HomeModuleAdapter(new ArrayList<>());
        adapter.addHeaderView(bannerView);
        adapter.setGameClickListener(gameClickListener);
        recyclerView.setAdapter(adapter);

        initItemDecoration(recyclerView);
        // The first load starts here, as soon as the views are ready.
        onRefresh();
        registerEventBus();
    }

    /**
     * Start time of the current visible session in milliseconds; 0 means no session is open, so
     * reportEnterTime does nothing.
     */
    private long enterTime;

    @Override
    public void onResume() {
        super.onResume();
        // The time is reset only when the base class marks the page as visible, so a resume behind
        // another tab opens no session.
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
        // Opens a session the first time the base class lazily loads this tab.
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        reportEnterTime();
    }

    /**
     * Sends the elapsed time and clears the start, so a pause followed by onInvisible reports
     * once. For example, a start at 1000 ms and a report at 6000 ms sends 5000 ms under
     * "home_enter"; the second call then sees 0 and returns.
     */
    private void reportEnterTime() {
        if (enterTime != 0) {
            EventTracker.trackEventWithDuration("home_enter", System.currentTimeMillis() - enterTime);
            enterTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void initProgressBar(View contentView) {
        progressBar = (ProgressBar) ViewUtils.findView(contentView, R.id.progress_bar);
        // SRC_IN tints the spinner's indeterminate drawable with the C17 colour while keeping its
        // shape.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getContext().getResources().getColor(R.color
                        .C17), PorterDuff.Mode.SRC_IN);
        // The refresh layout's height is only known after layout, so the resize is posted. The bar
        // is then stretched to that height and fills the area.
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
        // Posted for the same reason as the progress bar, so the empty page covers the whole
        // refresh area.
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
            // The spinner appears only on a load with nothing on screen; a pull with existing
            // content relies on the pull header instead.
            if (adapter != null && adapter.getData().isEmpty() && bannerView != null && bannerView.isEmpty()) {
                showProgress();
            }
            // The presenter is created on the first refresh and reused after that.
            if (presenter == null) {
                presenter = new HomePresenter(this);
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
    public void showUserLevel(UserLevel userLevel) {

    }

    @Override
    public void showCarousels(List<Carousel> carouselList) {
        // The second argument to setBanners differs per tab: 1 here, 2 in the live tab.
        bannerView.setBanners(carouselList, 1);
        // Modules are requested only after banners arrive, so the two loads run in sequence.
        presenter.loadModules();
    }

    @Override
    public void showModules(List<HomeModuleBean> moduleBeanList) {
        // The pull is ended whatever the result, so the header does not stay open on an empty
        // answer.
        refreshComplete();
        if (moduleBeanList == null || moduleBeanList.isEmpty()) {
            hideProgress();
            adapter.replaceData(new ArrayList<>());
            // With no modules, the banners alone decide between the empty page and the content
            // page.
            if (bannerView.isEmpty()) {
                showNoContent();
            } else {
                showContent();
            }
        } else {
            // drop modules without games; iterate backwards so removals don't skip entries
            for (int i = moduleBeanList.size() - 1; i >= 0; i--) {
                if (moduleBeanList.get(i).getGames() == null || moduleBeanList.get(i).getGames().isEmpty()) {
                    moduleBeanList.remove(i);
                }
            }
            // If every module was empty, this falls back to the same banner check as an empty
            // answer.
            if (!moduleBeanList.isEmpty()) {
                showContent();
                adapter.replaceData(moduleBeanList);
            } else {
                adapter.replaceData(new ArrayList<>());
                if (bannerView.isEmpty()) {
                    showNoContent();
                } else {
                    showContent();
                }
            }
        }
    }

    @Override
    public void showTask(TaskBean taskBean) {

    }

    @Override
    public void showGameGuide(GameGuideInfo gameGuideInfo) {

    }

    @Override
    public void showStatusMessage(String method, int status, String message) {
        // A failed module request ends the pull and falls back to the banners if there are any.
        // Any other failing method also ends the pull and shows the empty page only when nothing is
        // on screen yet.
        if ("getHomeModuleInfo".equals(method)) {
            refreshComplete();
            if (bannerView.isEmpty()) {
                showNoContent();
            } else {
                showContent();
            }
        } else {
            refreshComplete();
            if (adapter.getData().isEmpty() && bannerView.isEmpty()) {
                showNoContent();
            } else {
                showContent();
            }
        }

        // Any non-empty message from the presenter is toasted, in addition to the screen change
        // above.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onEmptyButtonClick() {
        // Before reloading, the retry button reconnects the IM API and posts indexed event 176 on
        // the default EventBus.
        HomeImApi.getInstance()
                .connect();
        onRefresh();
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(176, ""));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is blocked while the retry button is visible, so the retry button is the only
        // way to reload after a network error. It is also blocked while the adapter reports a
        // download in progress.
        if (
                (emptyView != null && emptyView.getButton()
                        .getVisibility() == View.VISIBLE) || (adapter != null && adapter.isDownloading())) {
            return false;
        }
        return super.checkCanDoRefresh(frame, content, header);
    }

    /**
     * Delivered on the main thread. Index 177 triggers the same refresh as a pull, and other
     * indices are ignored. Exceptions are caught so a failed refresh does not reach EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> indexedValue) {
        try {
            switch (indexedValue.getIndex()) {
                case 177:
                    onRefresh();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNetworkError() {
        // The pull is ended here because this path never reaches the presenter callbacks.
        refreshComplete();
        emptyView.setVisibility(View.VISIBLE);
        // Only the network-error page shows the retry button; the no-content and content pages
        // hide it, which also unblocks pulling in checkCanDoRefresh.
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

    /**
     * Handles taps on a game tile inside a module.
     */
    private HomeModuleAdapter.GameClickListener gameClickListener = new HomeModuleAdapter.GameClickListener() {
        @Override
        public void onGameAction(int position, int childPos, GameBean game) {
            // A tap that comes too soon after the previous one is ignored, so a double tap does
            // not open two screens.
            if (ZodiacUtils.isRapidClick()) {
                return;
            }
            // position is used as given and childPos is shifted by one; position 2 and childPos 0
            // produce "home_gamelist2_game1".
            EventTracker.trackEvent(String.format("home_gamelist%1$s_game%2$s", position, childPos + 1));
            if (game.getType() == -1) {//更多
                EventTracker.trackEvent("home_click_moregame");
                GameMoreActivity.start(getContext(), game.getId(), game.getSmIcon(), game.getName());
                return;
            } else if (game.getType() != 2) {
                if (game.getType() == 3) {//2v2
                    EventTracker.trackEvent("2v2_game1_match");
                    GameOpReporter.reportGameOp(game.getId(), 1);
                }
                JoinGameInfo joinGameInfo = GameJoiner.buildJoinInfo(game);
                MatchActivity.startWithoutTransition(getActivity(), joinGameInfo);
            }
        }

    };

    /**
     * 注册事件
     */
    protected void registerEventBus() {
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 取消注册事件
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
