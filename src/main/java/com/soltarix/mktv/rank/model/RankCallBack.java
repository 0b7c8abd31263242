/*
 * Receives a loaded rank list, or an error code and message.
 */
package com.soltarix.mktv.rank.model;

import java.util.List;

public interface RankCallBack {
    void loadDataSuccess(List<RankItemBean> rankItemBeanList);
    void loadDataFail(int code, String msg);
}
