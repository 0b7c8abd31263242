package com.soltarix.mktv.game.vote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 投票同步: a vote's state as the IM messages carry it (init and sync), with the three top voters.
 */
public class VoteSyncBean {

    @SerializedName("vote_data")
    private VoteDataBean voteData;
    /**
     * At most three, the biggest voter first.
     */
    @SerializedName("top_user")
    private List<TopUserBean> topUser;

    public VoteDataBean getVoteData() {
        return voteData;
    }

    public void setVoteData(VoteDataBean voteData) {
        this.voteData = voteData;
    }

    public List<TopUserBean> getTopUser() {
        return topUser;
    }

    public void setTopUser(List<TopUserBean> topUser) {
        this.topUser = topUser;
    }

    /**
     * A top voter: who, their picture and how many tickets they gave.
     */
    public static class TopUserBean {
        private int uid;
        @SerializedName("photo_url")
        private String photoUrl;
        @SerializedName("top_count")
        private double topCount;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public double getTopCount() {
            return topCount;
        }

        public void setTopCount(double topCount) {
            this.topCount = topCount;
        }
    }

    /**
     * The vote itself: its id, room, name and kind (1 timed, 2 closed by the anchor), what a
     * vote costs in points (dsb) and in diamonds, and the options with their totals.
     */
    public static class VoteDataBean {
        @SerializedName("vote_id")
        private String voteId;
        /**
         * The live room (stream) the vote runs in.
         */
        @SerializedName("stream_id")
        private String videoId;
        private String name;
        @SerializedName("vote_type")
        private int voteType;
        /**
         * Seconds left of a timed vote.
         */
        @SerializedName("count_down")
        private int countDown;
        /**
         * How many times a user may vote with points.
         */
        @SerializedName("dsb_limit")
        private int dsbLimit;
        @SerializedName("dsb_rate")
        private DsbRateBean dsbRate;
        @SerializedName("diamond_rate")
        private DiamondRateBean diamondRate;
        @SerializedName("vote_option")
        private List<VoteOptionBean> voteOption;

        public String getVoteId() {
            return voteId;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVoteType() {
            return voteType;
        }

        public void setVoteType(int voteType) {
            this.voteType = voteType;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public int getDsbLimit() {
            return dsbLimit;
        }

        public void setDsbLimit(int dsbLimit) {
            this.dsbLimit = dsbLimit;
        }

        public DsbRateBean getDsbRate() {
            return dsbRate;
        }

        public void setDsbRate(DsbRateBean dsbRate) {
            this.dsbRate = dsbRate;
        }

        public DiamondRateBean getDiamondRate() {
            return diamondRate;
        }

        public void setDiamondRate(DiamondRateBean diamondRate) {
            this.diamondRate = diamondRate;
        }

        public List<VoteOptionBean> getVoteOption() {
            return voteOption;
        }

        public void setVoteOption(List<VoteOptionBean> voteOption) {
            this.voteOption = voteOption;
        }

        /**
         * A points vote: its price, the tickets it gives and how many points votes this user has left.
         */
        public static class DsbRateBean {
            private int price;
            @SerializedName("ticket_count")
            private int ticketCount;
            @SerializedName("dsb_remain_count")
            private int dsbRemainCount;

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getTicketCount() {
                return ticketCount;
            }

            public void setTicketCount(int ticketCount) {
                this.ticketCount = ticketCount;
            }

            public int getDsbRemainCount() {
                return dsbRemainCount;
            }

            public void setDsbRemainCount(int dsbRemainCount) {
                this.dsbRemainCount = dsbRemainCount;
            }
        }

        /**
         * A diamond vote: its price and the tickets it gives.
         */
        public static class DiamondRateBean {
            private int price;
            @SerializedName("ticket_count")
            private int ticketCount;

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getTicketCount() {
                return ticketCount;
            }

            public void setTicketCount(int ticketCount) {
                this.ticketCount = ticketCount;
            }
        }

        /**
         * One option: its id (a decimal integer), its text and its ticket total as text.
         */
        public static class VoteOptionBean {
            @SerializedName("option_id")
            private String optionId;
            private String name;
            @SerializedName("vote_count")
            private String voteCount;

            public String getOptionId() {
                return optionId;
            }

            public void setOptionId(String optionId) {
                this.optionId = optionId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVoteCount() {
                return voteCount;
            }

            public void setVoteCount(String voteCount) {
                this.voteCount = voteCount;
            }
        }
    }
}
