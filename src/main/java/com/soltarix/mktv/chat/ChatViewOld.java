/*
 * Builds the chat overlay shown over a live or replayed video. It inflates the chat layout, wires
 * its buttons, and shows chat lines, like hearts and a viewer avatar strip while keeping a viewer
 * count and a like count. Incoming group messages arrive through messageListener as JSON custom
 * elements and are dispatched by their _lctype code. Outgoing chat, like, join and leave messages
 * go through buildMessage and sendIMMessage to PlayActivityOld.currentConversation. Replays feed
 * positions through setPosition and uiHandler into section queries, and applyReplayMessages
 * handles stored messages through the same type codes. setVideoData must come before shareLive,
 * loadLiveDetail and the replay queries, because they all read video.
 */
package com.soltarix.mktv.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.model.LoginUser;
import com.soltarix.mktv.common.AppConstants;
import com.soltarix.mktv.home.adapter.ViewerAdapter;
import com.soltarix.mktv.live.helper.LiveHelper;
import com.soltarix.mktv.live.im.ImHelper;
import com.soltarix.mktv.live.model.LiveViewer;
import com.soltarix.mktv.live.view.HeartLayout;
import com.soltarix.mktv.live.view.LiveDialog;
import com.soltarix.mktv.live.view.MyRecyclerView;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.PlayActivityOld;
import com.soltarix.mktv.play.PlayFinishActivity;
import com.soltarix.mktv.play.model.ReplayMessage;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.play.view.MediaControllerOld;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.Logger;
import com.soltarix.mktv.util.MessageUtils;
import com.soltarix.mktv.videochat.VideoHeartSet;
import com.soltarix.mktv.videochat.view.ChatLinearLayout;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChatViewOld extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so every instance shares it. It holds the stream's start-living time in epoch
     * milliseconds, set by setVideoData, and callers of buildMessage pass it so message offsets
     * are measured from that moment.
     */
    public static long replayTime;
    /**
     * Static and shared across instances. While it is true, incoming likes draw no hearts, viewer
     * and chat clicks open no dialog, and replayed chat lines are not shown; toggleHideControls
     * flips it.
     */
    public static boolean isHidden = false;
    /**
     * Message type codes carried in the _lctype field. The listener and applyReplayMessages switch
     * on the literal values 11, 12, 21 and 39, and -1 marks a chat text.
     */
    protected final int typeJoin = 11;
    protected final int typeLeave = 12;
    protected final int typeZan = 21;
    protected final int typeRestart = 31;
    protected final int typeOther = 32;
    protected final int typeEnd = 39;
    /**
     * Handler what code for the heartbeat. It must differ from the other codes uiHandler handles,
     * which are 1, 2 and 11.
     */
    private final int heartbeatWhat = 5;
    /**
     * Seven heart drawables. updateZanCount picks one with nextInt(7), so the array must keep at
     * least seven entries.
     */
    static final int[] likeIcons = new int[]{com.soltarix.mktv.R.drawable.live_like_purple,
            com.soltarix.mktv.R.drawable.live_like_navy, com.soltarix.mktv.R.drawable.live_like_skyblue,
            com.soltarix.mktv.R.drawable.live_like_green, com.soltarix.mktv.R.drawable.live_like_yellow,
            com.soltarix.mktv.R.drawable.live_like_orange, com.soltarix.mktv.R.drawable.live_like_red
    };
    Video video;
    /**
     * Group id used for joining and quitting the IM group, set through setConversationId. It is
     * separate from conversationId, which loadVideoInfo copies from the video.
     */
    String conversationIdValue;
    ChatLinearLayout chatLayout;
    HeartLayout heartLayout;
    long lastHeartTime;
    RelativeLayout linearChat;
    /**
     * Viewers gathered from chat messages and replay filtering, newest first.
     * getPlayBackViewerData returns this same list object.
     */
    private List<LiveViewer> liveViewers = new ArrayList<>();
    ViewerAdapter viewerAdapter;
    /**
     * Count shown in viewerCountView for the avatar strip. Join messages raise it, leave messages
     * lower it, and it is clamped so it never stays below zero.
     */
    int liveViewerTotal = 0;
    /**
     * Backing list for viewerAdapter, with each entry holding "objectId" and "avatar".
     * requestViewers replaces the whole list, so the adapter is refreshed with setData after
     * changes rather than through a shared reference.
     */
    List<Map<String, String>> viewerList = new ArrayList<>();
    /**
     * Set true by joinCallback once the group join succeeds. While it is false, every send first
     * asks ImHelper to join.
     */
    public boolean joinGroup;
    /**
     * True while the text input row is hidden and the bottom bar is shown; toggleCommentLayout
     * flips it.
     */
    boolean commHidden = true;
    LoginUser currentUser;
    TextView viewerCountView;
    MediaControllerOld mediaControl;
    private TextView zanText;
    private TextView unusedText;
    private TextView nicknameText;
    private LinearLayout editLayout;
    private RelativeLayout bottomLayout;
    private ImageView ownerLogo;
    private ImageView pLogo;
    private ImageView closeButton;
    private ImageButton chatButton;
    private LinearLayout topLayout;
    private ImageButton hideButton;
    private RelativeLayout middleLayout;
    private Button torchButton;
    private ImageView cameraSwitchButton;
    private MyRecyclerView chatRecyclerView;
    private LinearLayout buttonLayout;
    private EditText inputText;
    private TextView sendButton;
    private RelativeLayout liverAvatarLayout;
    private LinearLayout liveBottomLayout;
    private RelativeLayout liveControlLayout;
    private ImageView endButton;
    private ImageView moreButton;
    private String lastCommentKey = "";
    private int lastCommentKeyHash = -1;
    private List<Map> msgList = new ArrayList<>();
    private List<ReplayMessage> replayMessages;
    /**
     * True only after setModel(3), where toggleHideControls switches just the top layout.
     */
    private boolean modeFlag;
    private String ownerObjectId;
    /**
     * Display mode chosen through setModel (1 to 4). setZanVisible reads it to decide whether the
     * like count may show.
     */
    private int model;

    private String conversationId;

    private String playViewerId;
    /**
     * The value -2 means no replay position has been recorded through setLastTime. addLiveViewer
     * updates the visible count only in that state.
     */
    int lastTime = -2;
    int lastSection = -2;

    private String lastCommentText = "";

    /**
     * Handles each incoming message on its own. Only the first element is read, and only custom
     * elements are parsed as UTF-8 JSON. Any failure, such as a missing key or a non-numeric type,
     * is caught for that message, so the rest of the batch is still processed. senderAvatar is
     * always a single space because the payload carries no avatar.
     */
    private TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    if (list.get(i).getElementCount() > 0) {
                        TIMElem timElem = list.get(i).getElement(0);
                        if (timElem.getType() == TIMElemType.Custom) {
                            String data = new String(((TIMCustomElem) timElem).getData(), "UTF-8");
                            Logger.debug("bbbbbb", "onMessage data: " + data);
                            JSONObject jsonObject = new JSONObject(data);
                            String sender = jsonObject.getString("_lcfrom");
                            int msgType = Integer.valueOf(jsonObject.getString("_lctype"));
                            String content = jsonObject.getString("_lctext");
                            String senderName = jsonObject.getString("nickname");
                            String senderAvatar = " ";
                            switch (msgType) {
                                case -1:
                                    LiveViewer liveViewer = new LiveViewer();
                                    liveViewer.setUserName(senderName);
                                    liveViewer.setUserId(sender);
                                    // A chat text also records its sender as a live viewer before
                                    // the line is shown.
                                    addLiveViewer(liveViewer, false);
                                    showChatMessage(msgType, content, senderAvatar, senderName, sender);
                                    break;
                                case 11:
                                    addViewer(sender, senderAvatar);
                                    break;
                                case 12:
                                    // Removes only the first entry whose objectId matches. The
                                    // total drops even when nothing matched and is then clamped,
                                    // so a total of 0 stays 0.
                                    for (int i2 = 0; i2 < viewerList.size(); i2++) {
                                        if (viewerList.get(i2).get("objectId").equals(sender)) {
                                            viewerList.remove(i2);
                                            break;
                                        }
                                    }
                                    viewerAdapter.setData(viewerList);
                                    liveViewerTotal--;
                                    if (liveViewerTotal < 0) {
                                        liveViewerTotal = 0;
                                    }
                                    viewerCountView.setText(liveViewerTotal + "");
                                    break;
                                case 21:
                                    if (!isHidden) {
                                        updateZanCount(false, sender);
                                    }
                                    break;
                                case 39:
                                    if (video != null) {
                                        Logger.debug("bbbbbb", "收到直播结束消息");
                                        ImHelper.quitGroup(video.getConversationId());
                                        // Opens the finish screen with request code 4 only when
                                        // that screen is not already visible and the play activity
                                        // has not been destroyed. Launch errors are printed and
                                        // ignored.
                                        if (!PlayFinishActivity.isVisible && !PlayActivityOld.isDestroyed) {
                                            Intent intent2 = PlayFinishActivity.createIntentFromVideo(context, video);
                                            try {
                                                activity.startActivityForResult(intent2, 4);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    };

    /**
     * Set from the constructor's context by initViews and replaceable through setActivity. It is
     * the activity used to start the finish screen.
     */
    Activity activity;
    private int heartCount = 0;
    /**
     * Messages up to the replay position, produced by buildMessages and then scanned for joins by
     * seekReplay.
     */
    private List<Object> filteredMessages = new ArrayList<>();
    /**
     * Page size and offset sent by requestViewers, so each request asks for ten viewers starting
     * at offset zero.
     */
    private int queryLimit = 10;
    private int queryOffset = 0;
    /**
     * showChatMessage tags each line with the user id at index 0. A click opens that user's dialog
     * unless controls are hidden.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isHidden) {
                return;
            }
            String userId = ((String[]) v.getTag())[0];
            showDialog(userId);
        }
    };
    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isHidden) {
                return;
            }
            String userId = ((String[]) v.getTag())[0];
            showDialog(userId);
        }
    };
    Context context;

    /**
     * Both constructors store the context and build the views. initViews casts the context to
     * Activity, so the context must be one.
     */
    public ChatViewOld(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ChatViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RelativeLayout getLinearChat() {
        return linearChat;
    }

    public List<LiveViewer> getPlayBackViewerData() {
        return liveViewers;
    }

    /**
     * Returns whichever list is current. requestViewers swaps in a new list, so a reference held
     * from an earlier call can stop tracking the strip.
     */
    public List<Map<String, String>> getAgViewerList() {
        return viewerList;
    }

    public LinearLayout getLinearButton() {
        return buttonLayout;
    }

    public int getLiveViewerCount() {
        return liveViewerTotal;
    }

    public int getHeart() {
        return heartCount;
    }

    public List<Map> getMsgList() {
        return msgList;
    }

    public String getConversationId() {
        return conversationIdValue;
    }

    public void setConversationId(String conversationId) {
        this.conversationIdValue = conversationId;
    }

    public void setPlayViewerId(String playViewerId) {
        this.playViewerId = playViewerId;
    }

    private VideoHeartSet heartSet;

    public VideoHeartSet getVideoHeartSet() {
        return heartSet;
    }

    private void inflateChatLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(com.soltarix.mktv.R.layout.chat_view, this);
    }

    private void bindControlButtons() {
        cameraSwitchButton = (ImageView) findViewById(com.soltarix.mktv.R.id.camera_switch_btn);
        endButton = (ImageView) findViewById(com.soltarix.mktv.R.id.live_close_imgbtn);
        moreButton = (ImageView) findViewById(com.soltarix.mktv.R.id.live_more);
    }

    public Button getBtnTorch() {
        return torchButton;
    }

    public ImageView getBtnCameraSwitch() {
        return cameraSwitchButton;
    }

    public ImageView getEndVideo() {
        return endButton;
    }

    public ImageView getLivePopBtn() {
        return moreButton;
    }

    /**
     * Sets visibility from hidden first, then lets the model override it. Model 1 repeats the same
     * choice, while models 2 and 3 always leave the count invisible. For example,
     * setZanVisible(false) in model 2 ends INVISIBLE.
     */
    public void setZanVisible(boolean hidden) {
        if (zanText != null) {
            if (hidden) {
                zanText.setVisibility(View.INVISIBLE);
            } else {
                zanText.setVisibility(View.VISIBLE);
            }
        }

        switch (model) {
            case 1:
                if (zanText != null) {
                    if (hidden) {
                        zanText.setVisibility(View.INVISIBLE);
                    } else {
                        zanText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                if (zanText != null) {
                    zanText.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                if (zanText != null) {
                    zanText.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public TIMMessageListener getChatViewMessageListener() {
        return messageListener;
    }

    /**
     * Adds a viewer to the front of the strip unless the id is already present, comparing against
     * trimmed stored ids. The list is capped at 100 by dropping the last entry. The total is
     * clamped to zero before it is incremented, so a total of -1 becomes 1. A duplicate changes
     * neither the list nor the count.
     */
    private void addViewer(String userId, String avatar) {
        Map map = new HashMap();
        map.put("objectId", userId);
        map.put("avatar", avatar);

        boolean exit = false;
        for (int i = 0; i < viewerList.size(); i++) {
            if (viewerList.get(i).get("objectId").trim().equals(userId)) {
                exit = true;
                break;
            }
        }

        if (!exit) {
            viewerList.add(0, map);
            if (viewerList.size() > 100) {
                viewerList.remove(viewerList.size() - 1);
            }
            viewerAdapter.setData(viewerList);
            if (liveViewerTotal < 0) {
                liveViewerTotal = 0;
            }
            liveViewerTotal++;
            viewerCountView.setText(liveViewerTotal + "");
        }
    }

    private void initViews() {
        heartSet = new VideoHeartSet();
        heartSet.init();
        // Inflation must come first, because every findViewById below searches the inflated
        // children and would return null without them.
        inflateChatLayout();
        activity = (Activity) context;
        currentUser = LoginManager.getLoginUser(context);
        topLayout = (LinearLayout) findViewById(com.soltarix.mktv.R.id.top);

        closeButton = (ImageView) findViewById(com.soltarix.mktv.R.id.btn_close);
        closeButton.setOnClickListener(this);
        linearChat = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.linearChat);
        // The viewer strip stays GONE until setModel shows it.
        viewerLayout = (ViewGroup) findViewById(com.soltarix.mktv.R.id.relayViewer);
        viewerLayout.setVisibility(GONE);

        editLayout = (LinearLayout) findViewById(com.soltarix.mktv.R.id.relayoutEditText);

        bottomLayout = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.play_bottom_buttom_layout);
        // The bottom bar stays hidden until setModel(2) or toggleCommentLayout shows it.
        bottomLayout.setVisibility(View.GONE);

        sendButton = (TextView) findViewById(com.soltarix.mktv.R.id.send_msg_tv);
        sendButton.setOnClickListener(this);

        liverAvatarLayout = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.play_liver_avatar);
        liveControlLayout = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.linearLiveContrl);

        ownerLogo = (ImageView) findViewById(com.soltarix.mktv.R.id.imgVideoOwnerLogo);
        pLogo = (ImageView) findViewById(com.soltarix.mktv.R.id.p_logo);
        zanText = (TextView) findViewById(com.soltarix.mktv.R.id.txtZan);
        unusedText = (TextView) findViewById(com.soltarix.mktv.R.id.live_unuse_tv);
        nicknameText = (TextView) findViewById(com.soltarix.mktv.R.id.txtNickName);
        viewerCountView = (TextView) findViewById(com.soltarix.mktv.R.id.txt_viewer_count);
        chatRecyclerView = (MyRecyclerView) findViewById(com.soltarix.mktv.R.id.chatview_recyclerview);
        LinearLayoutManager mgr = new LinearLayoutManager(context);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        chatRecyclerView.setLayoutManager(mgr);

        viewerAdapter = new ViewerAdapter(context, viewerList);
        viewerAdapter.setOnItemClickListener(adapterListener);
        chatRecyclerView.setAdapter(viewerAdapter);

        chatLayout = (ChatLinearLayout) findViewById(com.soltarix.mktv.R.id.chatLayout);
        chatButton = (ImageButton) findViewById(com.soltarix.mktv.R.id.imgBtnChat);
        hideButton = (ImageButton) findViewById(com.soltarix.mktv.R.id.play_hide_imgbtn);
        hideButton.setOnClickListener(this);

        buttonLayout = (LinearLayout) findViewById(com.soltarix.mktv.R.id.linearButtom);
        liveBottomLayout = (LinearLayout) findViewById(com.soltarix.mktv.R.id.live_used_bottom);

        inputText = (EditText) findViewById(com.soltarix.mktv.R.id.editTextView);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Sends on the IME send action or on an Enter key-down; key-up events and other
                // actions are ignored. Returning false leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendTextMessage();
                }
                return false;
            }
        });

        middleLayout = (RelativeLayout) findViewById(com.soltarix.mktv.R.id.play_middle_layout);
        middleLayout.setOnClickListener(this);

        heartLayout = (HeartLayout) findViewById(com.soltarix.mktv.R.id.heart_layout);
        heartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the heart area counts a like by the current user and sends it.
                updateZanCount(true, currentUser.getObjectId());
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCommentLayout();
            }
        });
        bindControlButtons();
    }

    /**
     * Shares the video with a link built from SHARE_BASE_URL and the video id. Status 2 and status
     * 4 pick different title and text wordings, and the owner's nickname is used when the title is
     * null. For any other status, title, content and url stay null. The cover must be non-null,
     * since its URL is read unconditionally.
     */
    public void shareLive() {
        String title = null;
        String text = AppConstants.SHARE_BASE_URL + "/" + video.getObjectId();

        String nickname = " ";
        if (video.getOwner() != null) {
            nickname = video.getOwner().getNickname();
        }

        String content = null;
        String url = null;

        if (video.getStatus() == 2) {
            String showtitle = video.getTitle() == null ? nickname + "的直播" : video.getTitle();
            title = "#星光视界YouCan#" + "【" + showtitle + "】好戏正在上演，小伙伴们速来围观【"
                    + text + "】";
            content = "我正在看【" + showtitle + "】直播中，你们一起来看吧";

            url = "小伙伴们，我正在看【" + showtitle + "】直播，赶快来 星光视界 和我一起观赏吧";

        } else if (video.getStatus() == 4) {
            String showtitle = video.getTitle() == null ? nickname + "的直播" : video.getTitle();
            title = "#星光视界YouCan#" + "【" + showtitle + "】这个视频真是太精彩了，小伙伴们速来围观【"
                    + text + "】";
            content = "【" + showtitle + "】这个视频太精彩了，不看你就后悔吧";
            url = "这个视频太精彩了，小伙伴们别犹豫了，赶紧来星光视界观赏...";
        }

        String imageUrl = video.getCover().getUrl();
        ShareUtils.SDKShare(context, content, url, title, imageUrl, text);

    }

    /**
     * Empty input is ignored. The text goes out as type -1, with playViewerId in the sender
     * argument and its offset taken from replayTime. The box is then cleared, and the text is
     * shown locally at once through showTextMessage.
     */
    final void sendTextMessage() {
        String toSendMsg = inputText.getText().toString();
        if (!TextUtils.isEmpty(toSendMsg)) {
            String nickname;
            nickname = currentUser.getNickname();

            if (TextUtils.isEmpty(nickname)) {
                nickname = "";
            }

            sendIMMessage(false, buildMessage(-1, toSendMsg, nickname, playViewerId, replayTime),
                          sendCallback);
            inputText.setText("");
            showTextMessage(toSendMsg);
        }
    }

    /**
     * Hiding always clears chat lines and hearts through clearViews, and showing does not bring
     * them back. Outside model 3, the hide button icon, the like count and the chat button also
     * flip.
     */
    public void toggleHideControls() {
        if (modeFlag) {
            if (!isHidden) {
                isHidden = true;
                topLayout.setVisibility(View.GONE);
                clearViews();
            } else if (isHidden) {
                isHidden = false;
                topLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (!isHidden) {
                isHidden = true;
                hideButton.setImageResource(com.soltarix.mktv.R.drawable.icon_play_hide_on);
                topLayout.setVisibility(View.GONE);
                clearViews();
                setZanVisible(true);
                chatButton.setVisibility(GONE);
            } else if (isHidden) {
                isHidden = false;
                hideButton.setImageResource(com.soltarix.mktv.R.drawable.live_hide);
                topLayout.setVisibility(View.VISIBLE);
                setZanVisible(false);
                chatButton.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setMediaControl(MediaControllerOld mediaControl) {
        this.mediaControl = mediaControl;
    }

    public boolean getHideCommLayout() {
        return commHidden;
    }

    /**
     * Opening the comment row requests focus and toggles the soft keyboard. Closing only swaps
     * back to the bottom bar and leaves the keyboard to the caller, as hideSoftInput does.
     */
    public void toggleCommentLayout() {
        if (!commHidden) {
            commHidden = true;
            editLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            commHidden = false;
            editLayout.setVisibility(View.VISIBLE);
            editLayout.requestFocus();
            bottomLayout.setVisibility(View.GONE);
            toggleSoftInput(context);

        }
    }

    /**
     * Ends by calling toggleCommentLayout, so it closes the row only when the row is open; the
     * middle-layout click checks commHidden before calling it. Nothing happens when context is
     * null.
     */
    public void hideSoftInput() {
        if (context != null) {
            Logger.info("bbbbbb", "hideSoftInput");
            InputMethodManager imm = (InputMethodManager) (((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE));
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            toggleCommentLayout();
        }
    }

    private void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so two
        // calls in a row cancel each other.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Seven name colours, matching colorIndex's range of 0 to 6. The int value is written into the
     * font tag as text.
     */
    private static final int[] colorPalette = {
            Color.parseColor("#eb6bfe"),
            Color.parseColor("#7c8aff"),
            Color.parseColor("#00e5ff"),
            Color.parseColor("#00bfa5"),
            Color.parseColor("#ffdd22"),
            Color.parseColor("#ff9e2c"),
            Color.parseColor("#fe4d67")};

    /**
     * Refreshes the strip from viewerList and resets the total to the video's real-time viewer
     * number. This discards any count built up from earlier joins and leaves. uiHandler runs it
     * after requestViewers.
     */
    final void initViewerList() {
        Logger.debug("aaaaaa", "初始化观众" + viewerList.size());
        viewerAdapter.setData(viewerList);
        liveViewerTotal = video.getRealTimeViewerNum();
        viewerCountView.setText(liveViewerTotal + "");

    }

    private int liveViewerCount = 0;

    /**
     * Adds the viewer at the front and counts it. History entries skip the adapter refresh and the
     * count label, so a bulk load redraws nothing.
     */
    private void addLiveViewer(LiveViewer viewer, boolean history) {
        liveViewers.add(0, viewer);
        liveViewerCount++;
        if (!history) {
            viewerAdapter.notifyDataSetChanged();
        }
        if (lastTime == -2 && !history) {
            if (!isHidden) {
                viewerCountView.setText(liveViewerCount + "");
            }
        }
    }

    // Picks a name colour from the last character of the user id.
    private int colorIndex(String userId) {
        // For example, id "a3f9" ends in '9', whose char code is 57, and 57 % 7 = 1 selects the
        // second palette colour. An empty id would throw from substring.
        String sub = userId.substring(userId.length() - 1, userId.length());
        return sub.charAt(0) % 7;
    }

    /**
     * Echoes the user's own text. The nickname (null becomes empty) and the text are HTML-escaped
     * before Html.fromHtml, so angle brackets show literally. The fade starts after a 10000 ms
     * offset, and its end listener removes the line, so each line lives about ten seconds plus the
     * fade.
     */
    private void showTextMessage(String coment) {
        final TextView textView = new TextView(context);
        String nickname = currentUser.getNickname();
        if (nickname == null) {
            nickname = "";
        }
        String userId = currentUser.getObjectId();
        textView.setText(
                Html.fromHtml("<font color='" + colorPalette[colorIndex(userId)] + "'>" + TextUtils.htmlEncode(nickname) + "" + ": </font>"
                              + TextUtils.htmlEncode(coment)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, AppUtils.dip2px(context, 8));
        textView.setLayoutParams(layoutParams);

        textView.setShadowLayer(AppUtils.dip2px(context, 2), 0,
                                AppUtils.dip2px(context, 1), getResources().getColor(com.soltarix.mktv.R.color.black_translucence3));

        textView.setTextColor(Color.WHITE);
        Animation animation = AnimationUtils.loadAnimation(context, com.soltarix.mktv.R.anim.txt_fade_out);
        animation.setStartOffset(10000);
        textView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatLayout.removeView(textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        chatLayout.addView(textView);
    }

    /**
     * Renders another user's line the same way as showTextMessage. It adds a click tag {userId,
     * userId} so textClickListener can open that user's dialog; msgType and imageUrl are not read.
     */
    private void showChatMessage(int msgType, String comment, String imageUrl, String userName, String userId) {
        final TextView textView = new TextView(context);

        textView.setOnClickListener(textClickListener);
        textView.setTag(new String[]{userId, userId});
        String txt;

        txt = "<font color='" + colorPalette[colorIndex(userId)] + "'>" + TextUtils.htmlEncode(userName) + ": " + "</font>"
              + TextUtils.htmlEncode(comment);
        Logger.debug("txt", "txt: " + txt);
        textView.setText(Html.fromHtml(txt));

        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, AppUtils.dip2px(context, 8));
        textView.setLayoutParams(layoutParams);
        textView.setShadowLayer(AppUtils.dip2px(context, 2), 0,
                                AppUtils.dip2px(context, 1), getResources().getColor(com.soltarix.mktv.R.color.black_translucence3));
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(layoutParams);
        Animation animation = AnimationUtils.loadAnimation(context, com.soltarix.mktv.R.anim.txt_fade_out);
        animation.setStartOffset(10000);
        textView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatLayout.removeView(textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        chatLayout.addView(textView);
    }

    /**
     * Hearts are throttled: one is drawn only when controls are shown and 100 ms have passed since
     * the last heart, but the count rises on every call. For example, likes at 0, 50 and 120 ms
     * draw hearts at 0 and 120 and raise the count by three. Only likes made by the user (bySelf)
     * are sent, as type 21 through the like-send path.
     */
    private void updateZanCount(boolean bySelf, final String userId) {
        if (!isHidden && System.currentTimeMillis() - lastHeartTime >= 100) {
            lastHeartTime = System.currentTimeMillis();
            // Posting to heartLayout runs the heart animation on the UI thread, even when the like
            // came from a message callback.
            heartLayout.post(new Runnable() {
                @Override
                public void run() {
                    int id = likeIcons[new Random().nextInt(7)];
                    heartLayout.addFavor(id, userId);
                }
            });
        }
        heartCount++;
        zanText.setText(heartCount + "");
        if (bySelf) {
            String nickname = "";
            nickname = currentUser.getNickname();
            if (TextUtils.isEmpty(nickname)) {
                nickname = "";
            }
            sendIMMessage(true, buildMessage(21, "", nickname, playViewerId, replayTime), sendCallback);
        }
    }

    /**
     * Stores the video, loads its owner info, and sets the shared replayTime from the start-living
     * time. A null date falls back to the current time, and any exception leaves replayTime
     * unchanged.
     */
    public void setVideoData(Video video) {
        this.video = video;
        loadVideoInfo();
        try {
            Date date = this.video.getStartLivingTime().getDate();
            replayTime = date == null ? System.currentTimeMillis() : date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * model is stored before the switch, so later setZanVisible calls see the new mode. Mode 1
     * shows the control layout, hides the owner avatar and nickname, resets likes to zero and
     * makes the heart area unclickable. Mode 2 shows the owner info and bottom bar. Mode 3 hides
     * the controls, bottom bar and chat button. Mode 4 only asks uiHandler to load the live
     * detail.
     */
    public void setModel(int mode) {
        this.model = mode;
        switch (mode) {
            case 1:
                viewerLayout.setVisibility(View.VISIBLE);
                liverAvatarLayout.setVisibility(View.GONE);

                nicknameText.setVisibility(View.GONE);
                linearChat.setVisibility(View.VISIBLE);
                liveControlLayout.setVisibility(View.VISIBLE);
                zanText.setVisibility(View.GONE);
                unusedText.setVisibility(View.VISIBLE);
                liveBottomLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                heartLayout.setClickable(false);
                heartCount = 0;
                zanText.setText(0 + "");
                break;
            case 2:
                modeFlag = false;
                viewerLayout.setVisibility(View.VISIBLE);

                linearChat.setVisibility(View.VISIBLE);
                liverAvatarLayout.setVisibility(View.VISIBLE);
                nicknameText.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                liveControlLayout.setVisibility(View.GONE);
                liveBottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                zanText.setVisibility(View.GONE);
                // Sets heartCount to the hit count, so setVideoData must have run
                // first.
                applyHitCount();
                break;

            case 3:
                modeFlag = true;
                linearChat.setVisibility(View.VISIBLE);
                liverAvatarLayout.setVisibility(View.VISIBLE);
                nicknameText.setVisibility(View.VISIBLE);
                liveControlLayout.setVisibility(View.GONE);
                liveBottomLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                chatButton.setVisibility(View.GONE);
                viewerLayout.setVisibility(View.VISIBLE);
                zanText.setVisibility(View.INVISIBLE);
                heartLayout.setClickable(false);
                break;
            case 4:
                uiHandler.sendEmptyMessage(11);
                break;
            default:
                break;
        }
    }

    private void applyHitCount() {
        int hitNum = video.getHitNum();
        Logger.info("bbbbbb", "initZanCount HitNum: " + hitNum);
        heartCount = hitNum;
        zanText.setText(String.valueOf(heartCount));
    }

    /**
     * Only status 2 fetches the viewer list. The like count is taken from the hit number but shown
     * only for status 2. Any exception, such as a missing owner, is swallowed and skips the rest
     * of the owner setup, including the avatar click listener.
     */
    private void loadVideoInfo() {

        if (video.getStatus() == 2) {
            requestViewers();
        } else if (video.getStatus() == 4) {
        }

        conversationId = video.getConversationId();
        Logger.debug("aaaaaa", "conversationId: " + conversationId);
        Logger.debug("aaaaaa", "直播： mVideo: " + video.getObjectId());
        try {
            String imageUrl;
            String username;

            imageUrl = video.getOwner().getAvatar();
            username = video.getOwner().getNickname();
            ownerObjectId = video.getOwner().getObjectId();
            if (!TextUtils.isEmpty(ownerObjectId)) {
            }

            heartCount = video.getHitNum();
            if (video.getStatus() == 2) {
                zanText.setText(heartCount + "");
            }
            if (!TextUtils.isEmpty(username)) {
                nicknameText.setText(username);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .displayImage(imageUrl, ownerLogo, ImageOptions.getAvatarOptions(), null);
            } else {
                ownerLogo.setImageResource(com.soltarix.mktv.R.drawable.img_my_pic_default);
            }
            ownerLogo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(ownerObjectId);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the first entry with the current user's id and returns. Neither the adapter nor
     * the count is updated here.
     */
    public void removeSelfViewer() {
        Logger.info("aaaaaa", "remove myself");
        if (viewerList.size() > 0) {
            for (int i = 0; i < viewerList.size(); i++) {
                if (viewerList.get(i).get("objectId").equals(currentUser.getObjectId())) {
                    viewerList.remove(i);
                    return;
                }
            }
        }
    }

    ViewGroup viewerLayout;

    /**
     * Created in the field initializer, so it binds to the Looper of the thread that constructs
     * the view. Work posted from network callbacks runs on that thread.
     */
    Handler uiHandler = new UIHandler();

    /**
     * Parses "viewers" into id/avatar maps and drops repeats of an id within the response. On a
     * parse error the entries read so far are kept. The list is swapped in the network callback,
     * and the strip refresh is handed to uiHandler as what 1. A failed request leaves viewerList
     * as it was.
     */
    private void requestViewers() {
        ApiClient.getInstance().getLiveViewers(video.getObjectId(), queryLimit, queryOffset,
                                        new ApiClient.RequestCallback<JSONObject>() {
                                            @Override
                                            public void onComplete(boolean isOk, JSONObject result) {
                                                List<Map<String, String>> resultList = new ArrayList<>();
                                                if (isOk && result != null) {

                                                    JSONArray array;
                                                    try {
                                                        array = result.getJSONArray("viewers");
                                                        for (int i = 0; i < array.length(); i++) {
                                                            JSONObject obj = array.getJSONObject(i);
                                                            Map<String, String> map = new HashMap<>();
                                                            String viewerId = obj.getString("userId");
                                                            map.put("objectId", viewerId);
                                                            map.put("avatar", obj.getString("avatar"));
                                                            boolean exit = false;
                                                            for (int j = 0; j < resultList.size(); j++) {
                                                                if (resultList.get(j).get("objectId").trim()
                                                                     .equals(viewerId)) {
                                                                    exit = true;
                                                                    break;
                                                                }
                                                            }
                                                            if (!exit) {
                                                                resultList.add(map);
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    viewerList = resultList;

                                                    if (uiHandler != null) {
                                                        uiHandler.sendEmptyMessage(1);
                                                    }
                                                }
                                            }
                                        }, true);

    }

    private void showDialog(String msg) {
        LiveDialog liveDialog;
        liveDialog = new LiveDialog(context, msg);
        liveDialog.show();

    }

    /**
     * Schedules one heartbeat message after the interval from heartSet, which is in seconds; for
     * example, 30 gives 30000 ms. cancelHeartbeat removes any pending ones.
     */
    public void scheduleHeartbeat() {
        int interval = heartSet.getInterval();
        uiHandler.sendEmptyMessageDelayed(heartbeatWhat, interval * 1000);
    }

    final void loadLiveDetail() {
        String liveId = video.getObjectId();
        if (liveId != null) {
            ApiClient.getInstance().getLiveDetail(liveId,
                                            new ApiClient.RequestCallback<Video>() {
                                                @Override
                                                public void onComplete(boolean isOk, Video result) {
                                                }
                                            }, true);
        }
    }

    /**
     * The payload is a JSON map from MessageUtils that includes the seconds elapsed since
     * replayTime1. For example, a start at 1000 ms and a current time of 91500 ms gives 90.5. The
     * JSON is stored as bytes in the default charset, and the message is returned even if adding
     * the element failed.
     */
    public TIMMessage buildMessage(int type, String content, String nickname, String objectId, long replayTime1) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        Map map = MessageUtils.buildMessageMap(type, content, nickname, objectId,
                                               (System.currentTimeMillis() - replayTime1) / 1000.0, currentUser.getObjectId());
        JSONObject jsonObject = new JSONObject(map);
        Logger.debug("bbbbbb", "buildMessage: " + jsonObject.toString());
        customElem.setData(jsonObject.toString().getBytes());
        customElem.setDesc("");
        if (message.addElement(customElem) != 0) {
            Log.i("bbbbbb", "addElement failed");
        }
        return message;
    }

    public void setJoinGroup(boolean joinGroup) {
        this.joinGroup = joinGroup;
    }

    /**
     * The join is started but not awaited, so the send below goes ahead at once. Without a current
     * conversation, only a PlayActivityOld context fetches one and retries after two seconds;
     * otherwise the message is not sent. isZan chooses sendLikeMessage over sendMessage.
     */
    private void sendIMMessage(boolean isZan, TIMMessage message, TIMValueCallBack<TIMMessage> sendCallback) {
        if (!joinGroup) {
            ImHelper.joinGroup(conversationIdValue, joinCallback);
        }

        if (PlayActivityOld.currentConversation == null ||
            TextUtils.isEmpty(PlayActivityOld.currentConversation.getPeer())) {
            if (video != null) {
                if (context instanceof PlayActivityOld) {
                    PlayActivityOld.getConversation(TIMConversationType.Group,
                                                  video.getConversationId());
                    sendIMMessageDelayed(isZan, message, sendCallback);
                }
                Logger.info("bbbbbb", "sendMessage else");
            }
        } else {
            if (isZan) {
                PlayActivityOld.currentConversation.sendLikeMessage(message, sendCallback);
            } else {
                PlayActivityOld.currentConversation.sendMessage(message, sendCallback);
            }
        }

    }

    /**
     * Retries after 2000 ms and relies on getConversation having set currentConversation by then.
     * The join is requested again if it has not yet succeeded.
     */
    private void sendIMMessageDelayed(final boolean isZan, final TIMMessage message,
                                      final TIMValueCallBack<TIMMessage> sendCallback) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!joinGroup) {
                    ImHelper.joinGroup(conversationIdValue, joinCallback);
                }
                if (isZan) {
                    PlayActivityOld.currentConversation.sendLikeMessage(message, sendCallback);
                } else {
                    PlayActivityOld.currentConversation.sendMessage(message, sendCallback);
                }
            }
        }, 2000);
    }

    /**
     * Success marks the view as joined, so later sends skip the join; failure only logs.
     */
    private TIMCallBack joinCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            Logger.info("bbbbbb", "加入群组失败1 =" + s);
        }

        @Override
        public void onSuccess() {
            Logger.info("bbbbbb", "加入群组完成 =" + conversationIdValue);
            joinGroup = true;
        }

    };
    private TIMValueCallBack<TIMMessage> sendCallback = new TIMValueCallBack<TIMMessage>() {
        @Override
        public void onError(int code, String desc) {
            Logger.info("bbbbbb", "send message failed. code: " + code + " errmsg: " + desc);

        }

        @Override
        public void onSuccess(TIMMessage msg) {
        }
    };

    private ClientEventHandler clientEventHandler = new ClientEventHandler();

    /**
     * Adds the current user to the strip locally before sending type 11, so the local count rises
     * even if the send fails. The avatar is passed as buildMessage's objectId argument.
     */
    public void sendJoinMessage() {
        String nickname = currentUser.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = " ";
        }
        String avatar = currentUser.getAvatar();

        addViewer(currentUser.getObjectId(), avatar);
        Logger.info("bbbbbb", "发送观众加入信息");
        sendIMMessage(false, buildMessage(11, "加入", nickname, avatar,
                              replayTime),
                      sendCallback);
    }

    /**
     * Sends type 12 with the avatar in the objectId argument. The local strip and count are left
     * unchanged.
     */
    public void sendLeaveMessage() {
        String nickname = currentUser.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = " ";
        }

        Logger.info("bbbbbb", "发送观众离开消息");
        sendIMMessage(false, buildMessage(12, "离开", nickname, currentUser.getAvatar(),
                              replayTime),
                      sendCallback);
    }

    public void cancelHeartbeat() {
        uiHandler.removeMessages(heartbeatWhat);
    }

    public void quitConversation() {
        ImHelper.quitGroup(conversationIdValue);
    }

    /**
     * Dispatches by view id. The middle layout dismisses the keyboard only when the comment row is
     * open, and close finishes the activity only when it is a PlayActivityOld.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.soltarix.mktv.R.id.send_msg_tv:
                sendTextMessage();
                break;
            case com.soltarix.mktv.R.id.play_hide_imgbtn:
                toggleHideControls();
                break;
            case com.soltarix.mktv.R.id.play_middle_layout:
                if (!commHidden) {
                    hideSoftInput();
                }
                break;
            case com.soltarix.mktv.R.id.btn_close:
                if (context instanceof PlayActivityOld) {
                    ((Activity) context).finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * What 1 refreshes the viewer strip, and what 2 drives replay section queries with msg.arg1 in
     * milliseconds. What 5 and what 11 both request the live detail.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    initViewerList();
                    break;
                case 2: {
                    int progress = msg.arg1;
                    searchMessage(progress);
                    break;
                }
                case heartbeatWhat:
                    loadLiveDetail();
                    break;
                case 11:
                    loadLiveDetail();
                    break;
                default:
                    break;
            }

        }

    }

  /**
   * Sections already requested. The list is passed to LiveHelper with each query, and
   * searchMessage skips any section listed here.
   */
  private List<Integer> sectionList = new ArrayList<>();
  private List<Map<String, AVObject>> pendingViewers = new ArrayList<>();

  public void setQueryMessageListener(MessageQueryListener queyListener) {
    this.queryListener = queyListener;
  }

  public List<Integer> getmPlayMsgSectionList() {
    return sectionList;
  }

  public void setmPlayMsgSectionList(List<Integer> mMsgSectionList) {
    this.sectionList = mMsgSectionList;
  }

  /**
   * Replay position in whole seconds, set by seekReplay and compared against message times by
   * ReplayScanTask.
   */
  long replayPosition;

  // Replay messages are loaded in five-minute sections; the next section is requested a minute early.
  private void searchMessage(long position) {
    Logger.debug("bbbbbb", "searchMessage   lastTime: " + lastTime + " position: " + position);
    // Sections are 300 seconds wide (5 × 60); position is in milliseconds. For example, 420 s is
    // in section 1 and 299 s is in section 0. A section already in sectionList is not queried
    // again from here.
    long seconds = toSeconds(position);
    int currentSection = (int) (seconds / 5 / 60);
    if (!sectionList.contains(currentSection)) {
      querySectionMessage(currentSection);
    }
    if (currentSection == 0) {
      if (seconds == 240) {
        querySectionMessage(currentSection + 1);
      }
    } else if (currentSection > 0) {
      if (seconds == currentSection * 5 * 60 - 60) {
        querySectionMessage(currentSection + 1);
      }
    }

    // queryListener must be set before positions arrive, since it is called without a null check.
    queryListener.onPositionChanged(position);

  }

  MessageQueryListener queryListener;

  /**
   * Receives the millisecond position each time searchMessage runs.
   */
  public interface MessageQueryListener {
    void onPositionChanged(double position);

  }

  /**
   * Creates a new LiveHelper for each query and hands it sectionList along with the video id and
   * the section number.
   */
  private void querySectionMessage(int currentSection) {
    Logger.info("bbbbbb", "chatView querySectionMessage: " + currentSection);
    LiveHelper liveHelper = new LiveHelper(context);
    liveHelper.querySectionMessages(sectionList, video.getObjectId(), currentSection);
  }

  /**
   * Applies a batch of stored messages by type code, as the live listener does. -1 shows a chat
   * line unless hidden, 12 removes a viewer and lowers the clamped count, 21 adds a like, and 39
   * opens the finish screen. Like messages skip reading nickname and avatar, and a null nickname
   * becomes empty.
   */
  public void applyReplayMessages(List<ReplayMessage> messages) {
    for (int i = 0; i < messages.size(); i++) {
      ReplayMessage replayMessage = messages.get(i);
      int msgType = replayMessage.getContent().get_lctype();
      String content = replayMessage.getContent().get_lctext();
      String nickname = " ";
      String avatar = " ";
      String sender = replayMessage.getUserId();
      if (msgType != 21) {
        if (replayMessage.getContent().get_lcattrs() != null) {
          nickname = replayMessage.getContent().get_lcattrs().getNickname();
          avatar = replayMessage.getContent().get_lcattrs().getAvatar();
        }
      }
      if (nickname == null) {
        nickname = "";
      }
      switch (msgType) {

        case -1:
          if (!isHidden) {
            showChatMessage(-1, content, avatar, nickname, sender);
          }
          break;
        case 12:
          for (int i2 = 0; i2 < viewerList.size(); i2++) {
            if (viewerList.get(i2).get("objectId").equals(sender)) {
              viewerList.remove(i2);
              break;
            }
          }
          viewerAdapter.setData(viewerList);
          liveViewerTotal--;
          if (liveViewerTotal < 0) {
            liveViewerTotal = 0;
          }
          viewerCountView.setText(liveViewerTotal + "");
          break;
        case 21:
          if (!isHidden) {
            updateZanCount(false, sender);
          }
          break;
        case 31:
          uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
          }, 2000);
          break;
        case 39:
          if (video != null) {
            Logger.debug("bbbbbb", "收到直播结束消息");
            ImHelper.quitGroup(video.getConversationId());
            if (!PlayFinishActivity.isVisible && !PlayActivityOld.isDestroyed) {
              Intent intent2 = PlayFinishActivity.createIntentFromVideo(context, video);
              try {
                activity.startActivityForResult(intent2, 4);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

          }
          break;
        default:
          break;
      }
    }

  }

  // Collects join messages before or after the threshold and shows the joining viewers.
  private class ReplayFilterTask implements Callable {

    private List<Object> messages;
    private int startIndex;
    private int endIndex;
    private boolean filterAfter;
    private int threshold;

    @Override
    public Object call() throws Exception {
      return filterMessages();
    }

    public ReplayFilterTask(List<Object> messages, int startIndex, int endIndex, int playPosition, int totalTime, boolean filterAfter) {
      this.messages = messages;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.filterAfter = filterAfter;
      this.threshold = playPosition;
    }

    /**
     * Walks indices from startIndex to endIndex - 1. With filterAfter true it keeps joins strictly
     * after the threshold, otherwise strictly before; a join exactly at the threshold is never
     * kept. While liveViewers holds 100 or fewer entries, each join looks up the user's profile.
     * Above that, it counts the viewer and passes the nickname directly with history set.
     */
    public List<Object> filterMessages() throws Exception {
      List<Object> result = new ArrayList<>();
      for (int i = startIndex; i < endIndex; i++) {
        ReplayMessage message = (ReplayMessage) messages.get(i);
        double time = message.getTime();
        int msgType = message.getContent().get_lctype();
        String sender = message.getUserId();

        if (filterAfter) {
          if (time > threshold) {
            if (msgType != 11) {
              continue;
            }
            result.add(message);
            if (liveViewers.size() > 100) {
              liveViewerCount++;
              String nickname = message.getContent().get_lcattrs().getNickname();
              showCommentMessage(11, "加入", sender, nickname, true);

            } else {
              queryViewerInfo(sender, true);
            }
            Log.e("bbbbbb", "拖动后快速查询 添加 " + time + " 秒的用户: ");
          }
        } else {
          if (time < threshold) {
            if (msgType != 11) {
              continue;
            }
            result.add(message);
            if (liveViewers.size() > 100) {
              liveViewerCount++;
              String nickname = message.getContent().get_lcattrs().getNickname();

              showCommentMessage(11, "加入", sender, nickname, true);

            } else {
              queryViewerInfo(sender, true);
            }
            Log.e("bbbbbb", "拖动后快速查询 添加 " + time + " 秒的用户: ");
          }
        }

      }
      return result;
    }

  }

  // Collects messages up to the replay position and counts the likes among them.
  private class ReplayScanTask implements Callable {

    private List<ReplayMessage> messages;
    private int startIndex;
    private int endIndex;

    @Override
    public Object call() throws Exception {
      return scanMessages();
    }

    public ReplayScanTask(List<ReplayMessage> messages, int startIndex, int endIndex) {
      this.messages = messages;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
    }

    /**
     * Stops at the first message later than replayPosition, so each chunk must be in time order.
     * For example, with replayPosition 90 and times 10, 60, 95, 40, it keeps 10 and 60 and stops
     * at 95. heartCount is raised under the view's lock because up to three scans run at once.
     */
    public List<Object> scanMessages() throws Exception {
      List<Object> result = new ArrayList<>();
      for (int i = startIndex; i < endIndex; i++) {
        ReplayMessage message = messages.get(i);
        double time = message.getTime();
        int msgType = message.getContent().get_lctype();
        if (time <= replayPosition) {
          if (msgType == 21) {
            synchronized (ChatViewOld.this) {
              heartCount++;
            }
          }
          result.add(message);
        } else {
          break;
        }
      }
      return result;
    }

  }

  /**
   * Fetches the sender's profile and shows a join line with their nickname. Failed or null results
   * and exceptions show nothing.
   */
  private void queryViewerInfo(final String sender, final boolean isBackward) {
    ApiClient.getInstance().getUserInfo(sender,
                                    new ApiClient.RequestCallback<LoginUser>() {
                                      @Override
                                      public void onComplete(boolean isok, LoginUser result) {
                                        try {
                                          if (isok && result != null) {
                                            String nickname = result.getNickname();
                                            showCommentMessage(typeJoin, "加入", sender, nickname, isBackward);
                                          }
                                        } catch (Exception e) {
                                        }
                                      }
                                    }, true);
  }

  /**
   * Nothing is shown for history entries. A line is also skipped when its content equals the
   * previous one shown, so two consecutive join lines with the same text show only the first.
   * Unlike showChatMessage, it uses a raw 36-pixel bottom margin and a chat background.
   */
  private void showCommentMessage(int msgType, String content, String userId, String nickname, boolean history) {
    if (!history) {
      colorIndex(userId);
      final TextView textView = new TextView(context);
      textView.setOnClickListener(commentClickListener);
      textView.setTag(new String[]{userId, userId});
      Logger.debug("aaaaaa", "弹评论 ---");
      if (!lastCommentText.equals(content)) {
        lastCommentText = content;
        String txt = "<font color='" + colorPalette[colorIndex(userId)] + "'>" + TextUtils.htmlEncode(nickname) + ": </font>" + TextUtils.htmlEncode(content);
        Logger.debug("txt", "txt: " + txt);
        textView.setText(Html.fromHtml(txt));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 36);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(com.soltarix.mktv.R.drawable.border_chat_txt_bg);
        textView.setLayoutParams(layoutParams);
        Animation animation = AnimationUtils.loadAnimation(context, com.soltarix.mktv.R.anim.txt_fade_out);
        animation.setStartOffset(10000);
        textView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            chatLayout.removeView(textView);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        chatLayout.addView(textView);
      }
    }
  }

  /**
   * Posts the millisecond position as what 2, so searchMessage runs on uiHandler's thread rather
   * than the caller's.
   */
  public void setPosition(int msec) {
    Message msg = new Message();
    msg.arg1 = msec;
    msg.what = 2;
    uiHandler.sendMessage(msg);
  }

  /**
   * millis / 1000 is integer division, so the fraction is dropped before rounding; 420999 ms gives
   * 420.
   */
  private long toSeconds(long millis) {
    return Math.round(millis / 1000);
  }

  public void setLastTime(long playPosition) {
    lastTime = (int) toSeconds(playPosition);
  }

  /**
   * Rebuilds replay state at a seek. It clears live viewers, converts the position to seconds, and
   * scans a copy of replayMessages up to that point, which also recounts likes. It then runs the
   * join filter with threshold 0 and filterAfter true, passing the millisecond position as the
   * total time. When there are no replay messages, only the clearing and the position update
   * happen.
   */
  public void seekReplay(long playPosition) {
    liveViewers.clear();
    replayPosition = playPosition / 1000;
    List<ReplayMessage> tempMsgs = null;
    if (replayMessages != null) {
      tempMsgs = new ArrayList<>(replayMessages);
    }
    if (tempMsgs != null && tempMsgs.size() > 0) {
      filteredMessages.clear();
      int messageCount = tempMsgs.size();
      if (messageCount > 0) {
        buildMessages(tempMsgs);
      }
      if (filteredMessages == null) {
        filteredMessages = new ArrayList<>();
      }
      onCleanup();
      filterReplayMessages(filteredMessages, 0, (int) playPosition, true);
    }
  }

  /**
   * Zeroes the like and viewer counts and clears pending viewers, live viewers, filtered messages
   * and chat lines. viewerList is left as it is.
   */
  public void resetChat() {
    heartCount = 0;
    zanText.setText(heartCount + "");
    liveViewerCount = 0;

    if (pendingViewers != null) {
      pendingViewers.clear();
    }
    if (liveViewers != null) {
      liveViewers.clear();
    }
    if (filteredMessages != null) {
      filteredMessages.clear();
    }

    if (chatLayout != null) {
      chatLayout.removeAllViews();
    }

    if (viewerAdapter != null) {
    }
  }

  private void onCleanup() {
  }

  /**
   * Every child of chatLayout is cast to TextView, so only text lines may be added to that layout.
   */
  public void clearViews() {
    if (chatLayout != null) {
      for (int i = 0; i < chatLayout.getChildCount(); i++) {
        ((TextView) chatLayout.getChildAt(i)).clearAnimation();
      }
      chatLayout.removeAllViews();
    }
    if (heartLayout != null) {
      for (int i = 0; i < heartLayout.getChildCount(); i++) {
        heartLayout.getChildAt(i).clearAnimation();
      }
      heartLayout.removeAllViews();
    }
  }

  /**
   * Clears the backing list without calling setData, so the strip redraws only on its next
   * refresh.
   */
  public void clearViewers() {
    if (viewerList != null) {
      viewerList.clear();
    }
  }

  /**
   * Avatar taps in the strip open that user's dialog unless controls are hidden.
   */
  ViewerAdapter.OnItemClickListener adapterListener = new ViewerAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(String objectId, int position) {
      if (!isHidden) {
        showDialog(objectId);
      }
    }
  };

  // Large message lists are split over three worker threads.
  public void filterReplayMessages(List<Object> messages, int playPosition, int playTotalTime, boolean filterAfter) {
    int messageCount = messages.size();
    int threadNum;
    if (messageCount > 50000) {
      threadNum = 3;
    } else {
      threadNum = 1;
    }
    // Up to 50000 messages run on one thread; more than that run on three. Each chunk is count /
    // threadNum long, and the last chunk also takes the remainder. For example, 60000 messages give
    // three chunks of 20000, starting at 0, 20000 and 40000.
    int eachNum = messageCount / threadNum;

    ExecutorService executor = Executors.newFixedThreadPool(threadNum);
    List<Future<List<Object>>> futureList = null;
    List<Object> totalResult;
    try {
      futureList = new ArrayList<>(threadNum);
      int i = 0;
      int startIndex = i;
      while (i < threadNum && startIndex < messages.size()) {
        int endIndex = startIndex + eachNum;
        if (endIndex > messages.size() || i == threadNum - 1) {
          endIndex = messages.size();
        }
        final Callable task = new ReplayFilterTask(messages, startIndex, endIndex, playPosition, playTotalTime, filterAfter);
        Future<List<Object>> future = executor.submit(task);
        futureList.add(future);

        startIndex = startIndex + eachNum;
        i++;
      }
      totalResult = new ArrayList<>();
      // f.get blocks the calling thread until each chunk finishes. The first failing chunk ends
      // the merge through the catch, and the executor is shut down either way.
      for (Future<List<Object>> f : futureList) {
        List<Object> messageList = f.get();
        totalResult.addAll(messageList);
        Logger.debug("cccccc", "合并");
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      executor.shutdown();
    }

  }

  /**
   * Resets heartCount and then scans in chunks as filterReplayMessages does, so likes are
   * recounted from zero up to replayPosition. For example, 120000 messages give three chunks of
   * 40000. On success, filteredMessages becomes the merged results in chunk order; on failure it
   * keeps its previous contents.
   */
  public void buildMessages(List<ReplayMessage> messages) {
    heartCount = 0;
    int messageCount = messages.size();
    int threadNum;
    if (messageCount > 50000) {
      threadNum = 3;
    } else {
      threadNum = 1;
    }
    int eachNum = messageCount / threadNum;
    ExecutorService executor = Executors.newFixedThreadPool(threadNum);
    List<Future<List<Object>>> futureList = null;
    List<Object> totalResult;
    try {
      futureList = new ArrayList<>(threadNum);
      int i = 0;
      int startIndex = i;
      while (i < threadNum && startIndex < messages.size()) {
        int endIndex = startIndex + eachNum;
        if (endIndex > messages.size() || i == threadNum - 1) {
          endIndex = messages.size();
        }
        final Callable task = new ReplayScanTask(messages, startIndex, endIndex);
        Future<List<Object>> future = executor.submit(task);
        futureList.add(future);

        startIndex = startIndex + eachNum;
        i++;
      }
      totalResult = new ArrayList<>();
      for (Future<List<Object>> f : futureList) {
        List<Object> messageList = f.get();
        totalResult.addAll(messageList);
        Logger.debug("cccccc", "1合并");
      }

      filteredMessages = totalResult;
      Logger.debug("bbbbbb", "####result size: " + totalResult.size());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      executor.shutdown();
    }

  }

  /**
   * Shows a toast when the IM connection pauses; resuming does nothing.
   */
  class ClientEventHandler extends AVIMClientEventHandler {
    @Override
    public void onConnectionPaused(AVIMClient client) {
      ToastUtil.makeText(context, "网络不好", 0).show();
    }

    @Override
    public void onConnectionResume(AVIMClient client) {
    }
  }

}
