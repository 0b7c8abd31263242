/*
 * Shows the user's liked feeds in a three-column grid with pull-to-refresh and
 * scroll-to-load-more. Both actions call requestData, which asks FeedPresenter for feeds starting
 * at the current list size. Answers arrive through onFeedsLoaded or onFeedsError. The loading flag
 * keeps a second request from starting while one is outstanding. A refresh clears the list first
 * so the next request starts from offset 0.
 */
package com.soltarix.mktv.usercentre;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.LikeListAdapter;
import com.soltarix.mktv.usercentre.profile.FeedCallbacks;
import com.soltarix.mktv.usercentre.profile.FeedPresenter;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.decoration.SpaceDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LikeListActivity extends BaseCompatActivity implements
        FeedCallbacks.FeedListener, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {

    protected LoadMoreView loadMoreView;

    private PtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private LinearLayout emptyLayout;

    private TextView emptyTips;

    private TopBarView topBar;

    private LikeListAdapter adapter;
    private FeedPresenter presenter;

    /**
     * Footer that the adapter shows while loading more or when the list has ended.
     */
    private QuickLoadMoreView defaultLoadMoreView = new QuickLoadMoreView();
    /**
     * True while a request is outstanding, and both onLoadMoreRequested and onRefreshBegin do
     * nothing while it is set.
     */
    private boolean loading = false;
    /**
     * This list backs the adapter, and its size is also the offset of the next request.
     */
    private List<FeedModel> feeds = new ArrayList<>();
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        initViews();
        // The bus is registered in onCreate and unregistered in onDestroy.
        registerBus();
        initData();
    }

    private void initViews() {
        initTopBar();
        initRefreshLayout();
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        // Tints the spinner's drawable with color C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = ViewUtils.findView(this, R.id.record_empty_layout);
        emptyTips = ViewUtils.findView(this, R.id.record_empty_tips);
        emptyTips.setText("还没有赞过任何29s短视频哦~");
        loadMoreView = new LoadMoreView(getContext());// 加载更多的view

        loadMoreView.setVisibility(View.GONE);
        recyclerView = ViewUtils.findView(this, R.id.recycle_view);
        recyclerView.addItemDecoration(new SpaceDecoration(this));
    }


    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
    }


    private void initRefreshLayout() {
        refreshLayout = ViewUtils.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout rl = header.findViewById(R.id.header_rl_layout);
        rl.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }


    private void initData() {
        topBar.setTitle("我的喜欢");
        // The adapter is built over the feeds list. onFeedsLoaded appends to that list and then
        // calls notifyDataSetChanged.
        adapter = new LikeListAdapter(feeds);

        adapter.setLoadMoreView(defaultLoadMoreView);
        initRecycler();
        presenter = new FeedPresenter(this);
        isRefreshing = true;
        // The first request runs with an empty list, so it asks from offset 0.
        requestData();

    }
    private void initRecycler() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 3));
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignores scroll-triggered requests while a load or refresh is still running.
        if (!loading) {
            loadMore();
            loading = true;
        }
    }

    private void loadMore() {
        loading = true;
        loadMoreView.showLoading();
        isRefreshing = false;
        requestData();
    }

    private void requestData() {
        emptyLayout.setVisibility(View.GONE);
        // The offset is the number of feeds already held. After 40 items, the next call asks from
        // 40, and after a refresh clears the list it asks from 0.
        presenter.loadFeeds(feeds.size(), 0);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
       // A pull made during a load starts no request.
       if(!loading){
           emptyLayout.setVisibility(View.GONE);
           // The list is cleared before requesting, so the request starts at offset 0 and the
           // results replace the old ones.
           feeds.clear();
           isRefreshing = true;
           requestData();
           loading = true;
       }
    }

    @Override
    public void onFeedsLoaded(List<FeedModel> loadFeeds) {
        // New items are appended before checking, so an empty page after earlier pages still shows
        // the existing list rather than the empty view.
        feeds.addAll(loadFeeds);
        if (feeds.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoading();
        } else {
            emptyLayout.setVisibility(View.GONE);
            // If an empty page arrives after more than 20 items, the completion view is shown.
            // With 20 or fewer, the adapter's end footer is shown with loadMoreEnd(false).
            if (loadFeeds.size() == 0) {
                if (20 < feeds.size()) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.showLoadComplete();
                    finishLoading();
                    //加载更多完成啦
                } else {
                    finishLoading();
                    loading = true;
                    adapter.loadMoreEnd(false);
                }
            } else if (loadFeeds.size() < 20 && feeds.size() > 20) {
                finishLoading();
                adapter.loadMoreEnd(false);
            } else {
                finishLoading();
                // Reached for a full page of 20 or more, or a short page that leaves 20 or fewer
                // in total. A first page of 15 ends loading with the footer hidden by
                // loadMoreEnd(true).
                if (loadFeeds.size() < 20) {
                    loading = true;
                    adapter.loadMoreEnd(true);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Every path ends with loading cleared, so a later scroll or pull can request again.
        loading = false;
    }

    @Override
    public void onFeedsError(int code, String error) {
        // The error text is toasted and the spinners are stopped. The list keeps what it already
        // had, so the next request retries from the same offset.
        ToastUtils.showToast(error);
        finishLoading();
    }

    /**
     * Clears the flag and stops both the pull-to-refresh header and the adapter's load-more
     * footer.
     */
    private void finishLoading() {
        loading = false;
        refreshLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        value.getIndex();
    }
}
