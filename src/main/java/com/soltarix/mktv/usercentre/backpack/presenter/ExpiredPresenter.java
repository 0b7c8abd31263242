/*
 * Presenter for the expired-tickets tab. All list and paging logic comes from
 * BaseBackpackPresenter, and newModel supplies an ExpiredModelImpl bound to this presenter.
 */
package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.BaseTicketView;
import com.soltarix.mktv.usercentre.backpack.model.ExpiredModelImpl;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;

/**
 * 功能描述 过期逻辑层实现类
 */

public class ExpiredPresenter extends BaseBackpackPresenter<IBaseUserModel, BaseTicketView> implements IBaseBackpackPresenter {

    public ExpiredPresenter(BaseTicketView view) {
        super(view);
    }

    @Override
    IBaseUserModel newModel() {
        return new ExpiredModelImpl(this);
    }
}
