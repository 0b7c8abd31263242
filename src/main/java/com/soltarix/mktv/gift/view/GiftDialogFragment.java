/*
 * Shows a bottom-anchored gift picker dialog with two pager pages of gifts, a balance line, a
 * count picker and a send button, and turns send taps into calls on a GiftSendCallback. sendGift
 * takes the selected gift from the current page's cached fragment, and doSend checks the balance.
 * Combo types 0, 2 and 3 send once at once. For combo type 1, doSend counts rapid taps and a
 * one-second repeat timer flushes the unsent taps in batches that share one comboId, while
 * 3-second timers end the streak and restore the send button. EventBus events resync the selection
 * and the balance, and the orientation picks which tab strip shows and how tall the pager is.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseRefreshFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ChargeRewardDialog;
import com.soltarix.mktv.gift.anim.PulseAnimator;
import com.soltarix.mktv.gift.callback.TextCallback;
import com.soltarix.mktv.gift.container.GiftContainerFragment;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.recharge.mvp.ChargeContract;
import com.soltarix.mktv.recharge.mvp.ChargePresenter;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.daimajia.androidanimations.library.YoYo;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nineoldandroids.animation.Animator;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 礼物弹窗
 */
public class GiftDialogFragment extends DialogFragment implements View.OnClickListener, ChargeContract.ChargeCallback {
    /**
     * Every call through this callback is null-checked, so with none set the send paths only
     * update the UI.
     */
    private GiftSendCallback giftSendCallback;
    /**
     * Given the text "diamond" when the recharge button is tapped, and handed to the charge reward
     * dialog when that dialog is created; may be null.
     */
    private TextCallback rechargeListener;
    /**
     * Its first tick, 3 seconds after it is scheduled, posts CANCEL_COMBO and the handler then
     * cancels it, so it fires once. Each combo tap replaces it, so the send button comes back 3
     * seconds after the last tap.
     */
    private Timer comboTimer;
    /**
     * Non-null only while a type-1 streak runs. It ticks every second on the Timer thread, and
     * resetCombo or stopRepeatIfIdle cancel it and set it to null.
     */
    private Timer repeatTimer = null;
    private DirectionalGiftView directionalView;
    /**
     * Set by setDirectionalPlay. initViews reads it once for the directional view's anchor, and
     * the support dialog reuses it.
     */
    private int directionalType;
    private String directionalText;
    /**
     * All taps in the current streak, including those already flushed. It restarts at 1 after a
     * gap of more than 3 seconds and is zeroed by resetCombo or a single send. Total minus
     * mComboCount gives the start of the next batch.
     */
    private int mComboTotalCount = 0;
    /**
     * One title per pager page. Index 0 is the page built with gift_type 10 and index 1 the page
     * with gift_type 11, so the order must match getPageArgs.
     */
    private static final String[] TAB_TITLES = new String[]{
            "普通", "豪华"
    };
    /**
     * The top strip shows in portrait and the bottom one in landscape. Both are bound to the same
     * pager.
     */
    private MagicIndicator giftIndicator;
    private MagicIndicator bottomGiftIndicator;
    /**
     * Index of the visible page, kept current by title taps and onPageSelected. sendGift and event
     * 13 read the cached fragment at this index.
     */
    private int mCurrentTab = 0;
    /**
     * Only page 1 receives this value, as isLandscape.
     */
    private boolean landscape;
    private RelativeLayout giftTabLayout;
    private ViewPager giftViewPager;
    private TextView wealthText;
    private RelativeLayout rechargeView;
    private LinearLayout rechargeButton;
    private Button sendGiftButton;
    private TextView giftNumsText;
    /**
     * Gifts per send, picked in the popup. Event 13 forces it back to 1 when the selected gift is
     * not combo type 1 or when no gift is selected. Single sends pass 1 whatever it holds.
     */
    private int mGiftNumber = 1;
    /**
     * Both pages use the same fragment class, and getPageArgs tells them apart by gift_type.
     */
    private Class<?>[] mFragments = {GiftContainerFragment.class, GiftContainerFragment.class};
    /**
     * Written by sendGift and by event 13. flushCombo copies it for single sends but sets the
     * batch fields on this object itself for combo flushes.
     */
    private Gift mGift;
    private FragmentTabAdapter mTabAdapter;
    /**
     * Shown in place of sendGiftLayout during a streak. Its progress bar refills over 3 seconds
     * after each tap.
     */
    private RelativeLayout repeatingLayout;
    private LinearLayout sendGiftLayout;
    private CircularProgressBar repeatingProgressBar;

