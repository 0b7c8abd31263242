/*
 * Runs a multi-player melee game room. It reads the launch extras, connects a GameSocket to the
 * room server, shows the seats through PkRoomPanel and plays each match inside a PKGameWebView.
 * Socket callbacks are moved to the main thread and dispatched by msg_id in handleSocketMessage. A
 * start message builds gameStateJson, which startGame hands to the web game, and the game's result
 * goes back over the socket through reportGameResult. The fields gameState, gameRunning, gameOver,
 * jsReady, stage and the two pk ids are shared by these paths and decide what back, errors and
 * timeouts do. Voice chat switches between the room channel and a per-match channel built from
 * both players' uids.
 */
package com.soltarix.mktv.game;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.YouMeSdkCallBackProxy;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.download.GameDownloadManager;
import com.soltarix.mktv.game.h5.GameMessageBuilder;
import com.soltarix.mktv.game.model.FutureGameInfo;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.game.pk.GameVoicePanel;
import com.soltarix.mktv.game.pk.PkRoomPanel;
import com.soltarix.mktv.game.view.PKLoadingView;
import com.soltarix.mktv.game.event.GameMessage;
import com.soltarix.mktv.game.event.RoomMembers;
import com.soltarix.mktv.home2.LocalServerManager;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.coinfly.CoinFlyAnimator;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.home2.view.CommonTopView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.PermissionUtil;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.PKGameWebView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.api;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the back button and speaker checkbox, and receives socket callbacks
 * through GameEventListener; onMessage, onError and onNetworkError post their work to the main
 * thread before touching views.
 */
