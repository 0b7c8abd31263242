/*
 * Adds a game invitation panel to the chat library's conversation fragment and keeps custom PK
 * chat messages in step as their state changes. initFragment reads the peer id, nick, conversation
 * type and an optional pk_flag from the conversation URI. The first click on the fight button
 * requests the game list, builds the panel inside the root view and then loads the peer's PK
 * record. Choosing a game downloads its zip if needed and sends an invitation whose senderMsgId is
 * kept in mPKGameMessages. Indexed events then send, re-state or delete PK messages by
 * senderMsgId, and onDestroy withdraws unanswered invitations and removes temporary ones.
 */
package com.soltarix.mktv.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.BitmapUtil;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.view.CircleLoadingView;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GameListBean;
import com.soltarix.mktv.home2.model.GamePKRecordInfo;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.live.im.model.MKCustomChatMessage;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.news.adapter.CustomChatMessageAdapter;
import com.soltarix.mktv.news.model.CustomChatPKMessage;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youme.voiceengine.api;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 会话
 */

public class ConversationFragmentEx extends ConversationFragment implements View.OnClickListener{
    /**
     * Log tag used when updateGameList catches an exception.
     */
    private final String TAG = ConversationFragmentEx.class.getSimpleName();

    /**
     * Input bar of the conversation. It is hidden while the game panel is open and shown again
     * when the panel closes or an invitation is sent.
     */
    private RongExtension rongExtension;
    /**
     * Root of the game panel, added to mContentView. onClick treats null as the sign that the
     * panel still has to be built.
     */
    private LinearLayout mWarLayout;
    /**
     * Adapter created in onResolveAdapter. updateMessageWithState and invalidateConversationGame
     * search it, and onDestroy clears it and sets it to null.
     */
    private CustomChatMessageAdapter mListAdapterEx;
    private TextView mTxtPKNum;
    private TextView mTxtWinNum;
    private TextView mTxtUserNameA;
    private TextView mTxtUserNameB;
    private ImageView mImgUserA;
    private ImageView mImgUserB;
    private ImageView mBtnWar;
    private LayoutInflater mLayoutInflater;
    private AutoRefreshListView listView;
    /**
     * Latest statistics from getPKRecord; updatePKRecord does nothing while this is null.
     */
    private GamePKRecordInfo pkRecordInfo;
    private Conversation.ConversationType mConversationType;
    /**
     * Peer id from the URI query. Messages sent from the panel and from the event handlers go to
     * it, and getPKRecord queries by it.
     */
    private String mTargetId = "";
    /**
     * Key passed to ExtensionHistoryUtil when the selected pager page is saved and restored.
     */
    private String mGameId;
    private String mNick = "";
    /**
     * Peer avatar URL, taken from the fragment arguments or else from the activity intent extras.
     * When it is empty, mImgUserA is not loaded.
     */
    private String mUserIcon = "";
    private LinearLayout mIndicator;
    /**
     * Index of the highlighted indicator dot. It is passed as the previous index to
     * onIndicatorChanged on the next page change.
     */
    private int selected = 0;
    /**
     * Game list from the server. The first response is stored with its total count set to its list
     * size, and later responses are appended to its list.
     */
    private GameListBean mGamesInfo;
    /**
     * Games per pager page. It is 0 until updateGameList sets it to 8, and it turns a page index
     * plus a grid cell into a list offset.
     */
    private int mGameCountPerPage = 0;
    /**
     * Transparent area of the panel; touching it closes the panel.
     */
    private View mClickMask;
    private ViewGroup mContentView;
    /**
     * Value of the pk_flag query parameter; "1" opens the panel once initFragment has run.
     */
    private String mOpenPKView = "";
    /**
     * senderMsgIds of PK messages sent from this fragment. A game-result JSON event is applied
     * only when its senderMsgId is in this list. keepMessageId creates the list on first use.
     */
    private List<String> mPKGameMessages = null;//保持消息的senderMsgId

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment builds the conversation layout, and the extension bar, message list
        // and fight button are then looked up in it. The root is kept as mContentView and must be
        // a ViewGroup, because the game panel is later added to it.
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        rongExtension = (RongExtension) ret.findViewById(R.id.rc_extension);
        listView = (AutoRefreshListView) findViewById(findViewById(ret, R.id.rc_layout_msg_list), R.id.rc_list);
        mBtnWar = (ImageView) findViewById(ret, R.id.btn_fight);

        // Wraps the fight icon in a drawable that has a pressed state.
        Drawable drawable = DrawableUtils.createPressableDrawable(getContext(), R.drawable.conversation_war_icon);
        mBtnWar.setImageDrawable(drawable);

        mBtnWar.setOnClickListener(this);
        mContentView = (ViewGroup) ret;

        //注册遮罩层
        View mask = ret.findViewById(R.id.rc_mask);
        // Touching the mask collapses any open extension board. Returning false leaves the touch
        // unconsumed, so the mask's normal handling still runs.
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(rongExtension != null)
                    rongExtension.collapseExtension();

