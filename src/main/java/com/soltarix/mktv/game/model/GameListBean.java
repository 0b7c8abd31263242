package com.soltarix.mktv.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of games from the games list endpoints: the games of the page and the number of games
 * there are in all, which the lists compare with their item count to know when to stop paging.
 */
public class GameListBean {

    private List<GameBean> list;
    @SerializedName(value = "total_count", alternate = {"totalCount", "total"})
    private int totalCount;

    public List<GameBean> getList() {
        return list;
    }

    public void setList(List<GameBean> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
