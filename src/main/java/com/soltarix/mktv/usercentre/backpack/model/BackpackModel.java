/*
 * Backpack model that passes its presenter to BaseModel and adds no requests or state of its own.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import com.soltarix.mktv.common.mvp.BaseModel;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBackpackModel;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBackpackPresenter;

public class BackpackModel extends BaseModel<IBackpackPresenter> implements IBackpackModel {

    public BackpackModel(IBackpackPresenter presenter) {
        super(presenter);
    }
}
