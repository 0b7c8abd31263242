package com.soltarix.mktv.play.presenter.inter;

import com.soltarix.mktv.play.model.ChestTreasure;

/**
 * What the live player's model reports back: the video's chest, or that there is none.
 */
public interface ILivePlayerPresenter {

    void onTreasureReceived(ChestTreasure treasure);

    void onNoTreasure();
}
