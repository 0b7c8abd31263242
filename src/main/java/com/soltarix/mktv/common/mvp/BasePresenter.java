package com.soltarix.mktv.common.mvp;

import com.soltarix.mktv.common.markers.ViewMarker;

/**
 * The base of the presenters: it keeps its view and makes its model when it is built. A presenter
 * supplies the model by overriding getModel, createModel or createLiveModel (each of them asks the
 * next; the last gives no model).
 */
public abstract class BasePresenter<V> {

    protected V view;
    protected ViewMarker model;

    public BasePresenter(V view) {
        this.view = view;
        this.model = getModel();
    }

    protected ViewMarker getModel() {
        return createModel();
    }

    protected ViewMarker createModel() {
        return createLiveModel();
    }

    protected ViewMarker createLiveModel() {
        return null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** Forgets the view, so that late answers do not reach a closed screen. */
    public void detachView() {
        view = null;
    }

    public void onDestroy() {
        detachView();
    }
}
