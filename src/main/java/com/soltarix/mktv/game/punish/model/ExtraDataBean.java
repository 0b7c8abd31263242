package com.soltarix.mktv.game.punish.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The punish game's running state ("extra_data" of init, sync and combo messages): the seconds
 * left and the two sides, index 0 the knife (kill) side and index 1 the shield (help) side.
 */
public class ExtraDataBean {

    @SerializedName("count_down")
    private int countDown;
    @SerializedName("result_data")
    private List<ResultDataBean> resultData;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    /**
     * One side: how many gifts it got in all, and its top giver with that giver's count.
     */
    public static class ResultDataBean {
        private int total;
        private String nickname;
        @SerializedName("top_count")
        private int topCount;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getTopCount() {
            return topCount;
        }

        public void setTopCount(int topCount) {
            this.topCount = topCount;
        }
    }
}
