/*
 * Adds exchange-code requests and their success and error results to the base backpack contract.
 */
package com.soltarix.mktv.usercentre.backpack.presenter.contract;

/**
 * 功能描述 表现层回调接口
 */
public interface IUsedPresenter extends IBaseBackpackPresenter {
    void showExchangeCode(String exchangeCode);

    void showExchangeError(String errorMsg);

    void extendCode(int ticketId);
}
