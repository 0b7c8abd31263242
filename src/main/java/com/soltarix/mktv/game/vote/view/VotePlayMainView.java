/*
 * Draws and drives a three-option voting panel: a question, up to three options with running
 * totals, a leading player per option, a countdown, and a card for casting votes with coins or
 * diamonds. The constructor creates a VotePlayPresenter and registers it with VoteManager. The
 * presenter then fills the panel through the public setters, and the panel hands user actions back
 * to it. Option taps go through selectItem, card taps become presenter.vote, and header taps
 * become presenter.showTopUserInfo. Shared state is the selected option, the option the card was
 * last opened on, and the answer state that sets the panel height.
 */
package com.soltarix.mktv.game.vote.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.game.data.GameDataManager;
import com.soltarix.mktv.game.vote.manager.VoteManager;
import com.soltarix.mktv.game.vote.manager.VotePlayPresenter;
import com.soltarix.mktv.game.vote.manager.VoteResultPresenter;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.live.view.ViewerInfoDialog;
import com.soltarix.mktv.recharge.ChargeDialog;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.util.ViewUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class VotePlayMainView extends RelativeLayout implements View.OnClickListener {
    /**
     * Host hooks: onPanelDismissed fires when the dialog from showRechargeDialog closes,
     * onGiftAwarded is forwarded from onGiftSelected, and onShowChanged(true) comes from
     * requestShow when VoteManager is not active.
     */
    public interface IVotePlayCallback {
        void onPanelDismissed();

        void onGiftAwarded(Gift gift);

        void onShowChanged(boolean show);
    }

    /**
     * Static, so all instances share them, and each construction rewrites them in initSizes. The
     * two heights are the panel heights for answer states 2 and 3. The two distances are the
     * translationX offsets used when the panel and the right button slide away.
     */
    private static int collapsedHeight = 0;
    private static int expandedHeight = 0;
    private static int panelSlideDistance = 0;
    private static int rightButtonSlideDistance = 0;

    private RelativeLayout playMainLayout;
    private LinearLayout dataLayout;

    private TextView titleView;
    private TextView timeView;

    private TextView contentOneView;
    private TextView totalOneView;

    private TextView contentTwoView;
    private TextView totalTwoView;

    private TextView contentThreeView;
    private TextView totalThreeView;

    private TextView topOneView;
    private TextView topTwoView;
    private TextView topThreeView;

    private TextView coinPriceView;
    private TextView coinCountView;
    private TextView diamondPriceView;
    private TextView diamondCountView;

    private AsyncImageView headerOneView;
    private AsyncImageView headerTwoView;
    private AsyncImageView headerThreeView;

    private ImageView closeButton;
    private ImageView rightButton;

    private ImageView mastView;

    private LinearLayout itemOneLayout;
    private LinearLayout itemTwoLayout;
    private LinearLayout itemThreeLayout;
    /**
     * Per-option views in order 0 to 2, filled by findViews, so an option index picks its layout
     * directly in highlightItem and unhighlightItem.
     */
    private List<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();
    private List<TextView> contentViews = new ArrayList<TextView>();
    private List<TextView> totalViews = new ArrayList<TextView>();

    private VotePlayCardView cardView;
    private CountDownTimer countDownTimer;

    private LinearLayout timeLayout;
    private LinearLayout topLayout;

    /**
     * Indexed by option: the selected drawable marks the highlighted option, the normal one all
     * others. Both arrays need three entries in the same order as itemLayouts.
     */
    private int[] selectedBackgrounds = new int[] {R.drawable.vote_but_pink_select,
            R.drawable.vote_but_blue_select,
            R.drawable.vote_but_red_select};
    private int[] normalBackgrounds = new int[] {R.drawable.vote_but_pink_normal,
            R.drawable.vote_but_blue_normal,
            R.drawable.vote_but_red_normal};

    /**
     * Card top margins in dp per option, rewritten by setTimeBarVisible: 82, 123 and 165 with the
     * time bar shown, 79, 121 and 162 when hidden. setMarginTop converts the chosen entry to
     * pixels so the card lines up beside that option.
     */
    private int[] marginTops = new int[] {0, 0, 0};

    /**
     * selectedItemIndex is the highlighted option or -1. cardItemIndex is the option the card was
     * last opened on; unhighlightItem and resetView leave it unchanged. answerState is 0 until
     * setState stores a state.
     */
    private int selectedItemIndex = -1;
    private int cardItemIndex = -1;
    private int answerState = 0;
    private VotePlayPresenter presenter;
    private Context context;
    private IVotePlayCallback callback;
    private String anchorUid;

    public void setIVotePlayCallback(IVotePlayCallback callback) {
        this.callback = callback;
    }

    public void setAnchorId(String anchorId) {
        this.anchorUid = anchorId;
    }

    public String getAnchorUid() {
        return this.anchorUid;
    }

    /**
     * Delegates to the presenter, which initController has already created by the time a caller
     * can reach this.
     */
    public void setChargeDialog(ChargeDialog chargeDialog) {
        presenter.setRechargeDialog(chargeDialog);
    }

    public VotePlayMainView(Context context) {
        this(context, null);
    }

    public VotePlayMainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. Views must be found before listeners are bound and before resetView
     * touches them. Sizes must be set before resetView slides the layout, and the presenter must
     * exist before resetView calls presenter.reset.
     */
    public VotePlayMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.vote_play_view, this);
        findViews();
        bindListeners();
        initSizes();
        initController();
        resetView(true);
    }

    /**
     * 初始化游戏控制器
     */
    private void initController() {
        // The presenter holds this view, and each construction calls addPresenter once so
        // VoteManager can reach it.
        presenter = new VotePlayPresenter(this);
        VoteManager.getInstance().addPresenter(presenter);
    }

    /**
     * 统一尺寸
     */
    private void initSizes() {
        // Converted from dp once per construction; 325 dp is the translationX the panel takes when
        // slid away, 70 dp the same for the right button.
        collapsedHeight = AppUtils.dpToPx(context, 261);
        expandedHeight = AppUtils.dpToPx(context, 306);
        panelSlideDistance = AppUtils.dpToPx(context, 325);
        rightButtonSlideDistance = AppUtils.dpToPx(context, 70);
    }

    /**
     * 重置游戏面板
     *
     * @param expandPanel 是否展开
     */
    public void resetView(boolean expandPanel) {
        // The timer is cancelled and dropped, so a pending onFinish cannot mark the vote or start
        // waiting for the result after the reset.
        presenter.reset();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setTimeBarVisible(false);
        // The strip is set to 8 dp, overriding the 9 dp that setTimeBarVisible(false) just
        // applied.
        ViewGroup.LayoutParams lp =  timeLayout.getLayoutParams();
        lp.height = AppUtils.dpToPx(App.getContext(),8);
        timeLayout.setLayoutParams(lp);
        titleView.setText("");
        itemOneLayout.setBackgroundResource(normalBackgrounds[0]);
        itemTwoLayout.setBackgroundResource(normalBackgrounds[1]);
        itemThreeLayout.setBackgroundResource(normalBackgrounds[2]);
        selectedItemIndex = -1;
        cardView.hide();
        headerOneView.setImageResource(R.drawable.vote_qiang);
        headerTwoView.setImageResource(R.drawable.vote_qiang);
        headerThreeView.setImageResource(R.drawable.vote_qiang);
        // Empty tags mark the header images as cleared, matching resetTopPlayer.
        headerOneView.setTag("");
        headerTwoView.setTag("");
        headerThreeView.setTag("");

        topOneView.setText("");
        topTwoView.setText("");
        topThreeView.setText("");
        totalOneView.setText("0");
        totalTwoView.setText("0");
        totalThreeView.setText("0");
        // Moves the panel to its slid-away offset and brings the right button back in. Unlike
        // slidePlayPanel, it does not notify VoteManager or GameDataManager.
        slideLayout(false);
        if (expandPanel) {
            requestShow();
        }
        // Hides the mast image and shows the leader row. answerState returns to 0, so the next
        // setState call is taken as fresh.
        setHaveAnswer(true);
        answerState = 0;
    }

    /**
     * Only asks the host to show the panel. When VoteManager reports active it just logs, and with
     * no callback set nothing happens.
     */
    public void requestShow() {
        if (VoteManager.getInstance().isActive()) {
            LogUtils.logInfo("voteplay", "父窗口不让打开");
        } else if (callback != null) {
            callback.onShowChanged(true);
        }
    }

    /**
     * true shows the leader row and hides the mast image; false swaps them.
     */
    public void setHaveAnswer(boolean isHave) {
        if (isHave) {
            mastView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            mastView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 查找所有子view
     */
    private void findViews() {
        playMainLayout = (RelativeLayout) findViewById(R.id.vote_play_main);
        dataLayout = (LinearLayout) findViewById(R.id.vote_play_data_ll);

        titleView = (TextView) findViewById(R.id.vote_play_title);
        timeView = (TextView) findViewById(R.id.vote_play_time);
        closeButton = (ImageView) findViewById(R.id.vote_play_close);
        rightButton = (ImageView) findViewById(R.id.vote_play_right_btn);
        timeLayout = (LinearLayout) ViewUtil.findView(this, R.id.vote_play_time_ll);

        itemOneLayout = (LinearLayout) findViewById(R.id.vote_item_one);
        contentOneView = (TextView) itemOneLayout.findViewById(R.id.vote_item_content);
        totalOneView = (TextView) itemOneLayout.findViewById(R.id.vote_item_total);

        itemTwoLayout = (LinearLayout) findViewById(R.id.vote_item_two);
        contentTwoView = (TextView) itemTwoLayout.findViewById(R.id.vote_item_content);
        totalTwoView = (TextView) itemTwoLayout.findViewById(R.id.vote_item_total);

        itemThreeLayout = (LinearLayout) findViewById(R.id.vote_item_three);
        contentThreeView = (TextView) itemThreeLayout.findViewById(R.id.vote_item_content);
        totalThreeView = (TextView) itemThreeLayout.findViewById(R.id.vote_item_total);

        headerOneView = (AsyncImageView) findViewById(R.id.vote_header_one);
        topOneView = (TextView) findViewById(R.id.vote_top_one);

        headerTwoView = (AsyncImageView) findViewById(R.id.vote_header_two);
        topTwoView = (TextView) findViewById(R.id.vote_top_two);

        headerThreeView = (AsyncImageView) findViewById(R.id.vote_header_three);
        topThreeView = (TextView) findViewById(R.id.vote_top_three);

        cardView = (VotePlayCardView) findViewById(R.id.vote_left_card);
        coinPriceView = (TextView) ViewUtil.findView(this, R.id.vote_card_coin_price);
        coinCountView = (TextView) ViewUtil.findView(this, R.id.vote_card_coin_count);

        diamondPriceView = (TextView) ViewUtil.findView(this, R.id.vote_card_diamond_price);
        diamondCountView = (TextView) ViewUtil.findView(this, R.id.vote_card_diamond_count);

        topLayout = (LinearLayout) ViewUtil.findView(this, R.id.vote_play_top_ll);
        mastView = (ImageView) ViewUtil.findView(this, R.id.vote_play_mast);

        // List order fixes the meaning of indexes 0, 1 and 2 used across the class.
        itemLayouts.add(itemOneLayout);
        itemLayouts.add(itemTwoLayout);
        itemLayouts.add(itemThreeLayout);

        contentViews.add(contentOneView);
        contentViews.add(contentTwoView);
        contentViews.add(contentThreeView);

        totalViews.add(totalOneView);
        totalViews.add(totalTwoView);
        totalViews.add(totalThreeView);
    }

    /**
     * 设置标题
     *
     * @param title 问题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置时间
     *
     * @param isShow 显示与否
     */
    public void setTimeBarVisible(boolean isShow) {
        // Shown uses VISIBLE and an 11.5 dp strip. Hidden uses INVISIBLE, so the strip still keeps
        // its 9 dp of space. The card margins switch with it.
        if (isShow) {
            timeLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp =  timeLayout.getLayoutParams();
            lp.height = AppUtils.dpToPx(App.getContext(),11.5f);
            timeLayout.setLayoutParams(lp);
            marginTops[0] = 82;
            marginTops[1] = 123;
            marginTops[2] = 165;
        } else {
            timeLayout.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp =  timeLayout.getLayoutParams();
            lp.height =  AppUtils.dpToPx(App.getContext(),9);
            timeLayout.setLayoutParams(lp);
            marginTops[0] = 79;
            marginTops[1] = 121;
            marginTops[2] = 162;
        }
    }

    /**
     * 设置打call卡的价格
     */
    public void setCardPrices(String coinPrice, int coinCount, int diamondPrice, int diamondCount) {
        // Counts get a suffix appended and the diamond price is wrapped in a prefix and suffix,
        // while coinPrice is shown as passed. setCardCoinsBottom later replaces only that coin
        // text.
        coinCountView.setText(String.valueOf(coinCount) + "票");
        coinPriceView.setText(coinPrice);
        diamondCountView.setText(String.valueOf(diamondCount) + "票");
        diamondPriceView.setText("消耗"+String.valueOf(diamondPrice) + "钻石");
    }

    public void setCardCoinsBottom(String coinPrice) {
        coinPriceView.setText(coinPrice);
    }

    /**
     * 设置选项内容和总数
     * 总数会自动比较，更大者显示
     *
     * @param item 第几个
     * @param content 内容
     * @param total 总数
     */
    public void setItemContent(int item, String content, String total) {
        // Totals only grow here. The current text and the new total are parsed as doubles, with
        // empty counting as 0, and the text is replaced only when the new value is larger. For
        // example, current "12" with total "9" stays 12, while total "15" shows 15. Text that is
        // not a number makes Double.valueOf throw NumberFormatException. Indexes outside 0 to 2
        // are ignored.
        switch (item) {
            case 0: {
                contentOneView.setText(content);
                double original = TextUtils.isEmpty(totalOneView.getText().toString())
                        ? 0 : Double.valueOf(totalOneView.getText().toString());
                double totalTemp = TextUtils.isEmpty(total)
                        ? 0 : Double.valueOf(total);
                if (totalTemp > original) {
                    totalOneView.setText(total);
                }
                break;
            }
            case 1: {
                contentTwoView.setText(content);
                double original = TextUtils.isEmpty(totalTwoView.getText().toString())
                        ? 0 : Double.valueOf(totalTwoView.getText().toString());
                double totalTemp = TextUtils.isEmpty(total)
                        ? 0 : Double.valueOf(total);
                if (totalTemp > original) {
                    totalTwoView.setText(total);
                }
                break;
            }
            case 2: {
                contentThreeView.setText(content);
                double original = TextUtils.isEmpty(totalThreeView.getText().toString())
                        ? 0 : Double.valueOf(totalThreeView.getText().toString());
                double totalTemp = TextUtils.isEmpty(total)
                        ? 0 : Double.valueOf(total);
                if (totalTemp > original) {
                    totalThreeView.setText(total);
                }
                break;
            }
        }
    }

    /**
     * 增加一个数据
     *
     * @param item 第几个
     * @param handleAdd 增加数据
     */
    public void addItemTotal(int item, int handleAdd) {
        // Adds to the shown total: "12" plus 3 parses to 12.0, sums to 15.0 and is written back
        // through formatInteger. Because setItemContent compares against this text, a later total
        // below 15 leaves 15 on screen.
        switch (item) {
            case 0: {
                double original = TextUtils.isEmpty(totalOneView.getText().toString())
                        ? 0 : Double.valueOf(totalOneView.getText().toString());
                totalOneView.setText(NumberFormatUtil.formatInteger(original + handleAdd));
                break;
            }
            case 1: {
                double original = TextUtils.isEmpty(totalTwoView.getText().toString())
                        ? 0 : Double.valueOf(totalTwoView.getText().toString());
                totalTwoView.setText(NumberFormatUtil.formatInteger(original + handleAdd));
                break;
            }
            case 2: {
                double original = TextUtils.isEmpty(totalThreeView.getText().toString())
                        ? 0 : Double.valueOf(totalThreeView.getText().toString());
                totalThreeView.setText(NumberFormatUtil.formatInteger(original + handleAdd));
                break;
            }
        }
    }

    /**
     * Loads the leader's avatar and name for one option; unlike resetTopPlayer, the view tag is
     * left as it is.
     */
    public void setTopPlayer(int item, String imageUrl, String name) {
        switch (item) {
            case 0: {
                headerOneView.setImageUriStr(imageUrl);
                topOneView.setText(name);
                break;
            }
            case 1: {
                headerTwoView.setImageUriStr(imageUrl);
                topTwoView.setText(name);
                break;
            }
            case 2: {
                headerThreeView.setImageUriStr(imageUrl);
                topThreeView.setText(name);
                break;
            }
        }
    }

    public void resetTopPlayer(int item) {
        switch (item) {
            case 0: {
                headerOneView.setImageResource(R.drawable.vote_qiang);
                headerOneView.setTag("");
                topOneView.setText("");
                break;
            }
            case 1: {
                headerTwoView.setImageResource(R.drawable.vote_qiang);
                headerTwoView.setTag("");
                topTwoView.setText("");
                break;
            }
            case 2: {
                headerThreeView.setImageResource(R.drawable.vote_qiang);
                headerThreeView.setTag("");
                topThreeView.setText("");
                break;
            }
        }
    }

    /**
     * totalTime is in milliseconds, with a tick each second. Any running timer is cancelled first.
     * On start, VoteManager gets setUserVote(voteId, true) and setOption(voteId, false); on finish
     * it gets setUserVote(voteId, false).
     */
    public void startCountdown(int totalTime, final String voteId) {
        setTimeBarVisible(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, split for display: 125000 ms gives 125, so minute 2 and
                // second 5, each passed through formatTwoDigits.
                int EachTime = (int) millisUntilFinished / 1000;
                int min = (EachTime / 60);
                int second = EachTime % 60;
                timeView.setText(NumberFormatUtil.formatTwoDigits(min) + ":"
                                + NumberFormatUtil.formatTwoDigits(second));
            }

            @Override
            public void onFinish() {
                // CountDownTimer does not tick at zero, so the display is set to 00:00 here before
                // the result presenter is told that time is up.
                VoteManager.getInstance().setUserVote(voteId, false);
                timeView.setText("00:00");
                notifyTimeUp();
            }
        };
        countDownTimer.start();
        VoteManager.getInstance().setUserVote(voteId, true);
        VoteManager.getInstance().setOption(voteId, false);
    }

    /**
     * Looks up the result presenter by class through VoteManager; if none is registered, time-up
     * is not passed on.
     */
    private void notifyTimeUp() {
        VoteResultPresenter presenter =
                VoteManager.getInstance().findPresenter(VoteResultPresenter.class);
        if (presenter != null) {
            presenter.startWaitForResult();
        }
    }

    /**
     * Hiding also empties the third option's text and total, which setItemContent and addItemTotal
     * read as 0.
     */
    private void setThirdItemVisible(boolean isShow) {
        if (isShow) {
            itemThreeLayout.setVisibility(View.VISIBLE);
        } else {
            itemThreeLayout.setVisibility(View.GONE);
            contentThreeView.setText("");
            totalThreeView.setText("");
        }
    }

    /**
     * 切换答题状态并调整面板高度
     *
     * @param state 答题状态
     * @return 状态是否有效
     */
    public boolean setState(int state) {
        // From 0 any state is taken. Repeating the current state returns true at once without
        // touching the layout, and a different state replaces it. Only 2 and 3 change the layout.
        // Any other value is still stored in answerState but returns false.
        if (answerState == 0) {
            answerState = state;
        } else if (answerState == state){
            return true;
        } else {
            answerState = state;
        }

        // State 2 hides the third option and uses collapsedHeight; state 3 shows it and uses
        // expandedHeight.
        if (2 == state) {
            setThirdItemVisible(false);
            ViewGroup.LayoutParams lp =  playMainLayout.getLayoutParams();
            lp.height = collapsedHeight;
            playMainLayout.setLayoutParams(lp);
        } else if (3 == state) {
            setThirdItemVisible(true);
            ViewGroup.LayoutParams lp =  playMainLayout.getLayoutParams();
            lp.height = expandedHeight;
            playMainLayout.setLayoutParams(lp);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Edits the button's current layout params in place: topMargin becomes 0 when isInit is true,
     * otherwise 90 dp.
     */
    public void setRightButtonMargin(boolean isInit){
        if (isInit){
            ((RelativeLayout.LayoutParams)rightButton.getLayoutParams()).topMargin = 0;
        }else{
            ((RelativeLayout.LayoutParams)rightButton.getLayoutParams()).topMargin = AppUtils.dpToPx(App.getContext(), 90);
        }
    }

    /**
     * Toggle across the three options. With nothing selected, the index is highlighted. Tapping
     * the selected option again clears it, and tapping another moves the highlight. Indexes
     * outside 0 to 2 are ignored.
     */
    public void selectItem(int index) {
        if (index >= 0 && index <= 2) {
            if (-1 == selectedItemIndex) {
                highlightItem(index);
                selectedItemIndex = index;
            } else if (selectedItemIndex == index) {
                unhighlightItem(index);
                selectedItemIndex = -1;
            } else {
                unhighlightItem(selectedItemIndex);
                highlightItem(index);
                selectedItemIndex = index;
            }
        }
    }

    /**
     * Once the card has been opened on any option, unhighlights the current selection;
     * unhighlightItem skips -1 itself.
     */
    public void clearSelection() {
        if (cardItemIndex != -1) {
            unhighlightItem(selectedItemIndex);
        }
    }

    public int getCardItemIndex() {
        return cardItemIndex;
    }

    /**
     * Only toggles whether the card's coin option is enabled.
     */
    public void setCardExpanded(boolean expanded) {
        cardView.setCoinEnabled(expanded);
    }

    /**
     * Asks the presenter to post its hide timeout and resets the combo of the option that last
     * held the card. It then moves the card to the new option: background, top margin from
     * marginTops, and selectCard.
     */
    private void highlightItem(int index) {
        presenter.postHideTimeout();
        if (cardItemIndex != -1) {
            presenter.resetComboAt(cardItemIndex);
        }
        cardItemIndex = index;
        itemLayouts.get(index).setBackgroundResource(selectedBackgrounds[index]);
        setMarginTop(index);
        cardView.selectCard(index);
    }

    /**
     * Clears selectedItemIndex itself, so a caller setting a new index must do so afterwards, as
     * selectItem does. The margin is recomputed for the old index before the card is hidden.
     */
    private void unhighlightItem(int index) {
        if (-1 != index) {
            selectedItemIndex = -1;
            itemLayouts.get(index).setBackgroundResource(normalBackgrounds[index]);
            setMarginTop(index);
            cardView.hideCard();
        }
    }

    /**
     * id must be 0 to 2. marginTops holds dp, so option 1 with the time bar shown gets 123 dp
     * converted to pixels.
     */
    private void setMarginTop(int id) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.topMargin = AppUtils.dpToPx(context, marginTops[id]);
        cardView.setLayoutParams(params);
    }

    /**
     * Every tap on these views reaches onClick, which switches on view id; card taps go through
     * cardItemClickListener instead.
     */
    private void bindListeners() {
        itemOneLayout.setOnClickListener(this);
        itemTwoLayout.setOnClickListener(this);
        itemThreeLayout.setOnClickListener(this);

        headerOneView.setOnClickListener(this);
        headerTwoView.setOnClickListener(this);
        headerThreeView.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        cardView.setVotePlayCardViewItemClickLisener(cardItemClickListener);
    }

    /**
     * Passes the card's type value to presenter.vote unchanged.
     */
    private final VotePlayCardView.ItemClickListener cardItemClickListener
            = new VotePlayCardView.ItemClickListener() {
        @Override
        public void onItemClick(int type) {
            presenter.vote(type);
        }
    };

    /**
     * Stages 2, 3 and 4 pick the start, end and result images; any other stage keeps the current
     * image.
     */
    public void setRightButtonImage(int stage) {
        if (2 == stage) {
            rightButton.setImageResource(R.drawable.vote_right_start);
        } else if (3 == stage) {
            rightButton.setImageResource(R.drawable.vote_right_end);
        } else if (4 == stage) {
            rightButton.setImageResource(R.drawable.vote_right_result);
        }
    }

    public void onGiftSelected(Gift gift) {
        if (callback != null) {
            callback.onGiftAwarded(gift);
        }
    }

    /**
     * 重置并隐藏面板
     */
    public void hideAndReset(boolean expandPanel) {
        // Resets first, which may ask the host to show the panel, then makes this view INVISIBLE.
        resetView(expandPanel);
        setVisibility(View.INVISIBLE);
    }

    /**
     * An active VoteManager wins over a show request: visibility stays unchanged and an error is
     * logged.
     */
    public void show() {
        if (VoteManager.getInstance().isActive()) {
            LogUtils.logError("voteplay", "强制隐藏");
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE, as set by hide, counts as not visible.
     */
    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public Context getPlayContext() {
        return context;
    }

    /**
     * The right button slides the panel in and close slides it away. Option layouts toggle
     * selection, and header taps ask the presenter for that leader's info by index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_play_right_btn:
                slidePlayPanel(true);
                break;
            case R.id.vote_item_one:
                selectItem(0);
                break;
            case R.id.vote_item_two:
                selectItem(1);
                break;
            case R.id.vote_item_three:
                selectItem(2);
                break;
            case R.id.vote_header_one:
                presenter.showTopUserInfo(0);
                break;
            case R.id.vote_header_two:
                presenter.showTopUserInfo(1);
                break;
            case R.id.vote_header_three:
                presenter.showTopUserInfo(2);
                break;
            case R.id.vote_play_close:
                slidePlayPanel(false);
                break;
        }
    }

    /**
     * 显示用户对话框，关闭时通知回调
     *
     * @param uid 用户id
     */
    public void showRechargeDialog(int uid) {
        // Opens a ViewerInfoDialog for uid, then attaches the dismiss listener. Closing the dialog
        // reaches the host through onPanelDismissed if a callback is set.
        final ViewerInfoDialog dialog = new ViewerInfoDialog(context, uid, true);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onPanelDismissed();
                }
            }
        });
    }

    /**
     * 划出游戏的详细面板
     */
    public void slidePlayPanel(boolean show) {
        // Before animating, this passes show to VoteManager.setClosed, tells the GameDataManager
        // callback if one exists using this class's simple name, and calls requestShow.
        VoteManager.getInstance().setClosed(show);
        if (GameDataManager.getInstance().getCallback() != null) {
            GameDataManager.getInstance().getCallback()
                    .onViewStateChanged(VotePlayMainView.class.getSimpleName(), show);
        }
        requestShow();
        // show true slides from panelSlideDistance to 0 over 200 ms; false slides from 0 out to
        // panelSlideDistance. The right button moves the opposite way.
        int startX = show ? panelSlideDistance : 0;
        int stopX = show ? 0 : panelSlideDistance;
        ObjectAnimator panelSlideAnim = ObjectAnimator.ofFloat(playMainLayout,
                "translationX", startX, stopX);
        panelSlideAnim.setDuration(200);
        panelSlideAnim.start();
        slideRightButton(!show);
    }

    /**
     * 滑动大的布局
     *
     * @param show 是否滑出
     */
    private void slideLayout(boolean show) {
        // Same 200 ms slide as slidePlayPanel but with no VoteManager, GameDataManager or show
        // notifications, so resetView can call it.
        int startX = show ? panelSlideDistance : 0;
        int stopX = show ? 0 : panelSlideDistance;
        ObjectAnimator panelSlideAnim = ObjectAnimator.ofFloat(playMainLayout,
                "translationX", startX, stopX);
        panelSlideAnim.setDuration(200);
        panelSlideAnim.start();
        slideRightButton(!show);
    }

    /**
     * 滑出右方小按钮
     *
     * @param show 是否滑出
     */
    private void slideRightButton(boolean show) {
        // show true brings the button from rightButtonSlideDistance back to 0; false moves it 70
        // dp to the right.
        int startX = show ? rightButtonSlideDistance : 0;
        int stopX = show ? 0 : rightButtonSlideDistance;
        ObjectAnimator btnSlideAnim = ObjectAnimator.ofFloat(rightButton,
                "translationX", startX, stopX);
        btnSlideAnim.setDuration(200);
        btnSlideAnim.start();
    }

    /**
     * Adds nothing to RelativeLayout's own layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
