/*
 * Shows a two-column grid of feed items of one type, with the type and title taken from the
 * launching intent. Pull-to-refresh, load-more, the first load and one event bus message all end
 * in requestFeeds, which asks FeedPresenter for a page of 20 starting at the current list size.
 * Results come back through onFeedsLoaded or onLoadFailed, which append to the shared feeds list,
 * switch the empty view and close the refresh header and load-more footer. The loading flag is
 * shared by all these paths so that only one request starts at a time. Analytics get an entry
 * event per type and a time spent from resume to pause.
 */
package com.soltarix.mktv.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.Event;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.home.adapter.CategoryCommonAdapterNew;
import com.soltarix.mktv.home.presenter.FeedContract;
import com.soltarix.mktv.home.presenter.FeedPresenter;
import com.soltarix.mktv.home.view.LoadingFooter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.decoration.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own presenter callback, load-more listener and pull handler, so all three paths work
 * on the same fields.
 */
public class LiveListActivity extends BaseCompatActivity implements FeedContract.FeedCallback,
        BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;
    protected LoadMoreView loadMoreView;
    private TopBarView topBar;

    private CategoryCommonAdapterNew adapter;

    private FeedPresenter feedPresenter;
    private String type;

    private LoadingFooter loadingFooter = new LoadingFooter();
    /**
     * Set when a request starts and cleared by finishRefresh and at the end of onFeedsLoaded;
     * load-more, refresh and the event handler start nothing while it is true.
     */
    private boolean loading = false; // 当前是否正在请求

    /**
     * Handed to the adapter in initData, so adding to or clearing this list changes the grid once
     * the adapter is notified; its size is also the offset of the next page.
     */
    private List<FeedModel> feeds = new ArrayList<>();

    /**
     * Reset in reportType and onResume; reportDuration measures the time since this moment.
     */
    private long lastResumeTime = System.currentTimeMillis(); //最后一次在前台的时间戳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        initViews();
        registerEventBus();
        // Must run after initViews, because it uses topBar, progressBar and recyclerView.
        initData();
    }

    private void initViews() {
        // 顶部
        initTopBar();

        // 列表部分
        initPtrLayout();

        progressBar = (ProgressBar) ViewFinder.find(this, R.id.ProgressBar);
        // Tints the spinner drawable with the C17 colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) ViewFinder.find(this, R.id.record_empty_layout);
        emptyTips = (TextView) ViewFinder.find(this, R.id.record_empty_tips);
        emptyTips.setText("本时段无直播，回放也精彩");

        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);

        recyclerView = (RecyclerView) ViewFinder.find(this, R.id.recycle_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));

    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
    }

    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) ViewFinder.find(this, R.id.ptr_layout);
        // Lets this activity decide when a pull may start and what a refresh does.
        ptrLayout.setPtrHandler(this);
        final TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout relativeLayout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        // The header is also added as a UI handler so that it follows the pull and refresh states.
        ptrLayout.addPtrUIHandler(header);
    }

    private void initData() {

        // Null if the activity was started without the extras newIntent sets; it is passed on as
        // is to analytics and to every request.
        type = getIntent().getStringExtra("type");

        reportType(type);

        topBar.setTitle(getIntent().getStringExtra("title"));

        // Shares the feeds list itself, with an empty source string.
        adapter = new CategoryCommonAdapterNew(feeds, "");
        adapter.setLoadMoreView(loadingFooter);

        setupRecycler();

        feedPresenter = new FeedPresenter(this);
        // The spinner is shown only for this first load; a pull refresh hides it instead.
        progressBar.setVisibility(View.VISIBLE);
        requestFeeds();
    }

    private void reportType(String type) {
        LogUtil.log("haover", "live type=" + type);
        // Comparing against the literal first means a null type only logs and reports nothing.
        if ("hot".equals(type)) {
            Analytics.onEvent("home_more_popular");
        } else if ("pgc".equals(type)) {
            Analytics.onEvent("home_more_program");
        } else if ("game".equals(type)) {
            Analytics.onEvent("home_more_game");
        }

        lastResumeTime = System.currentTimeMillis();

    }

    private void setupRecycler() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Ignores load-more requests while another request is still running.
        if(!loading) {
            loadMore();
            loading = true;
        }

    }

    private void loadMore() {
        loading = true;
        loadMoreView.showLoading();
        requestFeeds();
    }

    private void requestFeeds() {
        emptyLayout.setVisibility(View.GONE);
        // Page size 20 with offset feeds.size(): with 40 items loaded, the next page starts at 40;
        // after a refresh clears the list, it starts at 0.
        feedPresenter.loadFeeds(type, 20, feeds.size());
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(!loading) {
            emptyLayout.setVisibility(View.GONE);
            // Empties the list and notifies the adapter before the request, so the new page loads
            // from offset 0 and is not appended to the old items.
            feeds.clear();
            adapter.notifyDataSetChanged();
            requestFeeds();
            progressBar.setVisibility(View.GONE);
            loading = true;
        }

    }

    @Override
    public void onFeedsLoaded(List<FeedModel> list) {
        feeds.addAll(list);
        progressBar.setVisibility(View.GONE);
        // Nothing at all, even after this page was appended: show the empty layout.
        if (feeds.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishRefresh();
        } else {
            emptyLayout.setVisibility(View.GONE);
            // An empty page with more than 20 items already loaded shows the no-more view; with 20
            // or fewer it only ends load-more.
            if (list.size() == 0) {
                if (20 < feeds.size()) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.showNoMore();
                    finishRefresh();
                    adapter.loadMoreEnd(false);
                } else {
                    finishRefresh();
                    loading = true;
                    adapter.loadMoreEnd(false);
                }
            } else if(list.size() < 20 && feeds.size() > 20) {
                finishRefresh();
                adapter.loadMoreEnd(false);
            } else {
                finishRefresh();
                // A short first page, e.g. 12 items with feeds at 12, ends load-more with true.
                if (list.size() < 20) {
                    loading = true;
                    adapter.loadMoreEnd(true);
                }
            }


        }

        adapter.notifyDataSetChanged();
        // Every branch reaches this line, so loading is false after any result, even where a
        // branch set it to true above.
        loading = false;
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        ToastUtil.show(msg);
        progressBar.setVisibility(View.GONE);
        // A failed page keeps the items already shown; the empty layout appears only if there are
        // none.
        if (feeds.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        finishRefresh();
    }

    @Override
    public void onStatusLoaded(int position, FeedModel feedModel) {

    }

    /**
     * Clears loading and closes both the pull header and the load-more footer, whether the load
     * succeeded or failed.
     */
    private void finishRefresh() {
        loading = false;
        ptrLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    /**
     * Puts the type and title extras that initData reads.
     */
    public static Intent newIntent(Context context, String type, String title) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportDuration();
    }

    private void reportDuration() {
        // Time since the last onResume or reportType.
        long time = System.currentTimeMillis() - lastResumeTime;
        // Only these three types report a duration; any other type reports nothing.
        if("chess".equals(type)) {
            Analytics.onEventDuration("more_chess", time);

        } else if("poker".equals(type)) {
            Analytics.onEventDuration("more_chess", time);
        } else if("beauty".equals(type)) {
            Analytics.onEventDuration("more_beauty", time);
        }
    }

    @Subscribe
    public void onEventMainThread(Event.EventMessage<String> eventMessage) {
        // Reloads from offset 0 on this event type unless a request is running; other event types
        // are ignored.
        if (46 == eventMessage.getType() && !loading) {
            feeds.clear();
            adapter.notifyDataSetChanged();
            requestFeeds();
            loading = true;
        }
    }
}
