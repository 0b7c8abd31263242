/*
 * Connects the live room's IM traffic and sharing to the broadcaster's view. Once
 * registerListeners hooks three callbacks onto a LiveImManager, IMMessageParser reads each
 * incoming message's type code. Codes 200 to 399 go to the view as game messages, and
 * dispatchMessage parses and routes the rest. A failed room join or any login result stops the
 * live. shareLive reads the user stored by setPublishInfo, so setPublishInfo must come first.
 */
package com.soltarix.mktv.live.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.live.chatroom.LiveImManager;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.im.model.IMUpdateViewsCount;
import com.soltarix.mktv.live.model.LiveModel;
import com.soltarix.mktv.live.model.PublishLive;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.util.LogUtils;

import io.rong.imlib.model.Message;

import org.json.JSONObject;

public class LivePresenter extends BasePresenter implements LiveContract.LiveSharePresenterBase {
    /**
     * Set by setPublishInfo. shareLive uses it for the fallback share image and for the item owner
     * uid.
     */
    private MKUser user;

    public LivePresenter(LiveContract.LiveView view) {
        super(view);
    }

    /**
     * Returns buildLiveModel's result, so a subclass can override the narrower LiveModelView
     * factory instead of this one.
     */
    @Override
    protected ViewMarker createLiveModel() {
        return buildLiveModel();
    }

    protected LiveContract.LiveModelView buildLiveModel() {
        return new LiveModel(this);
    }

    /**
     * Keeps the user for sharing and hands the publish info to the model. The cast relies on model
     * being a LiveModelView, which is what buildLiveModel creates.
     */
    public void setPublishInfo(PublishLive liveInfo, MKUser user) {
        this.user = user;
        ((LiveContract.LiveModelView)(model)).setPulishLive(liveInfo);
    }

    // Routes a non-game IM message to the view by its type code
    private void dispatchMessage(String content, int type) {
        // A type code with no case here is dropped without any effect. Each text case parses with
        // parseText and skips the view when parsing yields null; for example, a type 38 message
        // with valid text reaches showViewerLeave.
        switch (type) {
            case 1:
                IMText chatText = IMMessageParser.parseText(content);
                if (chatText != null) {
                    ((LiveContract.LiveView)view).showChatMessage(chatText);
                }
                break;

            case 2:
                IMText followText = IMMessageParser.parseText(content);
                if (followText != null) {
                    ((LiveContract.LiveView)view).showFollowMessage(followText);
                }
                break;

            case 3:
                IMText closeText = IMMessageParser.parseText(content);
                if (closeText != null) {
                    ((LiveContract.LiveView)view).closeLiveDelayed(closeText);
                }
                break;

            case 6:
                IMText joinText = IMMessageParser.parseText(content);
                if (joinText != null) {
                    ((LiveContract.LiveView)view).showJoinMessage(joinText);
                }
                break;

            case 38:
                IMText leaveText = IMMessageParser.parseText(content);
                if (leaveText != null) {
                    ((LiveContract.LiveView)view).showViewerLeave(leaveText);
                }
                break;

            case 10:
                IMGag gag = IMMessageParser.parseGag(content);
                if (gag != null) {
                    ((LiveContract.LiveView)view).showGag(gag);
                }
                break;

            case 52:
                // Only the parser result is checked here, and its payload is passed to showGift as
                // it is.
                IMMessageParser<IMGift> giftParser = IMMessageParser.parseWithClass(content, IMGift.class);
                if (giftParser != null) {
                    ((LiveContract.LiveView)view).showGift(giftParser.getPayload());
                }
                break;

            case 102:
                IMMessageParser<IMUpdateViewsCount> viewersCountMessage = IMMessageParser.parseWithClass(content, IMUpdateViewsCount.class);
                // Both the parser and its payload must be non-null before the realtime viewer
                // count reaches the view.
                if (viewersCountMessage != null && viewersCountMessage.getPayload() != null) {
                    ((LiveContract.LiveView)view).setViewerCount(viewersCountMessage.getPayload().getRealtimeViewerNum());
                }
                break;

            // Types 100 and 101 both end the live without parsing content and differ only in the
            // flag: 100 passes false, 101 passes true.
            case 100:
                LogUtils.logError("kestrel", "closeVideoWindow IMMESSAGE_TYPE_VIDEO_END");
                ((LiveContract.LiveView)view).stopLive(false);
                break;

            case 101:
                LogUtils.logError("kestrel", "closeVideoWindow IMMESSAGE_TYPE_YELLOW");
                ((LiveContract.LiveView)view).stopLive(true);
                break;

            case 4:
                try {
                    // Expects content shaped like {"data":{"color_index":n}}. Bad JSON, a missing
                    // key or a non-integer value is swallowed, and setColorIndex is then not
                    // called.
                    JSONObject jsonColor = new JSONObject(content);
                    JSONObject jsonColorData = jsonColor.getJSONObject("data");
                    ((LiveContract.LiveView)view).setColorIndex(jsonColorData.getInt("color_index"));
                } catch (Exception ignored) {
                }
                break;

            case 502:  // 打怪游戏
                // Type 502 lands here rather than in handleGameMessage because it lies outside 200
                // to 399.
                IMMessageParser<IMH5HitMonster> h5Parser = IMMessageParser.parseWithClass(content, IMH5HitMonster.class);
                if (h5Parser != null) {
                    ((LiveContract.LiveView)view).showHitMonster(h5Parser.getPayload());
                }
                break;
        }
    }

