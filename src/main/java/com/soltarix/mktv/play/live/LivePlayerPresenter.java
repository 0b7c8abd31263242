/*
 * Runs the live-room side of the player screen: it keeps the room ids, listens to chat-room
 * messages, makes the server calls for gifts, room entry, follows, paid on-screen messages and
 * sharing, and tracks treasure-chest state. setRoomInfo stores the stream id, anchor id and group
 * id that loadGagList, requestShareInfo, share and loadAnchorCharm read later.
 * attachMessageManager registers two listeners. Incoming messages with a type from 200 to 399 go
 * straight to the view's game handler, and every other type goes through dispatchMessage to one
 * view method. Server replies come back through JsonCallback and are reported to the
 * VideoPlayView, with local balances kept in AccountHelper. release cancels the timer, removes
 * both listeners and any pending room-entry retry, and then destroys the presenter.
 */
package com.soltarix.mktv.play.live;

import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.play.im.LiveImManager;
import com.soltarix.mktv.play.live.VideoPlayContract.VideoPlayModelContract;
import com.soltarix.mktv.play.live.VideoPlayContract.VideoPlayPresenterContract;
import com.soltarix.mktv.play.live.VideoPlayContract.VideoPlayView;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.FileUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NetworkUtils;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMLiveEnd;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.im.model.IMUpdateViewsCount;
import com.soltarix.mktv.live.model.NullBean;
import com.soltarix.mktv.play.model.ChestTreasure;
import com.soltarix.mktv.play.model.LivePlayerModel;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePresenter, which provides the view and model fields used here. Most methods check
 * view for null before calling it, so callbacks that arrive after the view is gone do nothing.
 */
