/*
 * Sends each lifecycle call to every added presenter, in the order they were added. A presenter
 * added twice gets each call twice.
 */
package com.soltarix.mktv.common;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BasePresenter} 管理器
 * 此类不支持线程安全
 */

public class PresenterGroup {
    protected List<BasePresenter> presenters = new ArrayList<>();

    public void addPresenter(BasePresenter presenter) {
        // Nulls are accepted, but a null entry makes the next dispatch throw NullPointerException.
        presenters.add(presenter);
    }

    public void clear() {
        presenters.clear();
    }

    public void dispatchResume() {
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    public void dispatchPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    public void dispatchStart() {
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
    }

    public void dispatchStop() {
        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
    }

    /**
     * Does not empty the list; call clear() to drop the presenter references.
     */
    public void dispatchDestroy() {
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
    }
}
