package com.soltarix.mktv.game.vote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 投票结果: the vote and its result; result_data.status is 3 when stopped and 4 when the result is
 * out, and result_data.result holds the winning option ids (more than one on a tie).
 */
public class VoteResultBean {

    @SerializedName("vote_data")
    private VoteDataBean voteData;
    @SerializedName("result_data")
    private ResultDataBean resultData;

    public VoteDataBean getVoteData() {
        return voteData;
    }

    public void setVoteData(VoteDataBean voteData) {
        this.voteData = voteData;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private int status;
        private List<Integer> result;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Integer> getResult() {
            return result;
        }

        public void setResult(List<Integer> result) {
            this.result = result;
        }
    }

    /**
     * The vote itself, with the same keys as in VoteSyncBean.
     */
    public static class VoteDataBean extends VoteSyncBean.VoteDataBean {
    }
}
