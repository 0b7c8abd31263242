/*
 * Adds exchange-code requests and results, the last-used ticket id and removal of the selected
 * ticket to the base backpack contract.
 */
package com.soltarix.mktv.usercentre.backpack.presenter.contract;

/**
 * 功能描述 表现层回调接口
 */
public interface IUnusedPresenter extends IBaseBackpackPresenter {

    void showExchangeCode(String exchangeCode);

    void showExchangeError(String errorMsg);

    void extendCode(int ticketId);

    int getLastTicketId();

    void removeSelectedTicket();
}
