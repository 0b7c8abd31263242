package com.soltarix.mktv.shortvideo.d;

/**
 * The drama presenter under the name DramaDetailActivity imports; its detail answers go to
 * a.DramaContract.PublishListener.
 */
public class DramaPresenter<V> extends com.soltarix.mktv.shortvideo.presenter.DramaPresenter<V> {
    public DramaPresenter(Object host) {
        super(host);
    }
}
