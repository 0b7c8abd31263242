/*
 * Binds a BackpackView through the BasePresenter constructor and declares nothing else, so all of
 * its behaviour comes from the base class.
 */
package com.soltarix.mktv.backpack.model;

import com.soltarix.mktv.backpack.presenter.contract.BackpackView;
import com.soltarix.mktv.backpack.model.inter.IBackpackModel;
import com.soltarix.mktv.common.base.BasePresenter;

public class BackpackModel extends BasePresenter<BackpackView> implements IBackpackModel {
    public BackpackModel(BackpackView presenter) {
        super(presenter);
    }
}
