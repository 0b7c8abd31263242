/*
 * Shows a short top-of-screen popup over the given activity when a system notice, friend request
 * or game challenge arrives, and handles the popup's buttons. Each show method first rejects dead
 * activities and the conversation and news-detail screens, then picks one of three layouts: a
 * compact nick-plus-text line on live, playback and game screens, or a full layout elsewhere. Both
 * show paths end in showPopup, which displays the window and schedules its own dismissal. Button
 * handlers call the backend through ApiClient and the RongIM client, then publish results on the
 * EventBus.
 */
package com.soltarix.mktv.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.MeleeRoomActivity;
import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.model.CustomSysMessageContent;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.GameReadyHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one inflated popup whose three sections (friendRequestLayout, systemText, chatLayout) are
 * toggled so only one is visible per show call. Every show call rewrites texts and listeners on
 * the same views, so the instance can be reused for successive messages.
 */
public class MessagePopup {
    private LinearLayout friendRequestLayout;
    private TextView nickText;
    private TextView actionText;
    private Button allowButton;
    private TextView systemText;
    private PopupWindow popupWindow;
    private Activity activity;
    private LinearLayout chatLayout;
    private TextView chatNickText;
    private TextView chatContentText;

    /**
     * When the activity is not alive or no inflater is available, the constructor returns early
     * and leaves every view field and popupWindow null.
     */
    public MessagePopup(Activity context) {
        activity = context;
        if (!AppUtils.isActivityAlive(activity))
            return;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;
        View view = inflater.inflate(R.layout.popup_window_message, null);
        friendRequestLayout = (LinearLayout) view.findViewById(R.id.message_have_commit_ly);
        nickText = (TextView) view.findViewById(R.id.message_user_nick_tv);
        actionText = (TextView) view.findViewById(R.id.message_action_tv);
        allowButton = (Button) view.findViewById(R.id.message_allow_btn);
        systemText = (TextView) view.findViewById(R.id.message_have_no_commit_ly);
        chatLayout = (LinearLayout) view.findViewById(R.id.message_no_feel_ly);
        chatNickText = (TextView) view.findViewById(R.id.message_no_feel_nick_tv);
        chatContentText = (TextView) view.findViewById(R.id.message_no_feel_content_tv);
        // The window spans the full screen width and is only as tall as its content.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PushTopPopupAnimation);
        // Outside-touchable plus focusable lets a tap outside the popup or the back key close it
        // before the timed dismissal.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Shows a system notice. On playing or gaming screens it is compact and suppressed when
     * targetId was already recorded by isDuplicate. Elsewhere it is a full line whose tap opens
     * the system news list. A null or empty content is shown as an empty string.
     */
    public void showSystemMessage(String content, String targetId) {
        if (!AppUtils.isActivityAlive(activity))
            return;
        // The conversation and news-detail screens already show messages, so no popup is raised
        // there.
        if (activity instanceof ConversationActivity || activity instanceof NewsDetailActivity)
            return;
        // Playing or gaming screens only get a compact notice, once per sender
        if (activity instanceof LivePlayerActivity
                || activity instanceof PlayBackActivity
                || activity instanceof MatchActivity
                || activity instanceof MeleeRoomActivity
                || activity instanceof GameReadyHtml5Activity) {
            // A null targetId is never recorded, so notices without one are always shown.
            if(isDuplicate(targetId)){
                return;
            }
            friendRequestLayout.setVisibility(View.GONE);
            systemText.setVisibility(View.GONE);
            chatLayout.setVisibility(View.VISIBLE);
            chatNickText.setText("");
            chatContentText.setText(TextUtils.isEmpty(content) ? "" : content);
        } else {
            friendRequestLayout.setVisibility(View.GONE);
            systemText.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.GONE);
            systemText.setText(TextUtils.isEmpty(content) ? "" : content);
            // Tapping anywhere on the popup marks the system conversation as read and then opens
            // the detail screen. It refreshes the badge count after that step.
            popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "inmail_id", null);
                    Intent intent = NewsDetailActivity.createIntent(activity, "system");
                    activity.startActivity(intent);
                    refreshUnreadCount();
                    EventTracker.trackEvent("message_systemmessage_click");
                }
            });
            // This clears the same list isDuplicate records into, so after a full-layout popup a
            // sender already seen on a playing screen can pop up there again.
            AppDataManager.getInstance().clearSearchHistory();
        }
        showPopup();
    }

    /**
     * Shows a friend request (conversationType 1) or a game challenge (conversationType 2) carried
     * by message. For type 1 the content must be an MKCustomMessage and for type 2 an
     * MKCustomChatMessage, or the cast throws. The nick stays empty when any nested part of the
     * content is null.
     */
    public void showMessage(int conversationType, final Message message) {
        if (!AppUtils.isActivityAlive(activity))
            return;
        if (message == null)
            return;
        if (activity instanceof ConversationActivity || activity instanceof NewsDetailActivity)
            return;
        String nick = "";
        final MessageContent messageContent = message.getContent();
        // Playing or gaming screens only get a compact notice, once per sender
        if (activity instanceof LivePlayerActivity
                || activity instanceof PlayBackActivity
                || activity instanceof MatchActivity
                || activity instanceof MeleeRoomActivity
                || activity instanceof GameReadyHtml5Activity) {
            // Deduplication here is keyed by the sender's user id, so a second message from the
            // same sender on a playing screen shows nothing.
            if(isDuplicate(message.getSenderUserId())){
                return;
            }
            friendRequestLayout.setVisibility(View.GONE);
            systemText.setVisibility(View.GONE);
            chatLayout.setVisibility(View.VISIBLE);
            // In the compact layout only the nick is taken from the content. The fixed suffix text
            // on the next line follows it whatever the type.
            switch (conversationType) {
                case 1:
                    final CustomSysMessageContent customSysMessageContent = ((MKCustomMessage) messageContent).getMessageContent();
                    if (customSysMessageContent != null && customSysMessageContent.getData() != null && customSysMessageContent.getData().getAttachment() != null)
                        nick = customSysMessageContent.getData().getAttachment().getNick();
                    break;
                case 2:
                    final MKCustomChatMessage kingCustomMessageContent = (MKCustomChatMessage) messageContent;
                    if (kingCustomMessageContent != null && kingCustomMessageContent.getPkMessage() != null)
                        nick = kingCustomMessageContent.getPkMessage().getNickName();
                    break;
            }
            chatNickText.setText(nick);
            chatContentText.setText(" 发来一条消息");
        } else {
            friendRequestLayout.setVisibility(View.VISIBLE);
            systemText.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            // This clears the tap handler left by showSystemMessage, so tapping a friend-request
            // or challenge popup does not open the system news list.
            popupWindow.getContentView().setOnClickListener(null);
            switch (conversationType) {
                case 1:
                    final CustomSysMessageContent customSysMessageContent = ((MKCustomMessage) messageContent).getMessageContent();
                    if (customSysMessageContent != null && customSysMessageContent.getData() != null && customSysMessageContent.getData().getAttachment() != null)
                        nick = customSysMessageContent.getData().getAttachment().getNick();
                    nickText.setText(nick);
                    actionText.setText("请求添加您为好友");
                    allowButton.setText("同意");
                    // Accepting passes the message id along so addFriend can delete the request
                    // once the server confirms it.
                    allowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addFriend(message.getMessageId(), customSysMessageContent);
                            EventTracker.trackEvent("appmessage_friend_agree");
                        }
                    });
                    break;
                case 2:
                    final MKCustomChatMessage kingCustomMessageContent = (MKCustomChatMessage) messageContent;
                    String gameName = "";
                    if (kingCustomMessageContent != null && kingCustomMessageContent.getPkMessage() != null) {
                        gameName = kingCustomMessageContent.getPkMessage().getGameName();
                        nick = kingCustomMessageContent.getPkMessage().getNickName();
                    }
                    nickText.setText(nick);
                    // MessageFormat inserts the game name into the brackets. For gameName "Chess"
                    // the text becomes the fixed prefix followed by the bracketed "Chess".
                    actionText.setText(MessageFormat.format("发起【{0}】", gameName));
                    allowButton.setText("立即对战");
                    // The challenge button resolves the challenger's profile first and only then
                    // opens a private chat, in openPrivateChat.
                    allowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPrivateChat(kingCustomMessageContent);
                        }
                    });
                    break;
            }
            AppDataManager.getInstance().clearSearchHistory();
        }
        showPopup();
    }

    // Returns true if the id was already recorded; otherwise records it
    private boolean isDuplicate(String content){
        List<String> histories = AppDataManager.getInstance().getSearchHistory();
        if(content == null || histories == null)
            return false;
        // Null entries in the stored list are skipped rather than compared.
        for(int i = 0; i < histories.size(); i++){
            String history = histories.get(i);
            if(history == null)
                continue;
            if(content.equals(history))
                return true;
        }
        AppDataManager.getInstance().addSearchHistory(content);
        return false;
    }
    /**
     * Opens a private conversation with the challenger whose user id is carried in the message. It
     * does nothing if that data is missing. The nick and photo url are fetched from the simple
     * user-info endpoint by a GET with uid as a query parameter.
     */
    private void openPrivateChat(MKCustomChatMessage messageContent) {
        if (messageContent == null || messageContent.getPkMessage() == null)
            return;
        final String userId = messageContent.getPkMessage().getUserId();
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        JsonCallback<ResultData<SimpleUser>> jsonCallback = new JsonCallback<ResultData<SimpleUser>>() {
            @Override
            public void onSuccess(ResultData<SimpleUser> data, String errorMsg, int errorCode) {
                // A response with a non-zero code or no data is dropped silently, and no toast is
                // shown.
                if (data != null && data.getCode() == 0 && data.getData() != null) {
                    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                    String icon = data.getData().getPhoto_url();
                    String nick = data.getData().getNick();
                    Bundle bundle = new Bundle();
                    bundle.putString("icon", icon);
                    bundle.putString("nick", nick);
                    // The fetched nick is used as the conversation title. Icon and nick also ride
                    // in the extras bundle.
                    RongIM.getInstance().startConversation(activity,
                            conversationType,
                            userId,
                            nick, bundle);
                    refreshUnreadCount();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure toast is skipped once the activity is finishing.
                if (activity == null || activity.isFinishing())
                    return;
                ToastUtils.showMessage("获取信息失败");
            }
        };
        builder.addParam("uid", userId).setUrl(ApiUrls.userInfoSimple).build().getWithQuery(jsonCallback);
    }

    /**
     * Asks RongIM for the total unread count asynchronously and broadcasts it as an IndexedValue
     * keyed 173 on the default EventBus. Errors are ignored.
     */
    private void refreshUnreadCount() {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                postUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            public void postUnreadCount(Integer count) {
                // A null or negative count is not broadcast, so subscribers keep their previous
                // value.
                if (count == null || count < 0)
                    return;
                IndexedValues.IndexedValue<Integer> indexedValue = new IndexedValues.IndexedValue<>(173, count);
                EventBus.getDefault().post(indexedValue);
            }
        });
    }

    /**
     * Anchors the popup to the top of the decor view, then schedules dismissPopup after the 4000
     * delay passed to App.postDelay. Each call schedules its own dismissal, so a timer from an
     * earlier show can close a later one early.
     */
    private void showPopup() {
        int mActionBarHeight = 0;
        // Below Lollipop the popup is pushed down by the status bar height. From Lollipop on the
        // offset stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mActionBarHeight = AppUtils.getStatusBarHeight(activity);
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, mActionBarHeight);
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismissing can run after the activity is gone, so any exception is caught
                    // and printed instead of propagating from the posted runnable.
                    dismissPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
    }

    /**
     * Checking isShowing makes repeated calls, from the timer and from addFriend, harmless.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Confirms a friend request for the logged-in user, with flag 1 and the requester's uid as
     * f_uid. It returns without a request when no user is logged in or the attachment is missing.
     */
    private void addFriend(final int messageId, final CustomSysMessageContent customSysMessageContent) {
        if (customSysMessageContent == null || customSysMessageContent.getData() == null
                || customSysMessageContent.getData().getAttachment() == null)
            return;
        final CustomSysMessageContent.AttachmentBean attachmentBean = customSysMessageContent.getData().getAttachment();
        MKUser user = LoginManager.getCurrentUser();
        if (user != null) {
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            JsonCallback<ResultData<Object>> jsonCallback = new JsonCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> data, String errorMsg, int errorCode) {
                    // All follow-up steps run only when the server returns code 0. A non-zero code
                    // with a message is routed to onFailure to show it as a toast.
                    if (data != null && data.getCode() == 0) {
                        // The blacklist lookup and any removal run asynchronously. The event,
                        // greeting and deletion below proceed without waiting for them.
                        RongIM.getInstance().getBlacklistStatus(attachmentBean.getUid() + "", new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleBlacklistStatus((RongIMClient.BlacklistStatus) o);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }

                            public void handleBlacklistStatus(RongIMClient.BlacklistStatus blacklistStatus) {
                                if(blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST){
                                    RongIM.getInstance().removeFromBlacklist(attachmentBean.getUid()+"",null);
                                }
                            }
                        });
                        // Subscribers receive the accepted request's content under key 157.
                        IndexedValues.IndexedValue<CustomSysMessageContent> indexedValues = new IndexedValues.IndexedValue<>(157, customSysMessageContent);
                        EventBus.getDefault().post(indexedValues);
                        // A fixed greeting is sent to the new friend as a private text message,
                        // with no send callback.
                        TextMessage myTextMessage = TextMessage.obtain("Hi，我们是好友啦");
                        Message myMessage = Message.obtain(attachmentBean.getUid() + "", Conversation.ConversationType.PRIVATE, myTextMessage);
                        RongIM.getInstance().sendMessage(myMessage, null, null, (IRongCallback.ISendMessageCallback) null);
                        ToastUtils.showMessage("添加成功");
                        // Deleting the original request message keeps it from being shown again
                        // after acceptance.
                        RongIM.getInstance().deleteMessages(new int[]{messageId});
                    } else if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                        onFailure(0, data.getMessage());
                    }
                    // The popup closes after any successful response, whatever its code. A network
                    // failure only toasts, and the timed dismissal closes it later.
                    dismissPopup();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg))
                        ToastUtils.showMessage(errorMsg);
                }
            };
            // The request is sent as a POST whose params are the current user's uid, the
            // requester's uid and the flag.
            builder.setUrl(ApiUrls.userFriendsConfirm)
                    .addParam("uid", user.getUid())
                    .addParam("f_uid", attachmentBean.getUid())
                    .addParam("flag", 1)
                    .build().post(jsonCallback);
        }
    }
}