    /**
     * 选中普通/豪华礼物坐标
     */
    private int normalIndex, normalPosition, vipIndex, vipPosition;


    /**
     * Its child views are removed before the dialog is closed from the empty area or the recharge
     * button.
     */
    private RelativeLayout animationLayout;


    /**
     * Tapping this area closes the dialog.
     */
    private RelativeLayout emptyLayout;


    /**
     * Cached by setupWindow.
     */
    private Window dialogWindow;
    private View view;
    private ImageView chargeIcon;
    /**
     * Created on the first charge-icon tap and reused after that. The listener is attached only
     * when it is created, and onDestroy cancels it.
     */
    private ChargeRewardDialog chargeDialog;
    /**
     * Created in onCreate. Its config result arrives through onGivenConfig, and onDestroy clears
     * it.
     */
    private ChargePresenter chargePresenter;


    /**
     * Taps not yet sent. flushCombo sends them as one batch and sets this to 0, and a value of 0
     * means there is nothing to flush.
     */
    private int mComboCount = 0;

    /**
     * Message code posted by ComboTimerTask and by event 13, handled by handler.
     */
    private static final int CANCEL_COMBO = 20;
    /**
     * Time of the last combo tap in ms. A tap within 3000 ms of it continues the streak, and
     * CANCEL_COMBO sets it to 0 so the next tap starts over.
     */
    private long lastClickTime;

    /**
     * Tags the sends of one streak. It is built as the user's uid followed by the current time in
     * ms, for example uid 42 at time 1000 gives "421000". A new one is made when a repeat timer
     * starts and for each single send, and resetCombo sets it to "".
     */
    private String comboId;
    /**
     * Set by the directional panel toggle. When true, sends target selectGreetCardUid and go
     * through sendDirectionalGift.
     */
    private boolean isNeedAllSend;
    /**
     * Type from the last onDirectionClick, passed as the type to sendDirectionalGift.
     */
    private int selectorIndex;
    /**
     * Target uid from the last onDirectionClick. showSentGift gets it only while isNeedAllSend is
     * true, and "" otherwise.
     */
    private String selectGreetCardUid;

    /**
     * 点击事件回调接口
     */
    public interface GiftSendCallback {
        /**
         * 余额不足时回调
         */
        void onBalanceTooLow(Gift gift);

        /**
         * 方向礼物发送
         */
        void sendDirectionalGift(Gift gift, int type,int mComboCount, String comboId, int giftCoount);

        /**
         * 非方向礼物发送
         */
        void sendGiftWithCount(Gift gift, int giftCount, String mComboId, int count);

        /**
         * 送礼点击回调
         */
        void showSentGift(Gift gift, int comboCount, String comboId, int giftCount, String uid);
    }

    /**
     * set callback
     */
    public void setGiftSendCallback(GiftSendCallback listener) {
        this.giftSendCallback = listener;
    }

    public void setRechargeListener(TextCallback listener) {
        this.rechargeListener = listener;
    }

    /**
     * update diamond
     */
    public void updateWealthText() {
        // AccountHelper.getItem1 is the same balance doSend checks for item id 1. Events 12 and 22
        // call this method.
        wealthText.setText(NumberFormatUtil.formatTrimmedCount(AccountHelper.getItem1()));
    }


    /**
     * 方向礼物
     */
    public void setDirectionalPlayList(List<DirectionalPlayBean> list) {
        // directionalView is set by initViews, so calls made before the view exists do nothing.
        if (directionalView != null)
            directionalView.showPanel(list);
    }

    /**
     * 清空方向礼物
     */
    public void clearDirectionalView() {
        // Same null guard as setDirectionalPlayList: nothing happens until initViews has run.
        if (directionalView != null)
            directionalView.dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog with the shareDialog theme. setStyle must run here, before the dialog
        // is created.
        setStyle(STYLE_NO_FRAME, R.style.shareDialog);
        // The presenter and the EventBus registration follow onCreate and onDestroy, not the view,
        // so they outlive each rebuilt view.
        initPresenter();
        registerEventBus();
    }


    private void initPresenter() {
        chargePresenter = new ChargePresenter(this);
        // The answer comes back through onGivenConfig, which shows or hides the charge icon.
        chargePresenter.loadGivenConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gift_all_gifts_view, container);

        // This runs before initViews, so on first creation giftViewPager is still null inside
        // setupWindow. The pager height then comes from the onConfigurationChanged call below.
        setupWindow();
        initViews();

