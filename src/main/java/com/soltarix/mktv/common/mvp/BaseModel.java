package com.soltarix.mktv.common.mvp;

/** The base of the models: it keeps the presenter that it answers to. */
public abstract class BaseModel<P> {

    protected P mPresenter;

    public BaseModel(P presenter) {
        this.mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /** Forgets the presenter, so that late answers go nowhere. */
    public void onDestroy() {
        mPresenter = null;
    }
}