public class LivePlayerPresenter extends BasePresenter implements
        VideoPlayPresenterContract {
    /**
     * Stream id, anchor id and group id come from setRoomInfo. They stay null, 0 and null until
     * that method runs.
     */
    private String streamId;
    private int anchorId;
    private String groupId;
    /**
     * Cancelled and set to null in release.
     */
    private CountDownTimer countDownTimer;
    private long delayMillis = 20000L;
    /**
     * Starts empty, so getTreasureUrl returns "" until showTreasureChest or setTreasureUrl assigns
     * a value.
     */
    private String treasureUrl = "";
    private String treasureIcon = "";/*宝箱icon*/
    /**
     * Stored in seconds; getIntervalMillis converts it to milliseconds.
     */
    private int intervalSeconds;/*间隔 单位s*/
    /**
     * Only setChestJoined writes it and only isChestJoined reads it. showChestView decides open or
     * closed from the treasure's isJoin value, not from this flag.
     */
    private boolean chestJoined;

    /**
     * Created on the first failed room entry and reused after that, so at most one retry Runnable
     * exists. release removes it from the handler.
     */
    private RoomEnterRetryTask retryTask = null;

    /**
     * BasePresenter keeps the view and builds the model through createModel.
     */
    public LivePlayerPresenter(VideoPlayView view) {
        super(view);
    }

    /**
     * Delegates to createLiveModel, so a subclass can supply a different model. The casts to
     * VideoPlayModelContract in loadFollowStatus, requestShareInfo, refreshAccount and
     * refreshAccountAndNotify depend on this result implementing that contract.
     */
    @Override
    protected ViewMarker createModel() {
        return createLiveModel();
    }

    protected VideoPlayModelContract createLiveModel() {
        // The model receives this presenter as its owner.
        return new LivePlayerModel(this);
    }

    /**
     * Only stores the values and sends no request. enterRoom, sendGift, sendDirectionalGift and
     * addFriend take their ids as arguments and do not read these fields.
     */
    @Override
    public void setRoomInfo(String streamId, int anchorId, String groupId) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.groupId = groupId;
    }

    /**
     * Null until attachMessageManager runs. It is kept so release can remove the same listeners it
     * added.
     */
    private LiveImManager messageManager = null;    // 消息管理器
    /**
     * A single listener instance is kept in a field so release can pass the exact object that
     * attachMessageManager registered.
     */
    private LiveImManager.MessageListener messageListener = new LiveImManager.MessageListener() {
        @Override
        public void onMessage(String message, Message msgInfo) {

            // A null or empty payload shows a toast and is not parsed.
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast("数据解析异常");
            } else {
                // The range test below is exclusive on both ends, so it covers 200 through 399.
                // For example, type 250 reaches onGameMessage, while 199, 400 and 501 fall through
                // to dispatchMessage.
                int type = IMMessageParser.parseType(message);
                // 200~399 为游戏消息
                if (type > 199 &&
                        type < 400) {
                    LogUtils.logInfo("haover", "gameDoMessage message=" + message);
                    if (view != null)
                        ((VideoPlayView) view).onGameMessage(message, type);
                } else
                    dispatchMessage(message, type);
            }
        }
    };
    /**
     * A failed chat-room join closes the player window. A successful join does nothing here.
     */
    private LiveImManager.ChatRoomCallback stateListener = new LiveImManager.ChatRoomCallback() {
        @Override
        public void onJoinFailed() {
            if (view != null)
                ((VideoPlayView) view).closeWindow();
        }

        @Override
        public void onJoined() {

        }
    };

    /**
     * Listeners are added here and removed only in release. If this is called twice without a
     * reset, the same listener is registered twice.
     */
    @Override
    public void attachMessageManager(LiveImManager messageManager) {
        this.messageManager = messageManager;
        this.messageManager.addMessageListener(messageListener);
        this.messageManager.addChatRoomCallback(stateListener);
    }

    /**
     * Posts an IndexedValue with key 12 and an empty string to the default EventBus. It is called
     * only after a gift request succeeds and any local deduction is done.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(12, ""));
    }

    /**
     * The anchor id goes out under the "uid" key here, while sendDirectionalGift uses "anchor_id".
     * The anchorId and groupId parameters shadow the presenter's fields of the same names.
     */
    @Override
    public void sendGift(Gift gift, int anchorId, String seqId, int giftID, int addCombo,
                             int bundleNum, String groupId, int comboStart) {

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.userGiftSend)
                .addParam("uid", anchorId)
                .addParam("seq_id", seqId)
                .addParam("gift_id", giftID)/*礼物的ID*/
                .addParam("add_combo", addCombo)
                .addParam("bundle_num", bundleNum)
                .addParam("group_id", groupId)
                .addParam("combo_start", comboStart)
                .setKeepData(false);

        ApiClient apiClient = builder.build();
        apiClient.post(new JsonCallback<ResultData<NullBean>>() {
            @Override
            public void onSuccess(ResultData<NullBean> data, String msg, int code) {
                // This log runs before the server code is checked, so it also appears when the
                // server rejects the gift.
                LogUtils.logError("haover", "送礼成功");
                // A non-zero server code only shows the server's message as a toast. No balance
                // changes and the view is not notified.
                if (data.getCode() == 0) {
                    // Item id 1 is kept through setItem1 and item id 2 through setItem2. Other
                    // item ids leave the local balance alone but still call onBalanceChanged and post the refresh
                    // event.
                    if (gift.getItemId() == 1) {
                        // Worked example for combo 1: itemCount 10, comboCount 3 and bundleNum 2
                        // give needCoin 60, so a balance of 100 becomes 40. Combo 0 and any other
                        // combo value subtract itemCount once, with no balance check.
                        double balance = AccountHelper.getItem1();
                        if (gift.getCombo() == 0) {
                            balance -= gift.getItemCount();
                        } else if (gift.getCombo() == 1) {
                            int needCoin = gift.getItemCount() * gift.getComboCount() * bundleNum;
                            // If the local balance cannot cover the combo, the view's onBalanceTooLow is
                            // called and this returns early. Nothing is deducted, onBalanceChanged is not
                            // called and no refresh event is posted.
                            if (balance < needCoin) {
                                if (view != null)
                                    ((VideoPlayView) view).onBalanceTooLow(gift);
                                return;
                            } else {
                                balance -= needCoin;
                            }
                        } else {
                            balance -= gift.getItemCount();
                        }
                        // The double result is cast to long before it is stored in item 1. The
                        // item-2 branch passes the double to setItem2 unchanged.
                        AccountHelper.setItem1((long) balance);
                    } else if (gift.getItemId() == 2) {
                        double balance = AccountHelper.getItem2();
                        if (gift.getCombo() == 0) {
                            balance -= gift.getItemCount();
                        } else if (gift.getCombo() == 1) {
                            int needCoin = gift.getItemCount() * gift.getComboCount() * bundleNum;
                            if (balance < needCoin) {
                                if (view != null)
                                    ((VideoPlayView) view).onBalanceTooLow(gift);
                                return;
                            } else {
                                balance -= needCoin;
                            }
                        } else {
                            balance -= gift.getItemCount();
                        }
                        AccountHelper.setItem2(balance);
                    }
                    // Reached for item id 1, item id 2 and any other item id, unless the combo
                    // check above returned early.
                    if (view != null)
                        ((VideoPlayView) view).onBalanceChanged(true);
                    postRefreshEvent();
                } else
                    ToastUtils.showMessage(data.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A transport failure only shows the message as a toast. No balance changes.
                ToastUtils.showMessage(msg);
            }
        });

    }

    /**
     * Same balance rules as sendGift, but this posts to the directed-gift endpoint with the
     * stream and player ids.
     */
    @Override
    public void sendDirectionalGift(Gift gift, int anchorId, String streamId, int playerId,
                                  String seqId, int giftID, int addCombo, int bundleNum, String groupId, int comboStart) {

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Unlike sendGift, this request sends the anchor under "anchor_id" and adds "stream_id"
        // and "player_id". The stream id comes from the argument, not from the stored field.
        builder.setUrl(ApiUrls.directionGiftsSend)
                .addParam("anchor_id", anchorId)
                .addParam("stream_id", streamId)/*直播的ID*/
                .addParam("player_id", playerId)
                .addParam("seq_id", seqId)
                .addParam("gift_id", giftID)/*礼物的ID*/
                .addParam("add_combo", addCombo)
                .addParam("bundle_num", bundleNum)
                .addParam("group_id", groupId)
                .addParam("combo_start", comboStart)
                .setKeepData(false);

        ApiClient apiClient = builder.build();
        apiClient.post(new JsonCallback<ResultData<NullBean>>() {
            @Override
            public void onSuccess(ResultData<NullBean> data, String msg, int code) {
                LogUtils.logError("haover", "送礼成功");
                if (data.getCode() == 0) {
                    // Item 1 is handled first with the same combo arithmetic as sendGift: needCoin
                    // is itemCount times comboCount times bundleNum. For example, 5 × 2 × 1 = 10.
                    if (gift.getItemId() == 1) {
                        double balance = AccountHelper.getItem1();
                        if (gift.getCombo() == 0) {
                            balance -= gift.getItemCount();
                        } else if (gift.getCombo() == 1) {
                            int needCoin = gift.getItemCount() * gift.getComboCount() * bundleNum;
                            // When the balance is too low the view's onBalanceTooLow is called and
                            // nothing else happens: no deduction, no onBalanceChanged, no refresh.
                            if (balance < needCoin) {
                                if (view != null)
                                    ((VideoPlayView) view).onBalanceTooLow(gift);
                                return;
                            } else {
                                balance -= needCoin;
                            }
                        } else {
                            balance -= gift.getItemCount();
                        }
                        // The result is cast to long for item 1, as in sendGift. Item 2 below is
                        // stored as a double.
                        AccountHelper.setItem1((long) balance);
                    } else if (gift.getItemId() == 2) {
                        double balance = AccountHelper.getItem2();
                        if (gift.getCombo() == 0) {
                            balance -= gift.getItemCount();
                        } else if (gift.getCombo() == 1) {
                            int needCoin = gift.getItemCount() * gift.getComboCount() * bundleNum;
                            if (balance < needCoin) {
                                if (view != null)
                                    ((VideoPlayView) view).onBalanceTooLow(gift);
                                return;
                            } else {
                                balance -= needCoin;
                            }
                        } else {
                            balance -= gift.getItemCount();
                        }
                        AccountHelper.setItem2(balance);
                    }
                    if (view != null)
                        ((VideoPlayView) view).onBalanceChanged(true);
                    postRefreshEvent();
                } else
                    ToastUtils.showMessage(data.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showMessage(msg);
            }
        });
    }

    /**
     * App与服务器建立连接之后接受消息的类型分发器
     *
     * @param type    消息的类型
     * @param message 接收到的消息的Data数据
     */
    private void dispatchMessage(String message, int type) {
        // Each case parses the payload with IMMessageParser and calls one view method, but only
        // when the parse result and the view are both non-null. Types without a case are dropped
        // silently.
        switch (type) {
            case 1:
                IMText roomText = IMMessageParser.parseText(message);
                if (roomText != null && view != null)
                    ((VideoPlayView) view).showRoomMessage(roomText);

                break;
            case 2:
                IMText imText = IMMessageParser.parseText(message);
                if (imText != null && view != null)
                    ((VideoPlayView) view).showJoinMessage(imText);

                break;
            case 3:
                IMText sysText = IMMessageParser.parseText(message);
                if (sysText != null && view != null)
                    ((VideoPlayView) view).showFollowMessage(sysText);

                break;
            case 6:
                IMText noticeText = IMMessageParser.parseText(message);
                if (noticeText != null && view != null)
                    ((VideoPlayView) view).showViewerLeave(noticeText);

                break;
            case 10:
                IMGag gag = IMMessageParser.parseGag(message);
                if (gag != null && view != null)
                    ((VideoPlayView) view).showGagMessage(gag);

                break;
            case 52:
                // parseWithClass returns a parser object, not the model itself. The IMGift comes
                // from getPayload and is cast.
                IMMessageParser giftMessageParser = IMMessageParser.parseWithClass(message, IMGift.class);
                if (giftMessageParser != null && view != null)
                    ((VideoPlayView) view).showGiftMessage((IMGift) giftMessageParser.getPayload());

                break;
            case 4:
                // Type 4 is read with org.json instead of IMMessageParser. It reads
                // data.color_index and passes it to setViewerCount. A missing key or bad JSON
                // throws, the stack trace is printed and the view is not updated.
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int colorIndex = dataJson.getInt("color_index");
                    if (view != null)
                        ((VideoPlayView) view).setViewerCount(colorIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 101:
                // Types 101 and 100 both call exitRoom with the total viewer count, the duration
                // and true. Type 101 passes the parsed peach count, while type 100 passes -1L in
                // that slot.
                IMLiveEnd imLiveControl = IMMessageParser.parseLiveEnd(message);
                if (imLiveControl != null && view != null)
                    ((VideoPlayView) view).exitRoom(imLiveControl.getTotalViewerNum(),
                            imLiveControl.getPeachCount(), imLiveControl.getDuration(), true);
                break;
            case 100:
                IMLiveEnd endControl = IMMessageParser.parseLiveEnd(message);
                if (endControl != null && view != null)
                    ((VideoPlayView) view).exitRoom(endControl.getTotalViewerNum(),
                            -1L, endControl.getDuration(), true);
                break;
            case 102:
                // This is the only case that also checks getPayload for null before using it. The
                // realtime viewer number is passed to setLikeCount.
                IMMessageParser iMessageParser = IMMessageParser.parseWithClass(message, IMUpdateViewsCount.class);
                if (iMessageParser != null && iMessageParser.getPayload() != null && view != null)
                    ((VideoPlayView) view).setLikeCount(((IMUpdateViewsCount) iMessageParser.getPayload()).getRealtimeViewerNum());

                break;

            case 501:
                IMMessageParser h5GameStartMessage = IMMessageParser.parseWithClass(message, IMH5StartGame.class);

                if (h5GameStartMessage != null) {
                    // The game id is logged before the view check, so the log appears even when
                    // the view is gone.
                    Log.e("LivePlayerActivity", "游戏启动： " + ((IMH5StartGame) h5GameStartMessage.getPayload()).getGameId());

                    if (view != null)
                        ((VideoPlayView) view).showStartGame((IMH5StartGame) h5GameStartMessage.getPayload());
                }
                break;
            case 502:
                IMMessageParser h5AttackMonster = IMMessageParser.parseWithClass(message, IMH5HitMonster.class);
                if (h5AttackMonster != null && view != null)
                    ((VideoPlayView) view).showHitMonsterGame((IMH5HitMonster) h5AttackMonster.getPayload());

                break;
            case 503:
                // The end-of-game message is parsed into the same IMH5StartGame class as type 501,
                // and its payload goes to updateStartGame instead of showStartGame.
                IMMessageParser h5GameEndMessage = IMMessageParser.parseWithClass(message, IMH5StartGame.class);
                if (h5GameEndMessage != null) {
                    Log.e("LivePlayerActivity", "游戏关闭： " + ((IMH5StartGame) h5GameEndMessage.getPayload()).getGameId());
                    if (view != null)
                        ((VideoPlayView) view).updateStartGame((IMH5StartGame) h5GameEndMessage.getPayload());
                }
                break;
            case 401:
                // Type 401 uses the same text parser as types 1, 2, 3 and 6 but calls
                // showTextMessage.
                IMText imMessage = IMMessageParser.parseText(message);
                if (imMessage != null && view != null)
                    ((VideoPlayView) view).showTextMessage(imMessage);

                break;
            default:
                break;
        }
    }

    @Override
    public void checkLiveStatus(String streamerId, int uid) {
        // With no network connection, a toast is shown and no request is sent, so the view gets
        // neither startPlay nor exitRoom.
        boolean isNetwork = NetworkUtils.isNetworkConnected();
        if (isNetwork) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.setUrl(ApiUrls.anchorVideoInfo)
                    .addParam("stream_id", streamerId)
                    .addParam("anchor_id", uid);
            ApiClient apiClient = builder.build();
            apiClient.getWithQuery(new JsonCallback<ResultData<FeedModel>>() {
                @Override
                public void onSuccess(ResultData<FeedModel> data, String msg, int code) {
                    // A null response or null data does nothing, so playback neither starts nor
                    // exits.
                    if (data != null && data.getData() != null) {
                        int status = data.getData().getStatus();
                        // Status 2 or 3 exits the room with the feed's total viewer count and -1L
                        // for the other two values. Any other status starts playback.
                        if (status == 3 || status == 2) {
                            if (view != null)
                                ((VideoPlayView) view).exitRoom(data.getData().getTotalViewerNum(), -1L, -1L, true);
                        } else {
                            if (view != null)
                                ((VideoPlayView) view).startPlay();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // A failed status request still starts playback.
                    if (view != null)
                        ((VideoPlayView) view).startPlay();
                }
            });
        } else {
            ToastUtils.showMessage("网络不给力哦，请检查网络！");
        }
    }

    /**
     * Uses the streamId and anchorId stored by setRoomInfo, so that must run first or the
     * request carries null and 0.
     */
    @Override
    public void loadGagList() {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.addParam("stream_id", streamId)
                .addParam("anchor_uid", anchorId)
                .setUrl(ApiUrls.liveUserGagList);
        ApiClient apiClient = builder.build();
        apiClient.getWithQuery(new JsonCallback<ResultData<ResultListData<Integer>>>() {
            @Override
            public void onSuccess(ResultData<ResultListData<Integer>> data, String msg, int code) {
                // Only code 0 passes the list of gagged user ids to the view. Other codes are
                // ignored without a message.
                if (data.getCode() == 0) {
                    if (view != null)
                        ((VideoPlayView) view).setGaggedUserIds(data.getData().getList());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failed request shows a toast only when the message is non-empty.
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showMessage(msg);
            }
        });
    }

    @Override
    public void addFriend(int friendUid, String groupId) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.addParam("f_uid", friendUid)
                .addParam("group_id", groupId)
                .setUrl(ApiUrls.friendAdd);

        ApiClient apiClient = builder.build();
        apiClient.post(new JsonCallback<ResultData<SimpleUser>>() {
            @Override
            public void onSuccess(ResultData<SimpleUser> data, String msg, int code) {
                if (data.getCode() == 0) {
                    if (view != null)
                        ((VideoPlayView) view).onFollowResult(true);
                } else {
                    if (view != null)
                        ((VideoPlayView) view).onFollowResult(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (view != null)
                    ((VideoPlayView) view).onFollowResult(false);
            }
        });
    }


    @Override
    public void enterRoom(final String streamId, final int anchorId) {

        // Both ids come from the arguments, not from the fields stored by setRoomInfo.
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.liveViewerEnter)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId);
        ApiClient apiClient = builder.build();
        apiClient.post(new JsonCallback<ResultData<ViewLiveModel>>() {
            @Override
            public void onSuccess(ResultData<ViewLiveModel> data, String msg, int code) {
                int errorCode = data.getCode();
                // Code 0 passes the ViewLiveModel to showLiveInfo. Codes 30011 and 30012 show the
                // server message and close the window, and 30012 also shows the live-end screen.
                // Any other code closes the window without a toast.
                if (errorCode == 0) {
                    LogUtils.logError("haover", "requestViewerEnter onSuccess");
                    if (view != null)
                        ((VideoPlayView) view).showLiveInfo(data.getData());
                } else if (30011 == errorCode) {
                    ToastUtils.showMessage(data.getMessage());

                    if (view != null) {
                        ((VideoPlayView) view).closeWindow();
                    }
                } else if (30012 == errorCode) {
                    ToastUtils.showMessage(data.getMessage());
                    if (view != null) {
                        ((VideoPlayView) view).closeWindow();
                        ((VideoPlayView) view).showLiveEndScreen();
                    }
                } else {
                    if (view != null)
                        ((VideoPlayView) view).closeWindow();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtils.logError("haover", "requestViewerEnter onFail");
                // The task is created only on the first failure and reused after that, so it keeps
                // the ids from that first failure even if a later call passes different ones.
                if (retryTask == null) {
                    retryTask = new RoomEnterRetryTask(streamId, anchorId);
                }
                // Each retry calls enterRoom again, and a new failure posts the same task again.
                // The request therefore repeats about every 3 seconds until a response arrives or
                // release removes the pending task.
                App.postDelay(retryTask, 3000L);
            }
        });
    }

    /**
     * Re-runs enterRoom with the ids it was built with.
     */
    private final class RoomEnterRetryTask implements Runnable {
        private int anchorId;
        private String streamId;

        public RoomEnterRetryTask(String streamId, int anchorId) {
            this.anchorId = anchorId;
            this.streamId = streamId;
        }

        @Override
        public void run() {
            LogUtils.logError("haover", "requestViewerEnter run");
            enterRoom(streamId, anchorId);
        }
    }


    @Override
    public void sendFloatingScreen(String streamId, int anchorId, int freeCount,
                                 String sendMsg, int color, final String filePath, final int canDelete, final boolean para_is_monitor, final int coin) {
        // When streamId is empty or anchorId is 0, nothing is sent and the view is not told.
        if (!TextUtils.isEmpty(streamId) && anchorId != 0) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            // The stream id goes under "room_id", freeCount under "is_quick" and color under
            // "level". filePath, canDelete, para_is_monitor and coin are not sent; they are only
            // passed back to the view on success.
            builder.setUrl(ApiUrls.liveFloatingScreen)
                    .addParam("room_id", streamId)
                    .addParam("anchor_id", anchorId)
                    .addParam("is_quick", freeCount)
                    .addParam("text", sendMsg)
                    .addParam("level", color);
            ApiClient apiClient = builder.build();
            apiClient.post(new JsonCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> data, String msg, int code) {
                    // A null response does nothing, so the view gets neither onPaySpeakSent nor
                    // onPaySpeakFailed.
                    if (data != null) {
                        if (data.getCode() == 0) {
                            int freeSpeakCount = 0;
                            try {
                                // The typed data is only Object, so the raw response text is
                                // parsed again to read data.floating_screen_free_times and
                                // data.diamond_count. The diamond count replaces the item-1
                                // balance.
                                JSONObject jsonObject = new JSONObject(msg);
                                freeSpeakCount = jsonObject.getJSONObject("data").getInt("floating_screen_free_times");
                                int diamondCount = jsonObject.getJSONObject("data").getInt("diamond_count");// 更新钻石余额
                                AccountHelper.setItem1(diamondCount);
                                if (view != null)
                                    ((VideoPlayView) view).onPaySpeakSent(filePath, canDelete, para_is_monitor, coin, freeSpeakCount);
                            } catch (JSONException e) {
                                // If either key is missing, the view gets onPaySpeakFailed with
                                // the success code 0 and a fixed parse-error text. When the first
                                // key is read but the second is missing, item 1 is not updated.
                                e.printStackTrace();
                                if (view != null)
                                    ((VideoPlayView) view).onPaySpeakFailed(data.getCode(), "付费发言数据解析错误！");
                            }
                        } else {
                            if (view != null)
                                ((VideoPlayView) view).onPaySpeakFailed(data.getCode(), data.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Transport failures pass the HTTP status code and message to
                    // onPaySpeakFailed.
                    if (view != null)
                        ((VideoPlayView) view).onPaySpeakFailed(statusCode, msg);
                }
            });
        }
    }

    @Override
    public String buildPaySpeakHint(int restSpeakCount) {
        StringBuffer buffer = new StringBuffer();
        // Only when the pay-speak preference equals 99 is a count-based hint built. With
        // restSpeakCount 3 the text contains "3"; with 0 or a negative value it falls back to the
        // fixed per-message cost text. Any other preference value uses the live_input_deault
        // string resource.
        if (AppPrefs.getLivePaySpeak() == 99) {
            if (restSpeakCount > 0) {
                buffer.append("当前免费弹幕");
                buffer.append(String.valueOf(restSpeakCount));
                buffer.append("次");
            } else {
                buffer.append("每条弹幕1钻");
            }
        } else {
            buffer.append(App.getContext().getResources().getString(R.string.live_input_deault));
        }
        return buffer.toString();
    }

    /**
     * Only forwards the uid to the model's getRelationShip.
     */
    @Override
    public void loadFollowStatus(int friendUid) {
        ((VideoPlayModelContract) model).getRelationShip(friendUid);
    }

    /**
     * Passes the relationship status to the view unchanged, if the view still exists.
     */
    @Override
    public void showFollowStatus(int relationshipStatus) {
        if (view != null)
            ((VideoPlayView) view).showFollowStatus(relationshipStatus);
    }

    /**
     * Passes the given platform with the streamId and anchorId stored by setRoomInfo.
     */
    @Override
    public void requestShareInfo(String platform) {
        ((VideoPlayModelContract) model).requestShareText(platform, this.streamId, anchorId);
    }

    /**
     * An empty share image falls back to the current anchor's photo. Item id and uid come from the
     * fields set in setRoomInfo.
     */
    @Override
    public void share(String platform, ShareInfoBean shareInfo) {
        if (TextUtils.isEmpty(shareInfo.getImg())) {
            // The view is cast here without a null check. The anchor photo is used only when the
            // current model and its anchor info are both non-null; otherwise the image stays
            // empty.
            ViewLiveModel currentModel = ((VideoPlayView) this.view).getCurrentLiveModel();
            if (currentModel != null && currentModel.getAnchorInfo() != null) {
                shareInfo.setImg(currentModel.getAnchorInfo().getPhotoUrl());
            }
        }
        // The share is tagged with type "live", the stored streamId as item id and the stored
        // anchorId converted to a string as item uid.
        ShareDataBean shareDataBean =
                new ShareDataBean.Builder().setPlatform(platform).setTittle(
                        shareInfo.getTitle()).setText(
                        shareInfo.getContent()).setImageUrl(
                        shareInfo.getImg()).setUrl(
                        shareInfo.getUrl()).setItem_id(streamId).setType("live")
                        .setItem_uid(String.valueOf(anchorId))
                        .setShare(true).build();
        ShareUtils.share(shareDataBean);
    }

    @Override
    public void onNoTreasureChest() {

    }

    /**
     * Delegates to the model's requestAccountInfo. refreshAccountAndNotify below calls the model's
     * upDateUserData instead.
     */
    @Override
    public void refreshAccount() {
        ((VideoPlayModelContract) model).requestAccountInfo();
    }

    @Override
    public void release() {
        // The timer is cancelled before the presenter is destroyed, and the field is cleared so a
        // second release skips it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removes the same two listener objects that attachMessageManager added. If no manager was
        // attached, this step is skipped.
        if (this.messageManager != null) {
            messageManager.removeMessageListener(messageListener);
            messageManager.removeChatRoomCallback(stateListener);
        }
        // Removing the pending Runnable stops a delayed enterRoom from running after the screen is
        // gone. A retry that is already running is not affected.
        if (retryTask != null) {
            App.removiewHandler(retryTask);
        }
        // BasePresenter teardown runs last, after every callback source above has been detached.
        this.onDestroy();
    }

    /**
     * show treasure box on playpager
     */
    @Override
    public void showTreasureChest(ChestTreasure treasure) {
        // Both fields are updated before the branch, so getTreasureIcon and getTreasureUrl reflect
        // the new treasure even while the icon copy is still pending.
        treasureIcon = treasure.getTreasureIcon();
        treasureUrl = treasure.getTreasureUrl();
        // An empty icon goes through loadChestIcon, which makes sure the bundled tbox.webp exists
        // on external storage before showing the chest. A non-empty icon shows the chest at once.
        if (TextUtils.isEmpty(treasureIcon)) {
            loadChestIcon(treasure);
        } else {
            showChestView(treasure);
        }
    }

    private void showChestView(ChestTreasure treasure) {
        // isJoin 0 shows the closed chest with the second setChestIcon flag true. Any other value
        // shows the opened chest with that flag false. The third flag is false in both cases.
        if (treasure.getIsJoin() == 0) {
            if (view != null) {
                ((VideoPlayView) view).setChestIcon(treasureIcon, true, false);
                ((VideoPlayView) view).showChest();
            }
        } else {
            if (view != null) {
                ((VideoPlayView) view).setChestIcon(treasureIcon, false, false);
                ((VideoPlayView) view).showChestOpened();
            }
        }
    }

    /**
     * Returns the treasure URL. setTreasureUrl may have overwritten it.
     */
    @Override
    public String getTreasureUrl() {
        return treasureUrl;
    }

    @Override
    public String getTreasureIcon() {
        return treasureIcon;
    }

    @Override
    public int getIntervalMillis() {
        // Converts the stored seconds to milliseconds. For example, 30 becomes 30000.
        return intervalSeconds * 1000;
    }

    @Override
    public void refreshAccountAndNotify() {
        ((VideoPlayModelContract) model).upDateUserData();
    }

    @Override
    public void setChestJoined(boolean isChestJoin) {
        chestJoined = isChestJoin;
    }

    /**
     * Overwrites treasureUrl, so getTreasureUrl returns the last value set by either this method or
     * showTreasureChest.
     */
    @Override
    public void setTreasureUrl(String url) {
        treasureUrl = url;
    }

    @Override
    public boolean isChestJoined() {
        return chestJoined;
    }

    /**
     * Copies the bundled tbox.webp to external storage once on a worker thread, then shows the
     * chest on the main thread. If the file already exists the copy is skipped. On an IOException
     * the partial file is removed so a later call copies it again, and the chest is still shown.
     */
    private void loadChestIcon(final ChestTreasure treasure) {
        // The copy target is the root of external storage, so one icon file is shared by every
        // chest shown.
        final File iconFile = new File(Environment.getExternalStorageDirectory() + "/tbox.webp");
        // An existing file is reused and the chest is shown at once on the calling thread.
        if (iconFile.exists()) {
            showChestView(treasure);
        } else {
            // The asset copy runs on a new thread because it does file I/O.
            App.postNewThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtils.copy(App.getContext().getAssets().open("tbox.webp"), new FileOutputStream(iconFile));
                        // showChestView touches the view, so it is posted back to the main thread
                        // after the copy.
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showChestView(treasure);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        iconFile.delete();
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showChestView(treasure);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The bannerUrl argument is not used. This looks up the anchor's simple user info and passes
     * its charm value to showCharmValue. Failures are ignored.
     */
    @Override
    public void loadAnchorCharm(String bannerUrl) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Reads the anchorId field stored by setRoomInfo.
        builder.addParam("uid", anchorId)
                .setUrl(ApiUrls.userInfoSimple);
        ApiClient apiClient = builder.build();
        apiClient.getWithQuery(new JsonCallback<ResultData<SimpleUser>>() {
            @Override
            public void onSuccess(ResultData<SimpleUser> data, String msg, int code) {
                // The charm value is shown only when the code is 0 and both the user data and its
                // level are non-null.
                if (data != null && data.getCode() == 0 && data.getData() != null) {
                    if (data.getData().getLevel() != null)
                        if (view != null)
                            ((VideoPlayView) view).showCharmValue(data.getData().getLevel().getCharm_value());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }
}
