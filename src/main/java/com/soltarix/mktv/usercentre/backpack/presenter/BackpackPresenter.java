/*
 * Presenter for the backpack screen as a whole, tying a BackpackView to a model. getModel builds a
 * new BackpackModel bound to this presenter on each call.
 */
package com.soltarix.mktv.usercentre.backpack.presenter;

import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.BackpackView;
import com.soltarix.mktv.usercentre.backpack.model.BackpackModel;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBackpackModel;

/**
 * 功能描述 包表现层实现类
 */

public class BackpackPresenter extends BasePresenter implements IBackpackPresenter {
    public BackpackPresenter(BackpackView view) {
        super(view);
    }

    @Override
    protected ViewMarker getModel() {
        return createModel();
    }

    /**
     * Overridable, so a subclass can supply another IBackpackModel.
     */
    protected IBackpackModel createModel() {
        return new BackpackModel(this);
    }
}
