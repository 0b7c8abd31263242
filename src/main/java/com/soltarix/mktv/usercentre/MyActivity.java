/*
 * Shows the signed-in user's profile page: avatar, nickname, level bar, coin and diamond balances,
 * game statistics and a server-driven list of link entries. onCreate builds the views, runs the
 * statistics and link-entry requests once, and registers with EventBus. Each onResume re-reads the
 * current user from LoginManager, redraws the profile and balances, and reloads settings to decide
 * whether the task entry and its prize dot appear. Network callbacks write into shared fields:
 * statistics is kept so later clicks can pass it on, and userCenterSets is the list the adapter
 * draws from. EventBus events refresh the balances or open the diamond mall, and the time between
 * resume and pause is reported as a tracked event.
 */
package com.soltarix.mktv.usercentre;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.scroll.RecyclerViewUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.home2.MallDialogActivity;
import com.soltarix.mktv.play.CollectListActivity;
import com.soltarix.mktv.setting.SettingActivity;
import com.soltarix.mktv.usercentre.adapter.UserCenterSetAdapter;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.usercentre.model.PrizeBean;
import com.soltarix.mktv.usercentre.model.StatisticsBean;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.usercentre.model.WebDynamicEntry;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.ApiHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewKit;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for every tappable view, including the top bar's settings button,
 * so all taps go through the one onClick switch and its rapid-click guard.
 */
