/*
 * Runs one round of a three-option quiz on screen. showQuestions fills the options and tags each
 * with its option id, then plays a bounce that reveals the title and options and starts the
 * circular countdown. Taps on an option go to the AnswerListener. Exclude taps go to the
 * QuestionPresenter, whose results come back through onExcludeResult or onExcludeFailed. The
 * double-card button is handled by updateDoubleCard and onDoubleCardUsed. showResult or
 * showOnlyLook paint the outcome with animated progress bars, and scheduleClose ends the round
 * through a CloseTask posted to the App handler. Three parallel per-option lists, the
 * itemCanClickList flags and the option outlines together record which options are excluded, and
 * every setClickState call clears that record.
 */
package com.soltarix.mktv.question.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.util.ScaleAnimUtils;
import com.soltarix.mktv.common.util.SoundPlayer;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.question.control.PointEvaluator;
import com.soltarix.mktv.question.control.QuestionControl;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionExclude;
import com.soltarix.mktv.question.game.model.QuestionItemBean;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;
import com.soltarix.mktv.question.game.presenter.QuestionCardManager;
import com.soltarix.mktv.question.game.presenter.QuestionPresenter;
import com.soltarix.mktv.usercentre.util.DrawableUriUtil;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.ClickGuard;
import com.soltarix.mktv.utils.DiamondManager;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案视图逻辑
 */
public class QuestionAnswerView extends FrameLayout implements View.OnClickListener {
    /**
     * Starting vertical offsets, converted from dp to pixels once when the class loads.
     * slideInView moves each option up from 33 dp and the title up from 26 dp to their laid-out
     * positions.
     */
    private static final int ANSWER_TRANSLATE_Y = AppUtils.dp2px(33);
    private static final int TITLE_TRANSLATE_Y = AppUtils.dp2px(26);
    private static final String TAG = QuestionAnswerView.class.getName();
    /**
     * The six lists below run in parallel. Index 0, 1 and 2 in each list refer to the first,
     * second and third option parent, in the order initViews adds them.
     */
    private List<RelativeLayout> optionParents = new ArrayList<>();
    private List<ProgressBar> optionProgressBars = new ArrayList<>();
    private List<TextView> optionContents = new ArrayList<>();
    private List<TextView> optionCounts = new ArrayList<>();
    private List<TextView> optionRelives = new ArrayList<>();
    private List<View> optionOutLines = new ArrayList<>();

    /**
     * Each entry is true while that option may be tapped and false once it has been excluded. The
     * list stays empty until resetItemStates first fills it with three entries, during
     * initListeners.
     */
    private List<Boolean> itemCanClickList = new ArrayList<>();//判断问答选项是否可以点击
    private TextView titleView;
    // 问答结果视图
    private TextView stateView;
    // 超时视图
    private TextView timeoutView;
    private ImageView timeImg;
    private CountDownCircleView countDownView;

    // 答题loading
    private RelativeLayout loadingParent;
    private WebpAnimView loadingAnim;
    private RelativeLayout haveExcludeLayout;//免费排错布局
    private TextView haveExcludeView;//免费排错
    private RelativeLayout diamondExcludeLayout;//钻石排错布局
    private LinearLayout diamondExcludeView;//钻石排错
    private TextView worthDiamondsView;//排错价值的钻石

    private QuestionEndView endView;

    private RelativeLayout doubleLayout;//双倍卡开关层
    private RelativeLayout answerLayout;//问答主布局
    private WebpAnimOneShotView reliveAnim;//复活动画
    private LinearLayout noneDiamondDoubleLayout;//加倍
    private TextView doubleTipsView;//双倍提示文本
    private TextView doubleDiamondsView;//钻石消费显示
    private TextView doubleTimesView;//加倍卡使用次数
    private LinearLayout doubleCountdownLayout;//双倍卡倒计时
    private TextView doubleCountdownView;//双倍卡倒计时文本
    private Point startPoint;
    private Point endPoint;
    private float originalX;
    private float originalY;
    private PointEvaluator pointEvaluator;
    private WebpAnimView doubleCardAnim;//双倍卡飞入动画
    private QuestionPresenter presenter;

    /**
     * Pending close work and the two stored animators. cancelPending stops all three before a new
     * close is scheduled.
     */
    private CloseTask closeTask = null;
    private AnimatorSet dismissAnimator = null;
    private AnimatorSet bounceAnimator = null;
    private AnswerListener listener = null;
    private CountDownFinishedListener countDownFinishedListener = new CountDownFinishedListener();
    //是否结果已经显示，如果展示结果了，就不再显示排错卡按钮布局了
    private boolean resultShown;
    /**
     * Filled by the asynchronous settings callback and stays null until that callback has run.
     * While it is null, no diamond price is set and the exclude buttons are hidden.
     */
    private QuestionCardConfig cardConfig = null;
    /**
     * Cleared just before an exclude request is sent, so repeated taps do not send a second
     * request. It is set again by onExcludeFailed or by the next updateExcludeVisibility that
     * reaches its card checks.
     */
    private boolean excludeEnabled = true;
    /**
     * Stays null until the first double-card animation and marks that initAnimPositions has
     * captured the start and end points.
     */
    private int startPosition[] = null;
    /**
     * Built once in startDoubleCountDown and reused for later questions. It is released only when
     * updateDoubleCard hides the double layout.
     */
    CountDownTimer countDownTimer = null;

