/*
 * Shows the full withdrawal history as a paged list with pull-to-refresh and scroll-to-load-more.
 * onCreate builds the views, adapter, presenter and refresh header, then asks for the first page.
 * Each request goes through loadRecords to WithdrawPresenter.updateState with an offset and page
 * size. The presenter answers through onHistoryLoaded or onLoadError. Those callbacks fill the
 * shared withdrawList in place, switch between the list and the empty layout, and end the refresh
 * and load-more indicators.
 */
package com.soltarix.mktv.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.cash.contract.WithdrawContract;
import com.soltarix.mktv.cash.adapter.CashMainAdapter;
import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.cash.withdraw.WithdrawPresenter;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */

public class CashDetailActivity extends BaseCompatActivity implements WithdrawContract.CashMainView {

    private TopBarView topBar = null;
    private ProgressBar progressBar;
    /**
     * Rows requested per page. onHistoryLoaded also uses it to decide that no more pages exist
     * when a reply holds fewer rows.
     */
    private int pageSize = 20;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private CashMainAdapter adapter = null;
    /**
     * Backing list shared by reference with CashMainAdapter. It is only cleared or appended to,
     * never replaced, so notifyDataSetChanged sees the changes. Its size is also the offset for
     * the next page.
     */
    private List<WithdrawHistory.WithdrawBean> withdrawList;
    private LinearLayout emptyLayout;
    private TextView emptyTips;
    /**
     * Mode of the most recent request. onLoadError reads it because the error callback does not
     * say whether the failed call was a refresh or a load-more.
     */
    private boolean isLoadMore;
    private WithdrawPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, CashDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);
        initViews();
        // Runs after initViews so that refreshLayout, adapter and presenter all exist before any
        // presenter callback touches them.
        requestFirstPage();
    }

    private void initViews() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("提现记录");
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = ViewUtils.findView(this, R.id.record_empty_layout);
        emptyTips = ViewUtils.findView(this, R.id.record_empty_tips);
        emptyTips.setText("暂无提现记录");
        recyclerView = ViewUtils.findView(this, R.id.recycle_view);

        // The adapter is built before the RecyclerView gets it. The presenter is created before
        // the first load. refreshLayout is set up before requestFirstPage, because the reply
        // callbacks call refreshComplete on it.
        initAdapter();
        initRecyclerView();
        initPresenter();
        showProgressBar();
        initRefreshLayout();
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);

        TVRefreshHeader header = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    private void initPresenter() {
        presenter = new WithdrawPresenter(this);
    }

    /**
     * Offset is 0 for a refresh and the current row count for a load-more. For example, with 40
     * rows loaded a load-more asks for offset 40, size 20.
     */
    private void loadRecords(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        presenter.updateState(isLoadMore, isLoadMore ? withdrawList.size() : 0, pageSize);
    }

    private void requestFirstPage() {
        loadRecords(false);
    }

    private void initAdapter() {
        withdrawList = new ArrayList<>();
        adapter = new CashMainAdapter(withdrawList);
        adapter.setLoadMoreView(new QuickLoadMoreView());
        // Fires when the list scrolls to its end. It asks for the next page starting after the
        // rows already shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                EventTracker.trackEvent("cash_loading");
                isLoadMore = true;
                loadRecords(isLoadMore);
            }
        }, recyclerView);

    }

    private void initRecyclerView() {
        recyclerView.setAdapter(adapter);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * A non-empty reply replaces the rows on refresh or appends them on load-more. A null or empty
     * first page shows the empty layout. A null or empty load-more reply leaves the list as it is.
     */
    @Override
    public void onHistoryLoaded(List<WithdrawHistory.WithdrawBean> history, boolean isLoadMore) {
        refreshLayout.refreshComplete();
        if (history != null && history.size() > 0) {
            if (!isLoadMore) {
                withdrawList.clear();
            }
            withdrawList.addAll(history);
            showList();
            adapter.notifyDataSetChanged();
        } else if (!isLoadMore) {
            showEmptyState();
        }
        progressBar.setVisibility(View.GONE);
        // A short page ends paging. With pageSize 20, a reply of 7 rows calls loadMoreEnd and one
        // of 20 calls loadMoreComplete. The flag is true for a first page and false after a
        // load-more. A null reply falls through to loadMoreComplete.
        if (history != null && history.size() < pageSize) {
            adapter.loadMoreEnd(!isLoadMore);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onAccountLoaded(CashAccountDetail detail) {

    }

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks the RecyclerView instead of the content argument, so a pull starts a refresh
            // only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The refresh header shows its own spinner, so the central progress bar is hidden
            // before reloading the first page.
            progressBar.setVisibility(View.GONE);
            loadRecords(false);
        }
    };

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(int errorCode, String message) {
        ToastUtils.showMessage(message);
        refreshLayout.refreshComplete();
        if (isLoadMore) {
            adapter.loadMoreFail();
        } else {
            progressBar.setVisibility(View.GONE);
            showEmptyState();
            emptyTips.setText("呃，你不是欠网费了吧，再刷新试试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter and drops the reference. The null check keeps clear from running
        // twice.
        if (presenter != null) {
            presenter.clear();
            presenter = null;
        }
    }
}
