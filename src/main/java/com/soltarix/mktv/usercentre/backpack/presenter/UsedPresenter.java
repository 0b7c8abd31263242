/*
 * Presenter for the used-tickets tab, adding exchange-code lookups to the shared list logic of
 * BaseBackpackPresenter. extendCode sends a ticket id to the IUsedModel. showExchangeCode and
 * showExchangeError pass the code or error text to the UsedTicketView. Unlike UnusedPresenter, it
 * hides no loading dialog and removes no ticket from the list.
 */
package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.usercentre.backpack.presenter.contract.IUsedPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.UsedTicketView;
import com.soltarix.mktv.usercentre.backpack.model.UsedModelImpl;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.model.inter.IUsedModel;

/**
 * 功能描述 已使用逻辑实现类
 */

public class UsedPresenter extends BaseBackpackPresenter implements IUsedPresenter {

    public UsedPresenter(UsedTicketView view) {
        super(view);
    }

    @Override
    IBaseUserModel newModel() {
        return createUsedModel();
    }

    IUsedModel createUsedModel() {
        return new UsedModelImpl(this);
    }

    //成功获取兑换码
    @Override
    public void showExchangeCode(String exchangeCode) {
        ((UsedTicketView)view).showExchangeDialog(exchangeCode);
    }

    //获取兑换码失败
    @Override
    public void showExchangeError(String errorMsg) {
        ((UsedTicketView)view).showMessage(errorMsg);
    }

    //点拉取兑换码
    @Override
    public void extendCode(int ticketId) {
        ((IUsedModel) model).requestExtendCode(ticketId);
    }
}