    /**
     * CloseTask only tests for CLOSE_END (hide at once) and CLOSE_COWNDOWN (show loading).
     * CLOSE_START, CLOSE_NO_PLAY and CLOSE_RESULT all take the animated dismiss path.
     */
    public enum CloseReason {
        CLOSE_START, CLOSE_NO_PLAY, CLOSE_COWNDOWN, CLOSE_RESULT, CLOSE_END
    }

    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. initListeners needs the views found by initViews, and initPresenter runs
     * last. The setClickState call made during initListeners therefore sees a null presenter and
     * only fills the clickable flags.
     */
    public QuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initListeners();
        initPresenter();
        Logger.debug(TAG, "QuestionAnswerView.init");
    }

    private void initPresenter() {
        // The new presenter is handed to the shared QuestionCardManager, so the most recently
        // built view's presenter replaces any earlier one there.
        presenter = new QuestionPresenter(this);
        QuestionCardManager.getInstance().setPresenter(presenter);
    }

    private void initViews(Context context) {
        // The layout is inflated directly into this FrameLayout, so the findViewById calls below
        // search the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.question_answer_view, this);

        answerLayout = (RelativeLayout) findViewById(R.id.question_answer_layout);
        haveExcludeLayout = (RelativeLayout) findViewById(R.id.question_have_exclude_ly);
        diamondExcludeLayout = (RelativeLayout) findViewById(R.id.question_diamond_exclude_ly);
        endView = (QuestionEndView) findViewById(R.id.question_end_view);
        reliveAnim = (WebpAnimOneShotView) ViewUtils.findView(this, R.id.question_relive_anima);
        loadingAnim = (WebpAnimView) ViewUtils.findView(this, R.id.question_loading);
        loadingParent = (RelativeLayout) ViewUtils.findView(this, R.id.question_loading_parent);

        loadingParent.setVisibility(View.GONE);
        timeImg = (ImageView) findViewById(R.id.question_time_img);
        titleView = (TextView) findViewById(R.id.question_title);
        stateView = (TextView) findViewById(R.id.question_state);
        timeoutView = (TextView) findViewById(R.id.question_tv_timeout);
        haveExcludeView = (TextView) findViewById(R.id.question_have_exclude);
        worthDiamondsView = (TextView) findViewById(R.id.worth_diamonds_tv);
        diamondExcludeView = (LinearLayout) findViewById(R.id.question_diamond_exclude);
        doubleLayout = (RelativeLayout) findViewById(R.id.question_answer_double);
        noneDiamondDoubleLayout = (LinearLayout) findViewById(R.id.question_none_diamond_double);
        doubleTimesView = (TextView) findViewById(R.id.question_tv_double_times);
        doubleTipsView = (TextView) findViewById(R.id.question_double_tips_tv);
        doubleDiamondsView = (TextView) findViewById(R.id.question_double_diamonds_tv);
        doubleCountdownLayout = (LinearLayout) findViewById(R.id.question_double_countdown_layout);
        doubleCountdownView = (TextView) findViewById(R.id.question_double_countdown_tv);
        doubleCardAnim = (WebpAnimView) findViewById(R.id.question_double_card_ani);

        countDownView = (CountDownCircleView) findViewById(R.id.question_countdow_view);
        // The countdown length is read from the current session at construction, so a session must
        // already exist when this view is built.
        countDownView.setCountdownTime(QuestionCardManager.getInstance().getSession().getCountdownTime());
        //三个答案选项
        RelativeLayout optionParent1 = (RelativeLayout) findViewById(R.id.answer_option1_parent);
        RelativeLayout optionParent2 = (RelativeLayout) findViewById(R.id.answer_option2_parent);
        RelativeLayout optionParent3 = (RelativeLayout) findViewById(R.id.answer_option3_parent);
        //三个选项答案分别加入到集合中方便后面处理
        optionParents.add(optionParent1);
        optionParents.add(optionParent2);
        optionParents.add(optionParent3);

        // 获取答题选项
        for (int i = 0; i < 3; i++) {
            optionProgressBars.add((ProgressBar) optionParents.get(i).findViewById(R.id.answer_option1_progress));
            optionContents.add((TextView) optionParents.get(i).findViewById(R.id.answer_option1_content));
            optionCounts.add((TextView) optionParents.get(i).findViewById(R.id.answer_option1_count));
            optionRelives.add((TextView) optionParents.get(i).findViewById(R.id.question_tv_relive));
            optionOutLines.add(optionParents.get(i).findViewById(R.id.answer_out_line));
        }
        // The whole view starts hidden, at full scale and alpha, until a show method makes it
        // visible.
        resetView(this);
    }

    private void initListeners() {
        // 设置答题监听
        for (int i = 0; i < 3; i++) {
            // All three option parents share this click handler; onClick tells them apart by view
            // id.
            optionParents.get(i).setOnClickListener(this);
        }

        //设置答题不可触摸
        setClickState(false);
        //设置倒计时结束监听
        countDownView.setCountDownListener(countDownFinishedListener);
        haveExcludeView.setOnClickListener(this);
        diamondExcludeView.setOnClickListener(this);
        noneDiamondDoubleLayout.setOnClickListener(this);
    }


    /**
     * Showing the loading state swaps the clock icon and timeout text for the loading animation.
     * Passing a null URI when hiding clears that animation.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            timeImg.setVisibility(View.GONE);
            timeoutView.setVisibility(GONE);
            loadingParent.setVisibility(View.VISIBLE);
            loadingAnim.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.question_loading_ani));
        } else {
            loadingParent.setVisibility(View.GONE);
            loadingAnim.setWebpAnimUri(null);
        }
    }

    // 切换答题布局与结算布局的显示
    public void setAnswerVisible(boolean visible) {
        // The view itself is always made visible here, and only the inner answer layout or end
        // view is toggled. Switching to the end view also hides both exclude buttons.
        this.setVisibility(View.VISIBLE);
        if (visible) {
            answerLayout.setVisibility(VISIBLE);
            endView.setVisibility(View.GONE);
        } else {
            answerLayout.setVisibility(View.GONE);
            hideExcludeViews();
            endView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes a posted CloseTask, stops the countdown circle and cancels either stored animator if
     * it is still running. Android calls onAnimationEnd after onAnimationCancel. Cancelling
     * dismissAnimator therefore runs resetView, and cancelling bounceAnimator still triggers
     * revealOptions through revealListener.
     */
    public void cancelPending() {
        if (closeTask != null) {
            App.removiewHandler(closeTask);
            closeTask = null;
        }

        if (countDownView != null) {
            countDownView.cancelCountDown();
        }

        if (dismissAnimator != null && dismissAnimator.isRunning()) {
            dismissAnimator.cancel();
            dismissAnimator = null;
        }

        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
    }

    /**
     * Because cancelPending runs first, only the newest close stays pending. The delay is seconds
     * times 1000 ms, so scheduleClose(1, CLOSE_COWNDOWN) runs its task one second later. A delay
     * of 0 still posts the task rather than running it inline.
     */
    public void scheduleClose(int seconds, CloseReason reason) {
        cancelPending();
        closeTask = new CloseTask(reason);
        App.postDelay(closeTask, seconds * 1000);
    }

    public void setQuestionAnswerViewLisener(AnswerListener listener) {
        this.listener = listener;
    }

    /**
     * Whatever the argument, every option is made clickable again and every outline is hidden. Any
     * exclusion shown before the call is lost unless disableOption or setItemCanNotClick reapplies
     * it afterwards.
     */
    private void setClickState(boolean can) {
        if (presenter != null) {
            presenter.setAnswerEnabled(can);
        }
        resetItemStates();
    }

    /**
     * The first call adds three true entries, and later calls overwrite them, so the list always
     * holds exactly three flags after this method.
     */
    private void resetItemStates() {
        if (itemCanClickList.isEmpty()) {
            for (int j = 0; j < 3; j++) {
                itemCanClickList.add(true);
                optionOutLines.get(j).setVisibility(View.GONE);
            }
        } else {
            for (int j = 0; j < 3; j++) {
                itemCanClickList.set(j, true);
                optionOutLines.get(j).setVisibility(View.GONE);
            }
        }
    }

    /**
     * On an empty list all three flags are created, with only the given index false. On a filled
     * list only that index changes, and an index outside 0 to 2 changes nothing.
     */
    private void setItemCanNotClick(int index) {
        if (itemCanClickList.isEmpty()) {
            for (int j = 0; j < 3; j++) {
                if (index == j) {
                    itemCanClickList.add(false);
                    optionOutLines.get(j).setVisibility(View.VISIBLE);
                } else {
                    itemCanClickList.add(true);
                    optionOutLines.get(j).setVisibility(View.GONE);
                }
            }
        } else {
            for (int j = 0; j < 3; j++) {
                if (index == j) {
                    itemCanClickList.set(j, false);
                    optionOutLines.get(j).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true as soon as any of the three flags is false. An empty list counts as nothing
     * disabled.
     */
    private boolean hasDisabledItem() {
        if (!itemCanClickList.isEmpty()) {
            for (int j = 0; j < 3; j++) {
                if (!itemCanClickList.get(j)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // optionId stays 0 when the tapped parent has no tag. index stays 0 until the option
        // branch works it out from the view id.
        int optionId = 0;
        int index = 0;
        switch (v.getId()) {
            case R.id.question_have_exclude://免费排错
                // The tag on the free exclude button is set by updateExcludeVisibility: false
                // means no free cards and too few diamonds, so a tip is shown instead of a
                // request.
                if (excludeEnabled) {
                    Object object = v.getTag();
                    if (object != null) {
                        boolean isEnoughFlag = (boolean) object;
                        if (!isEnoughFlag) {
                            ToastUtils.show(getResources().getString(R.string.not_enough_exculde_tips), 300 * 10);
                            break;
                        }
                    }
                    // A request is only sent while the session still holds at least one free card
                    // and a question start record exists. Answering is switched off first, and the
                    // presenter is sent type 1 here and type 2 in the diamond branch below.
                    if (QuestionCardManager.getInstance().getSession().getDecreaseCard().getCount() > 0) {
                        QuestionStartRecord record = QuestionCardManager.getInstance().getSession().getStartRecord();
                        if (record == null) {
                            Logger.debug(TAG, "exclude questionStartRecord null");
                            break;
                        }
                        setClickState(false);
                        SoundPlayer.getInstance().stop();
                        String gameId = QuestionCardManager.getInstance().getSession().getGameId();
                        int question_id = record.getQuestionId();
                        excludeEnabled = false;
                        presenter.exclude(gameId, question_id, 1);
                    }
                }
                break;
            case R.id.question_diamond_exclude://钻石排错
                // Unlike the free path, this branch leaves answering enabled while the exclude
                // request is pending.
                if (excludeEnabled) {
                    QuestionStartRecord record = QuestionCardManager.getInstance().getSession().getStartRecord();
                    if (record == null) {
                        Logger.debug(TAG, "exclude questionStartRecord null");
                        break;
                    }
                    SoundPlayer.getInstance().stop();
                    String gameId = QuestionCardManager.getInstance().getSession().getGameId();
                    int question_id = record.getQuestionId();
                    excludeEnabled = false;
                    presenter.exclude(gameId, question_id, 2);
                }
                break;
            case R.id.question_none_diamond_double:
                // 点击加倍卡
                Analytics.logEvent("ansroom_double");
                // Without a double card the presenter shows its no-card prompt. Otherwise any
                // playing sound is stopped and the card is used through the presenter.
                if (!QuestionCardManager.getInstance().hasDoubleCard()) {
                    presenter.showNoDoubleCard();
                } else {
                    SoundPlayer.getInstance().stop();
                    presenter.useDoubleCard();
                }
                break;
            case R.id.answer_option1_parent:
            case R.id.answer_option2_parent:
            case R.id.answer_option3_parent:
                // 问答选择响应
                SoundPlayer.getInstance().stop();//点击答题了，则结束解说播报音，播放答题选项音
                // The option taps go through three refusal checks before anything is sent. A
                // rejected tap plays the wrong-click sound and leaves everything else unchanged.
                boolean isTooFast = ClickGuard.isTooFast(800);

                // The log here still prints index 0, because the tapped index is worked out only
                // after these checks.
                if (isTooFast || QuestionCardManager.getInstance().getSession().isNotPlay() || (presenter != null && !presenter.canAnswer())) {
                    //不可作答
                    SoundPlayer.getInstance().play(R.raw.qus_click_wrongly);
                    Logger.debug(TAG, "onClick-answer index:" + index + ", return state 1，" +
                            "isTooFast:" + isTooFast + ",isNotPlay:" + QuestionCardManager.getInstance().getSession().isNotPlay() + "，mPresenter:" + presenter);
                    break;
                }
                if (v.getId() == R.id.answer_option1_parent) {
                    index = 0;
                } else if (v.getId() == R.id.answer_option2_parent) {
                    index = 1;
                } else if (v.getId() == R.id.answer_option3_parent) {
                    index = 2;
                }
                // An option whose outline marks it as excluded is refused even when answering is
                // otherwise open.
                if (!itemCanClickList.get(index)) {
                    SoundPlayer.getInstance().play(R.raw.qus_click_wrongly);
                    Logger.debug(TAG, "onClick-answer index:" + index + ", return state 2，" +
                            " mItemCanClickList.get(index).booleanValue():" + itemCanClickList.get(index));
                    break;
                }

                // Answering is switched off in the presenter before the listener receives the
                // option id from the tag and the index 0 to 2.
                if (presenter != null) {
                    presenter.setAnswerEnabled(false);
                }
                SoundPlayer.getInstance().play(R.raw.qus_click);
                if (v.getTag() != null) {
                    optionId = (Integer) v.getTag();
                }
                if (listener != null) {
                    listener.onAnswer(optionId, index);
                }
                break;
        }

    }


    /**
     * 更新用户选择
     *
     * @param selection - 被选中答案的ID
     */
    public void updateSelection(int selection) {
        // A selection of 0 does nothing. If the selected id belongs to an excluded option, all
        // flags are reset first and that option alone is disabled again. This order is needed
        // because setClickState hides every outline. Otherwise the matching option gets the
        // selected style, excluded options keep their disabled flag, and the rest get the
        // unselected style.
        if (selection != 0) {
            // 选中的选项
            if (isOptionOutlineVisible(selection)) {//已排除的选项存在并可见
                setClickState(true);
                disableOption(selection);
            } else {
                //经排除选项处理后的选项
                for (int i = 0; i < 3; i++) {
                    Object optionIdOject = optionParents.get(i).getTag();
                    int currentOptionId = optionIdOject != null ? (int) optionIdOject : 0;

                    if (currentOptionId == selection) {//选项循环中，找到当前用户选择的选项ID,设置选项绘制白色用户选择过的选项
                        //设置选中样式
                        optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.W1));
                        setOptionState(i, OptionState.STATE_SELECT, 0);
                    } else if (null != optionOutLines.get(i) && optionOutLines.get(i).getVisibility() == View.VISIBLE) {
                        // 进过排除的选项不可点击，对应的itemCanClickList中的值也要设置为false
                        setItemCanNotClick(i);
                    } else {
                        //可作为结果的剩余选项
                        //设置未选择样式
                        optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.qus_txt_normal));
                        setOptionState(i, OptionState.STATE_NO_SELECT, 0);
                    }
                }
            }
            // Once a selection has been shown, the exclude buttons are removed for the rest of
            // this question.
            hideExcludeViews();
        }
    }


    /**
     * 统一更新双倍卡和按钮显示状态
     */
    public void updateDoubleCard(int number) {
        // number is the question number. It is used both for the manager's shown and allowed
        // checks and as the key into the diamond price map.
        final QuestionCardManager manager = QuestionCardManager.getInstance();
        boolean isShown;
        boolean allowed;
        if (noneDiamondDoubleLayout != null) {
            isShown = manager.isDoubleCardShown(number);
            if (isShown) {
                doubleLayout.setVisibility(View.VISIBLE);
                allowed = manager.isDoubleCardAllowed(number);
                updateDoubleTimes();
                //加倍按钮是否可用
                int allQuestionsCount = manager.getQuestionCount();
                int currentQuestionIndex = number;
                // The double countdown runs only on the last question and only when the card is
                // allowed there. With 12 questions, number 12 starts it, while number 5 hides the
                // countdown layout and cancels any running timer.
                if (allQuestionsCount > 0) {
                    if (currentQuestionIndex == allQuestionsCount && allowed) {
                        startDoubleCountDown();
                    } else {
                        doubleCountdownLayout.setVisibility(View.GONE);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                }
                //设置加倍钻石
                if (cardConfig == null) {
                    // The settings load only stores the config. The price lookup just below sees
                    // it only if the callback has already run; otherwise the price appears on a
                    // later call.
                    AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                        @Override
                        public void onResult(SettingBean response) {
                            if (response != null) {
                                cardConfig = response.getmQuestionCardConfig();
                            }
                        }
                    });
                }
                if (cardConfig != null) {
                    final QuestionCardConfig.DoubleCardConfigBean bean = cardConfig.getDoubleCardConfig();
                    // The price is looked up by question number. For example, a map entry for 12
                    // with value 30 shows "30" on question 12. A missing key or a value of 0 or
                    // less leaves the previous text in place.
                    if (bean != null && bean.getWorth_diamonds() != null && bean.getWorth_diamonds().containsKey(currentQuestionIndex)) {
                        int use_diamonds = bean.getWorth_diamonds().get(currentQuestionIndex);
                        if (use_diamonds > 0 && doubleDiamondsView != null) {
                            doubleDiamondsView.setText(use_diamonds + "");
                        }
                    }
                }

                updateDoubleButton(allowed);
            } else {
                // The timer is dropped as well as cancelled, so the next startDoubleCountDown
                // builds a new one with the current question's length.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                //隐藏加倍布局层
                doubleLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onDoubleCardUsed() {
        // Plays the double sound, refreshes the remaining-times text and re-evaluates the button
        // for the current record's number. Numbers of 0 or less skip that re-check.
        SoundPlayer.getInstance().play(R.raw.qus_double);
        updateDoubleTimes();
        QuestionStartRecord record = QuestionCardManager.getInstance().getSession().getStartRecord();
        if (record != null && record.getNumber() > 0) {
            //添加判断当前题是否可以使用双产卡
            final QuestionCardManager manager = QuestionCardManager.getInstance();
            boolean allowed = manager.isDoubleCardAllowed(record.getNumber());
            updateDoubleButton(allowed);
        }
        // The fly-in animation is posted instead of being called directly, so it starts after this
        // method returns and on the main loop.
        post(new Runnable() {
            @Override
            public void run() {
                playDoubleCardAnim();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /*
     * 开启加倍卡倒计时
     */
    private void startDoubleCountDown() {
        // Reads the remaining seconds for the current question id from QuestionControl. A missing
        // record or a value of 0 or less leaves the countdown layout unchanged. When the timer
        // finishes, it hides the countdown and disables the double button.
        QuestionStartRecord record = QuestionCardManager.getInstance().getSession().getStartRecord();
        int question_id;
        int countdownTime;
        if (record != null) {
            question_id = record.getQuestionId();
            countdownTime = (int) QuestionControl.getInstance().getCountDownSeconds(question_id);
            if (countdownTime > 0) {
                doubleCountdownLayout.setVisibility(View.VISIBLE);
                if (countDownTimer == null) {
                    // The timer runs for countdownTime times 1000 ms and ticks every 1000 ms,
                    // showing whole seconds left. Because it is built only while the field is
                    // null, a reused timer keeps the length it was created with.
                    countDownTimer = new CountDownTimer(countdownTime * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (doubleCountdownView != null) {
                                doubleCountdownView.setText("" + millisUntilFinished / 1000);
                            }
                        }

                        @Override
                        public void onFinish() {
                            doubleCountdownLayout.setVisibility(View.GONE);
                            noneDiamondDoubleLayout.setEnabled(false);
                            noneDiamondDoubleLayout.setClickable(false);
                        }
                    };
                }
                countDownTimer.start();
            }
        }
    }

    private void updateDoubleTimes() {
        // 更新双倍显示次数
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        if (session.getDoubleTimes() <= 0) {
            doubleTimesView.setVisibility(GONE);
        } else {
            doubleTimesView.setVisibility(VISIBLE);
            String doubleStr = session.getDoubleTimes() + "";
            String doubleTips = String.format(getResources().getString(R.string.qus_game_double_tips), session.getDoubleTimes());
            int start = doubleTips.indexOf(doubleStr);
            SpannableStringBuilder style = new SpannableStringBuilder(doubleTips);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#EF4B6C"));
            style.setSpan(span, start, start + doubleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            doubleTimesView.setText(style);
        }
    }

    /**
     * Enables or disables the double button. A free card shows the free tip and hides the diamond
     * price, and a paid card shows the paid tip with the price.
     */
    private void updateDoubleButton(boolean iscanUse) {
        noneDiamondDoubleLayout.setEnabled(iscanUse);
        noneDiamondDoubleLayout.setClickable(iscanUse);

        if (QuestionCardManager.getInstance().isDoubleCardFree()) {
            //免费时，显示免费说明
            doubleTipsView.setText(getResources().getText(R.string.qus_game_double_tips2));
            doubleTipsView.setTextColor(App.getContext().getResources().getColor(R.color.C4));
            doubleDiamondsView.setVisibility(View.GONE);
        } else {
            //非免费,即收费时，显示双倍提示和消耗钻石数
            doubleTipsView.setText(getResources().getText(R.string.qus_game_double_txt));
            doubleTipsView.setTextColor(App.getContext().getResources().getColor(R.color.Y1));
            doubleDiamondsView.setVisibility(View.VISIBLE);
        }
    }


    private void playDoubleCardAnim() {
        // Shows the card animation and, on first use, captures its positions. It then moves the
        // card along the PointEvaluator path for 600 ms and, at the end, hides it and puts it back
        // at originalX and originalY.
        doubleCardAnim.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.question_double_card_ani));
        doubleCardAnim.setVisibility(View.VISIBLE);
        if (startPosition == null) {
            initAnimPositions();
        }
        if (startPoint != null && endPoint != null) {
            // The evaluator's control point is 20 px right of the midpoint between start and end
            // x, at end y minus half the card height. For example, start x 100 and end x 500 give
            // x 320. The evaluator is built once, so later runs reuse this first point.
            int offsetX = (endPoint.x + startPoint.x) / 2 + 20;
            int offsetY = endPoint.y - doubleCardAnim.getHeight() / 2;
            if (pointEvaluator == null) {
                pointEvaluator = new PointEvaluator(new Point(offsetX, offsetY));
            }
            ValueAnimator anim = ValueAnimator.ofObject(pointEvaluator, startPoint,
                    endPoint);
            anim.addUpdateListener(positionUpdateListener);
            anim.setDuration(600);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (doubleCardAnim != null) {
                        doubleCardAnim.setVisibility(View.GONE);
                        doubleCardAnim.setX(originalX);
                        doubleCardAnim.setY(originalY);
                    }

                }
            });
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
        }
    }

    private void initAnimPositions() {
        startPosition = new int[2];
        originalX = doubleCardAnim.getX();
        // originalY is taken a third of the card height below its laid-out Y, using integer
        // division: a 90 px card gives +30 px. The card is restored to this lowered position after
        // each run.
        originalY = doubleCardAnim.getY() + doubleCardAnim.getHeight() / 3;
        startPosition[0] = (int) originalX;
        startPosition[1] = (int) originalY;

        startPoint = new Point((int) originalX, (int) originalY);
        // The end point is the horizontal centre of the double-times text plus 80 px, and half the
        // card's height above that text's top.
        endPoint = new Point((int) doubleTimesView.getX() + doubleTimesView.getWidth() / 2 + 80,
                (int) doubleTimesView.getY() - doubleCardAnim.getHeight() / 2);
    }


    /**
     * Moves the card to each Point the evaluator produces and redraws it, so the card follows the
     * curved path frame by frame.
     */
    ValueAnimator.AnimatorUpdateListener positionUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (doubleCardAnim != null) {
                Point p = (Point) animation.getAnimatedValue();
                doubleCardAnim.setX(p.x);
                doubleCardAnim.setY(p.y);
                doubleCardAnim.invalidate();
            }
        }
    };


    // 判断指定选项是否已被排除（外框可见）
    private boolean isOptionOutlineVisible(int selectOptionId) {
        // Finds the option tagged with the given id and reports whether its outline is visible.
        // Untagged options count as id 0, and updateSelection only calls this with a non-zero id.
        boolean isOptionOutlineVisible = false;
        for (int i = 0; i < 3; i++) {//判断选项是否在排除列表中
            Object optionIdOject = optionParents.get(i).getTag();
            int currentOptionId = optionIdOject != null ? (int) optionIdOject : 0;
            if (currentOptionId == selectOptionId && null != optionOutLines.get(i) && optionOutLines.get(i).getVisibility() == View.VISIBLE)
                return true;
        }
        return isOptionOutlineVisible;
    }

    private void setImgState(ImgState imageState) {
        // Each state replaces the countdown circle with a result icon. Only IMG_OK and IMG_ERROR
        // notify the listener, and only IMG_TIMEOUT shows the timeout text. IMG_ONLY_LOOK sets the
        // image source rather than the background, so any background left from an earlier state
        // stays in place.
        switch (imageState) {
            case IMG_OK:
                countDownView.setVisibility(GONE);
                timeImg.setVisibility(VISIBLE);
                timeImg.setBackgroundResource(R.drawable.question_img_ok);
                timeoutView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCorrect();
                }
                break;
            case IMG_ERROR:
                countDownView.setVisibility(GONE);
                timeImg.setVisibility(VISIBLE);
                timeImg.setBackgroundResource(R.drawable.question_img_error);
                timeoutView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onWrong();
                }
                break;
            case IMG_TIMEOUT:
                countDownView.setVisibility(GONE);
                timeImg.setVisibility(VISIBLE);
                timeImg.setBackgroundResource(R.drawable.question_img_timeout);
                timeoutView.setVisibility(VISIBLE);
                break;
            case IMG_ONLY_LOOK:
                countDownView.setVisibility(GONE);
                timeImg.setVisibility(VISIBLE);
                timeImg.setImageResource(R.drawable.question_img_notplay);
                timeoutView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onExcludeResult(QuestionExclude exclude, int number) {
        // 隐藏排错按钮
        hideExcludeViews();

        // 播放排错音效
        SoundPlayer.getInstance().play(R.raw.qus_exclude);
        // If the option the session records as chosen for this question number is the one just
        // excluded, every bar is cleared back to the unselected style and the user is told to
        // choose again.
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        int optionId = session.getOptionId(number);
        if (optionId != 0 && optionId == exclude.getExcludeOptionId()) {
            for (int i = 0; i < 3; i++) {
                setOptionState(i, OptionState.STATE_NO_SELECT, 0);
            }
            ToastUtils.show("排错成功，请重新选择答案");
        }

        // 响应排错结果
        setClickState(true);
        disableOption(exclude.getExcludeOptionId());
        // 更新排错卡的剩余次数与已用次数
        refreshExcludeState();
    }

    public void onExcludeFailed() {
        // A failed exclude allows another try. When the timeout text is visible only a toast is
        // shown. Otherwise answering is switched back on, since the free path turned it off before
        // the request.
        excludeEnabled = true;
        if (timeoutView.getVisibility() == View.VISIBLE) {
            ToastUtils.show("排错失败，不扣除排错卡！");
        } else {
            ToastUtils.show("网络异常，请重新排错");
            if (presenter != null) {
                presenter.setAnswerEnabled(true);
            }
        }
    }


    public void setRightState(String state) {
        // An empty state hides the right-answer text. Non-empty text shows it and hides the
        // exclude buttons. Either way answering is turned off and every option's flag and outline
        // is reset.
        if (TextUtils.isEmpty(state)) {
            stateView.setVisibility(GONE);
        } else {
            stateView.setVisibility(VISIBLE);
            hideExcludeViews();
        }
        stateView.setText(state);
        setClickState(false);
    }

    public void showQuestions(List<QuestionItemBean> options) {
        // Anything other than exactly three options is ignored, since every loop here reads
        // indexes 0 to 2.
        if (options == null || options.size() != 3) {
            return;
        }
        resultShown = false;

        timeImg.setVisibility(GONE);
        timeoutView.setVisibility(GONE);
        stateView.setVisibility(View.GONE);
        titleView.setVisibility(View.INVISIBLE);
        doubleLayout.setVisibility(GONE);
        setLoadingVisible(false);
        setVisibility(VISIBLE);

        // Answering is enabled and the clickable flags are reset before updateExcludeVisibility
        // runs, so hasDisabledItem is false for the new question.
        setClickState(true);

        for (int i = 0; i < 3; i++) {
            // Each parent's tag becomes that option's id, which onClick, updateSelection,
            // disableOption and isOptionOutlineVisible all read back. The parent stays invisible
            // until revealOptions slides it in.
            optionParents.get(i).setTag(options.get(i).getOption_id());
            setOptionState(i, OptionState.STATE_NULL, 0);

            optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.qus_txt_normal));
            optionContents.get(i).setText(options.get(i).getContent());
            optionCounts.get(i).setText("");
            optionRelives.get(i).setText("");
            optionRelives.get(i).setVisibility(View.GONE);
            optionParents.get(i).setVisibility(View.INVISIBLE);
        }
        updateExcludeVisibility();

        // The options and title appear only after this bounce ends, and the countdown circle
        // starts 710 ms after it begins.
        bounceInAndReveal(this);
    }

    /**
     * 排错成功一次 使用一次排错卡
     */
    private void refreshExcludeState() {
        // The new counts are worked out from the session's current card values. For example, a
        // count of 2 with 1 used gives 1 remaining and 2 used. A count of 0 gives -1, so only the
        // used count is passed to the presenter.
        QuestionCardManager.GameSession session = QuestionCardManager.getInstance().getSession();
        if (session != null && session.getDecreaseCard() != null) {
            int remainingTimes = session.getDecreaseCard().getCount() - 1;
            int usedTimes = session.getDecreaseCard().getUsedTimes() + 1;
            presenter.setUsedTimes(usedTimes);
            if (remainingTimes >= 0) {
                presenter.setRemainingTimes(remainingTimes);
            }
        }
    }

    /**
     * 是否显示排错按钮
     */
    public void updateExcludeVisibility() {

        // The exclude buttons are considered only when no result is shown, no option is excluded,
        // no right-answer text or end view is visible, and the user either has not played or the
        // manager reports exclusion as available. When these fail, the buttons are left as they
        // were.
        if (!resultShown && !hasDisabledItem() && stateView.getVisibility() != View.VISIBLE && endView.getVisibility() != View.VISIBLE && (!presenter.hasPlayed() || QuestionCardManager.getInstance().isExcludeAvailable())) {
            if (cardConfig == null) {
                AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
                    @Override
                    public void onResult(SettingBean response) {
                        if (response != null)
                            cardConfig = response.getmQuestionCardConfig();
                    }
                });
            }
            if (cardConfig != null && cardConfig.getDecreaseCardConfig() != null) {
                //已达到最大使用次数
                if (QuestionCardManager.getInstance().getSession().getDecreaseCard().getUsedTimes() >= cardConfig.getDecreaseCardConfig().getMax_use_times()) {
                    hideExcludeViews();
                    return;
                }
                excludeEnabled = true;
                // 展示免费排错、不够不展示钻石排错功能
                if (QuestionCardManager.getInstance().getSession().getDecreaseCard().getCount() > 0) {
                    haveExcludeLayout.setVisibility(View.VISIBLE);
                    haveExcludeView.setTag(true);
                    haveExcludeView.setBackgroundResource(R.drawable.question_exclude_background_enabled);
                    haveExcludeView.setTextColor(App.getContext().getResources().getColor(R.color.Y1));
                    diamondExcludeLayout.setVisibility(View.GONE);
                } else if (DiamondManager.getDiamondCount() > 0 && DiamondManager.getDiamondCount() >= QuestionCardManager.getInstance().getSession().getDecreaseCard().getDiamonds()) {
                    haveExcludeLayout.setVisibility(View.GONE);
                    diamondExcludeLayout.setVisibility(View.VISIBLE);
                    int moneyLimit = cardConfig.getDecreaseCardConfig().getWorth_diamonds();
                    worthDiamondsView.setText(String.valueOf(moneyLimit));
                } else {
                    haveExcludeLayout.setVisibility(View.VISIBLE);
                    haveExcludeView.setTag(false);
                    haveExcludeView.setBackgroundResource(R.drawable.question_exclude_background_unabled);
                    haveExcludeView.setTextColor(App.getContext().getResources().getColor(R.color.C4));
                    diamondExcludeLayout.setVisibility(View.GONE);
                }
            } else {
                hideExcludeViews();
            }
        }
    }

    public void hideExcludeViews() {
        haveExcludeLayout.setVisibility(View.GONE);
        diamondExcludeLayout.setVisibility(View.GONE);
    }

    /**
     * 将指定选项置灰，不可点击
     *
     * @param id 选项ID
     */
    public void disableOption(int id) {
        // Every option whose tag equals the id gets grey text, a full unselected bar and a cleared
        // clickable flag with its outline shown. An id that matches no option changes nothing.
        for (int i = 0; i < 3; i++) {
            Integer optionId = (Integer) optionParents.get(i).getTag();
            if (optionId != null && id == optionId) {
                optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.C5));
                setOptionState(i, OptionState.STATE_NO_SELECT, 0);
                setItemCanNotClick(i);
            }
        }
    }


    public void showOnlyLook(List<QuestionItemBean> options, String right, int number) {
        // Spectator display. It uses the same three-option check, shows the right answer and the
        // not-played icon, and gives every option a plain full bar. The options are neither tagged
        // with ids nor hidden, and bounceIn is used without the reveal step.
        if (options == null || options.size() != 3) {
            return;
        }
        setRightState(right);
        setImgState(ImgState.IMG_ONLY_LOOK);

        for (int i = 0; i < 3; i++) {
            setOptionState(i, OptionState.STATE_NO_SELECT, 0);
            optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.qus_txt_normal));
            optionContents.get(i).setText(options.get(i).getContent());
            optionCounts.get(i).setText("");
            optionRelives.get(i).setText("");
            optionRelives.get(i).setVisibility(View.GONE);
        }
        countDownView.setVisibility(View.GONE);
        // The countdown circle is started even though it is kept hidden here.
        countDownView.startCountDown();
        doubleLayout.setVisibility(GONE);
        setLoadingVisible(false);
        SoundPlayer.getInstance().play(R.raw.qus_mood, 0.2f, 0.2f);
        bounceIn(this);
    }

    /**
     * 显示答题结果
     * myOptionId=0表示用户未选择答案
     */
    public void showResult(List<QuestionItemBean> options, int myOptionId, int correctOptionId, String right, boolean timeOut) {
        // A null list or one without exactly three options is ignored. The loops below read indexes
        // 0 to 2.
        if (options == null || options.size() != 3) {
            return;
        }

        // Setting resultShown stops updateExcludeVisibility from showing exclude buttons until a
        // new question or a dismiss clears it.
        resultShown = true;
        setLoadingVisible(false);
        doubleLayout.setVisibility(GONE);

        //当用户选择选项错误的时候
        if (myOptionId != 0 && myOptionId != correctOptionId) {
            // Wrong-answer branch. For example, with my id 12 and correct id 15, option 15 gets
            // the correct bar and its relive count, option 12 gets the my-error bar, and the third
            // gets the other-error bar. Each bar fills to the option's own progress value.
            setRightState(right);
            setImgState(ImgState.IMG_ERROR);
            setClickState(false);

            for (int i = 0; i < 3; i++) {
                QuestionItemBean option = options.get(i);
                int optionId = option.getOption_id();
                optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.qus_txt_normal));
                optionContents.get(i).setText(option.getContent());
                optionCounts.get(i).setText(NumberFormatUtil.format(option.getCount()));

                if (optionId == correctOptionId) {

                    setOptionState(i, OptionState.STATE_OK, option.getProgress());
                    showRelive(option.getRelive(), optionRelives.get(i));
                } else if (optionId == myOptionId) {//用户选择错误
                    setOptionState(i, OptionState.STATE_MY_ERROR, option.getProgress());
                    Logger.debug(TAG, "option_id == myOptionId：" + option.getOption_id());
                    optionRelives.get(i).setVisibility(View.GONE);
                } else {//其他错误选项
                    setOptionState(i, OptionState.STATE_OTHER_ERROR, option.getProgress());
                    Logger.debug(TAG, "option_id != myOptionId：" + option.getOption_id());
                    optionRelives.get(i).setVisibility(View.GONE);
                }
            }

        } else {//用户答对或未选择
            // Timeout shows an error for a user who played and the not-played icon otherwise, and
            // in both cases shows the right-answer text. No choice without a timeout is an error,
            // and a correct choice shows the OK icon. Only the timeout case touches the
            // right-answer text.
            if (timeOut) {
                if (presenter != null && presenter.hasPlayed()) {
                    setImgState(ImgState.IMG_ERROR);//拥有玩家资格，可以作答，只是没有选择作答选项，显示作答错误
                } else {
                    setImgState(ImgState.IMG_ONLY_LOOK);//没有玩家资格，显示未参与
                }
                setRightState(right);
            } else if (myOptionId == 0) {
                setImgState(ImgState.IMG_ERROR);
            } else {
                setImgState(ImgState.IMG_OK);
            }
            setClickState(false);

            for (int i = 0; i < 3; i++) {
                QuestionItemBean option = options.get(i);
                optionContents.get(i).setTextColor(App.getContext().getResources().getColor(R.color.qus_txt_normal));
                optionContents.get(i).setText(option.getContent());
                optionCounts.get(i).setText(NumberFormatUtil.format(option.getCount()));
                if (option.getOption_id() == correctOptionId) {
                    setOptionState(i, OptionState.STATE_OK, option.getProgress());
                    // 显示复活率
                    showRelive(option.getRelive(), optionRelives.get(i));
                } else {//普通玩家错误选项效果
                    setOptionState(i, OptionState.STATE_OTHER_ERROR, option.getProgress());
                    optionRelives.get(i).setVisibility(View.GONE);
                }
            }
        }

        bounceIn(this);
    }

    public void closeWithResult() {
        // A zero delay still goes through the handler, so the dismiss animation starts on a later
        // turn of the main loop.
        scheduleClose(0, CloseReason.CLOSE_RESULT);
    }

    public void showEnd(QuestionEnd end) {
        if (end != null) {
            endView.showResult(end);
        }
    }

    public void closeWithEnd() {
        // With no session, nothing is scheduled. Otherwise CLOSE_END hides the view without the
        // dismiss animation.
        if (QuestionCardManager.getInstance() == null || QuestionCardManager.getInstance().getSession() == null) {
            return;
        }

        scheduleClose(0, CloseReason.CLOSE_END);
    }

    /**
     * A positive relive count is shown as a formatted number. Zero or a negative count hides the
     * label and clears its text.
     */
    private void showRelive(int relive, TextView reliveView) {
        reliveView.setVisibility(View.VISIBLE);
        if (relive > 0) {
            reliveView.setText(NumberFormatUtil.format(relive) + "人复活");
        } else {
            Logger.debug(TAG, "showRelive.showRelive 没复活,relive:" + relive);
            reliveView.setVisibility(View.GONE);
            reliveView.setText("");
        }
    }

    /**
     * 播放复活率动画
     */
    public void playReliveAnim() {
        // 播放复活效果音效
        SoundPlayer.getInstance().stop();
        // Any playing sound is stopped first so the relive sound does not overlap it.
        SoundPlayer.getInstance().play(R.raw.qus_relive);
        reliveAnim.setVisibility(View.VISIBLE);
        reliveAnim.setWebpAnimUri(DrawableUriUtil.getUri(R.drawable.question_relive_webp_ani));
    }

    private void setOptionState(int index, OptionState state, int progress) {
        // Indexes outside the progress bar list are ignored. STATE_NULL fixes the bar at 0 and the
        // two selection states at 100, ignoring progress. The three result states animate from 0
        // up to progress.
        if (index < 0 || index > optionProgressBars.size() - 1) {
            return;
        }

        ProgressBar progressBar;
        progressBar = optionProgressBars.get(index);

        switch (state) {
            case STATE_NULL:
                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_null));
                progressBar.setProgress(0);
                break;
            case STATE_NO_SELECT:
                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_no_sel));
                progressBar.setProgress(100);
                break;
            case STATE_SELECT:
                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_sel));
                progressBar.setProgress(100);
                break;
            case STATE_OTHER_ERROR:
                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_error));

                animateProgress(progressBar, progress);
                break;
            case STATE_MY_ERROR:
                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_my_error));
                animateProgress(progressBar, progress);

                break;
            case STATE_OK:

                progressBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.question_progress_bar_ok));
                animateProgress(progressBar, progress);

                break;
            default:
                break;
        }
    }

    private void animateProgress(ProgressBar progressBar, int progress) {
        // Each call starts its own background thread. Two calls on the same bar close together run
        // at the same time, and both post values to it.
        new Thread(new ProgressRunnable(progressBar, progress)).start();
    }

    //-----------------------------------------------------------------
    // Animation support
    //-----------------------------------------------------------------

    private void slideInView(final View view, final int translateY) {
        // Fades from 0 to 1 while moving from translateY down to 0 over 320 ms. The view is made
        // visible right after start, so its first drawn frame is already at alpha 0.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "TranslationY", translateY, 0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(320);
        set.playTogether(alpha, translate);
        set.start();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Action 2 slides in the option at index, and action 1 shows and starts the countdown circle
     * with the background sound. Any other value does nothing, and the one-argument form leaves
     * index at 0.
     */
    private final class DelayedAction implements Runnable {
        private int action = 0;
        private int index = 0;

        public DelayedAction(int action) {
            this.action = action;
        }

        public DelayedAction(int action, int index) {
            this.action = action;
            this.index = index;
        }

        @Override
        public void run() {
            switch (action) {
                case 2:
                    slideInView(optionParents.get(index), ANSWER_TRANSLATE_Y);
                    break;
                case 1:
                    countDownView.setVisibility(VISIBLE);
                    countDownView.startCountDown();
                    SoundPlayer.getInstance().play(R.raw.qus_mood, 0.2f, 0.2f);
                    break;
            }
        }
    }

    private class CloseTask implements Runnable {
        private CloseReason reason;

        public CloseTask(CloseReason reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            // CLOSE_END hides the view outright, and CLOSE_COWNDOWN switches to the loading
            // animation. Every other reason clears resultShown and plays the dismiss animation,
            // which hides the view when it ends.
            if (reason == CloseReason.CLOSE_END) {//最后结算
                setVisibility(View.GONE);
            } else if (reason == CloseReason.CLOSE_COWNDOWN) {
                setLoadingVisible(true);
            } else {
                resultShown = false;
                dismissView(QuestionAnswerView.this);
            }
        }
    }

    private final class CountDownFinishedListener implements CountDownCircleView.CountDownListener {

        @Override
        public void onCountDownFinished() {
            // 倒计时为0
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.setAnswerEnabled(false);
                    }
                    countDownView.setVisibility(View.GONE);
                    if (!QuestionCardManager.getInstance().getSession().isNotPlay()) {//未参与的用户不显示超时样式
                        setImgState(ImgState.IMG_TIMEOUT);
                        ScaleAnimUtils.scale(timeImg, 200, 1.0f, 1.3f, 1.0f, 1.3f, 1, 0.5f, 1, 0.5f);
                    }
                    scheduleClose(1, CloseReason.CLOSE_COWNDOWN);
                    // 隐藏排错按钮
                    hideExcludeViews();
                }
            });

        }
    }

    /**
     * Static so it holds only the progress bar and target, not this view. It runs on its own
     * thread and sends every progress change back through App.postMainThread.
     */
    private static final class ProgressRunnable implements Runnable {
        private ProgressBar progressBar;
        private int maxProgress = 0;

        public ProgressRunnable(ProgressBar progressBar, int maxProgress) {
            this.maxProgress = maxProgress;
            this.progressBar = progressBar;
        }

        @Override
        public void run() {
            // Posts every value from 0 to maxProgress inclusive, sleeping 3 ms between posts. A
            // target of 40 gives 41 posts over roughly 120 ms, and a negative target posts
            // nothing.
            for (int i = 0; i < this.maxProgress + 1; i++) {
                final int progress = i;
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reveals the options when the bounce ends. Because Android calls onAnimationEnd after a
     * cancel too, a cancelled bounce still reveals them.
     */
    private final Animator.AnimatorListener revealListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            revealOptions();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * The title slides in at once, and the options are posted at 80, 160 and 240 ms. After a 440
     * ms bounce, the options start at 520, 600 and 680 ms, each sliding for 320 ms.
     */
    private void revealOptions() {
        slideInView(titleView, TITLE_TRANSLATE_Y);
        for (int i = 0; i < optionParents.size(); i++) {
            App.postDelay(new DelayedAction(2, i), (i + 1) * 80);
        }
    }

    /**
     * Hides the view and restores full scale and alpha, so the next show starts from a known
     * state.
     */
    private void resetView(View view) {
        view.setVisibility(View.GONE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1f);
    }

    private void bounceIn(View view) {
        // Grows from half size to 1.04 while fading in over 240 ms, then settles to 1.0 over 200
        // ms, for 440 ms in total. The set is not stored, so cancelPending cannot stop it.
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f,
                1.04f);
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f,
                1.04f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        AnimatorSet expand = new AnimatorSet();
        expand.setDuration(240);
        expand.setInterpolator(new DecelerateInterpolator());
        expand.playTogether(expandX, expandY, fadeIn);

        ObjectAnimator contractY = ObjectAnimator.ofFloat(view, "scaleY",
                1.04f, 1.0f);
        ObjectAnimator contractX = ObjectAnimator.ofFloat(view, "scaleX",
                1.04f, 1.0f);

        AnimatorSet contract = new AnimatorSet();
        contract.setDuration(200);
        contract.setInterpolator(new AccelerateInterpolator());
        contract.playTogether(contractY, contractX);

        AnimatorSet bounce = new AnimatorSet();
        bounce.playSequentially(expand, contract);
        bounce.start();
    }

    private void bounceInAndReveal(final View view) {
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f,
                1.04f);
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f,
                1.04f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        AnimatorSet expand = new AnimatorSet();
        expand.setDuration(240);
        expand.setInterpolator(new DecelerateInterpolator());
        expand.playTogether(expandX, expandY, fadeIn);

        ObjectAnimator contractY = ObjectAnimator.ofFloat(view, "scaleY",
                1.04f, 1.0f);
        ObjectAnimator contractX = ObjectAnimator.ofFloat(view, "scaleX",
                1.04f, 1.0f);

        AnimatorSet contract = new AnimatorSet();
        contract.setDuration(200);
        contract.setInterpolator(new AccelerateInterpolator());
        contract.playTogether(contractY, contractX);

        // Stored so cancelPending can cancel it, with the reveal attached to its end.
        bounceAnimator = new AnimatorSet();
        bounceAnimator.playSequentially(expand, contract);
        bounceAnimator.addListener(revealListener);
        bounceAnimator.start();

        // The countdown start is posted straight to the handler and not tracked, so cancelPending
        // does not remove it. At 710 ms it lands just after the last option starts sliding at 680
        // ms.
        App.postDelay(new DelayedAction(1), 710);
    }

    private void dismissView(final View view) {
        // Swells to 1.04 over 200 ms, then shrinks to half size while fading out over 180 ms, for
        // 380 ms in total. Both end and cancel call resetView, which hides the view and restores
        // scale and alpha.
        ObjectAnimator expandY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,
                1.04f);
        ObjectAnimator expandX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,
                1.04f);

        AnimatorSet expand = new AnimatorSet();
        expand.setDuration(200);
        expand.setInterpolator(new DecelerateInterpolator());
        expand.playTogether(expandY, expandX);

        ObjectAnimator contractY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,
                0.5f);
        ObjectAnimator contractX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,
                0.5f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);

        AnimatorSet contract = new AnimatorSet();
        contract.setDuration(180);
        contract.setInterpolator(new AccelerateInterpolator());
        contract.playTogether(contractY, contractX, fadeOut);

        dismissAnimator = new AnimatorSet();
        dismissAnimator.playSequentially(expand, contract);
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetView(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        dismissAnimator.start();
    }

    /**
     * onAnswer comes from a tap that passes every check, with the tagged option id and index 0 to
     * 2. onCorrect and onWrong come from setImgState when it shows the OK or error icon.
     */
    public interface AnswerListener {
        void onWrong();

        void onAnswer(int optionId, int index);

        void onCorrect();
    }

    public enum ImgState {
        IMG_TIMEOUT, IMG_ERROR, IMG_OK, IMG_ONLY_LOOK
    }

    /**
     * Chooses the progress drawable in setOptionState. The last three states also animate the bar
     * up to the option's progress value.
     */
    public enum OptionState {
        STATE_NULL, STATE_NO_SELECT, STATE_SELECT, STATE_OTHER_ERROR, STATE_MY_ERROR, STATE_OK
    }
}
