/*
 * Declares the callbacks a rank screen implements to receive either a loaded list or a failure.
 */
package com.soltarix.mktv.rank.presenter;

import com.soltarix.mktv.rank.model.RankItemBean;

import java.util.List;

public class RankContract {

    public interface RankView {
        void onRankLoaded(List<RankItemBean> rankItemBeanList);

        void onRankFailed(int code, String msg);
    }
}
