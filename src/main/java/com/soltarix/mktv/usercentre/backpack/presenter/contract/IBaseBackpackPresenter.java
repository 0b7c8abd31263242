/*
 * Contract between a backpack tab and its presenter: views call loadTickets, refresh, loadMore,
 * setPage and setSelectedTicket. The three result methods carry a page of tickets or a failure
 * back in.
 */
package com.soltarix.mktv.usercentre.backpack.presenter.contract;

import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;

import java.util.List;

/**
 * 功能描述 所有回调接口
 */
public interface IBaseBackpackPresenter extends DataMarker{

    void loadTickets(int pageType);

    void setSelectedTicket(Ticket ticket);

    void onTicketsLoaded(List<Ticket> tickets);

    void refresh(int pageType);

    void loadMore(int pageType);

    void setPage(int page);

    void onRequestFailed();

    void onLoadMoreFailed();

}
