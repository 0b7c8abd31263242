/*
 * Shows a paged ticket list for one backpack tab inside a pull-to-refresh frame, and leaves every
 * load decision to a presenter created in onCreate. Subclasses supply the layout, a page type, the
 * presenter and the list adapter. onCreateView inflates the layout, asks the presenter for the
 * first page and wires the views. The presenter answers through the IBaseBackpackView methods
 * here: showTickets builds or refills the adapter, notifyAdapterChanged redraws it, and
 * stopRefresh and stopLoadMore end the header and footer animations. Pulling down reaches
 * onRefreshBegin and scrolling to the end reaches onLoadMore, and each forwards pageType to the
 * presenter.
 */
package com.soltarix.mktv.usercentre.backpack.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.usercentre.backpack.adapter.TicketItemProvider;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.IBaseBackpackView;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.util.ViewUtil;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.adapter.BaseHeaderAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class BaseBackpackFragment<T extends IBaseBackpackPresenter> extends BaseFragment implements IBaseBackpackView, XRecyclerView.LoadingListener, PtrHandler {

    protected View rootView;
    protected XRecyclerView recyclerView;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerViewBuilder wrapperAdapter;
    protected T presenter;
    protected TicketItemProvider ticketAdapter;
    protected LoadMoreView loadMoreView;
    protected LinearLayout emptyView;

    /**
     * Tab code from the subclass, passed unchanged to every presenter request and fixed once in
     * onCreate.
     */
    protected int pageType;

    /**
     * The presenter and page type must exist before onCreateView, because initPage calls the
     * presenter with pageType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        pageType = getPageType();
    }

    /**
     * In this pull-to-refresh library, false makes a refresh start only when the user releases
     * past the threshold, and true starts it as soon as the pull crosses the threshold.
     */
    public void disablePullToRefresh() {
        refreshLayout.setPullToRefresh(false);
    }

    /**
     * Called by BaseBackpackPresenter.onTicketsLoaded after each successful load.
     */
    @Override
    public void enablePullToRefresh() {
        refreshLayout.setPullToRefresh(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's returned view is added to the
        // container by the framework.
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initPage();
        return rootView;
    }

    /**
     * Looks views up in rootView, so it only works after inflation. The footer and loading
     * listener let the list call onLoadMore. The refresh header gets the common background and is
     * registered both as the header view and as a UI handler, so it follows the pull state.
     */
    void initViews() {
        loadMoreView = new LoadMoreView(getContext());
        // The footer stays hidden until onLoadMore shows its loading state.
        loadMoreView.setVisibility(View.GONE);
        recyclerView = ViewUtil.findView(rootView, R.id.recyclerview_backpack);
        recyclerView.setFootView(loadMoreView);
        recyclerView.setLoadingListener(this);

        emptyView = ViewUtil.findView(rootView, R.id.iv_backpack_emptyview);
        refreshLayout = ViewUtil.findView(rootView, R.id.ptr_layout_backpack);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout relativeLayout = header.findViewById(R.id.header_rl_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Starts in the mode set by disablePullToRefresh until the presenter's first successful
        // load switches it.
        disablePullToRefresh();
    }

    //初始化页面
    void initPage() {
        // The first page is requested with the tab's page type, and the reply comes back through
        // showTickets or the empty-view path.
        presenter.loadTickets(pageType);
        initViews();
    }

    /**
     * Tests recyclerView rather than the passed content view, so a pull begins only when the list
     * cannot scroll further up.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    //隐藏缺省页
    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    //下拉刷新
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Makes the frame and the list visible again in case showEmptyView hid the list, then lets
        // the presenter decide. During the first load or a load-more, the presenter only stops the
        // header.
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        presenter.refresh(pageType);
    }

    //展示券列表
    @Override
    public void showTickets(int lastTicketId, List<Ticket> tickets) {
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // On the first call, or when the list has lost its adapter, a one-column linear builder
        // and a new adapter are made. Otherwise the existing adapter only takes the new list, and
        // the redraw is left to notifyAdapterChanged.
        if(wrapperAdapter==null||recyclerView.getAdapter()==null){
            wrapperAdapter = new RecyclerViewBuilder.Builder()
                    .setSpanCount(1)
                    .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                    .build()
                    .setRecyclerView(recyclerView)
                    .setAdapter(createAdapter(lastTicketId,tickets));
        } else {
            wrapperAdapter.getAdapter().setData(tickets);
        }
    }

    //显示缺省页
    @Override
    public void showEmptyView() {
        // Hides the list, shows the placeholder, ends any refresh animation and redraws, so the
        // adapter matches data the presenter may have just cleared.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        stopRefresh();//回调listview刷新

        notifyAdapterChanged();
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // Shows the footer spinner at once, then waits 1000 ms on handler before asking the
        // presenter for the next page. The presenter later ends the footer through stopLoadMore.
        loadMoreView.showLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(pageType);
            }
        }, 1000);
    }

    @Override
    public void stopLoadMore() {
        // Resets both the footer view and the list's own loading state.
        loadMoreView.hideLoading();
        recyclerView.loadingComplete();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * Empty here. The presenter calls it when loading a later page fails.
     */
    @Override
    public void onPending() {

    }

    //刷新
    @Override
    public void notifyAdapterChanged() {
        // Does nothing until showTickets has built the adapter.
        if(wrapperAdapter!=null){
            wrapperAdapter.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the shared LoadingDialog for this context, and hideLoading dismisses it.
     */
    public void showLoading() {
        LoadingDialog.showDialog(getContext());
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissDialog();
    }

    @Override
    public void showExchangeDialog(String exchangeCode) {
        new ExchangeCodeDialog(getContext()).setExchangeCode(exchangeCode).show();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and
     * onLoadMore's delayed request runs there.
     */
    Handler handler = new Handler();

    abstract int getLayoutRes();

    abstract int getPageType();

    abstract T createPresenter();

    abstract BaseHeaderAdapter createAdapter(int lastTicketId,List<Ticket> tickets);
}
