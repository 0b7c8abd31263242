/*
 * Lets the user launch a melee match: pick a game from a paged three-column grid, choose four- or
 * eight-player mode, and set an entry fee on a seek bar whose range and step come from the bonus
 * config. Every resume re-selects four-player mode, reloads the config and requests games starting
 * at listSkip; a first page also preselects its first game. Seek bar moves compute the fee and the
 * expected bonus shown beside it. The start button posts game, mode and fee, and opens
 * MeleeRoomActivity only when the returned game id matches the current selection. The loading flag
 * is raised by both list and join requests, and blocks new list requests while either runs.
 */
package com.soltarix.mktv.game;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.BonusConfig;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.game.adapter.CreateMeleeAdapter;
import com.soltarix.mktv.game.model.GameBean;
import com.soltarix.mktv.game.model.GameListBean;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.home2.view.CommonTopView;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 发起乱斗賽
 */
public class CreateMeleeActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * base view
     */
    private CommonTopView topView;// title bar

    /**
     * 頂部的游戏圖標和游戏模式
     */
    private ImageView gameIcon;
    /**
     * The two mode buttons are kept exclusive by onClick setting both checked states by hand, and
     * each corner view is visible only beside the checked one.
     */
    private RadioButton x4Radio;
    private RadioButton x8Radio;
    private View x4CornerView;
    private View x8CornerView;
    // 列表刷新指示器
    private ProgressBar progressBar;

    /**
     * 底部的Seekbar
     */
    private TextView startFlagText;
    private TextView endFlagText;
    /**
     * Progress is an offset from minFee: its max becomes maxFee - minFee once the bonus config
     * arrives, so progress 0 means minFee.
     */
    private SeekBar feeSeekBar;
    private TextView feeText;
    /**
     * Shows the truncated expected bonus computed in updateFeeText.
     */
    private TextView bonusText;


    /**
     * 游戏列表
     */
    private RecyclerView recyclerView;
    /**
     * Starts empty; loadGames replaces its data on the first page and appends on later pages.
     */
    private CreateMeleeAdapter adapter;

    /**
     * 获取bonus获取的数据
     */
    private int minFeeConfig;
    /**
     * feeGrade is the fee step and stays 0 until the config arrives; in that state the division in
     * onProgressChanged throws and is caught, leaving fee unchanged. minFeeConfig is only shown in
     * the lack-coin dialog.
     */
    private int feeGrade;
    /**
     * The start button only tries to join when minFee > 0, which needs the config to have loaded
     * with a positive minimum.
     */
    private int minFee;
    private int maxFee;

    /**
     * 加载标记游戏列表是否请求结束
     */
    private boolean loading;
    /**
     * 請求List Start index
     */
    private int listSkip = 0;

    /**
     * 选择的游戏
     */
    private GameBean selectedGame;
    /**
     * False until the first resume's performClick on the four-player button; it picks fight_type,
     * the room mode and the bonus share.
     */
    private boolean fourPlayerMode;
    /**
     * 滑动条上的加注筹码
     */
    private int fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21; the layout flags let content draw under the now
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_create_melee);
        initLayout();
        // Must run before onResume, whose resetModeAndLoadGames uses the adapter created here.
        initGameList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen resets the mode and reloads the config
        // before the top bar refreshes.
        resetModeAndLoadGames();
        if (topView != null) {
            topView.refreshData(true);
        }
    }

    /**
     * 初始化UI 布局
     */
    private void initLayout() {
        topView = (CommonTopView) ViewUtils.findView(this, R.id.view_top);
        topView.setInitType(2);
        topView.setOnClickListener(topViewListener);

        gameIcon = (ImageView) ViewUtils.findView(this, R.id.create_melee_game_iv);
        x4Radio = (RadioButton) ViewUtils.findView(this, R.id.create_melee_game_x4_rb);
        x8Radio = (RadioButton) ViewUtils.findView(this, R.id.create_melee_game_x8_rb);
        x4CornerView = ViewUtils.findView(this, R.id.create_melee_game_x4_corner_view);
        x8CornerView = ViewUtils.findView(this, R.id.create_melee_game_x8_corner_view);

        startFlagText = (TextView) ViewUtils.findView(this, R.id.create_melee_start_flag_tv);
        endFlagText = (TextView) ViewUtils.findView(this, R.id.create_melee_end_flag_tv);
        feeSeekBar = (SeekBar) ViewUtils.findView(this, R.id.create_melee_sb);
        // The thumb is the coin bitmap wrapped as a pressable drawable, shifted by 1.5dp.
        Bitmap bm = DrawableUtils.decodeBitmap(getContext(), R.drawable.home_top_coin_big);
        feeSeekBar.setThumb(DrawableUtils.createPressableBitmapDrawable(getContext(), bm));
        feeSeekBar.setThumbOffset(AppUtils.dpToPx(1.5f));
        feeText = (TextView) ViewUtils.findView(this, R.id.create_melee_fee_tv);

        ViewUtils.findView(this, R.id.play_game_melee_start_btn).setOnClickListener(this);
        bonusText = (TextView) ViewUtils.findView(this, R.id.create_melee_bonus_tv);

        this.progressBar = (ProgressBar) ViewUtils.findView(this, R.id.progress_bar);
        // Tints the indeterminate spinner with color C17.
        this.progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);

        x4Radio.setOnClickListener(this);
        x8Radio.setOnClickListener(this);
        feeSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }


    /**
     * 列表游戏界面
     */
    private void initGameList() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.create_melee_rv);
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreateMeleeAdapter(new ArrayList<>());
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the direction of the most recent onScrolled call, so an idle state only
            // triggers paging after a downward scroll.
            private boolean scrolledDown;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown) {
                    // The bottom is reached when visible extent plus offset covers the whole
                    // scroll range; the loading check stops a second page request while one is
                    // pending.
                    if (!loading && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange()) {//最下方
                        loadGames();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
            }
        });
    }

    /**
     * 加载其他功能
     */
    private void resetModeAndLoadGames() {
        // performClick goes through onClick's four-player case, which sets fourPlayerMode, shows
        // and pulses the corner view and recomputes the bonus with the current fee.
        x4Radio.performClick();
        updateFeeText(true);
        loadBonusConfig();
        // listSkip is not reset here, so a later resume continues paging from where it stopped, or
        // only refreshes the adapter once it is -1.
        if (!loading) {
            loadGames();
        }
    }

    /**
     * 几个屏幕点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.create_melee_game_x4_rb: // 4播模式
                x4Radio.setChecked(true);
                x8Radio.setChecked(false);
                x4CornerView.setVisibility(View.VISIBLE);
                x8CornerView.setVisibility(View.GONE);
                showAnimator(x4CornerView);
                fourPlayerMode = true;
                updateFeeText(fourPlayerMode);
                break;
            case R.id.create_melee_game_x8_rb: // 8播模式
                x4Radio.setChecked(false);
                x8Radio.setChecked(true);
                x4CornerView.setVisibility(View.GONE);
                x8CornerView.setVisibility(View.VISIBLE);
                showAnimator(x8CornerView);
                fourPlayerMode = false;
                updateFeeText(fourPlayerMode);
                break;
            case R.id.play_game_melee_start_btn: // 开始游戏
                // Presses for which isRapidClick returns true are ignored; the start event is
                // tracked whether the join or the dialog follows.
                if (!ZodiacUtils.isRapidClick()) {
                    if (minFee > 0) {
                        // joinGame itself does nothing unless a game is selected and fee > 0; fee
                        // stays 0 until the seek bar reports a progress change.
                        joinGame();
                    } else {
                        showLackCoinDialog();
                    }
                    EventTracker.trackEvent(fourPlayerMode ? "fight_launch_choose4_start" : "fight_launch_choose8_start");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取配置信息
     */
    private void loadBonusConfig() {
        AppDataManager.getInstance().loadBonusConfig(new AppDataManager.ResultCallback<BonusConfig>() {
            @Override
            public void onResult(BonusConfig result) {
                minFeeConfig = result.getMinFeeConfig();
                feeGrade = result.getFeeGrad();
                minFee = result.getMinFee();
                maxFee = result.getMaxFee();
                // Example: minFee 100 and maxFee 1000 give a seek bar max of 900, with the ends
                // labelled 100 and 1000.
                int seekBarMax = maxFee - minFee;
                feeSeekBar.setMax(seekBarMax);
                startFlagText.setText(String.valueOf(minFee));
                endFlagText.setText(String.valueOf(maxFee));
            }
        }, true);
    }

    /**
     * 金币不足弹出框
     */
    private void showLackCoinDialog(){
        // MessageFormat fills {0} with minFeeConfig using locale number formatting, so 1000 shows
        // with a grouping separator in many locales.
        String content = MessageFormat.format("金币不足哦，至少{0}金币才能发起乱斗~", minFeeConfig);
        DialogHelper.showDialog(getContext(), "提示", content, "知道了", false,
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, Editable content) {
                        dialog.dismiss();
                    }
                });
        EventTracker.trackEvent("fight_lackcoin_fall");
    }

    /**
     * 加载游戏列表
     */
    private void loadGames() {
        // The spinner is only shown while the grid is empty, so appending later pages does not
        // show it.
        if (adapter.getData().isEmpty()) {
            showProgressBar();
        }
        // -1 marks that every game has been loaded; no request is made and the adapter is only
        // redrawn.
        if (listSkip < 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        loading = true;
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder().setUrl(ApiUrls.games)
                .addParam("skip", listSkip)
                .addParam("count", 18);
        builder.build().getWithQuery(new JsonCallback<ResultData<GameListBean>>() {
            @Override
            public void onSuccess(ResultData<GameListBean> resultData, String extData, int id) {
                if (resultData != null && resultData.getData() != null && resultData.getData().getList() != null && resultData.getCode() == 0) {
                    final List<GameBean> dataList = resultData.getData().getList();
                    final int totalCount = resultData.getData().getTotalCount();
                    if (!dataList.isEmpty()) {
                        // listSkip 0 means a first page: it replaces the list, preselects the
                        // first game and shows its icon.
                        if (listSkip == 0) {
                            adapter.replaceData(dataList);
                            selectedGame = (GameBean) adapter.getItem(0);
                            loadGameIcon(selectedGame);
                        } else {
                            adapter.addData(dataList);
                        }
                        // Example: with totalCount 40, pages of 18 move listSkip to 18, then 36,
                        // then -1 once 40 items are shown. An empty page leaves listSkip
                        // unchanged.
                        if (adapter.getItemCount() < totalCount) {
                            listSkip = adapter.getItemCount();
                        } else {
                            listSkip = -1;
                        }
                    }
                } else if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                    // A server error with a message reuses onFailure to toast it; loading is then
                    // cleared and the spinner hidden again below.
                    onFailure(-1, resultData.getMessage());
                }
                loading = false;
                hideProgressBar();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                hideProgressBar();
                loading = false;
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showMessage(errorMessage);
                }
            }
        });
    }

    /**
     * 获取房间信息，并跳入MeleeRoomActivity
     */
    private void joinGame() {
        if (selectedGame != null && fee > 0) {
            // Shares the flag with list paging, so scrolling cannot start a page request while the
            // join request runs.
            loading = true;
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder().setUrl(ApiUrls.gameboxMatchingStartMelee)
                    .addParam("game_id", selectedGame.getId())
                    .addParam("fight_type", fourPlayerMode ? 2 : 3)
                    .addParam("fee", fee);
            builder.build().post(new JsonCallback<ResultData<JoinGameInfo>>() {
                @Override
                public void onSuccess(ResultData<JoinGameInfo> resultData, String extData, int id) {
                    if (resultData != null && resultData.getData() != null && resultData.getData() != null && resultData.getCode() == 0) {
                        JoinGameInfo data = resultData.getData();
                        // Ignores the response when the user has picked a different game since the
                        // request was sent.
                        if (selectedGame != null && data.getGameId() == selectedGame.getId()) {
                            MeleeRoomActivity.start(getContext(), data, fourPlayerMode ? 1 : 2, fee, 2);
                        }
                    } else if (resultData != null && !TextUtils.isEmpty(resultData.getMessage())) {
                        ToastUtils.showMessage(resultData.getMessage());
                    }
                    loading = false;
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    loading = false;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showMessage(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 加载游戏图片
     * @param gameBean
     */
    private void loadGameIcon(GameBean gameBean) {
        if (gameBean != null) {
            // Loads the game's small icon, using default_cup_bg while loading and on error.
            ImageUtils.loadImage(getContext(), gameBean.getSmIcon(), R.drawable.default_cup_bg,
                    R.drawable.default_cup_bg, 10, gameIcon);
        }
    }

    /**
     * 显示预参与游戏期望金额
     * @param fourPlayerMode
     */
    private void updateFeeText(boolean fourPlayerMode) {
        // Records the choose event on every call, which includes every seek bar move. The event
        // and the player multiplier use the parameter, the bonus share uses the field; every
        // caller passes the field's current value.
        EventTracker.trackEvent(fourPlayerMode ? "fight_launch_choose4" : "fight_launch_choose8");

        int feeInt = fourPlayerMode ? 4 : 8;
        double fee = feeInt * this.fee;
        double bonusShare = this.fourPlayerMode ? 0.6 : 0.45;
        // Example: fee 100 gives 400 * 0.6 = 240 in four-player mode and 800 * 0.45 = 360 in
        // eight-player mode; fee 101 in four-player mode gives 242.4, cut to 242 by the int cast.
        int bonus = (int) (fee * bonusShare);
        bonusText.setText(String.valueOf(bonus));
    }

    private CommonTopView.Listener topViewListener = new CommonTopView.Listener() {
        @Override
        public void onHeadClick() {

        }

        @Override
        public void onBackClick() {
            // Goes through the overridden finish, so the back event is tracked.
            finish();
        }

        @Override
        public void onCoinClick(View v) {
            // Coin and diamond taps open the mall dialog anchored to the tapped view, with 1 and 0
            // as its argument.
            MallDialogActivity.start(CreateMeleeActivity.this, v, 1);
        }

        @Override
        public void onDiamondClick(View v) {
            MallDialogActivity.start(CreateMeleeActivity.this, v, 0);
        }
    };

    private CreateMeleeAdapter.MeleeSelectListener adapterListener = new CreateMeleeAdapter.MeleeSelectListener() {
        @Override
        public void onItemSelected(GameBean gameBean) {
            // The chosen game becomes the one joinGame posts, and the header icon follows it.
            selectedGame = gameBean;
            loadGameIcon(selectedGame);
        }
    };

    /**
     * 添加动画
     * @param targetView
     */
    public void showAnimator(final View targetView) {
        // Pulses the selected mode's corner view over 300ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取float改变值.这个改变值会从1过渡到0.8再回到1
                float animatorValue = (float) animation.getAnimatedValue();
                targetView.setScaleX(animatorValue);
                targetView.setScaleY(animatorValue);
            }
        });
        animator.start();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Snaps progress down to a whole number of steps. Example: minFee 100, feeGrade 50
                // and progress 130 give curChip 100 and fee 200.
                int curChip = (progress / feeGrade) * feeGrade;
                fee = curChip + minFee;
                feeText.setText(String.valueOf(fee));

                updateFeeText(fourPlayerMode);
            } catch (Exception e) {
                // Mainly catches the ArithmeticException from dividing by a feeGrade of 0 before
                // the config has loaded.
                e.printStackTrace();
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // topView is assigned in initLayout during onCreate, so it is set by the time this runs.
        topView.release();
    }

    @Override
    public void finish() {
        super.finish();
        // Tracked after super.finish on every finish call, whether from the back button or
        // elsewhere.
        EventTracker.trackEvent("fight_launch_back");
    }

    private void showProgressBar() {
        // The null checks cover calls made before initLayout has assigned the spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
