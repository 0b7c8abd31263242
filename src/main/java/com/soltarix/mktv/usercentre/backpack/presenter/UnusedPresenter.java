/*
 * Presenter for the unused-tickets tab, adding exchange-code handling and removal of a used ticket
 * to the shared list logic. extendCode forwards a ticket id to the IUnUsedModel. showExchangeCode
 * and showExchangeError close the loading dialog and hand the code or message to the
 * TicketMessageView. removeSelectedTicket drops the ticket stored by setSelectedTicket and shrinks
 * the model's limit to match.
 */
package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.usercentre.backpack.presenter.contract.IUnusedPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.TicketMessageView;
import com.soltarix.mktv.usercentre.backpack.model.UnUsedModelImpl;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.model.inter.IUnUsedModel;

import java.util.List;

/**
 * 功能描述 未使用逻辑实现类
 */

public class UnusedPresenter extends BaseBackpackPresenter implements IUnusedPresenter{

    public UnusedPresenter(TicketMessageView view) {
        super(view);
    }


    //重置上一次消费的券id
    private void resetLastTicketId(List<Ticket> newTicketList) {
        for (int i = 0; i < newTicketList.size(); i++) {
            lastTicketId = -1;
        }
    }


    @Override
    IBaseUserModel newModel() {
        return createUnusedModel();
    }

    IUnUsedModel createUnusedModel() {
        return new UnUsedModelImpl(this);
    }

    //刷新列表之前的回调
    @Override
    protected void onBeforeUpdate(List tickets) {
        resetLastTicketId(tickets);
    }

    //点拉取兑换码
    @Override
    public void extendCode(int ticketId) {
        ((IUnUsedModel) model).requestExtendCode(ticketId);
    }

    //成功获取兑换码
    @Override
    public void showExchangeCode(String exchangeCode) {
        ((TicketMessageView) view).hideLoading();
        ((TicketMessageView) view).showExchangeDialog(exchangeCode);
    }

    //获取兑换码失败
    @Override
    public void showExchangeError(String errorMsg) {
        ((TicketMessageView) view).hideLoading();
        ((TicketMessageView) view).showMessage(errorMsg);
    }

    @Override
    public int getLastTicketId() {
        return lastTicketId;
    }

    //移除被选中的券id
    @Override
    public void removeSelectedTicket() {
        // Removal matches the stored ticket with equals. If nothing matches, the list is
        // unchanged, but the hook, limit update and empty check still run.
        tickets.remove(selectedTicket);
        onBeforeUpdate(tickets);
        ((IUnUsedModel) model).setLimit(tickets.size());
        // When the last ticket is removed, the empty view replaces the list.
        if (tickets.size() == 0) {
            ((TicketMessageView) view).showEmptyView();
        }
    }
}
