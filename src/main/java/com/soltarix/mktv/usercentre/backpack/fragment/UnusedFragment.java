/*
 * Backpack tab for unused tickets, where tapping a ticket fetches its exchange code. A tap stores
 * the ticket in the activity's holder and in the presenter, shows a loading dialog and asks the
 * presenter for the code, which answers through showExchangeDialog or showMessage.
 * showExchangeDialog marks the held ticket used and opens ExchangeCodeDialog with refresh on
 * dismiss. That dialog's EventBus event with index 36 comes back to onEventMainThread, which
 * removes the selected ticket and redraws. The fragment stays registered on EventBus from onCreate
 * to onDestroy.
 */
package com.soltarix.mktv.usercentre.backpack.fragment;

import android.os.Bundle;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.usercentre.backpack.MyBackpackAty;
import com.soltarix.mktv.usercentre.backpack.adapter.TicketHeaderAdapter;
import com.soltarix.mktv.usercentre.backpack.adapter.TicketItemProvider;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IUnusedPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.TicketMessageView;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.presenter.UnusedPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.recyclerview.adapter.BaseHeaderAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Extends the raw BaseBackpackFragment, so presenter is typed IBaseBackpackPresenter and is cast
 * to IUnusedPresenter wherever unused-ticket methods are needed. The cast holds because
 * createPresenter always returns an UnusedPresenter.
 */
public class UnusedFragment extends BaseBackpackFragment implements TicketMessageView {
    private TicketHeaderAdapter unusedAdapter;//未使用适配器

    @Override
    IBaseBackpackPresenter createPresenter() {
        return createUnusedPresenter();
    }

    @Override
    int getLayoutRes() {
        return R.layout.fragment_unused;
    }

    @Override
    int getPageType() {
        return 0;
    }

    @Override
    BaseHeaderAdapter createAdapter(int lastTicketId, List tickets) {
        // Built once: the item provider takes the lastTicketId known at the first showTickets, and
        // later calls return the same adapter.
        if (unusedAdapter == null) {
            ticketAdapter = new TicketItemProvider(lastTicketId);
            unusedAdapter = new TicketHeaderAdapter(tickets, ticketAdapter);

            ticketAdapter.setClickListener(new TicketItemProvider.OnTicketClickListener() {
                @Override
                public void onClick(Ticket ticket) {
                    ((MyBackpackAty) getActivity()).getTicketHolder().setTicket(ticket);
                    ((IUnusedPresenter) presenter).setSelectedTicket(ticket);
                    // The loading dialog stays up until the presenter's showExchangeCode or
                    // showExchangeError calls hideLoading.
                    showLoading();
                    int customerCouponId = ticket.getTicketId();
                    ((IUnusedPresenter) presenter).extendCode(customerCouponId);
                }
            });
        }
        return unusedAdapter;
    }

    @Override
    protected void loadData() {

    }

    IUnusedPresenter createUnusedPresenter() {
        return new UnusedPresenter(this);
    }

    @Override
    public void notifyAdapterChanged() {
        // Before redrawing, the provider gets the presenter's current lastTicketId as its selected
        // position, so a reset to -1 in the presenter reaches the list.
        if (ticketAdapter != null) {
            ticketAdapter.setSelectedPosition(((IUnusedPresenter) presenter).getLastTicketId());
        }
        super.notifyAdapterChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets the dismiss event from
        // ExchangeCodeDialog reach this fragment for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, and the method name
     * plays no part. Only index 36 is handled, and other indexes are ignored.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        switch (event.getIndex()) {

            case 36:
                ((IUnusedPresenter) presenter).removeSelectedTicket();
                notifyAdapterChanged();
                break;
        }
    }

    @Override
    public void showExchangeDialog(String exchangeCode) {
        ((MyBackpackAty) getActivity()).getTicketHolder().getTicket().setTicketStatus(Ticket.STATUS_USED);
        unusedAdapter.notifyDataSetChanged();
        ExchangeCodeDialog dialog = new ExchangeCodeDialog(getContext());
        dialog.setExchangeCode(exchangeCode);
        dialog.setRefreshOnDismiss(true);
        dialog.show();
    }

    @Override
    public void showMessage(String exchangeCode) {
        final InfoTipsDialog tipsDialog = new InfoTipsDialog(getContext());
        // The message text goes in the second argument and the only button label in the last. The
        // listener closes the dialog for result 0 or 1 and ignores any other value.
        tipsDialog.showTips(-1, exchangeCode, "", "", "确定");
        tipsDialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int position) {
                if (position == 1) {
                    tipsDialog.dismiss();
                } else if (position == 0) {
                    tipsDialog.dismiss();
                }
            }
        });
    }
}
