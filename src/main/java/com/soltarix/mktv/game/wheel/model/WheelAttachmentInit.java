package com.soltarix.mktv.game.wheel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 转盘初始化/同步: the wheel game's start or sync attachment, whose extra data holds the six
 * slots of the wheel.
 */
public class WheelAttachmentInit {

    @SerializedName("game_id")
    private String gameId;
    @SerializedName("stream_id")
    private String streamId;
    @SerializedName("extra_data")
    private ExtraDataBean extraData;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public ExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraDataBean extraData) {
        this.extraData = extraData;
    }

    public static class ExtraDataBean {
        /**
         * The six slots, in the wheel's order.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One slot: the prize's name and picture, and whether the slot can be marked (only those
         * get their picture loaded).
         */
        public static class DataBean {
            private String name;
            private String image;
            @SerializedName("can_check")
            private boolean canCheck;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public boolean isCanCheck() {
                return canCheck;
            }

            public void setCanCheck(boolean canCheck) {
                this.canCheck = canCheck;
            }
        }
    }
}
