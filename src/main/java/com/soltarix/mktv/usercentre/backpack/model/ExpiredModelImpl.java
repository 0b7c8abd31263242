/*
 * Ticket-list model typed to the plain IBaseBackpackPresenter. Both overrides only forward to
 * BaseUserModel, so paging, page size and every presenter callback behave exactly as they do
 * there.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBaseBackpackPresenter;

public class ExpiredModelImpl extends BaseUserModel<IBaseBackpackPresenter> implements IBaseUserModel {

    public ExpiredModelImpl(IBaseBackpackPresenter presenter) {
        super(presenter);
    }

    @Override
    public void request(int status, int page) {
        super.request(status, page);
    }

    @Override
    public void setLimit(int limit) {
        super.setLimit(limit);
    }
}