public class MyActivity extends BaseCompatActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private ImageView userHeaderImage;
    private TextView userNameText;
    private ImageView userSexImage;
    private TextView userLevelText;
    private TextView userIdText;

    private TextView userCoinText;
    private TextView userDiamondText;

    private ProgressBar levelProgress;
    private TextView currentLevelText;
    private TextView nextLevelText;

    private TextView championsCupText;
    private TextView secondPlaceCupText;
    private TextView thirdPlaceCupText;
    private TextView winBonusText;
    private TextView winRateText;

    private ViewGroup coinLayout;
    private ViewGroup diamondLayout;
    private LinearLayout integralTaskLayout;
    private LinearLayout taskPointLayout;
    /**
     * Null until loadStatistics succeeds, so the three integral-centre clicks pass null if tapped
     * before the response arrives.
     */
    private StatisticsBean statistics;

    /**
     * Set to true by the first animation frame, so later onResume calls update the level texts and
     * bar maximum without replaying the fill animation.
     */
    private boolean levelAnimated;

    private UserCenterSetAdapter integralAdapter;
    /**
     * The same list instance is handed to the adapter in initViews and refilled in place by
     * loadUserCenterSets, so it must not be replaced with a new list.
     */
    private List<UserCenterSetBean> userCenterSets = new ArrayList<>();
    /**
     * Sent with the task dialog in openTasks and matched again in onActivityResult to tell that
     * dialog's result apart from others.
     */
    private int requestCode = 10001;

    /**
     * Stamped in onResume and read in onPause to measure how long the page stayed in front.
     */
    private long resumeTime;

    /**
     * Needs only a Context; adds no extras and sets no intent flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {    //5.0 以上版本，设置状态栏透明
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 have no setStatusBarColor, so a translucent status bar is used there;
            // below API 19 the status bar is left as it is.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my);

        initTopBar();
        initViews();
        // loadData must run after initViews, because its callbacks write to the text views and
        // the adapter created there.
        loadData();

        // Registered here and unregistered only in onDestroy, so events also arrive while the page
        // is paused or stopped.
        registerEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so edits made on other screens show when the
        // user comes back.
        refreshUserInfo();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If onPause ran without a prior onResume, resumeTime would still be 0 and the duration
        // would be the whole epoch time, but the lifecycle always resumes first.
        long duration = System.currentTimeMillis() - resumeTime;
        EventTracker.trackEventWithDuration("mypage_my_enter", duration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Rebuilds the top bar as a transparent overlay: removed from the normal flow, loading hidden,
     * title empty, and a settings icon on the right.
     */
    private void initTopBar() {
        removeTopBar();
        hideTopBarLoading();
        getTopBar().setMode(3);
        getTopBar().updateLayout();
        getTopBar().setTitle("");

        // Passing this as the listener sends the icon's click to onClick, where it arrives as
        // R.id.right_btn.
        getTopBar().setRightButtonIcon(R.drawable.my_setting_icon, this);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) getTopBar().getLayoutParams();
        int sbh = AppUtils.getStatusBarHeight(getContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取当前屏幕
        float dimension = getResources().getDimension(R.dimen.toolbar_meun);
        int dimenPx = AppUtils.dpToPx(dimension);
        // The division and the multiplication by density cancel, so the top margin is half the
        // status bar height; for example 72 px status bar at density 3 gives 72 / 3 * 1.5 = 36 px.
        linearParams.setMargins(0, (int) (sbh / dm.density * (dm.density / 2)), 0, 0);
        // The toolbar dimension is read as a float and passed through dpToPx, then doubled to give
        // the bar its height.
        linearParams.height = dimenPx * 2;
        getTopBar().setLayoutParams(linearParams);
    }

    private void initViews() {

        scrollView = ViewUtils.findView(this, R.id.user_scrollview);
        initScrollView(scrollView);

        userHeaderImage = ViewUtils.findView(this, R.id.user_header_riv);
        userNameText = ViewUtils.findView(this, R.id.user_name_tv);
        userSexImage = ViewUtils.findView(this, R.id.user_sex_iv);
        userLevelText = ViewUtils.findView(this, R.id.user_level_tv);
        userIdText = ViewUtils.findView(this, R.id.user_id_tv);


        userCoinText = ViewUtils.findView(this, R.id.user_coin_tv);
        userDiamondText = ViewUtils.findView(this, R.id.user_diamond_tv);

        WebpAnimView userCoinWebp = ViewUtils.findView(this, R.id.user_coin_webp);
        WebpAnimView userDiamondWebp = ViewUtils.findView(this, R.id.user_diamond_webp);

        ImageView userCoinPlusImage = findViewById(R.id.user_coin_plus_iv);
        ImageView userDiamondPlusImage = findViewById(R.id.user_diamond_plus_iv);

        coinLayout = findViewById(R.id.user_coin_ly);
        diamondLayout = findViewById(R.id.user_diamond_ly);
        levelProgress = ViewUtils.findView(this, R.id.user_level_pb);
        currentLevelText = ViewUtils.findView(this, R.id.user_current_level_tv);
        nextLevelText = ViewUtils.findView(this, R.id.user_next_level_tv);

        championsCupText = ViewUtils.findView(this, R.id.user_champions_cup_tv);
        secondPlaceCupText = ViewUtils.findView(this, R.id.user_second_place_cup_tv);
        thirdPlaceCupText = ViewUtils.findView(this, R.id.user_third_place_cup_tv);
        winBonusText = ViewUtils.findView(this, R.id.user_win_bonus);
        winRateText = ViewUtils.findView(this, R.id.user_win_rate);
        integralTaskLayout = ViewUtils.findView(this, R.id.user_integral_task_ly);
        taskPointLayout = ViewUtils.findView(this, R.id.user_task_point_ly);
        RecyclerView integralRecycler = ViewUtils.findView(this, R.id.user_integral_rv);
        // The adapter is built on userCenterSets while it is still empty; rows appear only after
        // loadUserCenterSets fills the list and calls setData.
        integralAdapter = new UserCenterSetAdapter(userCenterSets, itemClickListener);
        RecyclerViewKit.RecyclerViewBuilder recyclerBuilder = new RecyclerViewKit.RecyclerViewBuilder
                .Builder()
                .setLayoutType(RecyclerViewKit.RecyclerViewBuilder.LayoutType.LinearLayout)
                .build();
        recyclerBuilder.bind(integralRecycler).setAdapter(integralAdapter);

        // One decoded bitmap backs both plus icons, each wrapped in its own pressable drawable.
        Bitmap b = DrawableUtils.decodeBitmap(getContext(), R.drawable.home_top_plus);
        userCoinPlusImage.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), b));
        userDiamondPlusImage.setImageDrawable(DrawableUtils.createPressableBitmapDrawable(getContext(), b));

        userCoinWebp.setWebpAnimUri(ResourceUris.getUri(R.drawable.home_top_coin));
        userDiamondWebp.setWebpAnimUri(ResourceUris.getUri(R.drawable.home_top_diamond));

        userHeaderImage.setOnClickListener(this);
        userCoinText.setOnClickListener(this);
        userDiamondText.setOnClickListener(this);
        integralTaskLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);

        // The edit icon, the three integral rows and the collect entry are not kept in fields;
        // their clicks are told apart only by view id in onClick.
        findViewById(R.id.user_edit_iv).setOnClickListener(this);
        findViewById(R.id.user_integral_trophy_ly).setOnClickListener(this);
        findViewById(R.id.user_integral_coin_ly).setOnClickListener(this);
        findViewById(R.id.user_integral_winrate_ly).setOnClickListener(this);

        findViewById(R.id.video_collect).setOnClickListener(this);
    }


    private void initScrollView(ScrollView scroll_view) {
        RecyclerViewUtils.attach(scroll_view);
    }

    /**
     * Tracks the click by position for every row, but opens the link only when it is non-empty and
     * starts with "http"; the row's own event name is also tracked only in that case.
     */
    private UserCenterSetAdapter.UserCenterSetClickListener itemClickListener = new UserCenterSetAdapter.UserCenterSetClickListener() {
        @Override
        public void onClick(String title, int position, String linkUrl, String eventName, final String thirdAppid, final int isThird) {

            if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
                if (!TextUtils.isEmpty(eventName)) {
                    EventTracker.trackEvent(eventName);
                }

                openLink(thirdAppid, isThird, linkUrl);

            }
            // Position 2, for example, is tracked as "mypage_my_2", whether or not a link was
            // opened.
            EventTracker.trackEvent("mypage_my_" + position);
        }
    };

    /**
     * Third-party entries (isThird 1 with a non-empty app id) first fetch a token behind a loading
     * dialog and open the page in NoJSHtml5Activity; every other entry opens at once in
     * TreasureHtml5Activity.
     */
    private void openLink(final String thirdAppid, final int isThird, final String linkUrl) {
        LogUtils.logInfo("devlog", "isThird="+isThird);
        // third-party entries get a token appended before the page is opened
        if (isThird==1 && !TextUtils.isEmpty(thirdAppid)) {
            LoadingDialog.showDialog(getContext());
            ApiHelper.getThirdToken(thirdAppid, new ApiHelper.ResultCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean thirdTokenBean) {
                    // The dialog is dismissed before any checks, so a null bean or empty token
                    // simply ends the flow with no page opened and no message.
                    LoadingDialog.dismissDialog();
                    if (thirdTokenBean != null) {
                        String token = thirdTokenBean.getThirdToken();
                        if (!TextUtils.isEmpty(token)) {
                            String tmpLinkUrl = linkUrl;
                            // A URL with no '?' gets "?token=" and the token, for example "page"
                            // becomes "page?token=T"; one that already has a query, such as
                            // "page?a=1", becomes "page?a=1&token=T".
                            if (tmpLinkUrl.indexOf("?") == -1) {
                                tmpLinkUrl += "?token=";
                                tmpLinkUrl += token;
                            } else {
                                tmpLinkUrl += "&token=";
                                tmpLinkUrl += token;
                            }
                            LogUtils.logInfo("devlog", "linkUrl="+linkUrl);

                            // The callback may arrive after the page has gone, so the context is
                            // checked before starting the web page.
                            if (getContext() != null) {
                                startActivity(NoJSHtml5Activity.newIntent(getContext(), "", tmpLinkUrl));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // The dialog must be dismissed on failure too, otherwise it would stay on
                    // screen; the server message is shown as given.
                    LoadingDialog.dismissDialog();
                    ToastUtils.showMessage(message);
                }
            });
        } else {
            // No token is fetched here, so the link opens exactly as stored.
            startActivity(TreasureHtml5Activity.createUrlIntent(getContext(), "", linkUrl));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after a previous one are dropped before the switch, including
        // the delayed click posted by event 171.
        if (ZodiacUtils.isRapidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.user_header_riv:
            case R.id.user_edit_iv:
                startActivity(EditPersonalActivity.createIntent(getContext()));
                break;
            case R.id.user_coin_ly:
            case R.id.user_coin_tv:
                // Coin and diamond open the same mall dialog, anchored on their own layout and
                // given different int arguments; the text and the layout of each map to the same
                // case.
                MallDialogActivity.start(this, coinLayout, 1);
                EventTracker.trackEvent("mypage_my_coin");
                break;
            case R.id.user_diamond_ly:
            case R.id.user_diamond_tv:
                MallDialogActivity.start(this, diamondLayout, 0);
                EventTracker.trackEvent("mypage_my_diamond");
                break;
            case R.id.user_integral_trophy_ly:
                // The three integral rows open the same screen with index 0, 1 or 2 and the cached
                // statistics, which may still be null.
                IntegralCenterActivity.start(getContext(), 0, statistics);
                EventTracker.trackEvent("mypage_my_trophy");
                break;
            case R.id.user_integral_coin_ly:
                IntegralCenterActivity.start(getContext(), 1, statistics);
                EventTracker.trackEvent("mypage_my_wincoin");
                break;
            case R.id.user_integral_winrate_ly:
                IntegralCenterActivity.start(getContext(), 2, statistics);
                EventTracker.trackEvent("mypage_my_winrate");
                break;
            case R.id.user_integral_task_ly:
                // Unlike the other cases, this one waits for a network response before anything
                // opens; the event is tracked as soon as the request is sent.
                openTasks();
                EventTracker.trackEvent("mypage_my_task");
                break;
            case R.id.video_collect:
                CollectListActivity.start(this, false);
                break;
            // right_btn is the top bar's settings icon, wired to this listener in
            // initTopBar.
            case R.id.right_btn:
                startActivity(new Intent(getContext(), SettingActivity.class));
                EventTracker.trackEvent("mypage_my_setting");
                break;
        }
    }


    /**
     * Returns at once with no signed-in user, leaving every profile view as the layout drew it.
     */
    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        MKUser currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        //头像
        ImageUtils.load(this, currentUser.getPhoto_url(),
                R.drawable.circle_main_default_header,
                R.drawable.circle_main_default_header,
                userHeaderImage, new RequestListener<Drawable>() {
                    // Returning false lets Glide put the error drawable into the view itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true tells Glide the view was already filled, so it does not
                        // overwrite the tinted, press-aware drawable set here.
                        userHeaderImage.setImageDrawable(DrawableUtils.tintPressedState(getContext(), resource));
                        return true;
                    }
                });


        //昵称
        userNameText.setText(currentUser.getNick());
        //性别
        if (currentUser.getSex() == 1) {
            // Sex 1 shows the boy icon and 2 the girl icon; any other value hides the view with
            // GONE so it takes no space.
            userSexImage.setImageResource(R.drawable.sex_boy_icon);
            userSexImage.setVisibility(View.VISIBLE);
        } else if (currentUser.getSex() == 2) {
            userSexImage.setImageResource(R.drawable.sex_girl_icon);
            userSexImage.setVisibility(View.VISIBLE);
        } else {
            userSexImage.setVisibility(View.GONE);
        }
        //等级
        if (currentUser.getUserLevel() != null) {
            int level = currentUser.getUserLevel().getLevel();
            String levelStr = "Lv." + level;
            userLevelText.setText(levelStr);
            userLevelText.setVisibility(View.VISIBLE);

            currentLevelText.setText(levelStr);
            nextLevelText.setText("Lv." + (level + 1));
            int experience = currentUser.getUserLevel().getExperience();
            int nextLevelNeedExperience = currentUser.getUserLevel().getNextLevelNeedExperience();
            // The bar spans the whole current level; for example experience 300 with 200 still
            // needed gives a maximum of 500, and a progress of 300 fills it to 60 percent.
            levelProgress.setMax(experience + nextLevelNeedExperience);
            // Only the level texts and bar maximum refresh on later resumes; the progress value is
            // left as the first animation set it.
            if (!levelAnimated) {
                animateProgress(levelProgress, experience);
            }
        }
        //id
        userIdText.setText("ID: " + currentUser.getUid());

        //币 钻石
        refreshCoinDiamond();

        // The task entry and its prize dot are shown only when taskSwitch is 1; any other value,
        // or a null bean, leaves the layout's visibility unchanged.
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean settingBean) {
                if (settingBean != null) {
                    int taskSwitch = settingBean.getTaskSwitch();
                    if (taskSwitch == 1) {
                        integralTaskLayout.setVisibility(View.VISIBLE);
                        loadPrizeStatus();
                    }
                }
            }
        });
    }

    /**
     * Fills the bar from 0 to the target over 2000 ms; a target of 0 or less is set at once
     * without animating.
     */
    private void animateProgress(final ProgressBar levelProgress, final int targetProgress) {
        if (targetProgress > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetProgress).setDuration(2000L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentPercent = (Integer) animation.getAnimatedValue();
                    levelProgress.setProgress(currentPercent);
                    // Set on each frame, so levelAnimated is true as soon as the first frame has
                    // run.
                    levelAnimated = true;
                }
            });
            valueAnimator.start();
        } else {
            levelProgress.setProgress(targetProgress);
        }
    }

    /**
     * Called once from onCreate; unlike the profile and balances, statistics and link entries are
     * not reloaded on resume.
     */
    private void loadData() {
        loadStatistics();
        loadUserCenterSets();
    }


    /**
     * Fetches the user's tasks and, on code 0, opens the task dialog for a result; any other code
     * shows the server message if there is one, and a transport failure shows its error text.
     */
    public void openTasks() {
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
        requestBuilder.setUrl(ApiUrls.userTasks);
        requestBuilder.build().getWithQuery(new JsonCallback<ResultData<TaskBean>>() {
            @Override
            public void onSuccess(ResultData<TaskBean> result, String error, int errorCode) {
                if (result != null && result.getCode() == 0) {
                    // requestCode lets onActivityResult pick out this dialog's result, which may
                    // close this page.
                    TaskDialogActivity.start(MyActivity.this, 1, null, result.getData(), requestCode);
                } else {
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils.showMessage(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showMessage(error);
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the task dialog is acted on; a host_to_finish extra of true then
        // closes this page as well, and finish also tracks the back event.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (data.getBooleanExtra("host_to_finish", false)) {
                finish();
            }
        }
    }

    /**
     * Skipped when no user is signed in; the uid of the current user is sent as a query parameter.
     */
    private void loadStatistics() {
        if (LoginManager.getCurrentUser() != null) {
            int uid = LoginManager.getCurrentUser().getUid();

            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.gamesStatistics)
                    .addParam("uid", uid)
                    .build().getWithQuery(new JsonCallback<ResultData<StatisticsBean>>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(ResultData<StatisticsBean> result, String error, int errorCode) {
                    // Needs a non-null result, non-null data and code 0 before any text is
                    // written; otherwise the server message, if any, is shown and the old texts
                    // stay.
                    if (result != null && result.getData() != null&& result.getCode() == 0) {
                        statistics = result.getData();
                        championsCupText.setText("x " + statistics.getChampionsCup());
                        secondPlaceCupText.setText("x " + statistics.getSecondPlaceCup());
                        thirdPlaceCupText.setText("x " + statistics.getThirdPlaceCup());
                        winBonusText.setText(String.valueOf(statistics.getWinBonus()));
                        int winCount = statistics.getWon();
                        int loseCount = statistics.getLost();
                        // A null win rate is shown as "0.0%"; a non-null rate is used exactly as
                        // the server sent it.
                        String playRate = statistics.getWinRate() == null ? "0.0%" : statistics.getWinRate();
                        // MessageFormat formats the counts as numbers with locale grouping, so
                        // 1234 wins show as "1,234" in an English locale; for 5 wins, 3 losses and
                        // "62.5%" the three slots read 5, 3 and 62.5%.
                        String text = MessageFormat.format("胜:{0}    负:{1}    胜率:{2}", winCount, loseCount, playRate);
                        winRateText.setText(text);

                    }else {
                        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showMessage(error);
                    }
                }
            });
        }
    }

    /**
     * Drives the dot on the task entry; runs only when the settings switch turned the task entry
     * on.
     */
    private void loadPrizeStatus() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userTasksHasUnreceivedPrize)
                .build().getWithQuery(new JsonCallback<ResultData<PrizeBean>>() {
            @Override
            public void onSuccess(ResultData<PrizeBean> result, String error, int errorCode) {
                if (result!=null &&result.getData() != null&& result.getCode() == 0) {
                    PrizeBean prizeBean = result.getData();
                    // A flag of 1 shows the dot; any other value uses INVISIBLE, so the dot's
                    // space is kept in the layout.
                    if (prizeBean.getHasUnreceivedPrize() == 1) {
                        taskPointLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A non-zero code or null data leaves the dot as it was and shows nothing
                        // to the user.
                        taskPointLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showMessage(error);
                }
            }
        });

    }

    /**
     * Rebuilds the link rows from the server's dynamic entries.
     */
    private void loadUserCenterSets() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.webDynamicEntries)
                .build().getWithQuery(new JsonCallback<ResultData<ResultListData<WebDynamicEntry>>>() {
            @Override
            public void onSuccess(ResultData<ResultListData<WebDynamicEntry>> result, String error, int errorCode) {
                // The list is cleared only after every check passes, so a failed or empty response
                // keeps the rows already shown.
                if (result !=null && result.getData() != null && result.getData().getList() != null&& result.getCode() == 0) {
                    userCenterSets.clear();
                    for (WebDynamicEntry webDynamicEntry : result.getData().getList()) {
                        // Entries whose enable flag is not 1 are skipped, so the adapter only ever
                        // sees enabled entries, in server order.
                        if (webDynamicEntry.getEnable() == 1) {
                            UserCenterSetBean userCenterSetBean = new UserCenterSetBean();
                            userCenterSetBean.id = webDynamicEntry.getId();
                            userCenterSetBean.title = webDynamicEntry.getName();
                            userCenterSetBean.linkUrl = webDynamicEntry.getUrl();
                            userCenterSetBean.iconUrl = webDynamicEntry.getIcon();
                            userCenterSetBean.eventName = webDynamicEntry.getEvent_name();
                            userCenterSetBean.isThird = webDynamicEntry.getIsThird();
                            userCenterSetBean.thirdAppid = webDynamicEntry.getThirdAppid();

                            userCenterSets.add(userCenterSetBean);
                        }
                    }
                    // The list passed is the one the adapter already holds, so this call mainly
                    // tells it to redraw.
                    integralAdapter.setData(userCenterSets);
                }else {
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils.showMessage(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showMessage(error);
                }
            }
        });
    }

    /**
     * With true, the account is first refreshed from the network; either way the balances are then
     * redrawn from AccountHelper's cached values.
     */
    private void refreshData(boolean isNeedOnlineRefresh) {
        if (isNeedOnlineRefresh) {//需要网络刷新
            AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                @Override
                public void onResult(boolean success) {
                    // The success flag is ignored, so after a failed refresh the previous cached
                    // balances are shown again.
                    refreshCoinDiamond();
                }
            });
        } else {
            //直接刷新界面
            refreshCoinDiamond();
        }
    }

    /**
     * Reads both balances as doubles from AccountHelper's cached values and formats each with
     * formatWanCount; coin comes from getItem9 and diamond from getItem1.
     */
    private void refreshCoinDiamond() {
        double coin = AccountHelper.getItem9();
        double diamond = AccountHelper.getItem1();
        userCoinText.setText(NumberFormatUtil.formatWanCount(coin));
        userDiamondText.setText(NumberFormatUtil.formatWanCount(diamond));
    }

    // events 12 and 22 refresh the balance, event 171 opens the diamond mall
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        // Any exception is caught and printed, so a failing handler never reaches EventBus or the
        // main thread.
        try {
            if (12 == event.getIndex() || 22 == event.getIndex()) {
                refreshData(true);
            } else if (171 == event.getIndex()) {
                // The delayed tap goes through onClick's diamond case, so it opens the diamond
                // mall and is tracked as if the user had tapped the balance.
                App.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (userDiamondText != null) {
                            userDiamondText.performClick();
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checking isRegistered first makes a second call harmless; EventBus would otherwise throw for
     * a subscriber that is already registered.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Checking first makes this safe to call even if registration never happened.
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Tracks the back event on every finish, whether the user left or the task dialog closed the
     * page.
     */
    @Override
    public void finish() {
        super.finish();
        EventTracker.trackEvent("mypage_my_back");
    }
}
