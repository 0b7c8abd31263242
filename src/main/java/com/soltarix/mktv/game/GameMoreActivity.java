/*
 * Shows one module's games in a paged three-column grid, with a header holding the module image
 * and title and a top bar with coin and diamond counts. The module id, image and title come from
 * intent extras, and loading runs refreshData, then requestGameList, then the adapter. offset
 * counts loaded items: pull-to-refresh and bus event 177 reset it to 0, and scrolling to the
 * bottom fetches the next page. Tapping a game downloads its zip when needed, showing progress on
 * the item, then openGame launches the ready page or the match screen. While pendingGame is set,
 * refresh and paging are blocked, and isLoading stops page requests from overlapping.
 */
package com.soltarix.mktv.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.AnimationFactory;
import com.soltarix.mktv.common.util.BitmapUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.CircleLoadingView;
import com.soltarix.mktv.common.view.EmptyView;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.recyclerview.RecyclerViewUtils;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.adapter.GameAdapter;
import com.soltarix.mktv.game.h5.GameJoiner;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GameListBean;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.view.CommonTopView;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.GameReadyHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameMoreActivity extends BaseCompatActivity implements EmptyView.OnEmptyViewClickListener {
    private RecyclerView recyclerView;
    private GameAdapter adapter;
    private CommonTopView topView;

    private PtrClassicFrameLayout ptrLayout;
    private EmptyView emptyView;
    private ProgressBar progressBar;
    private ImageView moduleImage;
    private TextView titleText;

    /**
     * Eighteen items fill six rows of the three-column grid per request.
     */
    private final int pageSize = 18;
    /**
     * Items already loaded, sent as the "skip" parameter; -1 means the server reported no more
     * items, and requestGameList then stops.
     */
    private int offset;
    /**
     * Set just before a page request and cleared in both callbacks, so the scroll listener never
     * starts a second request while one is running.
     */
    private boolean isLoading;
    /**
     * The game being downloaded or opened; while non-null, pull-to-refresh and scroll paging are
     * refused.
     */
    private GameBean pendingGame;

    /**
     * The three extra keys written here are read back by loadModuleInfo and requestGameList, so a
     * key renamed on one side must be renamed on the other.
     */
    public static void start(Context context, int moduleId, String moduleImage, String moduleTitle) {
        Intent starter = new Intent(context, GameMoreActivity.class);
        starter.putExtra("module_id", moduleId);
        starter.putExtra("module_icon", moduleImage);
        starter.putExtra("module_title", moduleTitle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and up, content is laid out behind a transparent status bar; the flags are set
        // before super.onCreate and before the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_more);
        initLayout();
        // Must follow initLayout, because it writes into the header views and the adapter that
        // initLayout creates.
        loadModuleInfo();
        registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the top bar picks up account changes made on other screens.
        topView.refreshData(true);
    }

    private void initLayout() {
        topView = (CommonTopView) ViewUtils.findView(this, R.id.view_top);
        topView.setInitType(2);
        topView.setOnClickListener(topViewListener);

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        adapter = new GameAdapter(new ArrayList<GameBean>());
        adapter.setListener(adapterListener);
        GridLayoutManagerWrapper layoutManagerWrapper = new GridLayoutManagerWrapper(getContext(), 3);
        recyclerView.setLayoutManager(layoutManagerWrapper);
        recyclerView.setAdapter(adapter);

        // The listener reads the adapter state and the loading flags, so it works only after the
        // adapter is set on the list.
        recyclerView.addOnScrollListener(scrollListener);
        initRecyclerView(recyclerView);
        addListHeader();
        initPtrLayout();
        initEmptyView();
        initProgressBar();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        RecyclerViewUtils.setSpacing(recyclerView, 0);
    }

    private void addListHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.head_game_more, null);
        moduleImage = (ImageView) ViewUtils.findView(header, R.id.game_module_img);
        titleText = (TextView) ViewUtils.findView(header, R.id.game_title_tv);

        // The header takes one adapter position, which is why requestGameList subtracts one from
        // getItemCount.
        adapter.addHeaderView(header);
    }

    private void initEmptyView() {
        emptyView = (EmptyView) ViewUtils.findView(this, R.id.empty_view);
        emptyView.setOnEmptyViewClickListener(this);
        // This button is visible only in the network-error state; showEmptyState hides it.
        emptyView.setButtonText("重新加载");
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.progress_bar);
        // SRC_IN keeps the spinner's shape and replaces its colour with C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
    }

    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(ptrHandler);
        TVRefreshHeader header = new TVRefreshHeader(context);
        // The same header is both the pull view and a UI handler, so it gets the pull and refresh
        // callbacks that drive its display.
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh is refused while a game is pending; otherwise refresh is allowed only when
            // the list itself, not the passed content view, is scrolled to the top.
            return pendingGame != null ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting offset makes the reply replace the list rather than append to it.
            offset = 0;
            refreshData();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private boolean isScrollingDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The last scroll delta records the direction, so a fling upward that settles at the
            // bottom does not start a load.
            isScrollingDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingDown && !isLoading) {
                // Bottom is reached when extent plus offset covers the range: range 3000, extent
                // 1000 and offset 2000 gives 3000 ≥ 3000, true.
                boolean reachBottom = recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange();
                if (reachBottom) {
                    if (pendingGame == null) {
                        refreshData();
                    }
                }
            }
        }
    };

    private CommonTopView.Listener topViewListener = new CommonTopView.Listener() {
        @Override
        public void onHeadClick() {

        }

        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onCoinClick(View view) {
            MallDialogActivity.start(GameMoreActivity.this, view, 1);
        }

        @Override
        public void onDiamondClick(View view) {
            MallDialogActivity.start(GameMoreActivity.this, view, 0);
        }
    };

    private GameAdapter.GameItemClickListener adapterListener = new GameAdapter.GameItemClickListener() {
        @Override
        public void onItemClick(View view, final int position, final GameBean gameInfo, final CircleLoadingView loadingView) {
            // Rapid repeat taps are dropped before tracking; the event name carries the adapter
            // position, which includes the header.
            if (!ZodiacUtils.isRapidClick()) {
                EventTracker.trackEvent("more_game_click_" + position);
                // A running loading view means this item's download is already in progress, so a
                // second tap does nothing.
                if (loadingView.isRunning()) {
                    return;
                }
                handleGameClick(view, position, gameInfo, loadingView);
            }
        }
    };

    /**
     * 处理游戏点击
     */
    private void handleGameClick(final View view, final int position, final GameBean gameInfo, final CircleLoadingView loadingView) {
        if (view == null || gameInfo == null || loadingView == null) {
            return;
        }
        // Only the first clicked game is recorded. pendingGame is cleared when a game opens or a
        // download fails.
        if (pendingGame == null) {
            pendingGame = gameInfo;
        }
        // There are three cases: with no MD5 the game opens at once; with an MD5 but no stored
        // file it is downloaded first; with the file present it opens directly.
        if (TextUtils.isEmpty(gameInfo.getFileMd5())) {
            openGame(gameInfo);
        } else if (!GameDownloadManager.isGameFileExists(gameInfo.getId(), gameInfo.getFileMd5())) {
            GameDownloadManager.downloadGame(gameInfo.getId(), gameInfo.getZipUrl(), gameInfo.getFileMd5(), new GameDownloadManager.GameCallback() {
                @Override
                public void onStart() {
                    // The item view's measured size is passed to the loading view, and a snapshot
                    // of the item becomes the view's image, so progress is drawn over the item's
                    // own picture.
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    loadingView.measure(width, height);
                    Bitmap bitmap = BitmapUtil.toBitmap(view);
                    loadingView.setImageBitmap(bitmap);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setPercent(0);
                }

                @Override
                public void onProgress(int position, int size) {
                    // Casting before dividing avoids integer truncation: 512 of 2048 gives 25.0,
                    // which is shown as 25.
                    float percent = (float) position / size * 100f;
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    loadingView.setPercent((int) percent);
                }

                @Override
                public void onComplete(String filePath, final boolean isSuccess) {
                    // The game is opened, or pendingGame cleared, only inside this completion
                    // callback, and only while App reports the activity visible.
                    loadingView.setOnLoadingCompleteListener(new CircleLoadingView.LoadingCompleteListener() {
                        @Override
                        public void onLoadingComplete() {
                            if (App.isActivityVisible()) {
                                loadingView.setVisibility(View.GONE);
                                // Passing gameInfo as the payload gives a partial rebind of the
                                // item.
                                adapter.notifyItemChanged(position, gameInfo);
                                if (isSuccess) {
                                    openGame(gameInfo);
                                } else {
                                    pendingGame = null;
                                }
                            }
                        }
                    });
                    loadingView.setPercent(100);
                }

                @Override
                public void onError(Throwable throwable) {
                    // pendingGame is cleared even when the activity is hidden, so paging and
                    // refresh are unblocked; the toast and view reset happen only when visible.
                    pendingGame = null;
                    if (App.isActivityVisible()) {
                        ToastUtils.showMessage("游戏加载失败，请重试");
                        loadingView.setVisibility(View.GONE);
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        } else {
            openGame(gameInfo);
        }
    }

    private void openGame(GameBean gameInfo) {
        if (gameInfo == null) {
            return;
        }
        // Both branches clear pendingGame before starting the next screen. A value of 1 goes to
        // the ready page with the game's URL; any other value goes straight to matching.
        if (gameInfo.getIsReadyPage() == 1) {
            pendingGame = null;
            startActivity(GameReadyHtml5Activity.createIntent(getContext(), gameInfo.getReadyPagerl(), gameInfo));
        } else {
            pendingGame = null;
            if (gameInfo.getType() == GameBean.TYPE_GAME_2V2) {
                EventTracker.trackEvent("2v2_game1_match");
            }
            // The join info built from the game is handed to the match screen, which starts
            // without a transition animation.
            MatchActivity.startWithoutTransition(this, GameJoiner.buildJoinInfo(gameInfo));
        }
    }

    private void loadModuleInfo() {
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // The callback updates the counts whether or not the refresh succeeded, using the
                // cached values; coins are cast to int for the top bar.
                int coin = (int) AccountHelper.getCoinCount();
                topView.setDiamondCount(AccountHelper.getDiamondCount());
                topView.setCoinCount(coin);
            }
        });
        String moduleImg = getIntent().getStringExtra("module_icon");
        String moduleTitle = getIntent().getStringExtra("module_title");

        // The default header drawable is both the placeholder and the error image, and a missing
        // icon extra is passed to ImageLoader unchanged.
        ImageLoader.loadImage(getContext(), moduleImg, R.drawable.default_header, R.drawable.default_header, moduleImage);
        // A null or empty title extra is shown as an empty string.
        titleText.setText(TextUtils.isEmpty(moduleTitle) ? "" : moduleTitle);

        // offset still holds its default 0 here, so the first call loads the first page.
        refreshData();

    }

    private void refreshData() {
        // With no network, the error view is shown and no request is made; its button retries
        // through onEmptyButtonClick at the current offset.
        if (!AppUtils.isNetworkConnected()) {
            showNetworkError();
            return;
        }
        // The spinner appears only for an empty list, so later pages load without it.
        if (adapter != null && adapter.getData().isEmpty()) {
            showLoading();
        }
        requestGameList();
    }

    private void requestGameList() {

        // A missing module id reads as -1; like offset -1, it ends the request early and shows the
        // empty state only if nothing is loaded.
        int moduleId = getIntent().getIntExtra("module_id", -1);
        if (offset < 0 || moduleId < 0) {
            ptrLayout.refreshComplete();
            if (adapter != null && adapter.getData().isEmpty()) {
                showEmptyState();
            }
            return;
        }
        isLoading = true;
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.GAMES_MORE)
                .addParam("module_id", moduleId)
                .addParam("skip", offset)
                .addParam("count", pageSize)
                .build()
                .getWithQuery(new JsonCallback<ResultData<GameListBean>>() {
                    @Override
                    public void onSuccess(ResultData<GameListBean> response, String message, int code) {
                        // A bad reply always reaches onFailure, which shows its message only when
                        // it carries one.
                        if (response == null || response.getData() == null ||
                                response.getData().getList() == null || response.getCode() != 0) {
                            onFailure(-1, response != null ? response.getMessage() : null);
                        } else {
                            List<GameBean> data = response.getData().getList();
                            final int totalCount = response.getData().getTotalCount();
                            // An empty page changes neither the list nor offset, so items already
                            // shown stay in place.
                            if (!data.isEmpty()) {
                                if (offset == 0) {
                                    showContentState();
                                    adapter.replaceData(data);
                                    playLayoutAnimation(recyclerView);
                                } else {
                                    showContentState();
                                    adapter.addData(data);
                                }
                                int count = adapter.getItemCount();
                                // With the header counted, 18 loaded items give 19; if totalCount
                                // is 30, offset becomes 18; if totalCount is 18, offset becomes -1
                                // and paging stops.
                                if (count - 1 < totalCount) {
                                    // the header view is counted by the adapter
                                    offset = count - 1;
                                } else {
                                    offset = -1;
                                }
                            }
                        }
                        ptrLayout.refreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The spinner and empty view are reset only when nothing is loaded; a
                        // failed later page keeps the loaded items and may show a toast.
                        ptrLayout.refreshComplete();
                        isLoading = false;
                        if (adapter.getData().isEmpty()) {
                            showEmptyState();
                        }
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showMessage(message);
                        }
                    }
                });

    }

    private void playLayoutAnimation(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        AnimationSet animation = AnimationFactory.createScaleInAnimation();
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Each child starts its scale-in 0.1 of the animation's duration after the previous one.
        controller.setDelay(0.1f);
        recyclerView.setLayoutAnimation(controller);
        // The full rebind is followed by scheduling, so the freshly laid-out children run the
        // layout animation.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the top bar and ends the bus registration made in onCreate.
        topView.release();
        unregisterBus();
    }

    @Override
    public void onEmptyImageClick() {

    }

    @Override
    public void onEmptyButtonClick() {
        // The current offset is kept, so a retry after the first page fetches the next page
        // instead of restarting.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<Object> e) {
        try {
            switch (e.getIndex()) {
                // This index resets paging to the first page and reloads; other indexes are
                // ignored, and any exception is printed rather than thrown.
                case 177:
                    offset = 0;
                    refreshData();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        // Only this state shows the retry button, and the pull layout is hidden until
        // showContentState runs.
        emptyView.getButton().setVisibility(View.VISIBLE);
        ptrLayout.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_network);
        emptyView.setContentText(R.string.empty_no_network);
        hideLoading();
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the button but keeps its space, so the empty view layout does not shift.
        emptyView.getButton().setVisibility(View.INVISIBLE);
        ptrLayout.setVisibility(View.GONE);
        emptyView.setEmptyImage(R.drawable.empty_no_content);
        emptyView.setContentText(R.string.empty_no_data);
        hideLoading();
    }

    private void showContentState() {
        emptyView.setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.INVISIBLE);
        // Every state method also hides the spinner, so the spinner never outlasts a finished
        // load.
        ptrLayout.setVisibility(View.VISIBLE);
        hideLoading();
    }

    private void showLoading() {
        // The null checks guard against a call that comes before initProgressBar has run.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