    /**
     * Only failure matters: a failed room join stops the live with the flag false, and a
     * successful join does nothing.
     */
    private LiveImManager.RoomJoinCallback closeListener = new LiveImManager.RoomJoinCallback() {
        @Override
        public void onJoinSuccess() {

        }

        @Override
        public void onJoinFailed() {
            ((LiveContract.LiveView)view).stopLive(false);
        }
    };


    /**
     * Stops the live on every login result, online or not, as long as a view is still attached.
     */
    private LiveImManager.LoginCallback stateListener = new LiveImManager.LoginCallback() {
        @Override
        public void onLoginResult(boolean online) {
            if (view != null) {
                ((LiveContract.LiveView) view).stopLive(false);
            }
        }
    };


    private LiveImManager.MessageCallback messageListener = new LiveImManager.MessageCallback() {
        @Override
        public void onMessage(String content, Message msg) {
            // The type code picks the path. For example, 250 goes to handleGameMessage with the
            // raw content, while 199, 400 and 502 go to dispatchMessage.
            int type = IMMessageParser.parseType(content);
            // Types 200..399 are game messages
            if (type >199 && type < 400) {
                LogUtils.logInfo("kestrel", "gameDoMessage message=" + content);
                ((LiveContract.LiveView)view).handleGameMessage(content, type);
            } else {
                dispatchMessage(content, type);
            }
        }
    };

    /**
     * unregisterListeners removes the callbacks from LiveImManager.getInstance(). The callbacks
     * added here are removed there only when imManager is that same instance.
     */
    public void registerListeners(LiveImManager imManager) {
        imManager.addLoginCallback(stateListener);
        imManager.addRoomJoinCallback(closeListener);
        imManager.addMessageListener(messageListener);
    }

    /**
     * Forwards to the model, which was constructed with this presenter as its argument.
     */
    public void requestShare(Context context, String appName, String objId) {
        ((LiveContract.LiveModelView)model).requestShareText(context, appName, objId);
    }

    @Override
    public void shareLive(Context context, String platform, String objId, ShareInfoBean info) {
        // When the share info has no image, the stored user's photo URL fills in.
        // TextUtils.isEmpty treats null and "" alike. This changes the caller's ShareInfoBean in
        // place.
        if (TextUtils.isEmpty(info.getImg()) && user != null) {
            info.setImg(user.getPhoto_url());
        }

        // The share is tagged with type live, objId as the item and the stored user's uid as a
        // string, then handed to ShareUtils.share.
        ShareDataBean shareData = new ShareDataBean.Builder()
                .setPlatform(platform)
                .setTittle(info.getTitle())
                .setText(info.getContent())
                .setImageUrl(info.getImg())
                .setUrl(info.getUrl())
                .setItem_id(objId)
                .setType("live")
                .setItem_uid(String.valueOf(user.getUid()))
                .setShare(true)
                .build();
        ShareUtils.share(shareData);
    }

    /**
     * Removal matches on the same three listener fields that registerListeners added, so the
     * presenter keeps them for its whole life.
     */
    public void unregisterListeners() {
        LiveImManager imManager = LiveImManager.getInstance();
        imManager.removeLoginCallback(stateListener);
        imManager.removeRoomJoinCallback(closeListener);
        imManager.removeMessageListener(messageListener);
    }

}