                return false;
            }
        });

        return ret;
    }

    @Override
    protected void initFragment(Uri uri) {
        // The base is set up first. The conversation type comes from the URI's last path segment,
        // upper-cased with Locale.US, so "private" becomes PRIVATE. Enum valueOf throws
        // IllegalArgumentException for a segment that names no type.
        super.initFragment(uri);
        if(uri != null) {
            mTargetId = uri.getQueryParameter("targetId");
            mNick = uri.getQueryParameter("nick");
            mOpenPKView = uri.getQueryParameter("pk_flag");

            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        }

        // Fragment arguments take precedence for the icon, and the activity intent extras are read
        // only when there are no arguments. Both default to "".
        if(getArguments() != null)
            mUserIcon = getArguments().getString("icon", "");
        else {
            Activity activity = getActivity();
            if(activity != null && activity.getIntent() != null) {
                Bundle bundle = activity.getIntent().getExtras();
                if(bundle != null)
                    mUserIcon = bundle.getString("icon", "");
            }
        }

        //打开PK面板
        if(!TextUtils.isEmpty(mOpenPKView) && mOpenPKView.equals("1")) {
            // The simulated click is posted to the main thread instead of running inside
            // initFragment. mBtnWar is null-checked because it is assigned in onCreateView.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if(mBtnWar != null)
                        mBtnWar.performClick();
                }
            });
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Text is sent only if it is non-empty after trimming, so "   " is logged and dropped. The
        // untrimmed text goes into the message, and no send callback is passed, so the outcome is
        // not observed here.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);
            // Asking the mention manager at send time attaches whoever was mentioned in the input.
            // Nothing is attached when it returns null.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }

            Message message = Message.obtain(mTargetId, mConversationType, textMessage);
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The adapter is kept so that PK messages can later be found in the list, changed and
        // redrawn.
        mListAdapterEx = new CustomChatMessageAdapter(context);

        return mListAdapterEx;
    }

    @Override
    public void onWarningDialog(String msg) {
        // The base warning dialog is suppressed when the URI's last path segment is exactly
        // "chatroom" and shown for every other conversation type.
        if (!getUri().getLastPathSegment().equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();
        if(activity != null && activity.isFinishing()) {
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
        // Only when the board is not yet expanded does the list scroll to its newest entry, 100 ms
        // later; collapsing does nothing here.
        if (rongExtension.isExtensionExpanded()) {

        } else {
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // hack 问题：ListView 没有滑动最新的位置
                    listView.requestFocusFromTouch();
                    // The selection index is the count minus the header and footer views. For
                    // example, a count of 22 with one header and one footer selects position 20.
                    listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        // Same delayed scroll as onPluginToggleClick, applied to the emoticon board.
        if (rongExtension.isExtensionExpanded()) {

        } else {
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // hack 问题：ListView 没有滑动最新的位置
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fight button is handled; clicks from other views fall through unchanged.
        if(v != null) {
            if (v == mBtnWar) {
                // mWarLayout stays null until initCustomWarView has run, so games are requested and
                // the panel is inflated on the first open.
                if (mWarLayout == null) {
                    // getGames answers asynchronously, so its result can arrive after
                    // initCustomWarView returns. updateGameList then finds the pager inside
                    // mContentView, which by that time holds the panel.
                    getGames();//获取游戏列表
                    initCustomWarView();
                }

                // The keyboard and any open board are closed and the input bar is hidden, so the
                // panel takes its place at the bottom.
                if (rongExtension != null) {
                    hideSoftInput();
                    if (rongExtension.isExtensionExpanded())
                        rongExtension.collapseExtension();

                    rongExtension.setVisibility(View.GONE);
                }

                // The record is requested on every open, so the win and game counts are refreshed
                // each time the panel is shown.
                getPKRecord(mTargetId);

                mWarLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // On ACTION_DOWN, if the voice engine's microphone is not muted, a toast is shown and the
        // base handler is skipped. Other actions, and the muted case, go to the base handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 连麦状态下不能发送语音消息
            if (!api.getMicrophoneMute()) {
                ToastUtils.showMessage("连麦状态下不能发送语音");

                return;
            }
        }
        super.onVoiceInputToggleTouch(v, event);
    }

    @Override
    public void onDestroy() {
        // This runs before the base teardown because it reads the adapter's items. The adapter is
        // cleared and dropped only afterwards.
        invalidateConversationGame();

        super.onDestroy();

        if(mListAdapterEx != null) {
            mListAdapterEx.clear();
            mListAdapterEx = null;
        }
    }

    @Override
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, IHistoryDataResultCallback<List<Message>> callback) {
        // Remote history loading is replaced: no request is made and callback is never called.
        // Only the list's refresh indicator is ended, with zero results.
        if(listView != null)
            listView.onRefreshComplete(0, 0, false);
    }

    /**
     * 事件
     */
    public void onEventMainThread(IndexedValues.IndexedValue indexed) {
        // Events are handled by index. 175 sends a custom PK message to the peer and records its
        // senderMsgId. 174 closes the panel or an open board. 159 changes a PK message's state,
        // from either a Message or a game-result JSON object.
        if(indexed.getIndex() == 175) {
            //发送PK消息
            MKCustomChatMessage matchReq = (MKCustomChatMessage) indexed.getValue();
            if (matchReq != null) {
                // The id is recorded before sending, so a later result JSON for this message
                // passes the mPKGameMessages check.
                keepMessageId(matchReq.getPkMessage().getSenderMsgId());
                // This message is sent as PRIVATE whatever mConversationType is.
                Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, matchReq);
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
            }
        } else  if(indexed.getIndex() == 174) {
            tryHideInputView();
        } else if(indexed.getIndex() == 159) {
            //PK消息状态更新
            if (indexed.getValue() instanceof Message) {
                // A Message is handled only when the list already has items, because
                // updateMessageWithState looks for the matching item in the adapter.
                if(mListAdapterEx != null && mListAdapterEx.getCount() > 0) {
                    Message message = (Message) indexed.getValue();
                    MKCustomChatMessage content = (MKCustomChatMessage) message.getContent();
                    if(content != null) {
                        CustomChatPKMessage pkMessage = content.getPkMessage();
                        int richState = pkMessage.getState();
                        //消息类改变状态(temp是本地暂态消息)
                        if(content.isTemporary()) {
                            // Temporary content is what updateMessageWithState produces after
                            // changing state locally, so the list only needs redrawing. State 1
                            // still opens the match screen, and stored copies of this senderMsgId
                            // in other states are then removed.
                            mListAdapterEx.notifyDataSetChanged();
                            //通知游戏界面
                            if(richState == 1)
                                prepareToStartGame(pkMessage);

                            //删除重复的上个状态消息
                            deleteLastMsgWhenStateChanged(pkMessage.getSenderMsgId(), richState);
                        } else {
                            //本地更新消息的状态值
                            if (richState != 0 && richState != 3) {
                                // The incoming message's state is applied locally to the adapter
                                // item with the same senderMsgId and is not sent again. States 0
                                // and 3 skip this whole branch. The stored copies of the
                                // invitation are then pruned, keeping the incoming message itself
                                // by its message id.
                                updateMessageWithState(content.getPkMessage().getSenderMsgId(), richState, false);

                                //通知游戏界面
                                if (richState == 1)
                                    prepareToStartGame(pkMessage);

                                //删除重复的上个状态消息(除开当前新状态的)
                                deleteLastMsgWhenStateChanged(message);
                            }
                        }
                    }
                }
            } else if(indexed.getValue() instanceof JSONObject) {
                JSONObject vObject = (JSONObject) indexed.getValue();
                if(vObject.has("senderMsgId")) {
                    String msgId = vObject.optString("senderMsgId");
                    // Only results for ids this fragment sent are applied. Results 1, 2 and 3 map
                    // to states 4, 5 and 6, so result 2 sets state 5. Any other value, including
                    // the 0 that optInt returns when "result" is absent, changes nothing.
                    if(mPKGameMessages != null && mPKGameMessages.indexOf(msgId) >= 0) {
                        int resultId = vObject.optInt("result");
                        int coreResult = 0;
                        switch (resultId) {
                            case 1:
                                coreResult = 4;
                                break;
                            case 2:
                                coreResult = 5;
                                break;
                            case 3:
                                coreResult = 6;
                                break;
                            default:
                                break;
                        }

                        if(coreResult > 0) {
                            // With needSend true, the updated content is also sent to the peer
                            // before copies of this senderMsgId in other states are deleted.
                            updateMessageWithState(msgId, coreResult, true);

                            deleteLastMsgWhenStateChanged(msgId, coreResult);
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // The keyboard is hidden through the window token of the view that has focus in the
        // activity. With no activity or no focused view, nothing happens.
        if(getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                IBinder windowToken = v.getWindowToken();
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 删除重复消息
     * 目的:消息状态变更时，本地对于消息的显示只限于一条
     */
    private void deleteLastMsgWhenStateChanged(final Message lastMessage) {
        // Fetches the latest 30 local PRIVATE messages with the target, passing -1 as the oldest
        // message id. It deletes every custom PK message that shares lastMessage's senderMsgId,
        // except the one whose message id equals lastMessage's. Each deletion is its own call with
        // a null callback.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, mTargetId, -1, 30, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                deleteDuplicateMessages((List<Message>)o);
            }

            /**
             * 只保留最新的一条消息状态
             */
            public void deleteDuplicateMessages(List<Message> messages) {
                if(messages != null && messages.size() > 0) {
                    int count = messages.size();
                    for(int index = 0; index < count; index ++) {
                        Message message = messages.get(index);
                        if(message.getMessageId() != lastMessage.getMessageId()) {
                            MessageContent content = message.getContent();
                            if(content instanceof MKCustomChatMessage) {
                                CustomChatPKMessage pkMessage = ((MKCustomChatMessage)content).getPkMessage();
                                CustomChatPKMessage lastPkMessage = ((MKCustomChatMessage)lastMessage.getContent()).getPkMessage();
                                if(pkMessage.getSenderMsgId().equals(lastPkMessage.getSenderMsgId())) {
                                    int[] msgIds = new int[] {message.getMessageId()};//目标消息id
                                    RongIMClient.getInstance().deleteMessages(msgIds, null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RLog.e("ConversationFragment", "getHistoryMessages " + e);
            }
        });
    }

    /**
     * 删除重复消息
     * 目的:消息状态变更时，本地对于消息的显示只限于一条
     * @param state 表示保留的消息状态(不可删除)
     */
    private void deleteLastMsgWhenStateChanged(final String senderMsgId, final int state) {
        // Fetches the latest 40 local PRIVATE messages with the target. It deletes the first
        // custom PK message, in the returned order, whose senderMsgId matches and whose state
        // differs from state, then stops. Messages already holding state are never deleted here,
        // so the copy carrying the new state survives.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, mTargetId, -1, 40, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                deleteMessagesWithOtherState((List<Message>)o);
            }

            /**
             * 删除指定id其它状态
             */
            public void deleteMessagesWithOtherState(List<Message> messages) {
                if(messages != null && messages.size() > 0) {
                    int count = messages.size();
                    for(int index = 0; index < count; index ++) {
                        Message message = messages.get(index);
                        MessageContent content = message.getContent();
                        if(content instanceof MKCustomChatMessage) {
                            CustomChatPKMessage pkMessage = ((MKCustomChatMessage)content).getPkMessage();
                            if(pkMessage.getSenderMsgId().equals(senderMsgId) && pkMessage.getState() != state) {
                                int[] msgIds = new int[] {message.getMessageId()};//目标消息id
                                RongIMClient.getInstance().deleteMessages(msgIds, null);
                                return;//一种状态仅对应一条消息
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RLog.e("ConversationFragment", "getHistoryMessages " + e);
            }
        });
    }

    /**
     * 通知游戏界面
     */
    private void prepareToStartGame(final CustomChatPKMessage pkMessage) {
        // Acts only while the fragment is resumed. It copies the PK message's game details,
        // address, room id and senderMsgId into a JoinGameInfo and opens MatchActivity. The game
        // id string goes through Integer.parseInt, which throws NumberFormatException when the id
        // is not numeric.
        if(isResumed()) {
            JoinGameInfo joinInfo = new JoinGameInfo();
            GameBean gameInfo = new GameBean();
            gameInfo.setId(Integer.parseInt(pkMessage.getGameId()));
            gameInfo.setName(pkMessage.getGameName());
            gameInfo.setIcon(pkMessage.getGameIcon());
            gameInfo.setUrl(pkMessage.getGameUrl());
            gameInfo.setTimeout(pkMessage.getTimeout());
            gameInfo.setZipUrl(pkMessage.getZipUrl());
            gameInfo.setFileMd5(pkMessage.getFileMd5());
            gameInfo.setScreenDirection(pkMessage.getGameForm());
            gameInfo.setType(pkMessage.getGameType());
            joinInfo.setGameInfo(gameInfo);
            joinInfo.setAddr(pkMessage.getGameAddr());
            joinInfo.setRoomId(pkMessage.getGame_roomId());
            joinInfo.setGameId(Integer.parseInt(pkMessage.getGameId()));
            joinInfo.setGameMsgId(pkMessage.getSenderMsgId());
            MatchActivity.startWithSource(getActivity(), joinInfo);
        }
    }

    /**
     * 更新消息状态
     * @param needSend 是否发送到服务器，false表示本地更新
     */
    private void updateMessageWithState(String senderMsgId, int state, final boolean needSend) {
        // Finds the first adapter item whose custom PK content has senderMsgId and sets its state.
        // When asked, it resends that same content object to the item's target as PRIVATE. It then
        // marks the item temporary and redraws; later items with the same id are left as they are.
        // Marking it temporary makes invalidateConversationGame delete it on destroy.
        int icount = mListAdapterEx.getCount();
        for(int index = 0; index < icount; index ++) {
            UIMessage uiMessage = mListAdapterEx.getItem(index);
            if(uiMessage != null && uiMessage.getMessage() != null) {
                MessageContent content = uiMessage.getMessage().getContent();
                if(content != null && content instanceof MKCustomChatMessage) {
                    MKCustomChatMessage chatMessage = (MKCustomChatMessage) content;
                    CustomChatPKMessage pkMessage = chatMessage.getPkMessage();
                    if(pkMessage.getSenderMsgId().equals(senderMsgId)) {
                        pkMessage.setState(state);

                        if(needSend) {
                            //消息发送
                            Message message = Message.obtain(uiMessage.getTargetId(), Conversation.ConversationType.PRIVATE, chatMessage);
                            RongIMClient.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                        }

                        chatMessage.setTemporary(true);

                        mListAdapterEx.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 注销会话中的游戏
     */
    private void invalidateConversationGame() {
        // Scans the adapter for PK messages to withdraw or delete. Each outgoing invitation still
        // in state 0 is deleted locally, and the peer is sent a state-3 message with the same
        // senderMsgId and the original message id as targetMsgId. Every temporary PK message is
        // deleted as well, and all collected ids are removed in one call.
        if(mListAdapterEx != null) {
            List<Integer> needDeletes = new ArrayList<Integer>();

            int icount = mListAdapterEx.getCount();
            // The scan is capped at 80 items, so 120 items scan 80 and 50 items scan all 50.
            icount = icount > 80 ? 80 : icount;//最大消息总数
            for (int index = 0; index < icount; index++) {
                UIMessage uiMessage = mListAdapterEx.getItem(index);
                if (uiMessage != null && uiMessage.getMessage() != null) {
                    //消息结构
                    MessageContent content = uiMessage.getMessage().getContent();
                    if (content != null && content instanceof MKCustomChatMessage) {
                        MKCustomChatMessage chatMessage = (MKCustomChatMessage) content;
                        CustomChatPKMessage pkMessage = ((MKCustomChatMessage) content).getPkMessage();
                        int state = pkMessage.getState();

                        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND && state == 0) {
                            //m1.初始态的消息，本地需要删除
                            needDeletes.add(uiMessage.getMessageId());
                            //m2.同时告知消息接收者,并发送消息到服务器(原本发来的需要删除)
                            MKCustomChatMessage removeMessage = MKCustomChatMessage.obtain(pkMessage.getGameId(),
                                    pkMessage.getUserId(), pkMessage.getNickName(), pkMessage.getGameName(), pkMessage.getGameIcon(), 3);
                            // The original message id is sent as text, for example 57 becomes
                            // "57".
                            removeMessage.getPkMessage().setTargetMsgId("" + uiMessage.getMessageId());
                            removeMessage.getPkMessage().setSenderMsgId(pkMessage.getSenderMsgId());
                            removeMessage.getPkMessage().setGameType(pkMessage.getGameType());
                            Message message = Message.obtain(mTargetId, mConversationType, removeMessage);
                            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                        }

                        //本地暂态消息一律删除
                        if (chatMessage.isTemporary()) {
                            needDeletes.add(uiMessage.getMessageId());
                        }
                    }
                }
            }

            //批量删除
            if(needDeletes.size() > 0) {
                // The boxed Integer ids are copied into the int array that deleteMessages takes.
                int dCount = needDeletes.size();
                int[] longs = new int[dCount];//目标消息id
                for(int index = 0; index < needDeletes.size(); index ++) {
                    longs[index] = needDeletes.get(index);
                }
                RongIM.getInstance().deleteMessages(longs, null);
            }
        }
    }

    /**
     * 指示器改变
     */
    private void onIndicatorChanged(int last, int current) {
        // Resets dot last to the normal image and highlights dot current. Both indexes must be
        // below the child count. A negative last skips the reset, which updateGameList uses for
        // the first highlight. With three dots, (0, 2) highlights the third dot, while (0, 3)
        // changes nothing.
        int icount = mIndicator.getChildCount();
        if(icount > 0 && last < icount && current < icount) {
            if(last >= 0) {
                ImageView lastImage = (ImageView) mIndicator.getChildAt(last);
                lastImage.setImageResource(R.drawable.rc_ext_indicator);
            }

            if(current >= 0) {
                ImageView currentImage = (ImageView) mIndicator.getChildAt(current);
                currentImage.setImageResource(R.drawable.rc_ext_indicator_hover);
            }
        }
    }

    /**
     * 初始化PK面板
     */
    private void initCustomWarView() {
        // Builds the panel: it finds the statistic and avatar views, makes the mask close the
        // panel, and adds the panel to the root at match-parent size, aligned to the bottom. The
        // inflater is created here on first use.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so getLayoutParams() returns null and match-parent params
        // are built below.
        mWarLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.custom_conversation_war_layout, null);
        if (mWarLayout != null) {
            mClickMask = mWarLayout.findViewById(R.id.custom_conversation_click_mask);

            mTxtPKNum = (TextView) mWarLayout.findViewById(R.id.txt_record_pk_num);
            mTxtWinNum = (TextView) mWarLayout.findViewById(R.id.txt_record_win_num);
            mTxtUserNameA = (TextView) mWarLayout.findViewById(R.id.conversation_pk_user_name_a);
            mTxtUserNameB = (TextView) mWarLayout.findViewById(R.id.conversation_pk_user_name_b);
            mImgUserA = (ImageView) mWarLayout.findViewById(R.id.conversation_pk_user_head_a);
            mImgUserB = (ImageView) mWarLayout.findViewById(R.id.conversation_pk_user_head_b);


            // Touching the mask while the panel is visible hides it, shows the input bar again and
            // selects the last list row. Returning false leaves the touch unconsumed.
            mClickMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(mWarLayout != null) {
                        if (mWarLayout.getVisibility() == View.VISIBLE) {
                            //隐藏PK View
                            mWarLayout.setVisibility(View.GONE);
                            if(rongExtension != null)
                                rongExtension.setVisibility(View.VISIBLE);

                            if(listView != null)
                                listView.setSelection(listView.getCount() - 1);//刷新列表
                        }
                    }

                    return false;
                }
            });

            //初始化WarLayout响应布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWarLayout.getLayoutParams();
            if(layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // RelativeLayout params and the bottom-alignment rule take effect only when the root
            // view is a RelativeLayout.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWarLayout.setLayoutParams(layoutParams);

            // Added as the last child, so the panel is drawn above the conversation views.
            mContentView.addView(mWarLayout);
        }
    }

    private void initIndicator(int size, LinearLayout indicator) {
        // Adds one unhighlighted dot per page to indicator, so three pages add three dots.
        // mLayoutInflater must already be set, which updateGameList does before calling this.
        for (int i = 0; i < size; i++) {
            ImageView image = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
            image.setImageResource(R.drawable.rc_ext_indicator);

            indicator.addView(image);
        }
    }

    private void getGames() {
        // Requests the game list starting at skip 0. A response with code 0 and a non-null list
        // goes to onGameListHandler; otherwise the server or error message is toasted when it is
        // not empty.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gamesAll)
                .addParam("skip", 0)
                .build().getWithQuery(new JsonCallback<ResultData<GameListBean>>() {
            @Override
            public void onSuccess(ResultData<GameListBean> response, String msg, int code) {
                if (response != null && response.getData() != null && response.getData().getList() != null && response.getCode() == 0)
                    onGameListHandler(response.getData());
                else if (response != null && !TextUtils.isEmpty(response.getMessage()))
                    ToastUtils.showMessage(response.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String error) {
                //提示错误信息
                if (!TextUtils.isEmpty(error))
                    ToastUtils.showMessage(error);
            }
        });
    }

    /**
     * Pager with one game grid per page. Each page is a 4-column GridView whose adapter covers up
     * to mGameCountPerPage games, starting at position × mGameCountPerPage. Its tag holds the page
     * index for click handling.
     */
    private class GamePagerAdapter extends PagerAdapter {
        int pageCount;

        public GamePagerAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = (GridView) mLayoutInflater.inflate(R.layout.conversation_games_grid_view, null);
            grid.setNumColumns(4);
            // For example, page 2 with 8 per page starts at list offset 16.
            grid.setAdapter(new GameGridAdapter(position * mGameCountPerPage, mGamesInfo.getTotalCount()));
            grid.setTag(position);//pagerIndex
            grid.setVerticalScrollBarEnabled(false);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The page comes from the grid's tag, because the click only reports the cell
                    // within that grid. Page 1, cell 3 becomes list offset 11 in
                    // onGameItemClickHandler.
                    int pagerIndex = (Integer) parent.getTag();
                    if(pagerIndex >= 0) {
                        onGameItemClickHandler(pagerIndex, position, view);
                    }
                }
            });

            container.addView(grid);
            container.setScrollContainer(false);
            return grid;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after a data change instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid view itself as the page key, so comparing by
            // identity is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Grid adapter for one page of games, reading mGamesInfo directly by list offset instead of
     * through getItem.
     */
    private class GameGridAdapter extends BaseAdapter {
        int count;
        int offset;

        public GameGridAdapter(int offset, int totalCount) {
            count = mGameCountPerPage;
            // The cell count is the page size, capped by the games left after offset. With 8 per
            // page and 19 games, offset 16 gives 3 cells and offset 8 gives 8.
            count = Math.min(count, totalCount - offset);

            this.offset = offset;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell stores its views in a GameViewHolder tag, so a recycled cell reuses them
            // without looking them up again.
            if (convertView == null) {
                GameViewHolder gameViewHolder = new GameViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.conversation_game_list_item, null);
                gameViewHolder.logoView = (ImageView) convertView.findViewById(R.id.conversation_game_item_logo);
                gameViewHolder.nameView = (TextView) convertView.findViewById(R.id.conversation_game_item_name);
                gameViewHolder.loadingView = (CircleLoadingView) convertView.findViewById(R.id.item_game_loading_view);

                convertView.setTag(gameViewHolder);

            }

            // The page offset plus the cell position indexes the whole list. A cell past the end
            // of the list keeps whatever it already shows.
            int offset = this.offset + position;
            if (mGamesInfo.getList().size() > offset) {
                GameBean gameBean = mGamesInfo.getList().get(offset);
                GameViewHolder viewHolder = (GameViewHolder) convertView.getTag();

                viewHolder.nameView.setText(gameBean.getName());
                // Loads the small icon with rounded corners of radius 15, using the default game
                // background while loading and on error.
                ImageUtils.loadRoundImage(getContext(), gameBean.getSmIcon(), R.drawable.default_game_bg, R.drawable.default_game_bg, 15, viewHolder.logoView);
            }

            return convertView;
        }
    }

    /**
     * 下载游戏，并在游戏图标上显示下载进度
     */
    private void downloadGame(final GameBean game, final View parent) {
        // Downloads the game zip by id, URL and MD5 and shows progress on the cell's loading view,
        // which takes the cell icon's bitmap as its image. When the view finishes animating to
        // 100% and an activity is visible, the overlay hides. Only a fresh download then sends the
        // invitation.
        if (game != null && parent != null) {
            final ViewGroup container = (ViewGroup) parent;
            final CircleLoadingView loadingView = (CircleLoadingView) container.findViewById(R.id.item_game_loading_view);
            GameDownloadManager.downloadGame(game.getId(), game.getZipUrl(), game.getFileMd5(), new GameDownloadManager.GameCallback() {
                @Override
                public void onStart() {
                    //设置loadingView位图，同时显示loadingView
                    ImageView gameIcon = (ImageView) container.findViewById(R.id.conversation_game_item_logo);
                    if(gameIcon != null) {
                        Bitmap bitmap = BitmapUtil.getBitmap(gameIcon);
                        loadingView.setImageBitmap(bitmap);
                    }

                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setPercent(0);//初始化进度0%
                }

                @Override
                public void onComplete(String fileName, final boolean isNewDown) {
                    // The listener is set before the percent reaches 100, so it is in place when
                    // the loading view reports completion.
                    loadingView.setOnLoadingCompleteListener(new CircleLoadingView.LoadingCompleteListener() {
                        @Override
                        public void onLoadingComplete() {
                            if(App.isActivityVisible()) {
                                loadingView.setVisibility(View.GONE);

                                if(isNewDown) {
                                    //文件下载成功，给消息发送者发送游戏创建通知
                                    sendInvitationGameMsg(game);
                                }
                            }
                        }
                    });

                    //设置完成度100%
                    loadingView.setPercent(100);
                }

                @Override
                public void onProgress(int current, int total) {
                    // Progress is current divided by total as a percent; 512 of 2048 gives 25.
                    // Float division keeps the fraction from truncating to 0 before it is scaled.
                    float progress = (float)current / total;
                    progress *= 100;
                    if(loadingView.getVisibility() != View.VISIBLE)
                        loadingView.setVisibility(View.VISIBLE);
                    loadingView.setPercent((int) progress);
                }

                @Override
                public void onError(Throwable t) {
                    // On error the overlay is hidden only while an activity is visible, and the
                    // cell is redrawn.
                    if(App.isActivityVisible()) {
                        loadingView.setVisibility(View.GONE);
                        container.postInvalidate();
                    }
                }
            });
        }
    }

    private class GameViewHolder {
        /**
         * Views of one grid cell, kept in the cell's tag.
         */
        ImageView logoView;
        TextView nameView;
        CircleLoadingView loadingView;
    }

    /**
     * 游戏数据处理
     */
    private void onGameListHandler(GameListBean gameList) {
        // The first list becomes mGamesInfo with totalCount set to its size, so 19 games give 19.
        // Later lists are appended to the stored list. In both cases the pager is then rebuilt.
        if (gameList != null) {
            if (mGamesInfo == null) {
                mGamesInfo = gameList;
                mGamesInfo.setTotalCount(mGamesInfo.getList().size());
            } else {
                mGamesInfo.getList().addAll(gameList.getList());
            }
        }

        updateGameList();
    }

    /**
     * 更新PK统计内容
     */
    private void updatePKRecord() {
        // Fills the panel once both the record and the panel views exist. Side A shows the won and
        // total counts with the peer's nick and avatar. Side B shows the signed-in user's photo
        // and nick, read from LoginManager at the time of the call.
        if(pkRecordInfo != null && mTxtWinNum != null) {
            mTxtWinNum.setText("" + pkRecordInfo.getWon());
            mTxtPKNum.setText("" + pkRecordInfo.getTotal());

            mTxtUserNameA.setText(mNick);
            if(!TextUtils.isEmpty(mUserIcon))
                ImageUtils.loadCircleImage(getContext(), mUserIcon, R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, mImgUserA);

            MKUser user = LoginManager.getCurrentUser();
            ImageUtils.loadCircleImage(getContext(), user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, mImgUserB);
            mTxtUserNameB.setText(user.getNick());
        }
    }

    private void updateGameList() {
        try {
            // Uses 8 games per page and rounds the page count up. 19 games give 19 / 8 = 2, plus 1
            // for the remainder of 3, so 3 pages; 16 games give exactly 2 pages and 0 games give
            // 0.
            int itemSize = mGamesInfo == null ? 0 : mGamesInfo.getList().size();
            mGameCountPerPage = 8;
            int pageCount = itemSize / mGameCountPerPage;
            pageCount += (itemSize % mGameCountPerPage == 0 ? 0 : 1);

            // The pager and indicator are looked up in mContentView, so this depends on the panel
            // having been added there.
            ViewPager pager = (ViewPager) mContentView.findViewById(R.id.conversation_war_view_pager);
            mIndicator = (LinearLayout) mContentView.findViewById(R.id.conversation_war_indicator);
            // The inflater is reset here because the page grids and indicator dots are inflated
            // with it.
            mLayoutInflater = LayoutInflater.from(getContext());

            pager.setAdapter(new GamePagerAdapter(pageCount));
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page is saved under mGameId, and the highlight moves from the
                    // previous dot to the new one.
                    ExtensionHistoryUtil.setEmojiPosition(getContext(), mGameId, position);
                    onIndicatorChanged(selected, position);
                    selected = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.setOffscreenPageLimit(1);
            initIndicator(pageCount, mIndicator);

            // Restores the page saved for mGameId and highlights its dot, passing -1 so that no
            // previous dot is reset.
            int position = ExtensionHistoryUtil.getEmojiPosition(getContext(), mGameId);
            pager.setCurrentItem(position);
            onIndicatorChanged(-1, position);
        } catch (Exception ex) {
            // Any exception from this setup is printed and logged instead of propagating to the
            // caller.
            ex.printStackTrace();
            LogUtils.logDebug(TAG, ex.toString());
        }
    }

    /**
     * 处理点击的游戏
     */

    private void onGameItemClickHandler(int pagerIndex, int position, View container) {
        // Turns page and cell into a list offset; page 2, cell 5 with 8 per page gives 21. A game
        // with an MD5 whose file is not present yet is downloaded first. Otherwise, including when
        // there is no MD5, the invitation is sent at once.
        if (pagerIndex >= 0 && position >= 0) {
            int offset = pagerIndex * mGameCountPerPage;
            offset = offset + position;

            if (mGamesInfo != null && mGamesInfo.getList() != null && mGamesInfo.getList().size() > offset) {
                GameBean gameInfo = mGamesInfo.getList().get(offset);
                if (gameInfo != null) {
                    if (!TextUtils.isEmpty(gameInfo.getFileMd5())) {
                        if (!GameDownloadManager.isGameFileExists(gameInfo.getId(), gameInfo.getFileMd5())) {
                            //下载zip
                            downloadGame(gameInfo, container);
                        } else {
                            sendInvitationGameMsg(gameInfo);
                        }
                    } else {
                        sendInvitationGameMsg(gameInfo);
                    }
                }
            }
        }
    }

    /**
     * 发送游戏
     */
    private void sendInvitationGameMsg(GameBean gameInfo) {
        // Closes the panel and shows the input bar first. Then, if a user is signed in, it sends a
        // state-0 PK invitation carrying the game's timeout, screen direction, URLs, MD5 and type.
        // The senderMsgId is recorded so result events for it are accepted, and the invite is
        // tracked as an analytics event.
        rongExtension.setVisibility(View.VISIBLE);
        mWarLayout.setVisibility(View.GONE);
        if (listView != null)
            listView.setSelection(listView.getCount() - 1);

        MKUser user = LoginManager.getCurrentUser();
        // Without a signed-in user, both ids fall back to "" and no message is sent.
        String userId = user == null ? "" : "" + user.getUid();
        String nick = user == null ? "" : user.getNick();

        if(gameInfo != null && user != null) {
            MKCustomChatMessage content = MKCustomChatMessage.obtain("" + gameInfo.getId(), userId, nick, gameInfo.getName(), gameInfo.getSmIcon(), 0);
            content.getPkMessage().setTimeout(gameInfo.getTimeout());
            content.getPkMessage().setGameForm(gameInfo.getScreenDirection());
            content.getPkMessage().setGameUrl(gameInfo.getUrl());
            content.getPkMessage().setZipUrl(gameInfo.getZipUrl());
            content.getPkMessage().setFileMd5(gameInfo.getFileMd5());
            content.getPkMessage().setGameType(gameInfo.getType());

            keepMessageId(content.getPkMessage().getSenderMsgId());

            Message message = Message.obtain(mTargetId, mConversationType, content);
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);

            EventTracker.trackEvent("message_fight_invite");
        }
    }

    /**
     * 记录每条PK消息的senderMsgId(收到游戏结果时，用来区分是否属于本会话的pk消息)
     */
    private void keepMessageId(String senderMsgId) {
        // The list is created on first use. A repeated id is appended again, which does not change
        // the indexOf check in onEventMainThread.
        if(mPKGameMessages == null)
            mPKGameMessages = new ArrayList<>();
        mPKGameMessages.add(senderMsgId);
    }

    /**
     * 尝试隐藏输入框
     */
    private void tryHideInputView() {
        // A visible panel is hidden and the input bar shown again with the last row selected.
        // Otherwise, only an expanded board is collapsed.
        if(mWarLayout != null && mWarLayout.getVisibility() == View.VISIBLE) {
            mWarLayout.setVisibility(View.GONE);
            if(rongExtension != null)
                rongExtension.setVisibility(View.VISIBLE);

            if(listView != null)
                listView.setSelection(listView.getCount() - 1);//刷新列表
        } else {
            if(rongExtension != null && rongExtension.isExtensionExpanded())
                rongExtension.collapseExtension();
        }
    }

    /**
     * 获取用户游戏pk记录
     */
    private void getPKRecord(String uid) {
        // Requests PK statistics for uid, which onClick passes as the conversation target. A
        // code-0 response with data is stored and shown in the panel; otherwise any non-empty
        // message is toasted.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.pkStatistics)
                .addParam("uid", uid)
                .build().getWithQuery(new JsonCallback<ResultData<GamePKRecordInfo>>() {
            @Override
            public void onSuccess(ResultData<GamePKRecordInfo> response, String msg, int code) {
                if (response != null && response.getData() != null && response.getCode() == 0) {
                    pkRecordInfo = response.getData();
                    updatePKRecord();
                } else if (response != null && !TextUtils.isEmpty(response.getMessage()))
                    ToastUtils.showMessage(response.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String error) {
                //提示错误信息
                if (!TextUtils.isEmpty(error))
                    ToastUtils.showMessage(error);
            }
        });
    }
}
