/*
 * Runs the live quiz room screen. After login and ban checks it builds the views, joins the room
 * through the presenter and requests entry info for the stream id passed by start. When
 * onEnterModelLoaded delivers that info, the shared QuestionGameManager singleton is initialized
 * once for the current stream, playback starts from the model's timeline, the chat room is joined
 * and a countdown service may be started. Lifecycle methods pause and resume playback, register
 * the countdown status receiver only in the foreground, and save or reload the game record keyed
 * by the current stream id. Presenter callbacks retry failed playback with a growing delay and
 * close the screen on kick-out, exit or end of the live show, while chat callbacks, bottom-bar
 * actions and EventBus events feed the chat list and dialogs.
 */
package com.soltarix.mktv.question.liveplay.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.EventBusUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.KeyboardObserver;
import com.soltarix.mktv.common.util.NetworkUtils;
import com.soltarix.mktv.common.util.SoundPlayer;
import com.soltarix.mktv.common.view.WinnerShareDialog;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.gift.view.DoubleCardShowView;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.home2.service.CountdownService;
import com.soltarix.mktv.home2.view.QuestionLiveWaitView;
import com.soltarix.mktv.live.im.IMMessageListener;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.login.manager.LoginManager;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.question.control.QuestionControl;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.manager.QuestionGameManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;
import com.soltarix.mktv.question.game.view.QuestionAlignTopView;
import com.soltarix.mktv.question.liveplay.presenter.QuestionLivePresenter;
import com.soltarix.mktv.question.liveplay.playControl.VideoPlayerView;
import com.soltarix.mktv.question.liveplay.playControl.PlayControlHelper;
import com.soltarix.mktv.recharge.RechargeDialog;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.ChatRoomManager;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;
import com.soltarix.mktv.view.custom.ChoiceDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.livestream.QuestionStreamViewPlayLive;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveQuestionPlayerActivity extends BaseCompatActivity implements View.OnClickListener, QuestionLivePresenter.PlayerView, QuestionStreamViewPlayLive.PlayLiveCallback {

    /**
     * Delay in milliseconds between the kick-out toast and closing the screen. onKickOut passes it
     * to showAndFinish, whose parameter of the same name shadows this field.
     */
    private static int delayDuration = 4000;

    private VideoPlayerView playbackView;
    private VideoPlayerView animatorView;
    private PlayControlHelper playControlHelper;
    private WinnerShareDialog winnerShareDialog;

    private View rootView;
    private View keyboardLayout;

    private LiveQuestionPlayerBottomBar bottomBar;
    private QuestionAlignTopView topView;
    private QuestionChatListView chatListView;
    private DoubleCardShowView doubleCardShowView;
    private RechargeDialog diamondDialog;
    private QuestionLiveWaitView liveWaitView;

    private String streamId;
    private String chatroomId;
    private ChatRoomManager chatRoomManager;

    private QuestionLivePresenter presenter;
    private QuestionEnterModel enterModel;

    private MKUser currentUser;

    /**
     * Set once initQuestion has run. A later enter-model load still refreshes the room and
     * countdown, but it does not initialize or start the game manager again.
     */
    private boolean questionInitialized = false;
    /**
     * Top bar actions: 0 and 1 both log the same analytics event and open the share dialog with 0
     * and 6 respectively, and 2 goes through the exit confirmation. Any other code is ignored.
     */
    private QuestionAlignTopView.TopActionListener topActionListener = new QuestionAlignTopView.TopActionListener() {
        @Override
        public void onTopActionClick(int action) {
            switch (action) {
                case 0:
                    Analytics.onEvent("ansroom_card");
                    showWinnerShare(0);
                    break;
                case 1:
                    Analytics.onEvent("ansroom_card");
                    showWinnerShare(6);
                    break;
                case 2:
                    confirmExit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bottom bar action codes handled here are 1 (open chat input), 5 (send typed text), 7 (share
     * with 1), 8 (exit confirmation) and 12 (recharge dialog). Codes not listed fall through
     * without effect.
     */
    BaseLivePlayerBottomBar.OnActionClickListener bottomBarListener = new BaseLivePlayerBottomBar.OnActionClickListener() {
        @Override
        public void onActionChanged(int action, int position) {
            switch (action) {
                case 1:
                    Analytics.onEvent("ansroom_chat");
                    showChatInput();
                    break;

                case 5:
                    sendChatMessage();
                    break;

                case 7:
                    Analytics.onEvent("ansroom_share");
                    showWinnerShare(1);
                    break;

                case 8:
                    confirmExit();
                    break;

                case 12:
                    Analytics.onEvent("ansroom_diamond");
                    // The recharge dialog is created lazily and reused, and it is shared with the
                    // share callback in showWinnerShare. refreshData runs before every show, so
                    // each opening reloads its data.
                    if (diamondDialog == null) {
                        diamondDialog = new RechargeDialog(getActivity());
                    }
                    diamondDialog.refreshData();
                    diamondDialog.show();
                    break;
            }
        }

        @Override
        public void onQuickContentSelected(String text) {

        }
    };

    @SuppressWarnings("unused")
    private int mQuestionCount = 0;

    /**
     * Counter touched only by the test handler questionResult. Because it resets after passing 11,
     * it cycles through 1 to 12.
     */
    private int resultCounter = 0;

    /**
     * Becomes true after initQuestion has saved the first game record. From then on, each onResume
     * reloads the record that onPause saved for the current stream.
     */
    private boolean isRecording = false;

    /**
     * Exits at once, before any layout is set, when no user is logged in or when the user's forb_4
     * field is non-empty (with a toast); the view fields then stay null for the rest of the
     * lifecycle. Otherwise the setup order matters: initData creates the presenter, initViews
     * needs the layout, initListeners needs the views, and the presenter leaves any room before
     * joining this stream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        if (!LoginManager.isLoggedIn()) {
            finish();
            return;
        }
        MKUser currentUser = LoginManager.getUser();
        if (!TextUtils.isEmpty(currentUser.getForbidden().getForb_4())){
            ToastUtils.show("您已经变成了妖怪，大圣只能把您堵在门外！");
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.question_player_live_activity);

        initData();
        initViews();
        initListeners();
        leaveLiveRoom();
        joinLiveRoom();
        SoundPlayer.getInstance().load(App.getContext(), R.raw.qus_mood);

        // The room itself is only initialized when onEnterModelLoaded later receives a non-null
        // model for this request.
        if (presenter != null) {
            presenter.loadEnterInfo(streamId);
        }
        //注册广播监听网络的变化
        registerConnectivityReceiver();
    }

    /**
     * Paired with onPause: playback and a visible wait view resume only when present. The
     * countdown status receiver is registered only while the screen is in the foreground, so each
     * unregister in onPause has a matching register here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playControlHelper != null) {
            playControlHelper.resume();
        }
        if (liveWaitView != null && liveWaitView.getVisibility() == View.VISIBLE) {
            liveWaitView.resume();
        }
        Logger.log(TAG, "onResume" + this);
        registerStatusReceiver();
        QuestionGameManager.getInstance().setForeground(true);
        Logger.debug("haover", "onResume 1111 mIsRecord=" + isRecording);
        if (isRecording) {
            Logger.debug("haover", "onResume 22222 mVideoId=" + streamId);
            QuestionGameManager.setCurrentStreamId(streamId);
            QuestionGameManager.getInstance().loadRecord(streamId);
            Logger.debug("haover", "onResume end getQuestionIdRecordId=" + QuestionGameManager.getInstance().getDataCenter().getQuestionRecord().getQuestionId());
        }
    }

    /**
     * Saves the game record for this stream on every pause. onResume reloads it once isRecording
     * is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playControlHelper != null) {
            playControlHelper.pause();
        }
        if (liveWaitView != null && liveWaitView.getVisibility() == View.VISIBLE) {
            liveWaitView.pause();
        }
        Logger.log(TAG, "onPause " + this);
        unregisterStatusReceiver();
        QuestionGameManager.getInstance().setForeground(false);
        QuestionGameManager.setCurrentStreamId(streamId);
        QuestionGameManager.getInstance().saveRecord();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop " + this);
    }

    //用于测试
    public void questionStart(View view) {
        QuestionGameManager.getInstance().getDataCenter().getStartState().setStatus(1);
        // questionCounter resets after passing 11, so successive calls set it to 1, 2, up to 12
        // and then back to 1.
        if (questionCounter > 11) {
            questionCounter = 0;
        }
        questionCounter += 1;
        QuestionGameManager.getInstance().getDataCenter().setQuestionText("123");
        QuestionGameManager.getInstance().getDataCenter().setQuestionShowing(true);
        QuestionGameManager.getInstance().getDataCenter().setSpeakText("测试");
    }


    private int questionCounter = 0;
    //用于测试
    public void questionResult(View view) {
        if (resultCounter > 11) {
            resultCounter = 0;
        }
        resultCounter += 1;
    }

    public void questionEnd(View view) {

    }

    //用于测试
    public void questionRelive(View view) {
        SoundPlayer.getInstance().play(R.raw.qus_mood, 0.2f, 0.2f);

    }

    //用于测试
    public void questionDouble(View view) {

    }

    /**
     * Launches this screen. initData reads the two extras back under the same keys, so renaming a
     * key here must be mirrored there.
     */
    public static void start(Context context, String streamId, String chatroomId) {
        Intent intent = new Intent(context, LiveQuestionPlayerActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("chatroomId", chatroomId);
        context.startActivity(intent);
    }

    /**
     * Runs before any view exists. Creating the presenter here is what lets leaveLiveRoom,
     * joinLiveRoom and loadEnterInfo in onCreate reach it, and the stream id is handed to the game
     * manager before anything else uses it.
     */
    private void initData() {
        Intent intent = getIntent();
        streamId = intent.getStringExtra("streamId");
        chatroomId = intent.getStringExtra("chatroomId");
        presenter = new QuestionLivePresenter(this);
        QuestionGameManager.setCurrentStreamId(streamId);
    }

    /**
     * Called only from onEnterModelLoaded, with a non-null enterModel and after initViews, since
     * it dereferences both the model and the views. It resets the wait view and hands the model's
     * timeline to the play-control helper to start playback. It joins the chat room through the
     * presenter and also creates and joins a chat-room manager, which sendChatMessage and
     * onDestroy use.
     */
    private void initRoom() {
        if (! enterModel.isCanComment()) {
            bottomBar.hideSayButton();
        }

        liveWaitView.reset();
        liveWaitView.setQuestionAmount(enterModel.getQuestionAmount());
        topView.updateFromModel(enterModel);

        playControlHelper.start(streamId, enterModel.getTimeline());

        if (presenter != null) {
            presenter.joinChatRoom(streamId, chatroomId);
        }

        chatRoomManager = new ChatRoomManager(RongCloudManager.getInstance(), new IMMessageListener());
        chatRoomManager.join();
    }

    /**
     * Finds views from the inflated layout. The keyboard observer and the play-control helper are
     * set up last because they use the bottom bar, wait view and both video views found above.
     */
    private void initViews() {
        rootView = ViewUtils.findView(this, R.id.root_layout);
        keyboardLayout = ViewUtils.findView(this, R.id.keyboard_layout);
        chatListView = (QuestionChatListView) findViewById(R.id.chat_list_view);
        playbackView = (VideoPlayerView) findViewById(R.id.video_playerback_view);
        animatorView = (VideoPlayerView) findViewById(R.id.video_player_animator_view);

        bottomBar = (LiveQuestionPlayerBottomBar) ViewUtils.findView(this, R.id.live_play_question_bottom_bar);
        bottomBar.setOnActionClickListener(bottomBarListener);
        bottomBar.setVisibility(View.VISIBLE);
        topView = (QuestionAlignTopView) ViewUtils.findView(this, R.id.question_top_view);
        topView.setOnTopActionClickListener(topActionListener);
        doubleCardShowView = (DoubleCardShowView) findViewById(R.id.gift_show_view);
        liveWaitView = (QuestionLiveWaitView) ViewUtils.findView(this, R.id.question_live_wait_view);
        initKeyboardObserver();
        playControlHelper = new PlayControlHelper(this, liveWaitView, playbackView, animatorView);
    }

    private void initListeners() {
        registerEventBus();
        rootView.setOnClickListener(this);
        // Touching the chat list closes an open input box, the same way a tap on the root layout
        // does.
        chatListView.setOnTouchListener(new QuestionChatListView.TouchListener() {
            @Override
            public void onTouch() {
                if (bottomBar.isInputShowing()) {
                    resetBottomBar();
                }
            }
        });
    }

    /**
     * While the input box is open, a shown keyboard first clears focus and then calls showKeyboard
     * on the bottom bar after 200 ms. A hidden keyboard resets the bar and layout offsets. With
     * the input closed, keyboard changes are ignored.
     */
    private void initKeyboardObserver() {
        KeyboardObserver.observe(ViewUtils.findView(this, R.id.keyboard_observer_view),
                new KeyboardObserver.OnKeyboardListener() {
                    @Override
                    public void onKeyboardChanged(boolean show) {
                        if (bottomBar.isInputShowing()) {
                            bottomBar.clearFocus();
                            if (show) {
                                bottomBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomBar.showKeyboard();
                                    }
                                }, 200);
                            } else {
                                resetBottomBar();
                            }
                        }
                    }
                });
    }

    private void joinLiveRoom() {
        if (presenter != null) {
            presenter.joinRoom(streamId);
        }
    }

    private void leaveLiveRoom() {
        if (presenter != null) {
            presenter.leaveRoom();
        }
    }

    /**
     * Players already out of the game leave immediately. Anyone still playing gets a two-button
     * dialog where only index 0, the leave button, exits; any other index just dismisses it.
     * Leaving passes showPage true, so onExitRequested finishes at once without the live-ended
     * toast.
     */
    private void confirmExit() {
        if (QuestionGameManager.getInstance().getDataCenter().isOutOfGame()) {
            onExitRequested(0, 0, 0, true);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setOnDialogClickListener(new ChoiceDialog.DialogClickListener() {
                @Override
                public void onClick(int index) {
                    if (index == 0)  {
                        onExitRequested(0, 0, 0, true);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(-1, "提示", "您正在参与答题，现在离开可能错失奖金哦~~", "离开", "留下");
        }
    }

    /**
     * Taps on the root layout close the chat input; other clicked views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
                resetBottomBar();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one share dialog. The share callback is replaced on each call, and it opens the
     * recharge dialog whatever result code it receives.
     */
    public void showWinnerShare(int questionNumber) {
        if (winnerShareDialog == null) {
            winnerShareDialog = new WinnerShareDialog(getActivity());
        }

        winnerShareDialog.setShareCallback(new GameH5View.ShareResultCallback() {
            @Override
            public void onShareResult(int result) {
                if (diamondDialog == null) {
                    diamondDialog = new RechargeDialog(getActivity());
                }
                diamondDialog.refreshData();
                diamondDialog.show();
            }
        });

        winnerShareDialog.showShare(false, questionNumber);
    }

    private void addMessage(BaseMessage msg) {
        chatListView.addMessage(msg);
    }


    /**
     * Does nothing for empty input or when no user is logged in. A user whose forb_2 field is
     * non-empty only gets a toast and keeps the text. Otherwise the text is echoed into the local
     * chat list and the input is cleared, but it is sent to the chat room only when more than the
     * send limit has passed since the last send. Example with a 3000 ms limit: a send 2000 ms
     * after the previous one is shown and cleared locally but not sent. Because lastSendTime
     * starts at 0, the first send passes.
     */
    private void sendChatMessage() {
        if (!TextUtils.isEmpty(bottomBar.getInputMessage())) {
            currentUser = LoginManager.getUser();

            if (currentUser != null) {
                if (!TextUtils.isEmpty(currentUser.getForbidden().getForb_2())) {
                    ToastUtils.show("你已被管理员禁言");
                } else {
                    if (chatRoomManager != null && System.currentTimeMillis() - lastSendTime > getSendCommentLimit()) {
                        chatRoomManager.sendMessage(bottomBar.getInputMessage(), 0, 0, 0);
                        lastSendTime = System.currentTimeMillis();
                        Analytics.onEvent("ansroom_chat_success");
                    }
                    addMessage(BaseViewer.createQuestionFrom(currentUser, bottomBar.getInputMessage()));
                    bottomBar.clearInput();
                }

            }
        }
    }

    /**
     * Time of the last message actually sent to the chat room; local-only echoes do not update it.
     */
    private long lastSendTime;
    private long sendCommentLimit;

    /**
     * Resets the field to 3000 ms, then asks for settings. The callback stores the configured
     * limit in seconds times 1000, so a setting of 5 becomes 5000 ms, or 3000 when settings are
     * null. The method returns whatever the field holds when loadSettings returns, so the
     * configured value is used only if the callback has run by then.
     */
    private long getSendCommentLimit() {
        sendCommentLimit = 3000;
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean settingBean) {
                if (settingBean != null) {
                    sendCommentLimit = settingBean.getSendCommentLimit() * 1000;
                } else {
                    sendCommentLimit = 3000;
                }

            }
        });
        return sendCommentLimit;
    }

    /**
     * Ignored when the model is null or the activity is already destroyed. Order matters here: the
     * game is initialized before the room starts playback and chat, and the countdown check comes
     * last.
     */
    @Override
    public void onEnterModelLoaded(QuestionEnterModel enterModel) {
        if (enterModel == null || isDestroyed()) {
            Logger.log("haover", "viewLiveModel == null");
            return;
        }

        this.enterModel = enterModel;
        initQuestion(); //初始化信息
        initRoom();     //初始化房间
        startCountdown();
    }

    /**
     * Runs at most once per activity. When the model has no user, the user-derived values default
     * to zero except reviveState, which defaults to 1. The used-question values default to zero
     * when there is no used-question data. The three advance times go into the data center in both
     * modes.
     */
    private void initQuestion() {
        if (enterModel == null || questionInitialized) {
            return;
        }
        questionInitialized = true;
        Logger.log("initQuestion end");
        int coins = 0;
        int acfId = 0;
        int reviveState = 1;
        int usedQuestion = 0;
        int usedOption = 0;
        int usedNumber = 0;
        int countDown = enterModel.getCountDown();
        int bonusTime = enterModel.getBonusWallTime();
        int reviveCardTimes = 0;
        int reviveCardNum = 0;
        if (enterModel.getUser() != null) {
            coins = enterModel.getUser().getResult();
            acfId = enterModel.getUser().getResurrectionCardNum();
            reviveState = enterModel.getUser().getResurrectionCardStatus();
            reviveCardTimes = enterModel.getUser().getExcludeCardNum();
            reviveCardNum = enterModel.getUser().getExcludeCardUseCount();
            QuestionGameManager.getInstance().getDataCenter().setDoubleCardUsedTimes(enterModel.getUser().getDoubleCardUsedTimes());
            QuestionGameManager.getInstance().getDataCenter().setQuestionAmount(enterModel.getQuestionAmount());
        }
        if (enterModel.getUsedQuestions() != null) {
            usedQuestion = enterModel.getUsedQuestions().getQuestionId();
            usedOption = enterModel.getUsedQuestions().getOptionId();
            usedNumber = enterModel.getUsedQuestions().getNumber();
        }

        //设置三个时间
        int aheadQuestionTime = enterModel.getQuestionAllowAdvanceTime();
        int aheadAnswerTime = enterModel.getAnswerAllowAdvanceTime();
        int aheadRankTime = enterModel.getRankAllowAdvanceTime();
        QuestionGameManager.getInstance().getDataCenter().setQuestionAdvanceTime(aheadQuestionTime);
        QuestionGameManager.getInstance().getDataCenter().setAnswerAdvanceTime(aheadAnswerTime);
        QuestionGameManager.getInstance().getDataCenter().setRankAdvanceTime(aheadRankTime);
        // In mock mode the stream id and every init argument are fixed values. Otherwise the saved
        // record for this stream is loaded before init receives the values read from the model.
        if (QuestionGameManager.mockMode) {
            enterModel.setStreamId("119");
            QuestionGameManager.getInstance().init(enterModel.getStreamId(),
                    2,
                    1,
                    1,
                    5,
                    1,
                    5,
                    10,
                    10,
                    2,
                    1
            );
        } else {//正常
            QuestionGameManager.setCurrentStreamId(streamId);
            QuestionGameManager.getInstance().loadRecord(streamId);
            QuestionGameManager.getInstance().init(enterModel.getStreamId(), acfId, reviveState, coins, usedQuestion, usedOption, usedNumber, countDown, bonusTime, reviveCardTimes, reviveCardNum);
        }

        // The game is started and its record saved immediately; setting isRecording afterwards
        // enables the reload in onResume.
        QuestionGameManager.getInstance().start();
        QuestionGameManager.setCurrentStreamId(streamId);
        QuestionGameManager.getInstance().saveRecord();
        isRecording = true;

        Logger.log("initQuestion end recordNum=" + QuestionGameManager.getInstance().getDataCenter().getAnswerRecord().getNumber());
    }

    /**
     * Starts the countdown service only when the first timeline entry is a question action with a
     * positive time and the service is not already running. A null or empty timeline, or a first
     * entry with another action, starts nothing. The service receives that time and the model's
     * bonus.
     */
    private void startCountdown() {
        if (enterModel.getTimeline() != null && enterModel.getTimeline().size() > 0){
            QusLineTimeItem qusLineTimeItem = enterModel.getTimeline().get(0);
            if (qusLineTimeItem.getTime() > 0 && qusLineTimeItem.getAction() == QuestionControl.ACTION_QUESTION){
                if (!AppUtils.isServiceRunning(this, CountdownService.class.getName())) {
                    CountdownService.start(this, qusLineTimeItem.getTime(), enterModel.getBonus());
                }
            }
        }

    }

    @Override
    public void onViewerCountChanged(int viewerCount) {
        onPlayerReady();
    }

    //直播信息流恢复
    @Override
    public void onStreamReconnected() {
        // Resetting the counter makes the next failure retry without delay again.
        retryPlayCount = 0;
        hideLoadingView();
    }

    @Override
    public void onPlayerError(int errorCode, String streamId) {
        Logger.log(TAG, "livePlayerError stateCode=" + errorCode);
        // Player errors and room disconnects both go through scheduleRetryPlay.
        scheduleRetryPlay();
    }

    @Override
    public void onKickOut(int errorCode, String reason) { //踢出房间
        Logger.log(TAG, "zegoRoomOnKickOut reason=" + errorCode);
        // Closes the screen after a long toast and a delay of delayDuration, which is 4000 ms.
        showAndFinish("您已经被踢出房间，即将关闭直播间", delayDuration);
    }

    @Override
    public void onDisconnected(int stateCode, String roomId) {//断开连接
        Logger.log(TAG, "zegoRoomonDisconnect errorCode=" + stateCode);
        scheduleRetryPlay();
    }

    @Override
    public void onStreamInfoUpdate(int errorCode, ZegoStreamInfo[] zegoStreamInfos, String s) {

    }

    @Override
    public void onQualityUpdate(String streamId, int quality, double videoBitrate, double audioBitrate) {

    }

    /**
     * Number of retries run since the last reconnect; it also sets the delay before the next one.
     */
    private int retryPlayCount = 0;
    /**
     * Each run increments the counter first and then asks the presenter to retry the stream. After
     * onDestroy clears the presenter, a pending run only counts.
     */
    private Runnable retryPlayRunnable = new Runnable() {
        @Override
        public void run() {
            retryPlayCount++;
            Log.e("haover", "mRetryPlayCount=" + retryPlayCount);
            if (retryPlayCount > Integer.MAX_VALUE) {
                retryPlayCount = 0;
                return;
            }

            if (presenter != null) {
                presenter.retryPlay(streamId);
            }
        }
    };

    // 重试间隔随重试次数递增
    private void scheduleRetryPlay() {
        // The delay is the current count times 1000 ms. The first failure retries at once (count
        // 0) and the run bumps the count to 1, so the next failure waits 1000 ms, then 2000 ms,
        // and so on until onStreamReconnected resets it.
        App.postDelay(retryPlayRunnable, retryPlayCount * 1000);
    }


    /**
     * Shows a long toast with the application context. After delayDuration milliseconds it posts
     * finish to the main thread explicitly.
     */
    private void showAndFinish(String msg, int delayDuration) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();

        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveQuestionPlayerActivity.this.finish();
                    }
                });
            }
        }, delayDuration);
    }


    @Override
    public void onPlayerReady() {

    }

    @Override
    public void onViewerCountChangedTo(int viewerCount) {
        topView.setViewerCount(viewerCount);
    }

    @Override
    public void onQuestionEnd(QuestionEnd questionEnd) {

    }

    @Override
    public void onCloseWindow() {
        Logger.debug(TAG, "closeWindow");
        onExitRequested(0, 0 ,0, false);
    }

    /**
     * With showPage true the screen finishes immediately. With showPage false it shows the
     * live-ended toast and finishes after 3000 ms, except in mock mode, where the request is
     * ignored and the screen stays open.
     */
    @Override
    public void onExitRequested(int type, long roomId, long beginTs, boolean showPage) {
        if (showPage) {
            finish();
        } else if (!QuestionGameManager.mockMode) {
            showAndFinish("直播已经结束", 3000);
        }
    }

    @Override
    public void onLiveEnded(String message) {
        // Closes the input, toasts the server message or a default notice for 3000 ms, and
        // finishes at once.
        resetBottomBar();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message, 3000);
        } else {
            ToastUtils.show("本场活动结束，敬请留意下场消息推送", 3000);
        }
        finish();
    }

    @Override
    public void onCardConfigLoaded(final QuestionCardConfig questionCardConfig) {
        // Attaches the card configuration to the loaded settings object. If the settings come back
        // null, the configuration is not stored.
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean settingBean) {
                if (settingBean != null) {
                    settingBean.setmQuestionCardConfig(questionCardConfig);
                }
            }
        });
    }

    @Override
    public void onDoubleCardResult(UseDoubleCardResult useDoubleCardResult) {
        doubleCardShowView.show(useDoubleCardResult);
    }

    /**
     * Registered only between onResume and onPause. IN_RUNNING carries seconds and bonus: a
     * non-negative count updates the wait view, and a negative one hides it, as END_RUNNING does.
     * A missing seconds extra reads as 0 and still counts as running.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "IN_RUNNING":
                    int remainSeconds = intent.getIntExtra("seconds", 0);
                    long bonus = intent.getLongExtra("bonus", 0L);
                    if (remainSeconds >= 0) {
                        liveWaitView.setRemainSeconds(remainSeconds);
                        liveWaitView.setBonus(bonus);
                    } else {
                        liveWaitView.setVisibility(View.GONE);
                    }

                    break;
                case "END_RUNNING":
                    liveWaitView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Connectivity changes that arrive after destruction are ignored. A lost connection shows a
     * toast; a restored one is only logged.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (isDestroyed()) return;

                if (NetworkUtils.isConnected(context)) {
                    Logger.log(BaseCompatActivity.TAG, "网络已连接");
                } else {
                    Logger.log(BaseCompatActivity.TAG, "无网络连接");
                    ToastUtils.show(getResources().getString(R.string.network_disconnected_tips));
                }
            }
        }
    };
    private void registerStatusReceiver() {
        registerReceiver(statusReceiver, buildStatusFilter());
    }

    private void unregisterStatusReceiver() {
        unregisterReceiver(statusReceiver);
    }

    /**
     * Both action strings must match the cases handled in statusReceiver.
     */
    private static IntentFilter buildStatusFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IN_RUNNING");
        filter.addAction("END_RUNNING");
        return filter;
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy, so unlike the status receiver it
     * stays active across pause and resume.
     */
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1);
        EventBusUtils.registerReceiver(connectivityReceiver, filter);
    }


    /**
     * Releases in order: game manager, playback, chat-room manager, presenter (leaving the room,
     * cancelling requests, then detaching), dialogs and bars. Fields are set to null so that
     * callbacks arriving later, such as a pending retry, find no presenter and do nothing. Each
     * view access here is null-checked because onCreate may have finished before the layout was
     * set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy " + this);
        Analytics.onEvent("ansroom_exit");
        resetBottomBar();
        unregisterEventBus();
        QuestionGameManager.getInstance().release();
        if (playControlHelper != null) {
            playControlHelper.release();
            playControlHelper = null;
        }
        if (chatRoomManager != null) {
            chatRoomManager.quit();
            chatRoomManager = null;
        }

        if (presenter != null) {
            presenter.quitRoom(streamId);
            presenter.cancelRequests();
            presenter.detachView();
            presenter = null;
        }

        if (winnerShareDialog != null) {
            winnerShareDialog.cancel();
            winnerShareDialog = null;
        }

        if (diamondDialog != null) {
            diamondDialog.releaseViews();
            diamondDialog.cancel();
            diamondDialog = null;
        }

        if (bottomBar != null) {
            bottomBar.release();
        }

        if (topView != null) {
            topView.release();
        }
        //取消网络监听
        if (connectivityReceiver != null) {
            EventBusUtils.unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Back is always consumed: it closes an open input, and otherwise it goes through the exit
     * confirmation instead of finishing directly. Other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomBar.isInputShowing()) {
                resetBottomBar();
            } else {
                confirmExit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Chat 操作
     */
    @Override
    public void onGagReceived(IMGag user) {

    }

    @Override
    public void onViewerJoined(IMText message) {
        topView.onViewerJoined(message);
    }

    @Override
    public void onViewerLeft(IMText message) {
        topView.onViewerLeft(message);
    }

    @Override
    public void onChatMessage(IMText message) {
        // Any exception while converting or adding the message is logged and that message is
        // dropped, so the chat list keeps receiving later messages.
        BaseViewer baseViewer = null;
        try {
            baseViewer = BaseViewer.createQuestionFrom(message);
            baseViewer.setLevel(message.getLevel());
            addMessage(baseViewer);
        } catch (Exception e) {
            Logger.log(TAG, "userId:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String chatRoomId, int errorCode, Message message) {

    }


    /**
     * Runs on the main thread. For network-state events the data must be a String: "0" shows the
     * disconnected toast, and any other value rejoins the chat room. Code 154 carries a
     * UseDoubleCardResult, 150 closes the input and stops playback, and 156 shows the model's
     * network error tip once the model has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage msg) {
        int code = msg.getCode();
        if (EventCodes.NETWORK_STATE_CHANGED == code) {
            if ("0".equals((String) msg.getData())) {
                ToastUtils.show(getResources().getString(R.string.network_disconnected_tips));
            } else if (presenter != null) {
                presenter.joinChatRoom(streamId, chatroomId);
            }
        }
        //使用翻倍卡
        else if (154 == code) {
            onDoubleCardResult((UseDoubleCardResult) msg.getData());
        }
        else if (150 == code) {
            resetBottomBar();
            if (playControlHelper != null) playControlHelper.stop();

        }
        //断网信息
        else if (156 == code) {
            if (enterModel != null) ToastUtils.show(enterModel.getNetworkErrorTip());
        }
    }

    /**
     * Opens the chat input on the bottom bar (menu action 1).
     */
    private void showChatInput() {
        if (bottomBar != null) {
            bottomBar.showInput();
        }
    }

    /**
     * The stream is playing again: any loading shown while it was retried goes away.
     */
    private void hideLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Hides the input and moves the bottom bar and keyboard layout back to their unshifted
     * position. The null checks let it run from onDestroy even when onCreate finished early.
     */
    private void resetBottomBar() {
        if (bottomBar != null) {
            bottomBar.hideInput();
            bottomBar.setTranslationY(0);
        }
        if (keyboardLayout != null) {
            keyboardLayout.setTranslationY(0);
        }
    }
}