        // Applies the orientation layout once to the new views. Later orientation changes come
        // through the lifecycle callback.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the bottom indicator in place of the tab bar, sets the pager to 98dp and
        // lets the recharge bar wrap its content (-2, WRAP_CONTENT). Portrait reverses this with a
        // 197dp pager and a full-width bar (-1, MATCH_PARENT). Every view is null-checked because
        // this can run before initViews.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bottomGiftIndicator != null) {
                bottomGiftIndicator.setVisibility(View.VISIBLE);
            }
            if (giftTabLayout != null) {
                giftTabLayout.setVisibility(View.GONE);
            }
            if (giftViewPager != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftViewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 98);
                giftViewPager.setLayoutParams(params);
            }
            if (rechargeView != null) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rechargeView.getLayoutParams();
                relativeLayoutParams.width = -2;
                rechargeView.setLayoutParams(relativeLayoutParams);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (giftTabLayout != null) {
                giftTabLayout.setVisibility(View.VISIBLE);
            }
            if (bottomGiftIndicator != null) {
                bottomGiftIndicator.setVisibility(View.GONE);
            }
            if (giftViewPager != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftViewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 197);
                giftViewPager.setLayoutParams(params);
            }
            if (rechargeView != null) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rechargeView.getLayoutParams();
                relativeLayoutParams.width = -1;
                rechargeView.setLayoutParams(relativeLayoutParams);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start: a transparent background, bottom gravity, full width and
        // content height. This replaces the pixel width that setupWindow set.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initViews() {
        // setAnchor reads directionalType and directionalText only here, so setDirectionalPlay
        // must be called before the view is built.
        directionalView = ViewUtils.findView(view, R.id.directional_view);
        directionalView.setAnchor(directionalType, directionalText);
        directionalView.setOnClickDirectionListener(new DirectionalGiftView.DirectionClickListener() {
            @Override
            public void onSupportClick() {
                // Closes the gift dialog first, then opens the support dialog on the top activity
                // with the same stream type and text.
                GiftDialogFragment.this.dismiss();
                DirectionalPlayDialog dialog = new DirectionalPlayDialog(App.getTopActivity());
                dialog.setStreamInfo(directionalType, directionalText);
                dialog.show();
            }

            @Override
            public void onDirectionClick(int type,String uid) {
                // Only stored here; the next send reads these values.
                selectorIndex = type;
                selectGreetCardUid = uid;

            }

            @Override
            public void onPanelToggled(boolean autoShow) {
                // This flag picks the directional send path and the target uid for later sends.
                isNeedAllSend = autoShow;
            }
        });
        giftTabLayout = ViewUtils.findView(view, R.id.gift_tab);
        giftIndicator = ViewUtils.findView(view, R.id.gift_indicator);
        bottomGiftIndicator = ViewUtils.findView(view, R.id.bottom_gift_indicator);
        giftViewPager = ViewUtils.findView(view, R.id.gift_view_pager);
        chargeIcon = ViewUtils.findView(view, R.id.icon_charge);
        wealthText = ViewUtils.findView(view, R.id.tv_wealth);
        rechargeView = ViewUtils.findView(view, R.id.recharge_view);
        rechargeButton = ViewUtils.findView(view, R.id.btn_recharge);
        sendGiftButton = ViewUtils.findView(view, R.id.btn_send_gift);
        giftNumsText = ViewUtils.findView(view, R.id.gift_nums);
        sendGiftLayout = ViewUtils.findView(view, R.id.llyt_gift_send);

        // All these views share onClick, which switches on the view id.
        rechargeButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        giftNumsText.setOnClickListener(this);
        chargeIcon.setOnClickListener(this);

        repeatingLayout = ViewUtils.findView(view, R.id.rl_repeating);
        repeatingProgressBar = ViewUtils.findView(view, R.id.cpb_repeating);
        repeatingLayout.setOnClickListener(this);

        animationLayout = ViewUtils.findView(view, R.id.rl_animation_layout);

        emptyLayout = ViewUtils.findView(view, R.id.rl_empty_layout);
        emptyLayout.setOnClickListener(this);


        // Both navigators bind to the same pager, so each tracks the page; only one is visible in
        // a given orientation.
        initGiftTabs();
        initBottomTabs();
        giftViewPager.setCurrentItem(mCurrentTab);
        // The adapter is attached last, and the balance text is filled at the end of
        // initViewPager.
        initViewPager();
    }

    /**
     * 竖屏礼物
     */
    private void initGiftTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the bar's width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES == null ? 0 : TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // index is declared final so the click listener below can capture it.
                simplePagerTitleView.setText(TAB_TITLES[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the tab already shown are ignored. Otherwise the pager moves and
                        // mCurrentTab is set right away, without waiting for onPageSelected.
                        if (mCurrentTab != index) {
                            giftViewPager.setCurrentItem(index);
                            mCurrentTab = index;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        // The binding passes the pager's scroll and selection on to the indicator.
        giftIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(giftIndicator, giftViewPager);
    }

    /**
     * 横屏礼物
     */
    private void initBottomTabs() {
        // Same setup as initGiftTabs but for the landscape strip; change both together to keep the
        // tabs alike.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES == null ? 0 : TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(TAB_TITLES[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentTab != index) {
                            giftViewPager.setCurrentItem(index);
                            mCurrentTab = index;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        bottomGiftIndicator.setNavigator(commonNavigator);
        // Bound to the same pager as giftIndicator.
        ViewPagerHelper.bind(bottomGiftIndicator, giftViewPager);
    }

    /**
     * viewPager 适配器
     */
    private void initViewPager() {
        mTabAdapter = new FragmentTabAdapter(this, true) {
            @Override
            public Class<?>[] getPageClasses() {
                return mFragments;
            }

            @Override
            public Bundle getPageArgs(int position) {
                Bundle bundle;
                // Page 0 gets gift_type 10 and every other position gets 11. Each page receives
                // the selection last saved by event 13, and only the second page gets isLandscape.
                if (position == 0) {
                    bundle = new Bundle();
                    bundle.putInt("gift_type", 10);
                    bundle.putInt("selectIndex", normalIndex);
                    bundle.putInt("selectPosition", normalPosition);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("gift_type", 11);
                    bundle.putBoolean("isLandscape", landscape);
                    bundle.putInt("selectIndex", vipIndex);
                    bundle.putInt("selectPosition", vipPosition);
                }
                return bundle;
            }
        };
        giftViewPager.setAdapter(mTabAdapter);
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cached fragment can be null if the page has not been built yet, and then no
                // refresh happens. The cast expects a BaseRefreshFragment.
                BaseRefreshFragment baseRefreshFragment = (BaseRefreshFragment) mTabAdapter.getCachedFragment(position);
                mCurrentTab = position;
                if (baseRefreshFragment != null)
                    baseRefreshFragment.onRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Fills in the starting balance. updateWealthText refreshes it later on events 12 and 22.
        wealthText.setText(NumberFormatUtil.formatTrimmedCount(AccountHelper.getItem1()));
    }


    public void setDirectionalPlay(int type, String text) {
        // Has effect only if called before onCreateView, because initViews reads these fields
        // once.
        this.directionalType = type;
        this.directionalText = text;
    }

    public void setLandscape(boolean landscape) {
        // Read when the arguments for page 1 are built.
        this.landscape = landscape;
    }


    /**
     * 弹窗样式设置
     */
    public void setupWindow() {
        // getDialog must already be non-null, as it is when onCreateView calls this method.
        dialogWindow = getDialog().getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_ani);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager mWindowManager = dialogWindow.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // The width is the display width in pixels. A display wider than tall gets a 98dp pager,
        // otherwise 197dp, the same heights onConfigurationChanged uses. For example, 1920x1080
        // gives 98dp.
        lp.width = dm.widthPixels;
        if (dm.widthPixels > dm.heightPixels) {
            if (giftViewPager != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftViewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 98);
                giftViewPager.setLayoutParams(params);
            }
        } else {
            if (giftViewPager != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftViewPager.getLayoutParams();
                params.height = AppUtils.dpToPx(getContext(), 197);
                giftViewPager.setLayoutParams(params);
            }
        }
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_charge:
                // Created once; later taps show the same dialog.
                if (chargeDialog == null) {
                    chargeDialog = new ChargeRewardDialog(getContext());
                    chargeDialog.setIntListener(rechargeListener);
                }
                chargeDialog.show();
                break;
            case R.id.rl_empty_layout:
                // Removes the animation views before closing.
                animationLayout.removeAllViews();
                this.dismiss();
                break;
            case R.id.btn_recharge:
                if (rechargeListener != null)
                    rechargeListener.onTextChanged("diamond");
                animationLayout.removeAllViews();
                this.dismiss();
                break;
            case R.id.gift_nums:
                // A new popup is made on each tap, with mGiftNumber preselected. The picked number
                // updates both the label and mGiftNumber.
                GiftSelectNumPopup giftNumPopupWindow = new GiftSelectNumPopup(getContext(), new GiftSelectNumPopup.SelectNumListener() {

                    @Override
                    public void onNumSelected(int num, String text) {
                        giftNumsText.setText("" + num);
                        mGiftNumber = num;
                    }
                }, mGiftNumber);
                giftNumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // The arrow points down while the popup is open and goes back to normal
                        // when it is dismissed.
                        setGiftNumArrow(true);
                    }
                });
                // Drops the popup below the send layout, shifted 5dp to the left.
                giftNumPopupWindow.showAsDropDown(sendGiftLayout, -AppUtils.dpToPx(getContext(), 5), 0);
                setGiftNumArrow(false);
                break;
            case R.id.btn_send_gift:
            // A tap on the repeating layout during a streak counts as one more tap, the same as
            // the send button.
            case R.id.rl_repeating:
                sendGift();
                break;
            default:
                break;
        }
    }


    /**
     * Holds the last flushed batch under the keys "startCombo" and "addCombo". isDuplicateCombo
     * uses it to skip sending the same batch twice, and resetCombo clears it.
     */
    private HashMap<String, Integer> comboIdsMap = new HashMap<>();


    public void sendGift() {
        // Offline taps only show a toast and change no combo state.
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showToast("送礼失败，请检查网络");
            return;
        }


        // The gift comes from the current page's cached GiftContainerFragment, and the cast
        // assumes that page exists. It is stored in mGift because flushCombo reads the field, not
        // a parameter.
        mGift = ((GiftContainerFragment) mTabAdapter.getCachedFragment(mCurrentTab)).getSelectedGift();
        if (mGift == null) {
            Toast.makeText(getContext(), "请选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        // The item id picks which balance doSend checks.
        int giftType = mGift.getItemId();

        doSend(mGift, giftType);
    }


    //--------------------------------送礼--------------------------------//
    private void doSend(Gift gift, int giftType) {

        //余额不足
        if (1 == giftType && (gift.getItemCount() * mGiftNumber) > AccountHelper.getItem1()) {
            // Cost is itemCount times mGiftNumber, checked against getItem1 for item id 1 and
            // getItem2 for item id 2. E.g. 10 per gift times 66 is 660, so a balance of 500 goes
            // to onBalanceTooLow instead of sending. Other item ids skip the balance check.
            if (giftSendCallback != null) {
                // Callbacks get gift.copy() rather than the selected instance, here and in every
                // send branch below.
                Gift shallowCopyGift = gift.copy();
                giftSendCallback.onBalanceTooLow(shallowCopyGift);
            }
        } else if (2 == giftType && (gift.getItemCount() * mGiftNumber) > AccountHelper.getItem2()) {
            if (giftSendCallback != null) {
                Gift shallowCopyGift = gift.copy();
                giftSendCallback.onBalanceTooLow(shallowCopyGift);
            }
        } else {
            // Combo type 1 starts or extends a tap streak. Types 0, 2 and 3 send once and clear
            // the counters. Any other value passes the balance check but sends nothing.
            if (gift.getCombo() == 1) {//连击礼物点击逻辑
                // Counters change under the fragment's monitor, the same lock flushCombo takes for
                // a batch. For example, taps at 0, 2000 and 6000 ms give counts 1, 2 and then 1
                // again, since 4000 ms is over the 3000 ms window.
                synchronized (this) {
                    long clickTime = System.currentTimeMillis();
                    long intervalTime = clickTime - lastClickTime;
                    if (intervalTime <= 3000L) {
                        mComboCount++;
                        mComboTotalCount++;
                    } else {
                        mComboCount = 1;
                        mComboTotalCount = 1;
                    }
                    // Recorded after the counters, so the next tap's gap is measured from this
                    // tap.
                    lastClickTime = System.currentTimeMillis();
                }

                // Each tap restarts both 3-second clocks: comboTimer, which restores the button,
                // and resetRunnable, which ends the streak. The old ones are removed first, so
                // only the last tap's countdown is left.
                cancelComboTimer();
                App.removiewHandler(resetRunnable);
                App.postDelay(resetRunnable, 3000L);
                // Only the first tap of a streak starts the repeat timer and so creates the
                // streak's comboId; later taps reuse it.
                if (repeatTimer == null)
                    startRepeatTimer();
                sendGiftLayout.setVisibility(View.INVISIBLE);
                repeatingLayout.setVisibility(View.VISIBLE);
                // The progress restarts at 0 and fills to 100 over 3 s, the same length as the
                // reset window.
                repeatingProgressBar.setProgress(0);
                repeatingProgressBar.setProgressWithAnimation(100, 3000);

                //连击动画
                if (mComboCount != 1) {
                    playGiftAnimation(repeatingLayout);
                }

                // cancelComboTimer above already set this to null, so a new timer is scheduled on
                // every tap.
                if (comboTimer == null) {
                    comboTimer = new Timer();
                    comboTimer.schedule(new ComboTimerTask(), 3000, 3000);

                }
                // showSentGift runs on every tap with the running total and the per-tap gift
                // count. For example, the third tap with 10 picked passes 3 and 10. Sending is
                // left to the repeat timer's flush.
                String uid = isNeedAllSend ? selectGreetCardUid : "";
                if (giftSendCallback != null ) {
                    Gift shallowCopyGift = gift.copy();
                    giftSendCallback.showSentGift(shallowCopyGift, mComboTotalCount, comboId, mGiftNumber, uid);
                }
            } else if (gift.getCombo() == 0) {   //非连击礼物
                // Clearing the counters keeps a leftover streak out of this single send.
                // flushCombo runs first, so the comboId passed below is the one it just made, if a
                // user is logged in.
                mComboCount = 0;
                mComboTotalCount = 0;

                flushCombo(0);

                String uid = isNeedAllSend ? selectGreetCardUid : "";
                if (giftSendCallback != null) {
                    Gift shallowCopyGift = gift.copy();
                    giftSendCallback.showSentGift(shallowCopyGift, 0, comboId, 1, uid);

                }
            } else if (gift.getCombo() == 2 || gift.getCombo() == 3) {   //连击礼物2,3型使用
                // Same as type 0, except flushCombo is given the combo type.
                mComboCount = 0;
                mComboTotalCount = 0;

                flushCombo(gift.getCombo());


                String uid = isNeedAllSend ? selectGreetCardUid : "";

                if (giftSendCallback != null) {
                    Gift shallowCopyGift = gift.copy();
                    giftSendCallback.showSentGift(shallowCopyGift, 0, comboId, 1, uid);

                }

            }
        }
    }


    /**
     * Acts only if a streak's repeat timer exists. It removes the pending reset, sends the
     * unflushed taps, and then resetCombo stops the timer.
     */
    private void finishRepeatSend() {
        if (repeatTimer != null) {
            App.removiewHandler(resetRunnable);
            flushCombo(1);
            resetCombo();
        }
    }


    private final class RepeatTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run is on the Timer thread, so the flush and the counter check are posted
            // to the main thread.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.logInfo("combo_trace", "repeat");
                    // Flushes once a second, and the timer stops here once the streak total has
                    // been zeroed.
                    flushCombo(1);
                    stopRepeatIfIdle();
                }
            });
        }

    }

    public void cancelComboTimer() {
        // Cancelling drops any scheduled ticks. Setting the field to null lets doSend schedule a
        // new timer.
        if (comboTimer != null) {
            comboTimer.cancel();
            comboTimer = null;
        }
    }

    /**
     * Posted 3 s after each combo tap and removed by the next tap or by finishRepeatSend, so it
     * runs only after 3 s with no taps.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetCombo();
        }
    };

    private void cancelRepeatTimer() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    private void stopRepeatIfIdle() {
        // The total is 0 only after resetCombo or a single send has ended the streak.
        if (mComboTotalCount == 0) {
            cancelRepeatTimer();
        }
    }

    private void startRepeatTimer() {
        // With no current user, neither a comboId nor a timer is made, and doSend tries again on
        // the next tap because repeatTimer stays null.
        if (repeatTimer == null) {
            MKUser mkUser = LoginManager.getCurrentUser();
            if (mkUser != null) {
                comboId = String.valueOf(mkUser.getUid()) + String.valueOf(System.currentTimeMillis());
                LogUtils.logInfo("combo_trace", "repeateHttpDiamond");
                repeatTimer = new Timer();
                // Zero delay flushes the first tap at once, then every second after that.
                repeatTimer.schedule(new RepeatTask(), 0, 1000);
            }
        }
    }


    private boolean isDuplicateCombo(int startCombo, int addCombo) {
        // Compares only with the previous batch. For example, a previous (0,1) and a new (0,1) is
        // a duplicate, while a new (1,2) is stored and sent. The map values are unboxed for ==.
        boolean isDuplicate = false;
        LogUtils.logInfo("combo_trace", "httpSendGift addCombo=" + addCombo + " startCombo=" + startCombo);
        if (comboIdsMap.containsKey("startCombo") && comboIdsMap.get("startCombo") == startCombo && comboIdsMap.get("addCombo") == addCombo) {
            isDuplicate = true;
        } else {
            comboIdsMap.put("startCombo", startCombo);
            comboIdsMap.put("addCombo", addCombo);
        }
        return isDuplicate;
    }

    private void resetCombo() {
        // Ends the streak's data: the dedupe memory, both counters, comboId and the repeat timer.
        // The UI is restored by the CANCEL_COMBO message, not here.
        comboIdsMap.clear();
        mComboCount = 0;
        mComboTotalCount = 0;
        comboId = "";
        cancelRepeatTimer();
    }

    private void flushCombo(int combo) {
        if(giftSendCallback==null)
        return;

        //连击
        if (combo == 1) {
            synchronized (this) {
                // The batch starts at the number of taps already sent. For example, a total of 5
                // with 2 unflushed gives startCombo 3, a batch of 2 covering taps 4 and 5.
                int startCombo = mComboTotalCount - mComboCount;
                LogUtils.logError("combo_trace", "httpSendGift mComboTotalCount=" + mComboTotalCount + " mComboCount=" + mComboCount + " startCombo=" + startCombo);
                // With nothing to send, or the same batch as last time, it returns without
                // touching the counter.
                if (mComboCount == 0 || isDuplicateCombo(startCombo, mComboCount)) {
                    LogUtils.logError("combo_trace", "请求过啦 mComboCount=" + mComboCount);
                    return;
                }

                // The batch is written onto mGift itself. mComboCount is cleared before the
                // callback, so the count argument passed with it is 0 and the batch size is in the
                // gift's comboCount.
                mGift.setStartCombo(startCombo);
                mGift.setComboCount(mComboCount);
                mComboCount = 0;

                if (isNeedAllSend) {
                    //方向礼物发送
                    giftSendCallback.sendDirectionalGift(mGift, selectorIndex, mComboCount, comboId, mGiftNumber);
                } else {
                    giftSendCallback.sendGiftWithCount(mGift, mComboCount, comboId, mGiftNumber);
                }
            }
        } else if (combo == 0) {  //普通礼物发送逻辑
            // A single send uses a copy of mGift with start 0 and count 1, a new comboId, and 1 in
            // place of mGiftNumber. Nothing is sent without a logged-in user.
            Gift cacheGift = mGift.copy();
            cacheGift.setStartCombo(0);
            cacheGift.setComboCount(1);
            MKUser mkUser = LoginManager.getCurrentUser();
            if (mkUser != null) {
                comboId = String.valueOf(mkUser.getUid()) + String.valueOf(System.currentTimeMillis());

                if (isNeedAllSend) {
                    //方向礼物发送
                    giftSendCallback.sendDirectionalGift(cacheGift, selectorIndex, mComboCount, comboId, 1);
                } else {
                    giftSendCallback.sendGiftWithCount(cacheGift, mComboCount, comboId, 1);
                }
            }

        } else if (combo == 2 || combo == 3) {   //普通礼物发送逻辑
            // Same as the combo 0 branch; the type only chooses this branch.
            Gift cacheGift = mGift.copy();
            cacheGift.setStartCombo(0);
            cacheGift.setComboCount(1);
            MKUser mkUser = LoginManager.getCurrentUser();
            if (mkUser != null) {
                comboId = String.valueOf(mkUser.getUid()) + String.valueOf(System.currentTimeMillis());

                if (isNeedAllSend) {
                    //方向礼物
                    giftSendCallback.sendDirectionalGift(cacheGift, selectorIndex, mComboCount, comboId, 1);
                } else {
                    giftSendCallback.sendGiftWithCount(cacheGift, mComboCount, comboId, 1);
                }
            }


        }
    }

    //------------------------------连击相关--------------------------------//

    public class ComboTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. The handler moves the UI work to the looper of the thread
            // that created the fragment.
            handler.sendEmptyMessage(CANCEL_COMBO);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CANCEL_COMBO:
                    // Ends the visible streak: the timer stops, the next tap starts from 1, the
                    // progress empties and the send button returns. The counters are left for
                    // resetCombo.
                    cancelComboTimer();
                    lastClickTime = 0;
                    repeatingProgressBar.setProgressWithAnimation(0);
                    repeatingLayout.setVisibility(View.GONE);
                    sendGiftLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private void playGiftAnimation(View view) {

        // Plays a 350 ms pulse; the listener's methods are empty.
        YoYo.with(new PulseAnimator())
                .duration(350)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(view);
    }

    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean givenConfig) {
        // Shows the first-charge icon when firstGiven is 1 and the user has never recharged.
        // Otherwise it shows the common icon if commonGiven is 1, or else hides the icon. A null
        // config or no user changes nothing.
        if (givenConfig != null) {
            MKUser mkUser = LoginManager.getCurrentUser();
            if (mkUser != null) {
                if (givenConfig.getFirstGiven() == 1 && mkUser.getRecharged() == 0) {
                    chargeIcon.setVisibility(View.VISIBLE);
                    chargeIcon.setImageResource(R.drawable.charge_first_gift);
                } else if (givenConfig.getCommonGiven() == 1) {
                    chargeIcon.setVisibility(View.VISIBLE);
                    chargeIcon.setImageResource(R.drawable.charge_gift);
                } else {
                    chargeIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Products, helmets and errors from the presenter are ignored by this dialog.
     */
    @Override
    public void onProducts(List<ChargeProduct> products) {

    }

    @Override
    public void onHelmets(List<UserHelmet> helmets) {

    }

    @Override
    public void onError(String message) {

    }

    public void onRefresh() {

    }

    /**
     * true sets the normal arrow and false the down arrow. Bounds are set first because
     * setCompoundDrawables draws each drawable at its own bounds.
     */
    private void setGiftNumArrow(boolean up) {
        Drawable drawable;
        if (up) {
            drawable = getContext().getResources().getDrawable(R.drawable.gift_num_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            giftNumsText.setCompoundDrawables(null, null, drawable, null);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.gift_num_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            giftNumsText.setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * Picks between the normal and the disabled arrow. Event 13 calls this together with
     * giftNumsText.setEnabled.
     */
    void setGiftNumArrowEnabled(boolean enabled) {
        Drawable drawable;
        if (enabled) {
            drawable = getContext().getResources().getDrawable(R.drawable.gift_num_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            giftNumsText.setCompoundDrawables(null, null, drawable, null);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.gift_num_arrow_unable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            giftNumsText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        int wiseEventCode = event.getIndex();

        // Index 13 hides the streak UI and saves the current page's selection for getPageArgs
        // (gift_type 10 is normal, anything else vip). It then flushes and resets any streak and
        // reads the new gift. Only a combo type 1 gift unlocks the count picker; any other gift,
        // or none, locks it at 1.
        if (13 == wiseEventCode) {
            handler.sendEmptyMessage(CANCEL_COMBO);
            GiftContainerFragment tabFragment = ((GiftContainerFragment) mTabAdapter.getCachedFragment(mCurrentTab));
            if (tabFragment.getGiftType() == 10) {
                normalIndex = tabFragment.getSelectedPage();
                normalPosition = tabFragment.getSelectedPosition();
            } else {
                vipIndex = tabFragment.getSelectedPage();
                vipPosition = tabFragment.getSelectedPosition();
            }
            // The flush runs before mGift is replaced, so pending taps go out with the streak's
            // own gift.
            finishRepeatSend();
            mGift = tabFragment.getSelectedGift();
            if (mGift != null) {
                if (mGift.getCombo() != 1) {
                    giftNumsText.setEnabled(false);
                    setGiftNumArrowEnabled(false);
                    mGiftNumber = 1;

                } else {
                    giftNumsText.setEnabled(true);
                    setGiftNumArrowEnabled(true);
                }

            } else {
                giftNumsText.setEnabled(false);
                setGiftNumArrowEnabled(false);
                mGiftNumber = 1;
            }
            giftNumsText.setText("" + mGiftNumber);
        } else if (12 == wiseEventCode || 22 == wiseEventCode) {
            // Indexes 12 and 22 only refresh the balance text.
            updateWealthText();
        }
    }


    private void registerEventBus() {
        // EventBus throws if an object registers twice, so registration is skipped when already
        // done.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so no events reach a destroyed fragment, then releases the presenter and the
        // charge dialog.
        unregisterEventBus();
        if (chargePresenter != null) {
            chargePresenter.clear();
            chargePresenter = null;
        }

        if (chargeDialog != null) {
            chargeDialog.cancel();
            chargeDialog = null;
        }
    }
}
