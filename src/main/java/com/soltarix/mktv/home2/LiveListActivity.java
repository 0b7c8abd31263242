/*
 * Shows a two-column, paged grid of live feeds for the category named by the launching intent's
 * "type" extra, with pull-to-refresh and load-more. Every request goes through requestData, which
 * asks the presenter for 20 items starting at the current size of feeds, so the list length
 * doubles as the paging offset. Results come back through showFeeds or onFeedError, which append
 * to feeds and settle the refresh header and the load-more footer. The loading flag keeps
 * pull-to-refresh, load-more and the bus reload event from starting a request while one is in
 * flight. Analytics events are sent when the type is read and, with the time spent since the last
 * resume, on pause.
 */
package com.soltarix.mktv.home2;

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
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.common.view.recycler.RecyclerViewUtils;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.home2.adapter.CategoryCommonAdapterNew;
import com.soltarix.mktv.home2.contract.FeedContract;
import com.soltarix.mktv.home2.presenter.CategoryFeedPresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LiveListActivity extends BaseCompatActivity implements FeedContract.FeedView, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {
	private ProgressBar progressBar;
	private LinearLayout emptyLayout;
	private TextView emptyTips;
	private TopBarView topBar;
	private RecyclerView recyclerView;
	private CategoryCommonAdapterNew adapter;
	protected LoadMoreView loadMoreView;
	private CategoryFeedPresenter presenter;
	private QuickLoadMoreView loadMoreFooter = new QuickLoadMoreView();
	/**
	 * True while a request is in flight; the pull, load-more and bus-event entry points set it,
	 * and finishLoading and the end of showFeeds clear it.
	 */
	private boolean loading = false;
	private PtrClassicFrameLayout refreshLayout;
	private String type;
	/**
	 * Feeds shown so far; its size is the offset of the next page, so clearing it makes the next
	 * request start again from offset 0.
	 */
	private List<FeedModel> feeds = new ArrayList<>();
	/**
	 * Reset by reportLiveType and onResume; reportDuration measures the time elapsed from this
	 * value.
	 */
	private long pageStartTime = System.currentTimeMillis();

	/**
	 * initLayout must run before initData, because initData uses topBar, progressBar and
	 * recyclerView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_list);
		initLayout();
		registerBus();
		initData();
	}

	private void initLayout() {
		initTopBar();
		initRefreshLayout();
		// The spinner is tinted and hidden here; initData shows it for the first load and
		// showFeeds or onFeedError hides it again.
		progressBar = (ProgressBar) ViewUtils.findView(LiveListActivity.this, R.id.ProgressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17),
				PorterDuff.Mode.SRC_IN);
		progressBar.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) ViewUtils.findView(LiveListActivity.this, R.id.record_empty_layout);
		emptyTips = (TextView) ViewUtils.findView(LiveListActivity.this, R.id.record_empty_tips);
		emptyTips.setText("本时段无直播，回放也精彩");
		loadMoreView = new LoadMoreView(getContext());
		loadMoreView.setVisibility(View.GONE);
		recyclerView = (RecyclerView) ViewUtils.findView(LiveListActivity.this, R.id.recycle_view);
	}

	private void initTopBar() {
		topBar = getTopBar();
		topBar.setMode(3);
	}

	private void initRefreshLayout() {
		refreshLayout = (PtrClassicFrameLayout) ViewUtils.findView(this, R.id.ptr_layout);
		refreshLayout.setPtrHandler(this);
		TVRefreshHeader header = new TVRefreshHeader(getContext());
		RelativeLayout headerRLLayout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
		headerRLLayout.setBackgroundColor(getResources().getColor(R.color.G4));
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		reportLiveType(type);
		topBar.setTitle(getIntent().getStringExtra("title"));
		// The adapter is given feeds itself, and the grid is updated by changing feeds and then
		// calling notifyDataSetChanged.
		adapter = new CategoryCommonAdapterNew(feeds, "");
		adapter.setLoadMoreView(loadMoreFooter);
		initRecyclerView();
		// The presenter has to exist before requestData runs on the next lines, so it is created
		// after the recycler view is set up and before the first load.
		presenter = new CategoryFeedPresenter(this);
		progressBar.setVisibility(View.VISIBLE);
		requestData();
	}

	private void reportLiveType(String type) {
		LogUtils.logError("devlog", "live type=" + type);
		if ("hot".equals(type)) {
			EventTracker.trackEvent("home_more_popular");
		} else if ("pgc".equals(type)) {
			EventTracker.trackEvent("home_more_program");
		} else if ("game".equals(type)) {
			EventTracker.trackEvent("home_more_game");
		}
		pageStartTime = System.currentTimeMillis();
	}

	private void initRecyclerView() {
		adapter.setOnLoadMoreListener(this, recyclerView);
		recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 2));
		recyclerView.setAdapter(adapter);
		RecyclerViewUtils.decorate(recyclerView, 0);
	}

	@Override
	public void onLoadMoreRequested() {
		// A load-more callback that arrives while another request is running is dropped.
		if (!loading) {
			requestLoadMore();
			loading = true;
		}
	}

	private void requestLoadMore() {
		loading = true;
		loadMoreView.showLoading();
		requestData();
	}

	private void requestData() {
		emptyLayout.setVisibility(View.GONE);
		// Asks for a page of 20 items from offset feeds.size(). For example, after two full pages
		// feeds holds 40, so the next call asks for 20 items from offset 40.
		presenter.loadLiveList(type, 20, feeds.size());
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Checks the recycler view itself rather than the content view passed in, so a pull only
		// starts a refresh when the grid is scrolled to the top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A refresh empties feeds before requesting, so it reloads from offset 0. The spinner
		// stays hidden because the pull header is on screen.
		if (!loading) {
			emptyLayout.setVisibility(View.GONE);
			feeds.clear();
			adapter.notifyDataSetChanged();
			requestData();
			progressBar.setVisibility(View.GONE);
			loading = true;
		}
	}

	@Override
	public void showFeeds(List<FeedModel> feedList) {
		// Appends the page, then uses the page size and the running total to choose the footer
		// state.
		feeds.addAll(feedList);
		progressBar.setVisibility(View.GONE);
		if (feeds.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			finishLoading();
		} else {
			emptyLayout.setVisibility(View.GONE);
			// With feeds non-empty, loadMoreEnd(false) leaves the end footer visible and
			// loadMoreEnd(true) hides it. For example, a first page of 12 items reaches the last
			// branch and the footer is hidden. A second page of 5 after 20 gives a total of 25
			// over 20 and the end footer is shown.
			if (feedList.size() == 0) {
				if (20 < feeds.size()) {
					finishLoading();
					adapter.loadMoreEnd(false);
				} else {
					finishLoading();
					loading = true;
					adapter.loadMoreEnd(false);
				}
			} else if (feedList.size() < 20 && feeds.size() > 20) {
				finishLoading();
				adapter.loadMoreEnd(false);
			} else {
				finishLoading();
				if (feedList.size() < 20) {
					loading = true;
					adapter.loadMoreEnd(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Every path through showFeeds ends with loading cleared, so a later load-more or pull is
		// accepted.
		loading = false;
	}

	@Override
	public void onFeedError(int status, String msg) {
		ToastUtils.show(msg);
		progressBar.setVisibility(View.GONE);
		finishLoading();
	}

	@Override
	public void onFeedItemUpdated(int status, FeedModel model) {

	}

	/**
	 * Clears the flag and ends both the pull-to-refresh header and the adapter's load-more state;
	 * both success and error paths call this.
	 */
	private void finishLoading() {
		loading = false;
		refreshLayout.refreshComplete();
		adapter.loadMoreComplete();
	}

	/**
	 * Builds the intent carrying the two extras that initData reads.
	 */
	public static Intent createIntent(Context context, String type, String title) {
		Intent intent = new Intent(context, LiveListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerBus call in onCreate.
		unregisterBus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the timer on each resume, so each reported duration covers only the stretch
		// since the latest resume.
		pageStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		reportDuration();
	}

	private void reportDuration() {
		long duration = System.currentTimeMillis() - pageStartTime;
		// Only chess, poker and beauty report a duration, and chess and poker share one event
		// name; any other type sends nothing.
		if ("chess".equals(type)) {
			EventTracker.trackEventWithDuration("more_chess", duration);
		} else if ("poker".equals(type)) {
			EventTracker.trackEventWithDuration("more_chess", duration);
		} else if ("beauty".equals(type)) {
			EventTracker.trackEventWithDuration("more_beauty", duration);
		}
	}

	/**
	 * Index 46 reloads the list from the start, clearing feeds first so the offset is 0. Like a
	 * pull, it is skipped while a request is in flight.
	 */
	@Subscribe
	public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
		// Any index other than 46 is ignored.
		switch (event.getIndex()) {
		case 46:
			if (!loading) {
				feeds.clear();
				adapter.notifyDataSetChanged();
				requestData();
				loading = true;
			}
			break;
		}

	}
}
