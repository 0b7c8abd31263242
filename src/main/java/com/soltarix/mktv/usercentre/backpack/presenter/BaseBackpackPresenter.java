/*
 * Keeps the ticket list and paging state behind one backpack tab, and decides how each reply
 * changes them. Views call loadTickets, refresh and loadMore with their page type, and each call
 * sets the page and mode and asks the model for that page. Replies arrive at onTicketsLoaded,
 * onRequestFailed or onLoadMoreFailed. These update the shared tickets list, push it to the view,
 * end the matching header or footer animation, and return to normal mode. requesting guards the
 * first load, while refreshing and loadingMore keep a refresh and a load-more from overlapping.
 */
package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.IBaseBackpackView;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBackpackPresenter<T extends IBaseUserModel, V extends IBaseBackpackView> extends BasePresenter implements IBaseBackpackPresenter {
    /**
     * Passed with every showTickets call, and only UnusedPresenter changes it.
     */
    protected int lastTicketId = -1;//上一次消费的券id
    protected Ticket selectedTicket;
    /**
     * Set only by loadTickets and cleared by every result callback, so refresh and loadMore back
     * off while that first request is in flight.
     */
    private boolean requesting;//是否正在请求
    /**
     * One of the three mode constants below. It chooses how onTicketsLoaded merges and finishes,
     * and it returns to modeNormal after every result.
     */
    private int mode;
    /**
     * Zero-based page index. loadMore raises it before requesting, and a failure on a later page
     * lowers it again.
     */
    protected int page = 0;//页码
    protected final int modeNormal = 500;//正常刷新状态
    protected final int modeRefresh = 1000;//下拉刷新状态
    protected final int modeLoadMore = 2000;//加载更多状态
    protected boolean loadingMore = false;//是否正在加载更多
    protected boolean refreshing = false;//是否正在刷新
    /**
     * Updated in place and passed to showTickets after each result.
     */
    protected List<Ticket> tickets;//当前页面券列表

    public BaseBackpackPresenter(V view) {
        super(view);
        tickets = new ArrayList<>();
        mode = modeNormal;
        requesting = false;
    }

    @Override
    protected ViewMarker getModel() {
        return createModel();
    }

    protected T createModel() {
        return newModel();
    }

    abstract T newModel();

    //加载券列表
    @Override
    public void onTicketsLoaded(List<Ticket> tickets) {
        //列表加载出来后打开刷新功能
        ((IBaseBackpackView) view).enablePullToRefresh();
        ((IBaseBackpackView) view).hideEmptyView();

        //不同刷新状态对应的列表刷新与更新操作
        updateTicketList(tickets);
        // Subclass hook that runs on the merged list before it is shown. UnusedPresenter uses it
        // to reset lastTicketId.
        onBeforeUpdate(this.tickets);
        ((IBaseBackpackView) view).showTickets(lastTicketId, this.tickets);

        // A normal load only redraws. A refresh redraws and stops the header. A load-more redraws
        // and stops the footer only when the merged list is at least as long as the new page.
        switch (mode) {
            case modeNormal:
                ((IBaseBackpackView) view).notifyAdapterChanged();
                break;

            case modeRefresh:
                finishRefreshAndNotify();
                break;

            case modeLoadMore:
                checkAndFinishLoadMore(tickets);
                break;
        }
        // Each successful reply ends in normal mode with no request pending.
        requesting = false;
        mode = modeNormal;
    }

    protected void onBeforeUpdate(List<Ticket> tickets) {

    }


    //加载出错
    @Override
    public void onRequestFailed() {
        // A failure on a later page undoes the increment, for example page 2 back to 1, and keeps
        // the current list. A failure on page 0 shows the empty view. The footer and header are
        // both stopped, since either kind of request may have failed.
        requesting = false;
        mode = modeNormal;
        if (page != 0)
            page--;
        else
            ((IBaseBackpackView) view).showEmptyView();
        finishLoadMore();
        finishRefresh();
    }

    //加载更多出错
    @Override
    public void onLoadMoreFailed() {
        // When page is above 0, the view's onPending runs, the page steps back and the footer
        // stops, leaving the list as it was. On page 0 the list is cleared, the empty view is
        // shown and the header stops.
        requesting = false;
        mode = modeNormal;

        if (page != 0) {
            ((IBaseBackpackView) view).onPending();
            loadingMore = false;
            page--;
            finishLoadMore();
        } else {
            tickets.clear();
            refreshing = false;
            ((IBaseBackpackView) view).showEmptyView();
            finishRefresh();
        }
    }

    //拉取列表
    @Override
    public void loadTickets(int pageType) {
        // Requests the current page, which is 0 unless setPage or an earlier loadMore changed it.
        requesting = true;
        ((IBaseUserModel) model).request(pageType, page);
    }

    //刷新
    @Override
    public void refresh(int pageType) {
        // A refresh asked for during the first load or during a load-more is cancelled at once by
        // stopping the header. Otherwise the list restarts from page 0 in refresh mode.
        if (requesting) ((IBaseBackpackView) view).stopRefresh();
        else {
            if (loadingMore) {//如果正在上拉加载更多 则不刷新
                ((IBaseBackpackView) view).stopRefresh();
            } else {
                refreshing = true;
                mode = modeRefresh;
                page = 0;
                ((IBaseUserModel) model).request(pageType, page);
            }
        }
    }

    //加载更多
    @Override
    public void loadMore(int pageType) {
        // While the first load is in flight no request is made, and the footer is stopped here.
        if (!requesting) {
            // Moves to the next page before requesting it, so from page 0 it asks for page 1. If a
            // refresh is running, it stops the footer instead.
            if (refreshing) {//如果正在刷新则不加载更多
                ((IBaseBackpackView) view).stopLoadMore();
            } else {
                loadingMore = true;
                mode = modeLoadMore;
                page++;
                ((IBaseUserModel) model).request(pageType, page);
            }
        } else {
            ((IBaseBackpackView) view).stopLoadMore();
        }
    }

    /**
     * A load-more appends the new page to the held list, a refresh replaces it, and a normal load
     * also replaces it, since its empty and non-empty branches end the same way. The append or
     * replace is skipped if the loadingMore or refreshing flag has already been cleared.
     */
    private void updateTicketList(List<Ticket> tickets) {
        if (mode == modeLoadMore) {
            if (loadingMore) this.tickets.addAll(tickets);

        } else if (mode == modeRefresh) {
            if (refreshing) {
                this.tickets.clear();
                this.tickets.addAll(tickets);
            }
        } else if (mode == modeNormal) {
            if (this.tickets.size() == 0) {
                this.tickets.addAll(tickets);
            } else {
                this.tickets.clear();
                this.tickets.addAll(tickets);
            }
        }

    }

    private void finishRefresh() {
        refreshing = false;
        ((IBaseBackpackView) view).stopRefresh();
    }

    private void finishLoadMore() {
        loadingMore = false;
        ((IBaseBackpackView) view).stopLoadMore();
    }

    private void finishRefreshAndNotify() {
        ((IBaseBackpackView) view).notifyAdapterChanged();
        finishRefresh();
    }

    /**
     * Compares the held list with the new page. Appending 10 tickets to 20 gives 30, and 30 - 10 =
     * 20 ≥ 0, so the adapter is redrawn and the footer stopped.
     */
    private void checkAndFinishLoadMore(List<Ticket> newTicketList) {
        if (tickets.size() - newTicketList.size() >= 0) {
            ((IBaseBackpackView) view).notifyAdapterChanged();
            finishLoadMore();//处理上拉加载
        }
    }

    @Override
    public void setSelectedTicket(Ticket ticket) {
        selectedTicket = ticket;
    }

    /**
     * Sets the page that the next loadTickets requests. refresh still resets it to 0.
     */
    @Override
    public void setPage(int page) {
        this.page = page;
    }

}
