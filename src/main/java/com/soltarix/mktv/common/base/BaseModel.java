package com.soltarix.mktv.common.base;

/** The model base of {@link com.soltarix.mktv.common.mvp.BaseModel} under this package. */
public abstract class BaseModel<P> extends com.soltarix.mktv.common.mvp.BaseModel<P> {
    public BaseModel(P presenter) {
        super(presenter);
    }
}
