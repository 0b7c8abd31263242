/*
 * Hosts a PK game room: it reads the join info from the intent extras, builds the room panel,
 * shows the account balances and opens a GameSocket to the room server named in that info. Socket
 * callbacks arrive through the GameEventListener methods, and messages are moved to the main
 * thread and dispatched by msg_id to the panel, to a stage handler or to an EventBus post. A stage
 * message with a new pk_id launches Html5GameActivity, after a versus animation when its stage is
 * 1 and after one second otherwise. EventBus events can close the room or request a rejoin, which
 * reconnects the same socket to a new address. A wake lock is held while the activity is resumed.
 */
package com.soltarix.mktv.game;

import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.game.h5.GameMessageBuilder;
import com.soltarix.mktv.game.model.FutureGameInfo;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.game.pk.PkRoomPanel;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.home2.view.CommonTopView;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.ScreenUtil;
import com.soltarix.mktv.view.Html5GameActivity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PKGameBaseActivity extends BaseCompatActivity implements GameEventListener {

    /**
     * Top bar showing the balances; its back button closes the room and its coin and diamond
     * buttons open the mall dialog.
     */
    private CommonTopView topView;

    //当前服务地址
    private String roomAddress = "";

    /**
     * Read from the meleeType extra; any value other than 1 is labelled as the eight-player mode.
     */
    private int meleeType = 1;    //1 是4人乱斗 2是8人乱斗
    /**
     * The initial 1 is kept only when the intent has no extras; with extras, a missing meleeFee
     * reads as 0, and then requestJoin sends no request.
     */
    private int meleeFee = 1;     //报名费
    private ViewGroup roomContentView;   //房间内容view

    /**
     * Created in initGameRoom before the socket connects, so socket messages that reach
     * parseMessage find it set.
     */
    private PkRoomPanel gameRoom;
    //wakeLock 游戏期间保持屏幕常亮
    private PowerManager.WakeLock wakeLock;
    private ImageView gameIconView;
    private TextView gameNameView;
    private TextView peopleNumView;
    private ViewGroup pkResultView;

    private TextView joinFeeView;
    /**
     * Null when the intent carried only a roomServer string; requestGameState and requestJoin then
     * do nothing, and no game name or icon is bound.
     */
    private JoinGameInfo joinGameInfo;
    /**
     * Balances cached from AccountHelper: the diamond count goes to stakeBalance and the coin
     * count to stakeBonus; both are drawn only while stakeBalance is above zero.
     */
    double stakeBalance = 0;
    double stakeBonus = 0;
    /**
     * Last accepted stage info; its pk_id keeps the same game from starting twice, and while it is
     * null a network error closes the room.
     */
    FutureGameInfo futureGameInfo;
    /**
     * Own seat user, taken from the panel and serialized into the game message under "own".
     */
    GamingUser gamingUser;

    /**
     * Set to null in finish and onDestroy; the delayed runnables check it, so they do nothing once
     * the room has been left.
     */
    private GameSocket socketClient;
    /**
     * Versus overlay; its child views are looked up only when the overlay exists in the layout.
     */
    private ViewGroup finalsLayout;
    private View topLineView;
    private View bottomLineView;
    private ImageView user1Image;
    private ImageView user2Image;
    private View gameFinalsView;
    private ViewGroup finalsView;
    private View flashLine1;
    private View flashLine2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melee_room);
        // readExtras must run first, because initLayout uses meleeType, meleeFee, joinGameInfo and
        // roomAddress.
        readExtras();
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock is created once and then reused; it is acquired only when not already held, so
        // each resume and pause pair stays balanced.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activityName);
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on pause so the screen may turn off while this activity is not in front.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onRefreshRequested() {
        requestGameState();
    }

    @Override
    public void onMessage(final String message) {
        // parseMessage changes views, so it is posted to the main thread rather than run on the
        // callback's thread.
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                parseMessage(message);
            }
        });
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        ToastUtils.showMessage(errorMessage);
        finish();
    }

    @Override
    public void onNetworkError(int errorCode) {
        ToastUtils.showMessage("没网哦，请检查网络");
        // Before any stage message has been accepted the room closes; afterwards only the toast is
        // shown and the room stays open.
        if(futureGameInfo == null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topView.release();
        if(gameRoom != null) {
            gameRoom.release();
        }
        // Released here too if still held, then cleared so a later onResume would create a new
        // lock.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        wakeLock = null;
        unregisterBus();
        // When finish already ran, socketClient is null and this is skipped; otherwise the socket
        // disconnects without sending exitRoom.
        if (socketClient != null) {
            socketClient.disconnect();
            socketClient = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (socketClient != null) {
            socketClient.exitRoom();
            socketClient.disconnect();
            socketClient = null;
        }

    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<Object> value) {
        // Index 160 or 161 closes the room and 165 asks to join again; other indices are ignored.
        int index = value.getIndex();
        if (160 == index) {
            finish();
        } else if (165 == index) {
            requestJoin();
        } else if (161 == index) {
            finish();
        }
    }

    private void initLayout() {
        // On Lollipop and later the layout is drawn under a transparent status bar.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0);
        }
        topView = ViewUtils.findView(this, R.id.view_top);
        topView.setInitType(3);
        topView.setOnClickListener(topViewListener);

        finalsLayout = ViewUtils.findView(this, R.id.finals_pk_layout);
        finalsView = ViewUtils.findView(this,R.id.view_pk_finals);
        if(finalsLayout != null) {
            topLineView = ViewUtils.findView(finalsLayout, R.id.view_pk_finals_top_line);
            bottomLineView = ViewUtils.findView(finalsLayout, R.id.view_pk_finals_bottom_line);
            user1Image = ViewUtils.findView(finalsLayout, R.id.img_user_1);
            user2Image = ViewUtils.findView(finalsLayout, R.id.img_user_2);
            gameFinalsView = ViewUtils.findView(finalsLayout, R.id.img_game_finals);
            flashLine1 = ViewUtils.findView(finalsLayout, R.id.flash_line_1);
            flashLine2 = ViewUtils.findView(finalsLayout, R.id.flash_line_2);
        }
        roomContentView = ViewUtils.findView(this, R.id.view_room_content);
        gameIconView = ViewUtils.findView(this, R.id.img_melee_room_game_icon);
        joinFeeView = ViewUtils.findView(this,R.id.txt_melee_join_fee);
        gameNameView = ViewUtils.findView(this, R.id.txt_melee_room_game_name);
        peopleNumView = ViewUtils.findView(this, R.id.txt_melee_people_num);
        pkResultView = ViewUtils.findView(this,R.id.view_pk_result);
        pkResultView.setVisibility(View.GONE);
        if(meleeType == 1) {
            peopleNumView.setText("4人乱斗");
        }else{
            peopleNumView.setText("8人乱斗");
        }
        joinFeeView.setText(meleeFee+"报名费");
        initGameRoom();
        // After the account refresh, the top bar shows the diamond balance minus the entry fee;
        // e.g. 20 diamonds with a fee of 5 shows 15, while a result of zero or less leaves the bar
        // unchanged.
        loadScoreThen(new Runnable() {
            @Override public void run() {
                stakeBalance -= meleeFee;
                refreshScore();
            }
        });
        bindGameInfo();
        // The socket is connected only after the panel exists, and the EventBus is registered
        // last.
        connectSocket();
        registerBus();
    }

    private void readExtras(){
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The parcelable gameInfo takes priority, and its address wins over the roomServer
            // extra.
            joinGameInfo = getIntent().getExtras().getParcelable("gameInfo");
            if(joinGameInfo != null) {
                roomAddress = joinGameInfo.getAddr();
            }else{
                roomAddress = getIntent().getExtras().getString("roomServer", "");
            }
            meleeType = getIntent().getExtras().getInt("meleeType", 1);
            meleeFee = getIntent().getExtras().getInt("meleeFee",0);
        }
    }

    private void connectSocket() {
        // With no address no socket is made, and sends, rejoins and game launches then do nothing.
        if (!TextUtils.isEmpty(roomAddress)) {
            socketClient = GameSocket.getInstance(getContext());
            // The listener is set before connect, so messages from this connection reach this
            // activity.
            socketClient.setListener(this);
            socketClient.connect(roomAddress);
        }
    }

    private void requestGameState(){
        if (joinGameInfo == null) {
            return;
        }
        // The message carries the game id, the room id and the login token; it is sent only when
        // it is non-empty and a socket exists.
        String gameState = GameMessageBuilder.buildGameRoomMessage(joinGameInfo.getGameId(), joinGameInfo.getRoomId(), LoginManager.getAccount().getToken());
        if (!TextUtils.isEmpty(gameState) && socketClient != null) {
            socketClient.sendData(gameState);
        }
    }

    private void initGameRoom(){
        gameRoom = new PkRoomPanel(this,roomContentView,meleeType,meleeFee);
    }

    private void bindGameInfo() {
        if (joinGameInfo != null && joinGameInfo.getGameInfo() != null) {
            GameBean gameBean = joinGameInfo.getGameInfo();
            ImageUtils.load(getContext(), gameBean.getSmIcon(), R.drawable.default_header, R.drawable.default_header, 7, gameIconView);
            gameNameView.setText(gameBean.getName());
        }
    }

    private void refreshScore(){
        // A balance of zero or less leaves the top bar showing whatever it showed before.
        if(stakeBalance > 0) {
            topView.setDiamondCount(stakeBalance);
            topView.setCoinCount(stakeBonus);
        }
    }

    private void loadScoreThen(final Runnable nextRunnable) {
        // The callback ignores success, reads the current AccountHelper counts either way, and
        // then runs nextRunnable.
        AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
            @Override public void onResult(boolean success) {
                stakeBalance = AccountHelper.getDiamondCount();
                stakeBonus = AccountHelper.getCoinCount();
                if (nextRunnable != null) {
                    nextRunnable.run();
                }
            }
        });
    }

    private CommonTopView.Listener topViewListener = new CommonTopView.Listener() {

        @Override public void onBackClick() {
            finish();
        }

        @Override public void onHeadClick() {

        }

        @Override public void onCoinClick(View source) {
            // Coin and diamond clicks open the mall with 1 and 0 respectively, passing the clicked
            // view.
            MallDialogActivity.start(PKGameBaseActivity.this, source, 1);
        }

        @Override public void onDiamondClick(View source) {
            MallDialogActivity.start(PKGameBaseActivity.this, source, 0);
        }
    };

    /**
     * 收到服务端数据
     */
    private void parseMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject jsonObject = new JSONObject(message);
                // optInt gives 0 when msg_id is missing, which matches no case, so such messages
                // are dropped.
                int msgId = jsonObject.optInt("msg_id");
                JSONObject msgData = jsonObject.optJSONObject("msg_data");
                switch (msgId) {
                    case 3:
                        if (msgData != null) {
                            // For case 3 the seats are replaced from msg_data, then the balances
                            // are reloaded and redrawn without subtracting the fee.
                            gameRoom.updateSeats(msgData);
                            loadScoreThen(new Runnable() {
                                @Override public void run() {
                                    refreshScore();
                                }
                            });
                        }
                        break;
                    case 6:
                        // The whole message is passed because FutureGameInfo parses it from the
                        // top level.
                        handleStageMessage(jsonObject);
                        break;
                    case 22: {
                        // For case 22, status 3 refreshes own result and status 2 reports that the
                        // opponent left; every status is then posted on the bus under index 168.
                        int status = msgData.optInt("status");
                        if (status == 3) {
                            gameRoom.refreshSelfResult();
                        } else if (status == 2) {
                            ToastUtils.showMessage("对手已离开");
                        }
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<Object>(168, status));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStageMessage(JSONObject jsonObject) {
        FutureGameInfo futureGameInfo = FutureGameInfo.fromJson(jsonObject);
        if (futureGameInfo != null) {
            // A stage is accepted only when its pk_id differs from the last accepted one; e.g.
            // pk_id 8 after 7 starts a game, while 7 after 7 is ignored.
            if (this.futureGameInfo == null || futureGameInfo.getPk_id() != this.futureGameInfo.getPk_id()) {
                socketClient.setUnlimitedReconnect(true);
                this.futureGameInfo = futureGameInfo;
                JSONObject msgData = jsonObject.optJSONObject("msg_data");
                // If the panel has no own user yet, futureGameInfo is still stored but no game is
                // launched, and a repeat with the same pk_id is then ignored.
                gamingUser = gameRoom.getSelfUser();
                if (msgData != null && gamingUser != null) {
                    try {
                        int stage = msgData.optInt("stage", 0);
                        // Own user is converted to JSON with Gson and added under "own", so the H5
                        // game receives the stage data together with the own profile.
                        msgData.put("own", new JSONObject(new Gson().toJson(gamingUser)));
                        final String message = msgData.toString();
                        // 阶段 1 先播放对决动画再进入游戏
                        if (stage == 1) {
                            startDelayedGame(message);
                        } else {
                            // Other stages skip the animation and open the game after one second,
                            // but only if the socket is still set.
                            App.postDelay(new Runnable() {
                                @Override public void run() {
                                    if (socketClient != null) {
                                        GameBean gameInfo = joinGameInfo.getGameInfo();
                                        startActivity(Html5GameActivity.createIntent(PKGameBaseActivity.this, message, meleeType, gameInfo.getUrl()));
                                    }
                                }
                            }, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Timeline: the avatars load at once, the versus animation starts at 600 ms and the game opens
     * at 3200 ms; both delayed steps are skipped if the room was left.
     */
    private void startDelayedGame(final String message) {
        if (gamingUser != null) {
            loadPlayerAvatars();
            finalsLayout.postDelayed(new Runnable() {
                @Override public void run() {
                    if (socketClient != null) {
                        finalsLayout.removeCallbacks(this);
                        playStartAnimation();
                    }
                }
            }, 600);
            finalsLayout.postDelayed(new Runnable() {
                @Override public void run() {
                    if (socketClient != null) {
                        finalsLayout.removeCallbacks(this);
                        GameBean gameInfo = joinGameInfo.getGameInfo();
                        startActivity(Html5GameActivity.createIntent(PKGameBaseActivity.this, message, meleeType, gameInfo.getUrl()));
                    }
                }
            }, 3200);
        }
    }

    private void loadPlayerAvatars() {
        // Own photo goes into user1Image and the opponent's pk_user photo into user2Image; this is
        // skipped when either is missing.
        if (gamingUser != null && futureGameInfo != null && futureGameInfo.getPk_user() != null) {
            ImageUtils.loadCircle(this, gamingUser.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, user1Image);
            ImageUtils.loadCircle(this, futureGameInfo.getPk_user().getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, user2Image);
        }
    }

    private void playStartAnimation() {
        if (finalsLayout != null) {
            // Alpha is restored and the overlay shown before any of its animations start.
            finalsView.setAlpha(1);
            finalsLayout.setVisibility(View.VISIBLE);
            OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
            int screenWidth = ScreenUtil.getScreenWidth(getContext());
            // The top line slides in from the right screen edge and the bottom line from the left,
            // each over one second with overshoot.
            TranslateAnimation translateAnimation1 = new TranslateAnimation(screenWidth, 0, 0, 0);
            translateAnimation1.setInterpolator(overshootInterpolator);
            translateAnimation1.setDuration(1000l);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(-screenWidth, 0, 0, 0);
            translateAnimation2.setDuration(1000l);
            translateAnimation2.setInterpolator(overshootInterpolator);
            topLineView.startAnimation(translateAnimation1);
            bottomLineView.startAnimation(translateAnimation2);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.finals_flash_line_in_out);
            Animation animation2 = AnimationUtils.loadAnimation(this,R.anim.finals_flash_line_in_out2);
            animation.setFillAfter(true);
            animation2.setFillAfter(true);
            flashLine1.startAnimation(animation);
            flashLine2.startAnimation(animation2);

            // user1 starts two widths to the left, and user2 starts shifted so its right edge
            // meets the screen edge; e.g. width 100, x 50 and screen 1080 give -200 and 930, both
            // running for 400 ms after a 200 ms delay.
            int w = user1Image.getWidth();
            int x = (int) user1Image.getX();
            translateAnimation1 = new TranslateAnimation(-w*2,0,0,0);
            translateAnimation1.setDuration(400);
            translateAnimation1.setStartOffset(200);
            translateAnimation2 = new TranslateAnimation(screenWidth-x-w,0,0,0);
            translateAnimation2.setDuration(400);
            translateAnimation2.setStartOffset(200);
            translateAnimation1.setInterpolator(overshootInterpolator);
            translateAnimation2.setInterpolator(overshootInterpolator);
            Animation finalsAnimation = AnimationUtils.loadAnimation(this,R.anim.finals_title_in_out);
            finalsAnimation.setFillAfter(true);
            gameFinalsView.startAnimation(finalsAnimation);
            user1Image.startAnimation(translateAnimation1);
            user2Image.startAnimation(translateAnimation2);

            // The fade-out starts at the same moment, and its timing comes from the anim resource.
            playFadeOutAnimation();

        }
    }

    private void playFadeOutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.finals_fade_out);
        finalsView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                // Hides the overlay when the fade ends, unless the room was already left.
                if (socketClient != null) {
                    finalsLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
    }

    private void requestJoin() {
        if (joinGameInfo != null) {
            // A fee of zero or less sends no request; fight_type is meleeType plus one, e.g. 1
            // sends 2.
            if(meleeFee>0){
                new ApiClient.RequestBuilder()
                        .setUrl(ApiUrls.gameboxMatchingStartMelee)
                        .addParam("game_id", joinGameInfo.getGameId())
                        .addParam("fight_type", meleeType+1)
                        .addParam("fee", meleeFee)
                        .build()
                        .post(new JsonCallback<ResultData<JoinGameInfo>>() {
                            @Override public void onSuccess(ResultData<JoinGameInfo> resultData, String message, int code) {
                                // Success needs non-null data and code 0; otherwise the server's
                                // message is shown when it is non-empty.
                                if (resultData != null && resultData.getData()!=null && resultData.getData() != null && resultData.getCode() == 0) {
                                    onJoinSuccess(resultData.getData());
                                } else if(resultData != null && !TextUtils.isEmpty(resultData.getMessage())){
                                    ToastUtils.showMessage(resultData.getMessage());
                                }
                            }

                            @Override public void onFailure(int code, String message) {
                                if(!TextUtils.isEmpty(message)){
                                    ToastUtils.showMessage(message);
                                }
                            }
                        });

            }
        }
    }

    private void onJoinSuccess(JoinGameInfo joinGameInfo) {
        if (joinGameInfo != null) {
             // Subtracts the fee from stakeBonus and redraws; the panel is reset and
             // futureGameInfo cleared, so the next stage message is accepted even if its pk_id
             // matches the old one.
             stakeBonus -= meleeFee;
             refreshScore();
            this.joinGameInfo = joinGameInfo;
            roomAddress = joinGameInfo.getAddr();
            gameRoom.reset();
            futureGameInfo = null;
            if(socketClient != null){
                // The existing socket reconnects to the new address; with no socket, nothing
                // connects.
                socketClient.connect(roomAddress);
            }
        }
    }

}
