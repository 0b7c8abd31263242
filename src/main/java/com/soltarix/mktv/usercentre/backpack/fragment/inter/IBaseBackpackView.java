/*
 * Calls the backpack presenters make on their ticket page: toggling the empty view, showing
 * tickets, ending refresh or load-more, loading state and an exchange dialog.
 */
package com.soltarix.mktv.usercentre.backpack.fragment.inter;

import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;

import java.util.List;

/**
 * 背包票券列表界面: what the backpack presenters call on their page.
 */
public interface IBaseBackpackView extends ViewMarker {

    void enablePullToRefresh();

    void hideEmptyView();

    void showEmptyView();

    /**
     * Gets the tickets together with a last ticket id.
     */
    void showTickets(int lastTicketId, List<Ticket> tickets);

    void notifyAdapterChanged();

    void onLoadMore();

    void stopLoadMore();

    void stopRefresh();

    void onPending();

    void hideLoading();

    void showExchangeDialog(String exchangeCode);
}
