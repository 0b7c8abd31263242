/*
 * Shows a full-width dialog anchored to the bottom of the screen with two swipeable pages, a
 * diamond page and a coin page, and a tab indicator that follows the pager. onCreate sizes the
 * window, and that same step builds the pager, its adapter, the two page views and the indicator;
 * it then registers the dialog with the default EventBus. Indexed events then resize and rebuild
 * the dialog, or refresh the balance of one page. show() asks both pages to observe their balance,
 * and releaseViews() unregisters the dialog and releases the pages. currentPage remembers the
 * requested page, so selectPage works even before the views exist.
 */
package com.soltarix.mktv.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.recharge.exchange.ChargePagerAdapter;
import com.soltarix.mktv.recharge.view.CoinChargeView;
import com.soltarix.mktv.recharge.view.DiamondChargeView;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.BaseDialog;

import java.util.ArrayList;
import java.util.List;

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
 * 充值弹窗
 */

public class ChargeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Null until onCreate runs adjustWindow, then setupViews, then initViews. selectPage checks
     * for this, and the title click listeners depend on it being set.
     */
    private ViewPager pager;
    private MagicIndicator indicator;
    private ChargePagerAdapter pagerAdapter;
    /**
     * The page to open. Keeping it here lets a selectPage call made before onCreate still take
     * effect when initPager sets the current item.
     */
    private int currentPage = 0;
    private TextView coinNumsText;
    private DiamondChargeView diamondView;
    private CoinChargeView coinView;
    /**
     * Index 0 labels the diamond page and index 1 the coin page, matching the order in which
     * initPager adds the views. getCount returns this array's length, so the indicator shows two
     * tabs.
     */
    private static final String[] titles = new String[] {"钻石", "大圣积分"};

    public ChargeDialog(Context context) {
        super(context, R.style.shareDialog);
        setContentView(R.layout.charge_dialog);
    }

    /**
     * Stores the index and moves the pager only if it already exists; otherwise initPager applies
     * it later. For example, selectPage(1) before the first show opens the dialog on the coin
     * page.
     */
    public void selectPage(int index) {
        currentPage = index;
        if (pager != null) {
            pager.setCurrentItem(currentPage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_dialog);
        // adjustWindow also builds every view through setupViews, so it has to run after
        // setContentView has inflated the layout.
        adjustWindow();
        // The isRegistered check keeps a second pass through onCreate from registering twice,
        // which EventBus rejects with an exception.
        registerEventBus();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Order matters here: initPager gives the pager its adapter before initIndicator binds the
     * indicator to that pager.
     */
    private void initViews() {
        pager = ViewUtils.findView(this, R.id.viewpager_charge);
        indicator = findViewById(R.id.home_indicator);
        coinNumsText = ViewUtils.findView(this, R.id.coin_nums);
        initPager();
        initIndicator();
        initDismissListener();
    }

    private void initDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the full indicator width. The pivot sets where
        // a selected title is scrolled to.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleView.setNormalColor(context.getResources().getColor(R.color.G3));
                titleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator pagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed-width line, 16dp wide and 2dp tall with 1dp corners,
                // rather than sizing it to the title. The start edge accelerates and the end edge
                // decelerates while it slides.
                pagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                pagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                pagerIndicator.setLineWidth(UIUtil.dip2px(context, 16.0));
                pagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                pagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                pagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                pagerIndicator.setColors(context.getResources().getColor(R.color.Y1));
                return pagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so swiping moves
        // the underline and recolours the titles.
        ViewPagerHelper.bind(indicator, pager);
    }

    /**
     * Runs again every time adjustWindow runs. Each run passes the existing page views through
     * reloadPresenter or release first. It then replaces them with a fresh adapter and two new
     * views.
     */
    private void initPager() {
        pagerAdapter = new ChargePagerAdapter();
        pager.setAdapter(pagerAdapter);
        if (diamondView != null) {
            diamondView.reloadPresenter();
        }
        if (coinView != null) {
            coinView.release();
        }
        diamondView = new DiamondChargeView(getContext());
        coinView = new CoinChargeView(getContext(), this);
        List<View> pageList = new ArrayList<>(2);
        pageList.add(diamondView);
        pageList.add(coinView);
        pagerAdapter.setViews(pageList);
        // Reapplies currentPage, so a rebuild stays on the page chosen earlier.
        pager.setCurrentItem(currentPage);
    }

    /**
     * Public and safe to call again. Each call re-reads the display metrics, sets the full display
     * width and a height of 276dp in portrait or 236dp otherwise, anchors the window to the
     * bottom, and then rebuilds all views.
     */
    public void adjustWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            params.height = AppUtils.dpToPx(getContext(), 276);
        } else {//横屏
            params.height = AppUtils.dpToPx(getContext(), 236);
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Because this rebuilds the pages, any caller of adjustWindow also gets new page views.
        setupViews();
    }

    private void setupViews() {
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public ViewPager getPager() {
        return pager;
    }

    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> event) {
        if (40 == event.getIndex()) {
            adjustWindow();
        } else if (22 == event.getIndex()) {
            if (diamondView != null) {
                diamondView.refreshBalance();
            }
        } else if (27 == event.getIndex()) {
            if (coinView != null) {
                coinView.refreshBalance();
            }
        }
    }

    @Override
    public void show() {
        // super.show() comes first: on the first show it triggers onCreate, which creates the page
        // views. refreshChargeViews would find them null if this order were swapped.
        super.show();
        refreshChargeViews();
    }

    public void refreshChargeViews() {
        if (diamondView != null) {
            diamondView.observeBalance();
        }
        if (coinView != null) {
            coinView.observeBalance();
        }
    }

    /**
     * Unregisters from EventBus and releases both pages. The fields are not cleared afterwards,
     * and a later onCreate registers the dialog again.
     */
    public void releaseViews() {
        unregisterEventBus();
        if (diamondView != null) {
            diamondView.reloadPresenter();
        }
        if (coinView != null) {
            coinView.release();
        }
    }
}
