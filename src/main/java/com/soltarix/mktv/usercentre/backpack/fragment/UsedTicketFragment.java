/*
 * Shows a page of backpack tickets through a UsedPresenter and lets the user request an exchange
 * code for a ticket. createAdapter builds one ValidTicketAdapter whose click handler calls the
 * presenter's extendCode with the ticket id. The fragment listens on the default EventBus from
 * onCreate to onDestroy, and an indexed event with index 36 resets the presenter to page 0 and
 * calls loadTickets(1). showMessage shows the presenter's text in an InfoTipsDialog.
 */
package com.soltarix.mktv.usercentre.backpack.fragment;

import android.os.Bundle;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.usercentre.backpack.adapter.ValidTicketAdapter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.UsedTicketView;
import com.soltarix.mktv.usercentre.backpack.presenter.UsedPresenter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IUsedPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.recyclerview.adapter.BaseHeaderAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsedTicketFragment extends BaseBackpackFragment implements UsedTicketView {

    @Override
    int getPageType() {
        return 1;
    }
    @Override
    int getLayoutRes() {
        return R.layout.fragment_used;
    }

    /**
     * Single adapter instance, created by the first createAdapter call and returned by every later
     * call.
     */
    ValidTicketAdapter adapter;
    @Override
    BaseHeaderAdapter createAdapter(int type, List tickets) {
        // Once built, the adapter is returned as is, so type and tickets from later calls are
        // ignored.
        if (adapter == null) {
            adapter = new ValidTicketAdapter(tickets, R.layout.adapter_backpack);
            // The cast assumes presenter holds the object that createPresenter returned, which is
            // a UsedPresenter.
            adapter.setClickListener((ticket)->{
                ((IUsedPresenter) presenter).extendCode(ticket.getTicketId());
            });
        }
        return adapter;
    }


    @Override
    protected void loadData() {

    }

    @Override
    IBaseBackpackPresenter createPresenter() {
        return createUsedPresenter();
    }
    IUsedPresenter createUsedPresenter() {
        return new UsedPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        // Events with any other index are dropped. On a match, setPage(0) comes first so that the
        // reload starts from the first page.
        if (event.getIndex() != 36) {
            return;
        } else {
            ((IUsedPresenter) presenter).setPage(0);
            ((IUsedPresenter) presenter).loadTickets(1);
        }
    }

    @Override
    public void showMessage(String msg) {
        InfoTipsDialog dialog = new InfoTipsDialog(getContext());
        dialog.showTips(-1, msg, "", "", "确定");
        // Result indices 0 and 1 both just dismiss. Any other index leaves the dialog open.
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int index) {
                if (index == 1) {
                    dialog.dismiss();
                } else if (index == 0) {
                    dialog.dismiss();
                }
            }
        });
    }
}