public class MeleeRoomActivity extends BaseCompatActivity implements View.OnClickListener, GameEventListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(activityName, "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_melee_room);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Posts index 180 with value 1 when the room opens; finish posts the same index with 0, so
        // subscribers see entry and exit as a pair.
        EventBus.getDefault().post(new IndexedValue<>(180, 1));
        // Reads the intent extras, user and local server. This must run before initViews,
        // because the layout and the room setup use meleeType, meleeFee, roomServer and gameFree.
        this.readExtras();
        this.initViews();
        // finish reports the time spent in the room only when createTime is non-zero, so the
        // duration is measured from this point.
        this.createTime = System.currentTimeMillis();
        // The permission callbacks update micPermitted and the voice panel; gameVoiceHelper
        // already exists here because initViews built it in initGameWebView.
        this.requestMicPermission();
        EventTracker.trackEvent("fight_room_enter");
    }

    @Override
    protected void onResume() {
        LogUtils.logInfo(activityName, "onResume");
        this.paused = false;
        super.onResume();
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // Created once and reused across resume and pause cycles; ON_AFTER_RELEASE keeps the
            // screen lit briefly after release.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activityName);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (timeoutTask != null) {
            App.removiewHandler(timeoutTask);
            timeoutTask = null;
        }
        // The permission may have been changed in system settings while the activity was in the
        // background.
        micPermitted = !PermissionUtil.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO);
        this.joinVoiceChannel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases only a lock that is held, so repeated pauses or a pause before any acquire do
        // not call release on an unheld lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStop() {
        // Set before super so that a pending finals runnable sees it and skips playing the
        // animation.
        this.paused = true;
        super.onStop();
        // The timeout is scheduled only when the whole app is in the background, not when another
        // activity of the app covers this one.
        if (!AppUtils.isAppInForeground()) {
            this.scheduleTimeout();
        }
    }

    @Override
    public void onRefreshRequested() {
        this.sendRoomAuth();
    }

    @Override
    public void onMessage(final String message) {
        App.postMainThread(new Runnable() {

            @Override
            public void run() {
                handleSocketMessage(message);
            }
        });
    }


    @Override
    public void onError(final String message, final int code) {
        App.postMainThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    if (futureGameInfo == null) {
                        ToastUtils.showMessage("\u60a8\u7684\u7f51\u7edc\u4e0d\u7a33\u5b9a");
                        MeleeRoomActivity.this.finish();
                    } else {
                        closeGame();
                        if (code == 2) {
                            fetchFightResult();
                            // Unlimited reconnect is turned off before exitRoom so the socket does
                            // not reconnect to the room it is leaving.
                            gameSocket.setUnlimitedReconnect(false);
                            gameSocket.exitRoom();
                        } else {
                            ToastUtils.showMessage(message);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onNetworkError(final int errorType) {
        App.postMainThread(new Runnable() {

            @Override
            public void run() {
                if (errorType == 0) {
                    ToastUtils.showMessage("\u6ca1\u7f51\u54e6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    if (futureGameInfo == null) {
                        MeleeRoomActivity.this.finish();
                    }
                } else if (gameRunning && noNetworkMask != null && noNetworkMask.getVisibility() == View.GONE) {
                    ToastUtils.showMessage("\u60a8\u7684\u7f51\u7edc\u4e0d\u7a33\u5b9a");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topView.release();
        if (this.meleeSeatView != null) {
            this.meleeSeatView.release();
        }
        if (gameVoiceHelper != null) {
            gameVoiceHelper.release();
        }
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        if (this.timeoutTask != null) {
            App.removiewHandler(this.timeoutTask);
            this.timeoutTask = null;
        }
        if (resultView != null) {
            resultView.clearAnimation();
            resultView = null;
        }
        if (resultBgImage != null) {
            resultBgImage.clearAnimation();
            resultBgImage = null;
        }
        if (gameWebView != null) {
            gameWebView.destroy();
            gameWebView = null;
        }
        this.wakeLock = null;
        this.exitDialog = null;
        // Pairs with registerBus in initViews.
        this.unregisterBus();
        // unregisterScreenReceiver nulls the receiver, so a second call does nothing.
        this.unregisterScreenReceiver();
        AppDataManager.getInstance().clearSearchHistory();
    }

    @Override
    public void onBackPressed() {
        LogUtils.logInfo(activityName, "onBackPressed\uff1a" + futureGameInfo + " mGameState:" + gameState);
        if (futureGameInfo == null || (gameOver && gameState != 3)) {
            this.finish();
        } else {
            if (gameState == 3) {
                closeGame();
            } else {
                if (stage == 4) {
                    this.finish();
                } else {
                    this.onExitRequested();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this.gameSocket != null) {
            this.gameSocket.exitRoom();
            this.gameSocket.disconnect();
            this.gameSocket = null;
        }
        this.localServer = null;
        if (createTime != 0) {
            // Duration since onCreate, in milliseconds.
            EventTracker.trackEventWithDuration("fight_launch_room_enter", System.currentTimeMillis() - createTime);
        }
        EventBus.getDefault().post(new IndexedValue<>(180, 0));
        // Leaves every voice channel and hides the voice bar.
        this.leaveVoiceChannel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed on to super.
            trackBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back button and the speaker checkbox; other views registered with this
        // listener fall through.
        switch (v.getId()) {
            case R.id.pk_game_back:
                this.onExitRequested();
                break;
            case R.id.game_melee_checkbox_speaker:
                // isRapidClick filters double taps so the mute state and preferences are not
                // flipped twice.
                if (!ZodiacUtils.isRapidClick()) {
                    // With permission, the checkbox's new checked state decides speaker mute;
                    // unchecking also stores 0 for the microphone preference. Without permission
                    // the box is forced back to unchecked and a tip is shown.
                    if (micPermitted) {
                        if (speakerCheckBox.isChecked()) {
                            voiceOffTipsText.setVisibility(View.GONE);
                            api.setSpeakerMute(false);
                            // joinVoiceChannel reads game_player_voice with default 1 to restore
                            // the checkbox on the next join.
                            PreferenceUtil.putInt(this, "game_player_voice", 1);
                        } else {
                            voiceOffTipsText.setVisibility(View.VISIBLE);
                            api.setSpeakerMute(true);
                            PreferenceUtil.putInt(this, "game_player_voice", 0);
                            PreferenceUtil.putInt(this, "game_my_microphone", 0);
                        }
                    } else {
                        speakerCheckBox.setChecked(false);
                        voiceOffTipsText.setVisibility(View.VISIBLE);
                        ToastUtils.showMessage("" + getText(R.string.game_microphone_permission_tips));
                    }
                    EventTracker.trackEvent("fight_room_click_speaker");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(IndexedValue<Object> eventValue) {
        if (eventValue != null) {
            switch (eventValue.getIndex()) {
                case EventCodes.BALANCE_CHANGED:
                case 22:
                case 27:
                    refreshCoins(true);
                    break;
                case EventCodes.NETWORK_STATE_CHANGED:
                    // The value is a String; "0" shows the mask and plays the tips animation, any
                    // other value plays the tips and hides the mask 2000 ms later. Both apply only
                    // while a game runs and the mask exists; the returns skip the final break.
                    String type = (String) eventValue.getValue();
                    if ("0".equals(type)) {
                        if (gameRunning && noNetworkMask != null) {
                            noNetworkText.setText("\u60a8\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a");
                            noNetworkMask.setVisibility(View.VISIBLE);
                            showNetworkTips();
                            return;
                        }
                        return;
                    }
                    if (gameRunning && noNetworkMask != null) {
                        noNetworkText.setText("\u7f51\u7edc\u6062\u590d\u4e86");
                        showNetworkTips();
                        // The delay lets the changed tips text be seen before the mask is hidden;
                        // isFinishing guards against running after the room closed.
                        App.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    noNetworkMask.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                        return;
                    }
                    return;
                case 165:
                    this.requestJoin();
                    break;
                case 160:
                    this.finish();
                    break;
                case 161:
                    this.finish();
                    break;
                case 183:
                    final GameMessage message = (GameMessage) eventValue.getValue();
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleVoiceEvent(message);
                        }
                    });
                    break;
                case 184:
                    final RoomMembers roomMembers = (RoomMembers) eventValue.value;
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMemberChange(roomMembers);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keys are read back in readExtras. When extras are present, missing keys default to
     * meleeType 1, meleeFee 0, source 1 and gameFree 0.
     */
    public static void start(Context context, JoinGameInfo gameInfo, int meleeType, int meleeFee, int source) {
        Intent intent = new Intent(context, MeleeRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameInfo", gameInfo);
        bundle.putParcelable("gameInfo", gameInfo);
        bundle.putInt("meleeType", meleeType);
        bundle.putInt("meleeFee", meleeFee);
        bundle.putInt("source", source);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus gameFree; a non-zero gameFree makes initRoom skip subtracting the
     * fee from the shown coin balance.
     */
    public static void startWithFree(Context context, JoinGameInfo gameInfo, int meleeType, int meleeFee, int source, int gameFree) {
        Intent intent = new Intent(context, MeleeRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameInfo", gameInfo);
        bundle.putParcelable("gameInfo", gameInfo);
        bundle.putInt("meleeType", meleeType);
        bundle.putInt("meleeFee", meleeFee);
        bundle.putInt("source", source);
        bundle.putInt("gameFree", gameFree);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Picks the tracking event by whether a match has started (futureGameInfo set).
     */
    private void trackBack() {
        if (futureGameInfo == null) {
            EventTracker.trackEvent("fight_launch_room_back");
        } else {
            EventTracker.trackEvent("fight_result_click_backhome");
        }
    }

    /**
     * Lays out the room. initGameWebView runs first because it creates gameContainer and
     * gameVoiceHelper, which later steps and onResume use.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws content behind a transparent status bar on Lollipop and newer.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        this.initGameWebView();
        this.topView = (CommonTopView) ViewUtils.findView(this, R.id.view_top);
        this.topView.setInitType(3);
        // topViewListener handles back, coin and diamond clicks on the top bar.
        this.topView.setOnClickListener(this.topViewListener);
        this.topView.setAutoRefresh(false);
        this.barContent = (ViewGroup) this.topView.findViewById(R.id.view_bar_content);
        // The top bar content is forced visible on entry; finishLoadingAnimation hides it during a
        // match and closeGame shows it again.
        if (barContent != null && barContent.getVisibility() == View.GONE) {
            barContent.setVisibility(View.VISIBLE);
        }
        finalsLayout = (ViewGroup) ViewUtils.findView(this, R.id.finals_pk_layout);
        finalsView = (ViewGroup) ViewUtils.findView(this, R.id.view_pk_finals);
        if (finalsLayout != null) {
            finalsTopLine = ViewUtils.findView(finalsLayout, R.id.view_pk_finals_top_line);
            finalsBottomLine = ViewUtils.findView(finalsLayout, R.id.view_pk_finals_bottom_line);
            user1Img = (ImageView) ViewUtils.findView(finalsLayout, R.id.img_user_1);
            user2Img = (ImageView) ViewUtils.findView(finalsLayout, R.id.img_user_2);
            finalsGameImg = ViewUtils.findView(finalsLayout, R.id.img_game_finals);
            flashLineOne = ViewUtils.findView(finalsLayout, R.id.flash_line_1);
            flashLineTwo = ViewUtils.findView(finalsLayout, R.id.flash_line_2);
        }
        this.roomContent = (ViewGroup) ViewUtils.findView(this, R.id.view_room_content);
        this.gameIcon = (ImageView) ViewUtils.findView(this, R.id.img_melee_room_game_icon);
        this.joinFeeText = (TextView) ViewUtils.findView(this, R.id.txt_melee_join_fee);
        this.gameNameText = (TextView) ViewUtils.findView(this, R.id.txt_melee_room_game_name);
        this.peopleNumText = (TextView) ViewUtils.findView(this, R.id.txt_melee_people_num);
        this.resultLayout = (ViewGroup) ViewUtils.findView(this, R.id.view_pk_result);
        this.resultLayout.setVisibility(View.GONE);
        this.lianmaiLayout = (ViewGroup) ViewUtils.findView(this, R.id.view_melee_lianmai_layout);
        this.voiceToggleText = (TextView) ViewUtils.findView(this, R.id.txt_voice_toggle);
        this.voiceOffTipsText = (TextView) ViewUtils.findView(this, R.id.txt_voice_off_tips);
        this.voiceToggleView = (RelativeLayout) ViewUtils.findView(this, R.id.view_btn_voice_toggle);
        this.speakerCheckBox = (CheckBox) ViewUtils.findView(this, R.id.game_melee_checkbox_speaker);
        this.voiceToggleView.setOnTouchListener(voiceTouchListener);
        this.speakerCheckBox.setOnClickListener(this);

        // meleeType 1 gets the first room-size label and every other value gets the second.
        if (meleeType == 1) {
            this.peopleNumText.setText("4\u4eba\u4e71\u6597");
        } else {
            this.peopleNumText.setText("8\u4eba\u4e71\u6597");
        }
        // The fee number is shown with a fixed suffix.
        this.joinFeeText.setText(this.meleeFee + "\u62a5\u540d\u8d39");
        // Needs roomContent, meleeType and meleeFee, so it must come after the lookups above and
        // after readExtras.
        initMeleeView();
        this.loadGameIcon();
        // Connects the socket and registers the screen receiver; registerBus follows so bus events
        // arrive only once the room is set up.
        this.initRoom();
        this.registerBus();
        // Keeps the voice bar above the room content views.
        this.lianmaiLayout.bringToFront();
    }

    /**
     * Loads the user, voice callback proxy and local game server, then the extras. Without extras
     * every field keeps its initializer: meleeType 1, meleeFee 1, roomServer empty, joinGameInfo
     * null.
     */
    private void readExtras() {
        this.user = LoginManager.getCurrentUser();
        this.sdkCallback = YouMeSdkCallBackProxy.getInstance();
        if (localServer == null) {
            localServer = LocalServerManager.getInstance(getApplicationContext());
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.joinGameInfo = (JoinGameInfo) extras.getParcelable("gameInfo");
                if (joinGameInfo != null) {
                    // A joinGameInfo address takes priority; the roomServer extra is read only
                    // when no gameInfo parcel was passed.
                    this.roomServer = this.joinGameInfo.getAddr();
                } else {
                    this.roomServer = extras.getString("roomServer", "");
                }
                this.meleeType = extras.getInt("meleeType", 1);
                this.meleeFee = extras.getInt("meleeFee", 0);
                this.source = extras.getInt("source", 1);
                this.gameFree = extras.getInt("gameFree", 0);
            }
        }
    }

    /**
     * Displays the coin balance minus the entry fee unless the room is free. Example: 100 coins,
     * fee 20, gameFree 0 shows 80; gameFree 1 shows 100.
     */
    private void initRoom() {
        this.coins = AccountHelper.getDiamondCount();
        this.balance = AccountHelper.getCoinCount();
        if (this.gameFree == 0) {
            this.balance -= meleeFee;
        }
        this.refreshCoins(false);
        // The socket is connected only when a room server address is known; GameSocket is a shared
        // instance and this activity becomes its listener.
        if (!TextUtils.isEmpty(this.roomServer)) {
            this.gameSocket = GameSocket.getInstance(getContext());
            this.gameSocket.setListener(this);
            this.gameSocket.connect(this.roomServer);
        }
        this.registerScreenReceiver();
    }

    /**
     * Only a logged-in user with a token can authenticate; the message combines game id, room id
     * and token and is dropped if it builds empty or the socket is gone.
     */
    private void sendRoomAuth() {
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            String jsonData = GameMessageBuilder.buildGameRoomMessage(joinGameInfo.getGameId(),
                    joinGameInfo.getRoomId(), user.getToken());
            if (!TextUtils.isEmpty(jsonData) && this.gameSocket != null) {
                this.gameSocket.sendData(jsonData);
            }
        }
    }

    /**
     * The panel draws the seats; its award callback passes a coin view that leads to a delayed
     * coin-fly animation, or null, which just refreshes the balance.
     */
    private void initMeleeView() {
        this.meleeSeatView = new PkRoomPanel(this, roomContent, meleeType, meleeFee);
        this.meleeSeatView.setListener(new PkRoomPanel.AwardListener() {

            @Override
            public void onAwardCoinBound(View awardCoinView) {
                showDelayedDialog(awardCoinView);
            }
        });
    }

    private void loadGameIcon() {
        if (joinGameInfo != null && joinGameInfo.getGameInfo() != null) {
            GameBean gameInfo = this.joinGameInfo.getGameInfo();
            ImageLoader.load(getContext(), gameInfo.getSmIcon(), R.drawable.default_header, R.drawable.default_header, 7, gameIcon);
            this.gameNameText.setText(gameInfo.getName());
        }
    }

    /**
     * With refresh the account is re-queried and the counts recomputed, subtracting the fee only
     * while no match has started. Without refresh the cached counts are redrawn, and only when
     * coins is non-negative.
     */
    private void refreshCoins(boolean refresh) {
        if (refresh) {
            AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                @Override
                public void onResult(boolean succeed) {
                    coins = AccountHelper.getDiamondCount();
                    balance = AccountHelper.getCoinCount();
                    if (futureGameInfo == null) {
                        balance -= meleeFee;
                    }
                    topView.setDiamondCount(coins);
                    topView.setCoinCount(balance);
                }
            });
        } else if (this.coins >= 0.0) {
            this.topView.setDiamondCount(this.coins);
            this.topView.setCoinCount(this.balance);
        }
    }

    /**
     * Each message is a JSON envelope with msg_id and msg_data; empty messages and messages
     * arriving while finishing are ignored.
     */
    private void handleSocketMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            int messageId = jsonObject.optInt("msg_id");
            JSONObject messageData = jsonObject.optJSONObject("msg_data");
            switch (messageId) {
                // msg_id 3 redraws the seats from msg_data.
                case 3:
                    if (messageData != null) {
                        this.meleeSeatView.updateSeats(messageData);
                        if (futureGameInfo != null) {
                        }
                    }
                    break;
                case 6:
                    //比赛开始
                    handleGameStart(jsonObject);
                    break;
                // msg_id 22 carries a room status. gameStateJson is cleared first so a later page
                // title change does not resend old match data to the game.
                case 22:
                    int roomState = messageData.optInt("status");
                    int roomStateType = messageData.optInt("status_type");
                    gameStateJson = "";
                    // Status 3 ends the run: the own result is shown, gameOver is set and the game
                    // view is reset after 2000 ms unless closeGame already ran (gameState 4).
                    if (roomState == 3) {
                        this.meleeSeatView.refreshSelfResult();
                        gameOver = true;
                        if (gameState != 4) {
                            App.postDelay(new Runnable() {

                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        resetGame();
                                    }
                                }
                            }, 2000);
                        }
                    } else if (roomState == 2) {
                        // Status 2 picks one of two toasts, the first when status_type is 1
                        // outside stage 1, then resets the game at once.
                        if (roomStateType == 1 && stage != 1) {
                            ToastUtils.showMessage("\u5bf9\u624b\u79bb\u5f00\uff0c\u8fdb\u5165\u4e0b\u4e00\u8f6e");
                        } else {
                            ToastUtils.showMessage("\u5bf9\u624b\u5df2\u79bb\u5f00");
                        }
                        resetGame();
                    } else {
                        resetGame();
                    }
                    // Every status change re-queries the account balance.
                    refreshCoins(true);
                    break;
                // msg_id 25 is a match result. Recording pk_id as currentPkId also cancels a
                // pending start: the delayed startGame runs only while incomingPkId differs from
                // currentPkId. Example: a start for pk 7 sets incomingPkId 7; a result for pk 7
                // arriving before the delay sets currentPkId 7, so that match is never shown.
                case 25:
                    int pkId = messageData.optInt("pk_id");
                    currentPkId = pkId;
                    if (currentPkId == incomingPkId) {
                        gameStateJson = "";
                        handleGameResult(messageData);
                        int resultReason = messageData.optInt("result_reason");
                        // A result with reason 2 in stage 0 also shows a toast.
                        if (resultReason == 2 && stage == 0) {
                            ToastUtils.showMessage("\u5bf9\u624b\u79bb\u5f00\uff0c\u8fdb\u5165\u4e0b\u4e00\u8f6e");
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameState becomes 1 and gameOver is cleared for every start message, but the match is set up
     * only when its pk_id differs from the current one, so a repeated start for the same pk is
     * ignored.
     */
    private void handleGameStart(JSONObject gameJson) {
        gameOver = false;
        gameState = 1;
        FutureGameInfo futureGame = FutureGameInfo.fromJson(gameJson);
        if (futureGame != null && (futureGameInfo == null || futureGame.getPk_id() != futureGameInfo.getPk_id())) {
            // During a match the socket reconnects automatically and without a limit; onError code
            // 2 turns the unlimited mode off.
            gameSocket.setAutoReconnect(true);
            gameSocket.setUnlimitedReconnect(true);
            // 第一次进房间延迟1.5秒，否则延迟4秒
            final int delay = futureGameInfo == null ? 1500 : 4 * 1000;
            futureGameInfo = futureGame;
            JSONObject msgData = gameJson.optJSONObject("msg_data");
            // The own seat user is needed for the "own" field and the finals photos; without it or
            // without msg_data no game data is built and the match does not start.
            gamingUser = this.meleeSeatView.getSelfUser();
            if (msgData != null && gamingUser != null) {
                try {
                    incomingPkId = msgData.optInt("pk_id");
                    stage = msgData.optInt("stage", 0);
                    // The own user is serialized with Gson and added as "own", along with is_mall.
                    // The result becomes gameStateJson, which startGame and onTitleChanged send to
                    // the web game and reportGameResult reads back for game_id and pk_id.
                    JSONObject gamerJson = new JSONObject(new Gson().toJson(gamingUser));
                    msgData.put("own", gamerJson);
                    msgData.put("is_mall", joinGameInfo.getGameInfo().getIsMall());
                    gameStateJson = msgData.toString();
                    lastGameJson = gameStateJson;
                    // Stage 1 goes through the finals animation, which starts the game after 4800
                    // ms; other stages start after the delay.
                    if (stage == 1) {
                        this.startFinalsAnimation(gameStateJson);
                    } else {
                        App.postDelay(new Runnable() {

                            @Override
                            public void run() {
                                // Skips the start if a result for this pk already arrived or the
                                // room is closing.
                                if (incomingPkId != currentPkId && !isFinishing()) {
                                    startGame();
                                }
                            }
                        }, delay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the photos now, plays the animation at 3000 ms if the socket is alive and the activity
     * not stopped, and starts the game at 4800 ms unless a result for this pk already arrived.
     */
    private void startFinalsAnimation(String json) {
        if (gamingUser != null) {
            this.setupFinalsPhotos();
            App.postDelay(new Runnable() {

                @Override
                public void run() {
                    if (gameSocket != null && !paused) {
                        playFinalsAnimation();
                    }
                }
            }, 3 * 1000);
            // Posted on finalsView, so the start runs only while that view is attached.
            finalsView.postDelayed(new Runnable() {


                @Override
                public void run() {
                    if (gameSocket != null && incomingPkId != currentPkId) {
                        finalsView.removeCallbacks(this);
                        startGame();
                    }
                }
            }, 4800);
        }
    }

    /**
     * Loads the own photo on the left and the opponent from pk_user on the right, both cropped to
     * circles with a default header.
     */
    private void setupFinalsPhotos() {
        if (gamingUser != null && futureGameInfo != null && futureGameInfo.getPk_user() != null) {
            ImageLoader.loadCircle(this, gamingUser.getPhoto_url(), R.drawable.circle_main_default_header,
                    R.drawable.circle_main_default_header, user1Img);
            ImageLoader.loadCircle(this, futureGameInfo.getPk_user().getPhoto_url(), R.drawable.circle_main_default_header,
                    R.drawable.circle_main_default_header, user2Img);
        }
    }

    /**
     * The two lines slide in from opposite screen edges over 1000 ms with overshoot, the flash
     * lines and title play resource animations, and the avatars slide in for 400 ms after a 200 ms
     * offset.
     */
    private void playFinalsAnimation() {
        if (finalsLayout != null) {
            finalsView.setAlpha(1f);
            finalsLayout.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtil.getScreenWidth(getContext());
            OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
            Animation runLineA = new TranslateAnimation(screenWidth, 0f, 0, 0);
            runLineA.setInterpolator(overshootInterpolator);
            runLineA.setDuration(1000);

            Animation runLineB = new TranslateAnimation(-screenWidth, 0f, 0, 0);
            runLineB.setDuration(1000);
            runLineB.setInterpolator(overshootInterpolator);
            finalsTopLine.startAnimation(runLineA);
            finalsBottomLine.startAnimation(runLineB);
            Animation flashLineAni = AnimationUtils.loadAnimation(this,
                    R.anim.finals_flash_line_in_out);
            Animation flashLineAni2 = AnimationUtils.loadAnimation(this,
                    R.anim.finals_flash_line_in_out2);
            flashLineAni.setFillAfter(true);
            flashLineAni2.setFillAfter(true);
            flashLineOne.startAnimation(flashLineAni);
            flashLineTwo.startAnimation(flashLineAni2);

            int imgWidth = user1Img.getWidth();
            // Width is 0 until the view has been laid out, so 73 dp is used as the fallback width.
            if (imgWidth == 0) {
                imgWidth = UIUtil.dip2px(getContext(), 73.0);
            }
            int startX = (int) user1Img.getX();
            // The left avatar starts two image widths to the left of its final place.
            Animation imgA = new TranslateAnimation(-imgWidth * 2, 0f, 0, 0);
            imgA.setDuration(400);
            imgA.setStartOffset(200);
            // The right avatar starts off the right side. Example: screen 1080, user1Img x 100,
            // width 200 gives 1080 - 100 - 400 = 580 px right of its final place.
            Animation imgB = new TranslateAnimation(screenWidth - startX - imgWidth * 2, 0f, 0, 0);
            imgB.setDuration(400);
            imgB.setStartOffset(200);
            imgA.setInterpolator(overshootInterpolator);
            imgB.setInterpolator(overshootInterpolator);
            Animation gameTitleAnim = AnimationUtils.loadAnimation(this, R.anim.finals_title_in_out);
            gameTitleAnim.setFillAfter(true);
            finalsGameImg.startAnimation(gameTitleAnim);
            user1Img.startAnimation(imgA);
            user2Img.startAnimation(imgB);
            // The fade-out starts together with the entry animations; its timing comes from the
            // animation resource.
            fadeOutFinals();
        }
    }

    /**
     * Fades the finals overlay and keeps it faded; at the end the layout is hidden only while the
     * socket still exists.
     */
    private void fadeOutFinals() {
        Animation fadeOut = AnimationUtils.loadAnimation(this,
                R.anim.finals_fade_out);
        finalsView.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (gameSocket != null) {
                    finalsLayout.setVisibility(View.GONE);
                }
            }
        });
        fadeOut.setFillAfter(true);
    }

    private void requestJoin() {
        this.requestJoinPaidRoom();
    }

    /**
     * Only rooms with a fee are re-requested. fight_type is meleeType + 1, so type 1 sends 2. A
     * code-0 response with data joins the new room; otherwise the server's message, if any, is
     * shown.
     */
    private void requestJoinPaidRoom() {
        if (joinGameInfo == null) {
            return;
        }
        if (meleeFee > 0) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.gameboxMatchingStartMelee)
                    .addParam("game_id", joinGameInfo.getGameId())
                    .addParam("fight_type", meleeType + 1)
                    .addParam("fee", meleeFee)
                    .build()
                    .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                        @Override
                        public void onSuccess(ResultData<JoinGameInfo> result, String msg, int retCode) {
                            if (result != null && result.getData() != null && result.getCode() == 0) {
                                onRoomJoined(result.getData());
                            } else {
                                if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                    ToastUtils.showMessage(result.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Moves the activity into a new room: clears the match, sets gameState 0, charges the fee on
     * the shown balance, copies address, room and game ids into the existing joinGameInfo so its
     * GameBean stays, resets the seats and reconnects the socket.
     */
    private void onRoomJoined(JoinGameInfo gameInfo) {
        if (gameInfo != null) {
            this.futureGameInfo = null;
            this.gameState = 0;
            this.gameOver = false;
            this.balance = this.balance - this.meleeFee;
            refreshCoins(false);
            if (joinGameInfo == null) {
                joinGameInfo = gameInfo;
            } else {
                joinGameInfo.setAddr(gameInfo.getAddr());
                joinGameInfo.setRoomId(gameInfo.getRoomId());
                joinGameInfo.setGameId(gameInfo.getGameId());
            }
            roomServer = gameInfo.getAddr();
            this.meleeSeatView.reset();
            this.futureGameInfo = null;
            if (gameSocket != null) {
                gameSocket.connect(this.roomServer);
            }
            // gameOver was cleared above, so joinVoiceChannel does not return early for that
            // reason.
            joinVoiceChannel();
            lianmaiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits 2500 ms before the coin animation; a null coin view refreshes the balance at once.
     */
    private void showDelayedDialog(final View coinImg) {
        if (coinImg != null) {
            App.postDelay(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showCoinDialog(coinImg);
                    }
                }
            }, 2500);
        } else {
            this.refreshCoins(true);
        }
    }

    /**
     * Saves the balance, starts an account refresh without a callback and flies coins from the
     * award view to the top bar's coin icon. At the end, an unchanged balance means the refresh
     * has not landed, so a refresh with callback is requested; otherwise the new counts are drawn.
     */
    private void showCoinDialog(View view) {
        final double oldBalance = this.balance;
        AccountHelper.refreshAccount(null);
        final ViewGroup contentView = (ViewGroup) this.contentView;
        if (contentView != null) {
            CoinFlyAnimator animator = new CoinFlyAnimator();
            animator.play(this, null, contentView, view, topView.getCoinWebpView());
            animator.setFinishListener(new CoinFlyAnimator.FinishListener() {

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        coins = AccountHelper.getDiamondCount();
                        balance = AccountHelper.getCoinCount();
                        if (oldBalance == balance) {
                            refreshCoins(true);
                        } else {
                            topView.setDiamondCount(coins);
                            topView.setCoinCount(balance);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the web view. Game results go to sendGameResult, network status queries get the
     * socket's connection state, a title change resends gameStateJson, and the JS ready signal is
     * posted to onJsSdkReady.
     */
    private void initGameWebView() {
        gameContainer = (ViewGroup) findViewById(R.id.game_view);
        gameContainer.setVisibility(View.GONE);
        gameWebView = (PKGameWebView) findViewById(R.id.game_web_view);
        gameWebView.setSdkGameResultLister(new PKGameWebView.SdkGameResultListener() {
            @Override
            public void onGameResult(Object result) {
                if (gameWebView != null) {
                    sendGameResult(result);
                }
            }

            @Override
            public int getNetworkStatus(Object request) {
                return GameSocket.getInstance(getContext()).getConnectionState();
            }
        });
        gameWebView.setListener(new PKGameWebView.PageListener() {

            @Override
            public void onPageStarted() {

            }

            @Override
            public void onTitleChanged(String title) {
                if (!TextUtils.isEmpty(gameStateJson)) {
                    gameWebView.sendGameInfoToJs(gameStateJson);
                }
            }
        });
        gameWebView.setWebGameLoadingListener(new PKGameWebView.WebGameLoadingListener() {

            @Override
            public void onHistoryRecord(Object jsonData) {

            }

            @Override
            public void onReady(Object readyJsonData) {
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        onJsSdkReady();
                    }
                });
            }

            @Override
            public void onError(String errorData) {
                // On a game load error with a local server present, the local server is stopped,
                // the session cleared and the game's remote URL loaded.
                LogUtils.logError(BaseCompatActivity.activityName, "onWebGameError:" + errorData);
                if(localServer != null){
                    localServer.stopService();
                    gameWebView.stopLoading();
                    gameWebView.clearGameSession();
                    if(joinGameInfo != null && joinGameInfo.getGameInfo() != null){
                        gameWebView.loadUrl(joinGameInfo.getGameInfo().getUrl());
                    }
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        
        });
        loadingView = (PKLoadingView) ViewUtils.findView(this, R.id.pk_loading_view);
        resultView = ViewUtils.findView(this, R.id.pk_result_view);
        resultImage = (ImageView) ViewUtils.findView(this, R.id.img_pk_result);
        resultBgImage = (ImageView) ViewUtils.findView(this, R.id.img_pk_result_bg);
        // The same view as gameContainer; the voice panel is attached inside the game view.
        View rootView = findViewById(R.id.game_view);
        // meleeType is already set here because readExtras ran before initViews.
        this.gameVoiceHelper = new GameVoicePanel(this, meleeType);
        this.gameVoiceHelper.init(rootView);
        this.backButton = (ImageView) ViewUtils.findView(this, R.id.pk_game_back);
        this.resultView.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.loadingView.setLoadingText("\u7b49\u5f85\u5bf9\u624b\u8fdb\u5165\u623f\u95f4...");
        this.noNetworkMask = (RelativeLayout) this.findViewById(R.id.view_mask);
        this.noNetworkText = (TextView) this.findViewById(R.id.txt_no_network_tips);
        // Tapping the mask replays the tips animation.
        this.noNetworkMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNetworkTips();
            }
        });
    }

    /**
     * Marks the page ready, cancels any pending timeout and, if the app is in the background,
     * reschedules it; with jsReady set the timeout now uses the game's full limit instead of the
     * 10-second cap. Then reports status and ends the loading screen.
     */
    private void onJsSdkReady() {
        if (!this.isFinishing() && this.gameWebView != null) {
            this.jsReady = true;
            if (this.timeoutTask != null) {
                App.removiewHandler(this.timeoutTask);
            }
            if (!AppUtils.isAppInForeground()) {
                scheduleTimeout();
            }
            sendPkStatus();
            LogUtils.logError(activityName, "onJsSdkReady");
            this.finishLoadingAnimation();
        }
    }

    /**
     * Sends msg_id 26 with the current match's pk_id; it is skipped only when gameStateJson is
     * null or no match exists, so an empty gameStateJson still sends.
     */
    private void sendPkStatus() {
        if (gameStateJson != null && futureGameInfo != null) {
            int pk_id = futureGameInfo.getPk_id();
            JSONObject finishData;
            JSONObject jsonData;
            try {
                jsonData = new JSONObject();
                finishData = new JSONObject();

                finishData.put("pk_id", pk_id);

                jsonData.put("msg_id", 26);
                jsonData.put("msg_data", finishData);
                if (jsonData.keys().hasNext()) {
                    GameSocket.getInstance(this.getContext()).sendData(jsonData.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created once and reused by every exit check.
     */
    private Runnable gameCheckTask = null;

    /**
     * Asks the game for its result and posts a fallback 800 ms later. The first one to run resets
     * the game; closeGame then sets gameState 4, clears gameRunning and hides the container, so
     * the other's condition fails and only one result is reported.
     */
    private void scheduleGameCheck() {
        if (this.gameCheckTask == null) {
            this.gameCheckTask = new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing() && gameContainer != null && gameContainer.getVisibility() == View.VISIBLE) {
                        gameWebView.removeCallbacks(this);
                        // True unless the game is closed and not running.
                        if (gameState != 4 || (gameState == 4 && gameRunning)) {
                            sendEmptyResult();
                            gameStateJson = "";
                            resetGame();
                        }
                    }
                }
            };
        }
        gameWebView.postDelayed(gameCheckTask, 800);
        gameWebView.fetchGameResult(new WVJBWebViewClient.ResponseCallback() {

            @Override
            public void onResponse(Object jsonData) {
                if (gameState != 4 || (gameState == 4 && gameRunning)) {
                    sendGameResult(jsonData);
                    gameStateJson = "";
                    resetGame();
                }
            }
        });
    }

    /**
     * A null message finishes the room. With a result while a game runs: 1 shows the win images, 2
     * the loss image, 3 the draw image, and the view resets after 2000 ms. In stage 1 or 2 any
     * result other than a draw ends the run. Example: stage 1, result 2 sets gameOver and leaves
     * voice; stage 0, result 2 keeps the run going and rejoins room voice.
     */
    private void handleGameResult(JSONObject messageData) {
        LogUtils.logError("Html5GameActivity", "handleGameResult from server:" + messageData);
        int resultCode = 0;
        if (messageData == null) {
            this.finish();
        } else {
            if (messageData.has("result")) {
                // The result views are gone, so the room is closed.
                if (resultImage == null) {
                    this.finish();
                    return;
                }
                if (gameRunning) {
                    resultCode = messageData.optInt("result");
                    if (resultCode == 1) {
                        resultImage.setImageResource(R.drawable.melee_result_win);
                        resultBgImage.setImageResource(R.drawable.melee_result_win_bg);
                    } else if (resultCode == 2) {
                        resultBgImage.setImageResource(0);
                        resultImage.setImageResource(R.drawable.melee_result_lost);
                    } else if (resultCode == 3) {
                        resultBgImage.setImageResource(0);
                        resultImage.setImageResource(R.drawable.melee_result_draw);
                    }
                    // Only a win spins the background; gameState 3 marks the result as on screen
                    // for onBackPressed.
                    this.showResultAnimation(resultCode == 1);
                    gameState = 3;
                    dismissExitDialog();
                    App.postDelay(new Runnable() {

                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                resetGame();
                                // The voice join here succeeds because resetGame has just cleared
                                // gameRunning; the join at the end of this method returns early
                                // while the game still runs.
                                if (!gameOver) {
                                    joinVoiceChannel();
                                }
                            }
                        }
                    }, 2000);
                }
            }
            // resultCode stays 0 when no result was read or no game was running, so in stage 1 or
            // 2 such a message still ends the run.
            if (stage == 1 || stage == 2) {
                if (resultCode != 3) {
                    gameOver = true;
                }
            }
            if (gameOver) {
                this.leaveVoiceChannel();
                EventTracker.trackEvent("fight_result_enter");
            } else {
                this.joinVoiceChannel();
            }
        }
    }

    /**
     * Reports the current match as a loss with reason 1 and score 0.
     */
    private void sendEmptyResult() {
        this.reportGameResult(null);
    }

    private void sendGameResult(Object jsonData) {
        LogUtils.logError(activityName, "sendGameResult:" + jsonData.toString());
        this.reportGameResult(jsonData);
    }

    /**
     * Builds msg_id 7 from the match data in gameStateJson. game_id is always added; an empty
     * result gets pk_id, result 2, reason 1 and score 0, and a game result gets a reason from its
     * own "type". An empty gameStateJson or a game result without "type" throws, and nothing is
     * sent.
     */
    private void reportGameResult(Object jsonData) {
        JSONObject jsonObject;
        JSONObject responseObject;
        JSONObject sendObject;
        String gameId = "";
        int pkId = 0;
        try {
            jsonObject = new JSONObject(gameStateJson);
            if (jsonObject != null) {
                if (jsonObject.has("game_id")) {
                    gameId = jsonObject.optString("game_id");
                }
                if (jsonObject.has("pk_id")) {
                    pkId = jsonObject.optInt("pk_id");
                }
                if (jsonObject.has("type")) {
                    jsonObject.getInt("type");
                }
            }
            boolean emptyResult = jsonData == null;
            if (emptyResult) {
                responseObject = new JSONObject();
            } else {
                responseObject = new JSONObject(jsonData.toString());
            }
            responseObject.put("game_id", gameId);
            if (emptyResult) {
                responseObject.put("pk_id", pkId);
                responseObject.put("result", 2);
                responseObject.put("reason", 1);
                responseObject.put("score", 0);
            } else {
                // Example: {"type":1,"score":30} gets reason 0; any other type gets reason 2.
                responseObject.put("reason", responseObject.getInt("type") == 1 ? 0 : 2);
            }
            sendObject = new JSONObject();
            sendObject.put("msg_id", 7);
            sendObject.put("msg_data", responseObject);
            if (sendObject.keys().hasNext()) {
                LogUtils.logError(activityName, "send data:\u4e0a\u62a5\u6e38\u620f\u7ed3\u679c" + sendObject.toString());
                // Sent with pkId through sendGameResult.
                GameSocket.getInstance(this.getContext()).sendGameResult(pkId, sendObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades the result in; on a win the background rotates one full turn around its centre over
     * 3000 ms.
     */
    private void showResultAnimation(boolean won) {
        if (this.resultView == null) {
            return;
        }
        if (this.isFinishing()) {
            return;
        }
        this.resultView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        this.resultView.startAnimation(animation);
        if (won) {
            Animation resultAmimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            resultAmimation.setDuration(3000);
            this.resultBgImage.startAnimation(resultAmimation);
        }
    }

    /**
     * Reuses one cached animation; clearing first restarts it if it is still running.
     */
    private void showNetworkTips() {
        if (noNetworkText != null) {
            if (isFinishing()) {
                return;
            }
            noNetworkText.clearAnimation();
            if (tipsAnimation == null) {
                tipsAnimation = AnimationUtils.loadAnimation(this, R.anim.tips_fade_in_out);
                tipsAnimation.setFillAfter(true);
            }
            noNetworkText.startAnimation(tipsAnimation);
        }
    }

    /**
     * Before a match, going to the background closes the room. During a match the game's timeout
     * in seconds is used, capped at 10 while the page is not ready. Example: timeout 60 gives 10 s
     * before ready and 60 s after. The old task is removed before reposting so only one is
     * pending.
     */
    private void scheduleTimeout() {
        int defaultLimit = 10;
        if (this.futureGameInfo == null) {
            onCloseRoom(10);
        } else if (this.joinGameInfo != null) {
            this.initTimeoutTask();
            int lifeTime = this.joinGameInfo.getGameInfo().getTimeout();
            if (!this.jsReady && lifeTime > defaultLimit) {
                lifeTime = defaultLimit;
            }
            App.removiewHandler(this.timeoutTask);
            App.postDelay(this.timeoutTask, lifeTime * 1000);
        }
    }

    /**
     * Created once. When it fires, a ready page is asked for its result, which is reported;
     * otherwise an empty result is sent, counting as a loss.
     */
    private void initTimeoutTask() {
        if (this.timeoutTask == null) {
            this.timeoutTask = new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing() && gameWebView != null) {
                        if (jsReady) {
                            gameWebView.fetchGameResult(new WVJBWebViewClient.ResponseCallback() {
                                @Override
                                public void onResponse(Object jsonData) {
                                    sendGameResult(jsonData);
                                }
                            });
                        } else {
                            sendEmptyResult();
                        }
                    }
                }
            };
        }
    }

    private void onCloseRoom(int reason) {
        this.finish();
    }

    /**
     * Watches screen on, screen off and unlock; the receiver is unregistered in onDestroy.
     */
    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.registerReceiver(this.screenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            this.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
    }

    /**
     * Screen on with the app in the foreground cancels a pending timeout; screen off schedules
     * one; unlock is ignored.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_USER_PRESENT.equals(action)) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (AppUtils.isAppInForeground() && timeoutTask != null) {
                        App.removiewHandler(timeoutTask);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    scheduleTimeout();
                }
            }
        }
    };

    /**
     * Without network the web view is hidden and nothing loads; setupGameContainer has already
     * cleared firstLoad, so startGame does not retry. A downloaded build is served through the
     * local server when the game has a file hash and the server is running, or when there is no
     * remote URL.
     */
    private void loadGameUrl() {
        if (gameWebView != null) {
            if (!AppUtils.isNetworkConnected()) {
                gameWebView.setVisibility(View.INVISIBLE);
            } else {
                gameWebView.setVisibility(View.VISIBLE);
                GameBean gameInfo = this.joinGameInfo.getGameInfo();
                if(gameInfo != null) {
                    boolean isServiceRunnung = this.localServer.hasMessage();
                    localIp = this.localServer.message;
                    if((!TextUtils.isEmpty(gameInfo.getFileMd5()) && isServiceRunnung) || TextUtils.isEmpty(gameInfo.getUrl())) {
                        if (!TextUtils.isEmpty(gameInfo.getFileMd5())) {
                            String filePath = GameDownloadManager.GAME_DIR
                                    + File.separator + gameInfo.getId()
                                    + File.separator + gameInfo.getFileMd5()
                                    + File.separator + "index.html";
                            File file = new File(filePath);
                            if (file.exists() && !TextUtils.isEmpty(localIp)) {
                                String loadUrl = "http://" + localIp
                                        + ":9998" + File.separator + gameInfo.getId()
                                        + File.separator + gameInfo.getFileMd5()
                                        + File.separator + "index.html";
                                LogUtils.logError(activityName, "loadUrl, file:" + filePath);
                                gameWebView.loadUrl(loadUrl);
                            } else if (!TextUtils.isEmpty(gameInfo.getUrl())) {
                                gameWebView.loadUrl(gameInfo.getUrl());
                            }
                        }
                    }else{ //远程加载游戏，开启本地服务
                        gameWebView.loadUrl(gameInfo.getUrl());
                        if(isServiceRunnung == false){
                            localServer.startService();
                        }
                    }

                }
            }
        }
    }

    /**
     * A screen direction of 2 switches to landscape; closeGame switches back to portrait.
     */
    private void startGame() {
        // 是否横排游戏
        if (joinGameInfo.getGameInfo().getScreenDirection() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Animation gameAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in1);
        this.loadingView.setVisibility(View.VISIBLE);
        // The container is revealed and the URL loaded only on the first match; later matches
        // reuse the page that reloadGame refreshed.
        if(gameContainer.getVisibility() == View.GONE){
            gameContainer.setVisibility(View.VISIBLE);
            setupGameContainer();
        }
        gameContainer.startAnimation(gameAnimation);
        // The page gets the match data now; if it loads later, onTitleChanged sends it again.
        this.gameWebView.sendGameInfoToJs(this.gameStateJson);
        this.gameRunning = true;
        // Moves voice from the room channel to the match channel.
        this.joinGamingRoom(futureGameInfo);
        // If the page is not ready yet, onJsSdkReady ends the loading screen instead.
        if (this.jsReady) {
            this.finishLoadingAnimation();
        }
    }

    /**
     * firstLoad makes the URL load only once per activity.
     */
    private void setupGameContainer(){

        if(firstLoad) {
            this.firstLoad = false;
            loadGameUrl();
        }
    }

    /**
     * Sets gameState 2, hides the top bar, scales the loading view out and hides it at the end,
     * and shows the voice panel.
     */
    private void finishLoadingAnimation() {
        this.gameState = 2;
        if (this.barContent != null) {
            this.barContent.setVisibility(View.GONE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pk_loading_scale_out);
        animation.setFillAfter(true);
        this.loadingView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (loadingView != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        if (gameVoiceHelper != null) {
            gameVoiceHelper.setVisible(true);
        }
    }

    /**
     * Does nothing while finishing. Otherwise restores portrait and the top bar, clears
     * gameRunning and jsReady, sets gameState 4, hides the game container with its result and
     * loading overlays, hides the voice panel and dismisses the exit dialog.
     */
    private void closeGame() {
        LogUtils.logInfo(activityName, "close game");

        if(isFinishing()){
            return;
        }

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.barContent != null) {
            this.barContent.setVisibility(View.VISIBLE);
        }
        this.gameRunning = false;
        this.gameState = 4;
        // The page is reloaded afterwards, so it must signal ready again before keys or results go
        // to it.
        this.jsReady = false;
        if (gameContainer != null && gameContainer.getVisibility() == View.VISIBLE) {
            gameContainer.setVisibility(View.GONE);
            resultView.clearAnimation();
            resultView.setVisibility(View.GONE);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (gameVoiceHelper != null) {
            gameVoiceHelper.setVisible(false);
        }
        this.dismissExitDialog();
    }

    /**
     * Resets the web view's flags and reloads, so the next match gets a fresh page.
     */
    private void reloadGame() {
        gameWebView.resetFlags();
        gameWebView.reload();
    }

    private void resetGame() {
        closeGame();
        reloadGame();
    }

    /**
     * Shows the exit dialog only while a game runs; the confirm callback only dismisses it and the
     * cancel callback starts the result check.
     */
    private void onExitRequested() {
        if (this.gameRunning) {
            this.exitDialog = DialogHelper.showDialog(getContext(),
                    "\u9000\u51fa",
                    "\u9000\u51fa\u6e38\u620f\u5373\u4e3a\u8ba4\u8f93\uff0c\u662f\u5426\u9000\u51fa\uff1f",
                    "\u9000\u51fa",
                    "\u7ee7\u7eed\u73a9",
                    new DialogHelper.DialogClickListener() {

                        @Override
                        public void onConfirmClick(DialogInterface dialog, Editable data) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            scheduleGameCheck();
                        }
                    });
        }
    }

    /**
     * Needs a started match with a non-zero fight id. A success is used only while the room is
     * open and the socket still set; missing data or a failure takes the failure path.
     */
    private void fetchFightResult() {
        if (this.futureGameInfo == null) {
            return;
        }
        int fightId = this.futureGameInfo.getFight_id();
        if (fightId == 0) {
            return;
        }
        try {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.fightResult)
                    .addParam("fight_id", fightId)
                    .build()
                    .getWithQuery(new JsonCallback<ResultData<Object>>() {
                        @Override
                        public void onSuccess(ResultData<Object> result, String msg, int retCode) {
                            if (!isFinishing() && gameSocket != null) {
                                if (result != null && result.getData() != null) {
                                    showFightResult(result.getData());
                                } else {
                                    onFightResultFailed();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            onFightResultFailed();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Leaves voice and shows only the player's own result.
     */
    private void onFightResultFailed() {
        if (!this.isFinishing() && this.meleeSeatView != null) {
            this.leaveVoiceChannel();
            App.postMainThread(new Runnable() {

                @Override
                public void run() {
                    meleeSeatView.refreshSelfResult();
                }
            });
        }
    }

    /**
     * Loads the winners from the raw response and shows them on the main thread; any error is
     * printed and nothing is shown.
     */
    private void showFightResult(Object data) {
        try {
            if (data != null && this.meleeSeatView != null) {
                this.meleeSeatView.loadWinnersFromMap(data);
                App.postMainThread(new Runnable() {

                    @Override
                    public void run() {
                        meleeSeatView.showWinners();
                    }
                });
                EventTracker.trackEvent("fight_result_enter");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected ViewGroup gameContainer;

    protected PKGameWebView gameWebView;

    /**
     * Request code 0; micPermitted and the panel are updated only once the panel exists.
     */
    private void requestMicPermission() {
        PermissionHelper.request(this, 0, new String[] {Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionCallback() {

            @Override
            public void onGranted() {
                if (gameVoiceHelper != null) {
                    micPermitted = true;
                    gameVoiceHelper.setVoiceEnabled(true);
                }
            }

            @Override
            public void onDenied() {
                ToastUtils.showMessage("" + getText(R.string.game_microphone_permission_tips));
                if (gameVoiceHelper != null) {
                    micPermitted = false;
                    gameVoiceHelper.setVoiceEnabled(false);
                }
            }
        });
    }

    /**
     * Joins the room's voice channel, but not while a game runs or the run is over. All channels
     * are left first, the speaker checkbox is restored from the preference (default 1) and the
     * permission, the panel is pointed at the room id, and the join is skipped if already in that
     * channel.
     */
    private void joinVoiceChannel() {
        if (gameRunning || gameOver) {
            return;
        }
        api.leaveChannelAll();
        lianmaiLayout.setVisibility(View.VISIBLE);
        if (PreferenceUtil.getInt(this, "game_player_voice", 1) == 1 && micPermitted) {
            speakerCheckBox.setChecked(true);
            voiceOffTipsText.setVisibility(View.GONE);
        } else {
            speakerCheckBox.setChecked(false);
            voiceOffTipsText.setVisibility(View.VISIBLE);
        }
        String roomId = this.joinGameInfo.getRoomId();
        this.gameVoiceHelper.setRoomId(roomId);
        this.gameVoiceHelper.setVoiceEnabled(!PermissionUtil.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO));
        this.gameVoiceHelper.setReady(true);
        if (!YouMeSdkCallBackProxy.getInstance().checkChannelJoined(roomId)) {
            api.joinChannelMultiMode("" + user.getUid(), roomId, 5);
        }
    }

    /**
     * The player's own seat user, captured at each match start.
     */
    GamingUser gamingUser;

    /**
     * Leaves room voice and joins a channel shared by the two players. Example: own uid 1002 and
     * opponent "985" give "9851002", since the smaller uid comes first; both players get the same
     * id. A non-numeric opponent uid throws and is only logged.
     */
    private void joinGamingRoom(FutureGameInfo game) {
        if (game != null && game.getPk_user() != null && user != null) {
            this.leaveVoiceChannel();
            try {
                FutureGameInfo.PkUserBean userBean = game.getPk_user();
                String gamerId = userBean.getUid();
                long uid = user.getUid();
                // 两个用户的 uid 按大小拼接成语音频道号
                if (Long.parseLong(gamerId) > uid) {
                    this.channelId = uid + gamerId;
                } else {
                    this.channelId = gamerId + uid;
                }
                this.gameVoiceHelper.setRoomId(channelId);
                // Not ready while in the match channel; joinVoiceChannel sets ready again.
                this.gameVoiceHelper.setReady(false);
                this.gameVoiceHelper.setVoiceEnabled(!PermissionUtil.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO));

                if (!TextUtils.isEmpty(this.channelId) && !this.sdkCallback.checkChannelJoined(channelId)) {
                    api.joinChannelMultiMode("" + uid, channelId, 5);
                }
            } catch (Exception e) {
                LogUtils.logInfo(activityName, "joinGamingRoom fail" + e.toString());
            }
        }
    }

    /**
     * Leaves every channel and hides the voice bar.
     */
    private void leaveVoiceChannel() {
        api.leaveChannelAll();
        this.lianmaiLayout.setVisibility(View.GONE);
    }

    /**
     * Push to talk. Without permission the first touch requests it with code 100. With permission,
     * pressing unmutes the microphone and marks the player as talking; lifting or cancelling mutes
     * again and tracks a press longer than 1000 ms. Example: held 1500 ms is tracked.
     */
    private void handleVoiceTouch(View v, MotionEvent event) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionCheckUtil.requestPermissions(this, permissions, 100);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
                api.setMicrophoneMute(false);
                voiceToggleText.setText(getResources().getString(R.string.melee_release_to_complete));
                meleeSeatView.setTalkState(user.getUid(), true);
                v.setBackgroundResource(R.drawable.game_melee_input_voice_press);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (touchDownTime > 0 && System.currentTimeMillis() - touchDownTime > 1000L) {
                    EventTracker.trackEvent("fight_room_click_mc");
                }
                touchDownTime = 0;
                api.setMicrophoneMute(true);
                voiceToggleText.setText(getResources().getString(R.string.melee_press_to_talk));
                meleeSeatView.setTalkState(user.getUid(), false);
                v.setBackgroundResource(R.drawable.game_melee_input_voice_normal);
            }


        }
    }

    /**
     * Press start time, or 0 when no press is in progress.
     */
    long touchDownTime;

    /**
     * Every event goes to the voice panel first. Codes 16 and 17 set the talk state of the uid in
     * the payload and key 0; 29 and 30 set key 1; 31 and 32 sync the speaker checkbox.
     */
    private void handleVoiceEvent(GameMessage gameMessage) {
        if (gameMessage != null) {
            gameVoiceHelper.onGameEvent(gameMessage);
            switch (gameMessage.getCode()) {
                case 2:
                    if (gameMessage.getMessage().equals(channelId)) {
                    }
                    break;
                case 16:
                    meleeSeatView.setTalkState((int) gameMessage.getPayload(), true);
                    this.notifyGameKey(0, 1);
                    break;
                case 17:
                    meleeSeatView.setTalkState((int) gameMessage.getPayload(), false);
                    this.notifyGameKey(0, 0);
                    break;
                case 31:
                    this.speakerCheckBox.setChecked(true);
                    voiceOffTipsText.setVisibility(View.GONE);
                    break;
                case 32:
                    this.speakerCheckBox.setChecked(false);
                    voiceOffTipsText.setVisibility(View.VISIBLE);
                    break;
                case 29:
                    this.notifyGameKey(1, 1);
                    break;
                case 30:
                    this.notifyGameKey(1, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Members who left get their talk state cleared; userID is parsed as an int.
     */
    private void handleMemberChange(RoomMembers roomMembers) {
        for (MemberChange user : roomMembers.getMembers()) {
            if (user != null && !user.isJoin) {
                meleeSeatView.setTalkState(Integer.parseInt(user.userID), false);
            }
        }
    }

    /**
     * States go to the page once it is ready; before that only key 0's state is kept in micMode.
     */
    private void notifyGameKey(int key, int state) {
        if (this.jsReady) {
            this.gameWebView.sendKeyState(key, state);
        } else {
            if (key == 0) {
                this.micMode = state;
            }
        }
    }

    private void dismissExitDialog() {
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        }
    }

    /**
     * True from startGame until closeGame; gates voice joins, exit dialogs and result display.
     */
    private boolean gameRunning = false;
    /**
     * Set by onJsSdkReady and cleared by closeGame; decides whether keys and timeout results reach
     * the page.
     */
    private boolean jsReady = false;
    /**
     * Marks that the run has ended; set by room status 3 or a non-draw result in stage 1 or 2 and
     * cleared by a start or a new room.
     */
    private boolean gameOver = false;
    /**
     * Cleared by the first setupGameContainer so the game URL loads once.
     */
    private boolean firstLoad = true;
    private String localIp = "";
    private LocalServerManager localServer = null;
    private GameVoicePanel gameVoiceHelper;
    Animation tipsAnimation = null;
    private MKUser user;
    private String channelId = "";
    private YouMeSdkCallBackProxy sdkCallback;
    private int micMode = 0;

    private Dialog exitDialog;

    private ViewGroup barContent;

    private ViewGroup finalsLayout;

    private ViewGroup finalsView;

    private View finalsTopLine;

    private View finalsBottomLine;

    private JoinGameInfo joinGameInfo;

    private GameSocket gameSocket;

    private PkRoomPanel meleeSeatView;

    private ViewGroup roomContent;

    private ImageView gameIcon;

    private TextView gameNameText;

    private TextView peopleNumText;

    private TextView joinFeeText;

    private RelativeLayout noNetworkMask;

    private TextView noNetworkText;

    private ViewGroup lianmaiLayout;

    private TextView voiceToggleText;

    private TextView voiceOffTipsText;

    private ImageView user1Img;

    private ImageView user2Img;

    private View finalsGameImg;

    private RelativeLayout voiceToggleView;

    private CheckBox speakerCheckBox;

    private View flashLineOne;

    private View flashLineTwo;

    private ViewGroup resultLayout;

    private PKLoadingView loadingView;

    private ImageView backButton;

    private View resultView;

    private ImageView resultImage;

    private ImageView resultBgImage;

    private CommonTopView topView;

    private PowerManager.WakeLock wakeLock;

    private long createTime;

    private int currentPkId;

    private int incomingPkId;

    /**
     * Null until the first start message; many branches treat null as "no match yet".
     */
    FutureGameInfo futureGameInfo;

    /**
     * Stage of the current match from the start message, default 0; stage 1 plays the finals
     * animation.
     */
    private int stage = 0;
    // 金额
    private int meleeFee = 1;
    // 乱斗类型
    private int meleeType = 1;

    private int source;

    private int gameFree;

    private String roomServer = "";

    /**
     * Match data built in handleGameStart and cleared when a match ends; reportGameResult needs it
     * to name the game and pk.
     */
    private String gameStateJson;

    private Runnable timeoutTask = null;

    private String lastGameJson;
    /**
     * 0 after joining a room, 1 at start, 2 once loading ends, 3 while a result shows, 4 after
     * closeGame.
     */
    private int gameState = 0;
    // 砖石
    double coins = 0;
    // 金币
    double balance = 0;
    /**
     * True between onStop and onResume.
     */
    private boolean paused = false;

    /**
     * Back tracks and finishes; coin and diamond clicks open the mall dialog with types 1 and 0.
     */
    private CommonTopView.Listener topViewListener = new CommonTopView.Listener() {

        @Override
        public void onHeadClick() {

        }

        @Override
        public void onBackClick() {
            trackBack();
            MeleeRoomActivity.this.finish();
        }

        @Override
        public void onCoinClick(View view) {
            MallDialogActivity.start(MeleeRoomActivity.this, view, 1);
        }

        @Override
        public void onDiamondClick(View view) {
            MallDialogActivity.start(MeleeRoomActivity.this, view, 0);
        }
    };

    /**
     * Returns true to consume every event, so the move, up and cancel events of a press also reach
     * handleVoiceTouch.
     */
    private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            handleVoiceTouch(view, motionEvent);
            return true;
        }
    };

    /**
     * Starts true; onResume and the permission callbacks update it.
     */
    private boolean micPermitted = true;

    private Runnable retryTask = null;
}
