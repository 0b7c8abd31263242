package com.soltarix.mktv.rank.presenter;

import com.soltarix.mktv.rank.model.RankItemBean;

import java.util.List;

/**
 * The views that show a rank list.
 */
public interface RankView {

    /**
     * Told the loaded rank rows, or the code and message of a failed request.
     */
    interface RankItemsListener {
        void onRankLoaded(List<RankItemBean> rankItems);

        void onRequestFailed(int responseCode, String message);
    }
}
