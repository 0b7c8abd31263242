/*
 * Backpack tab for expired tickets: page type 2, the expired layout, an ExpiredPresenter and an
 * ExpiredTicketAdapter, with all loading behavior taken from BaseBackpackFragment.
 */
package com.soltarix.mktv.usercentre.backpack.fragment;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.backpack.adapter.ExpiredTicketAdapter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.BaseTicketView;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.presenter.ExpiredPresenter;
import com.soltarix.mktv.view.recyclerview.adapter.BaseHeaderAdapter;

import java.util.List;

public class ExpiredFragment extends BaseBackpackFragment<IBaseBackpackPresenter> implements BaseTicketView {
    private ExpiredTicketAdapter expiredAdapter;//已过期适配
    @Override
    int getLayoutRes() {
        return R.layout.fragment_expired;
    }

    @Override
    int getPageType() {
        return 2;
    }

    @Override
    BaseHeaderAdapter createAdapter(int lastTicketId,List<Ticket> tickets) {

        // The adapter is built once from the first ticket list, and lastTicketId is ignored. Later
        // lists reach it through setData in showTickets.
        if(expiredAdapter==null){
            expiredAdapter = new ExpiredTicketAdapter(tickets, R.layout.adapter_backpack);
        }
        return expiredAdapter;
    }

    /**
     * Empty, since the first load is started by initPage.
     */
    @Override
    protected void loadData() {

    }

    @Override
    IBaseBackpackPresenter createPresenter() {
        return new ExpiredPresenter(this);
    }

}
