/*
 * Asynchronous lookups of rank lists, either by type or by user, answered through a RankCallBack.
 */
package com.soltarix.mktv.rank.model;

public interface IRankModel {
    void getRankListByType(String type, String range, String userId, int limit, int skip, RankCallBack callBack);

    void getRankListByUserId(int userId, String range, int limit, int skip, RankCallBack callBack);
}
