/*
 * Declares the contracts for a live room screen. The presenter contract covers room entry, account
 * and balance refresh, following, sharing, gifts, treasure chests and paid floating-screen
 * messages. It keeps some state through setter and getter pairs, such as the treasure URL and the
 * chest-joined flag. The view contract receives the outcomes, live counters and several kinds of
 * IM message, and a LiveImManager is attached through attachMessageManager.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.play.im.LiveImManager;
import com.soltarix.mktv.play.model.ChestTreasure;
import com.soltarix.mktv.play.model.ShareInfoBean;

import java.util.List;

public interface VideoPlayContract {


    interface VideoPlayModelContract extends ViewMarker {

        void requestAccountInfo();

        void getRelationShip(int hostId);

        void upDateUserData();

        /**
         * shareType and streamId are strings and uid an int, whereas the presenter's
         * requestShareInfo takes only a platform.
         */
        void requestShareText(String shareType, String streamId, int uid);
    }

    interface VideoPlayPresenterContract extends DataMarker {

        void refreshAccount();

        void refreshAccountAndNotify();

        void onNoTreasureChest();

        void release();

        /**
         * Paired with setTreasureUrl below, as isChestJoined is paired with setChestJoined.
         */
        String getTreasureUrl();

        int getIntervalMillis();

        void loadGagList();

        void loadFollowStatus(int friendUid);

        String getTreasureIcon();

        boolean isChestJoined();

        void addFriend(int friendUid, String groupId);

        void setChestJoined(boolean isChestJoin);

        void requestShareInfo(String platform);

        /**
         * setRoomInfo further down takes the same two ids plus a groupId, which addFriend and the
         * gift methods also take as a parameter.
         */
        void enterRoom(String streamId, int anchorId);

        /**
         * Takes nine parameters: five ints, three strings and para_is_monitor as the only boolean,
         * so the argument positions must be checked at every call.
         */
        void sendFloatingScreen(String streamId, int anchorId, int freeCount, String sendMsg, int color, String filePath, int canDelete, boolean para_is_monitor, int coin);


        void attachMessageManager(LiveImManager messageManager);

        void share(String platform, ShareInfoBean shareInfo);

        void setRoomInfo(String streamId, int anchorId, String groupId);

        void showFollowStatus(int relationshipStatus);

        /**
         * The ids, counts and combo values are all ints, so an argument in the wrong position
         * still compiles.
         */
        void sendGift(Gift gift, int anchorId, String seqId, int giftID, int addCombo, int bundleNum, String groupId, int comboStart);

        /**
         * Takes the same arguments as sendGift, with streamId and playerId inserted after
         * anchorId, which shifts every later position by two.
         */
        void sendDirectionalGift(Gift gift, int anchorId, String streamId, int playerId, String seqId, int giftID, int addCombo, int bundleNum, String groupId, int comboStart);

        void checkLiveStatus(String streamerId, int uid);

        void setTreasureUrl(String url);

        void showTreasureChest(ChestTreasure treasure);

        void loadAnchorCharm(String bannerUrl);

        /**
         * Takes the count of free floating-screen messages left.
         */
        String buildPaySpeakHint(int restSpeakCount);
    }
    interface VideoPlayView extends ActionMarker {

        void showLiveEndScreen();

        void showChestOpened();

        void startPlay();

        void closeWindow();

        void showChest();

        /**
         * viewerNum is an int, but peachCount and totalTime are longs. Only success opens the
         * end screen.
         */
        void exitRoom(int viewerNum, long peachCount, long totalTime, boolean success);

        ViewLiveModel getCurrentLiveModel();

        /**
         * The counts here are ints, unlike the long counts in exitRoom.
         */
        void setLikeCount(int likeCount);
        void showCharmValue(String charmValue);
        void setViewerCount(int viewerCount);
        void onFollowResult(boolean result);
        void showFollowStatus(int status);
        void onBalanceChanged(boolean success);

        /**
         * im 消息
         */
        void showTextMessage(IMText imText);

        void onGameMessage(String content, int type);

        void setGaggedUserIds(List<Integer> gaggedUserIds);

        void showViewerLeave(IMText chat);

        void showJoinMessage(IMText imText);

        void showGagMessage(IMGag gagMessage);

        void showStartGame(IMH5StartGame startGame);

        void updateStartGame(IMH5StartGame startGame);

        /**
         * price and freeCount come back with the sent text; failures arrive through
         * onPaySpeakFailed instead.
         */
        void onPaySpeakSent(String text, int price, boolean showBar, int from, int freeCount);

        void showGiftMessage(IMGift gift);

        void onPaySpeakFailed(int code, String msg);

        /**
         * animate and opened are separate flags, so an icon can be set for either a closed or an
         * opened chest.
         */
        void setChestIcon(String icon, boolean animate, boolean opened);

        void showHitMonsterGame(IMH5HitMonster hitMonster);

        void showRoomMessage(IMText imText);

        void showFollowMessage(IMText imText);

        /**
         * Gets a Gift object, the same type that sendGift and sendDirectionalGift take.
         */
        void onBalanceTooLow(Gift gift);

        void showLiveInfo(ViewLiveModel viewLiveModel);
    }


}
