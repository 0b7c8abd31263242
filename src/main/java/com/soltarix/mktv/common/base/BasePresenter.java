package com.soltarix.mktv.common.base;

/**
 * The base of the models that keep their presenter, under the name that some models use (see
 * {@link com.soltarix.mktv.common.mvp.BaseModel}).
 */
public abstract class BasePresenter<P> extends com.soltarix.mktv.common.mvp.BaseModel<P> {
    public BasePresenter(P presenter) {
        super(presenter);
    }
}
