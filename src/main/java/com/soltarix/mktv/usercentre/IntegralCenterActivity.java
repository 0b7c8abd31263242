/*
 * Shows a three-tab screen whose pages (trophy, coin and win-rate fragments, in the order of
 * FRAGMENT_CLASSES) sit in a swipeable pager under a MagicIndicator tab strip. Callers open it
 * through start(), which puts the initial tab index and a StatisticsBean into the intent. onCreate
 * lays the window out under the status bar, then builds the top bar, the indicator and the pager
 * in that order. The indicator must exist before the pager is bound to it. Every page receives the
 * same StatisticsBean in its arguments.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.usercentre.integral.IntegralBonusFragment;
import com.soltarix.mktv.usercentre.integral.IntegralTrophyFragment;
import com.soltarix.mktv.usercentre.integral.IntegralWinRateFragment;
import com.soltarix.mktv.usercentre.model.StatisticsBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.ViewPagerParent;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class IntegralCenterActivity extends BaseCompatActivity implements View.OnClickListener {
    // 标题列表
    private static final String[] TAB_TITLES = {"奖杯", "金币", "胜率"};
    // 页面列表
    private static final Class<?>[] FRAGMENT_CLASSES = new Class<?>[]{
            IntegralTrophyFragment.class,
            IntegralBonusFragment.class,
            IntegralWinRateFragment.class
    };

    /**
     * from_click is read back in initViews as the pager index to open first, so 0 opens the first
     * page and 2 the third. The bean must be Parcelable because it is read with
     * getParcelableExtra.
     */
    public static void start(Context from, int from_click, StatisticsBean bean) {
        Intent intent = new Intent(from, IntegralCenterActivity.class);
        intent.putExtra("from_click", from_click);
        intent.putExtra("StatisticsBean", bean);
        from.startActivity(intent);
    }

    // 标题列表
    private List<String> titles = Arrays.asList(TAB_TITLES);
    /**
     * Shared by initViews and the title click listeners, which switch pages through it.
     */
    private ViewPagerParent viewPager;
    private MagicIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the layout extends under a transparent status bar. On 19 and 20 the
        // status bar is only made translucent, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The layout must be set before initTopBar and initViews, because both look up views from
        // it.
        setContentView(R.layout.activity_intergral_center);
        initTopBar();
        initViews();
    }

    private void initTopBar() {
        removeTopBar();
        hideTopBarLoading();
        getTopBar().setMode(3);
        getTopBar().hideDivider();
        getTopBar().setTitle("");

        // Pushes the top bar down so it clears the status bar drawn over the content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getTopBar().getLayoutParams();
        int statusBarH = AppUtils.getStatusBarHeight(getContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // realMargin works out to about half the status bar height in pixels. For statusBarH 72
        // and density 3, diff is 24, originHeight is 1.5 and realMargin is (int) 36.0 = 36.
        float originHeight = dm.density / 2;
        float diff = statusBarH / dm.density;
        int realMargin = (int) (diff * originHeight);
        layoutParams.setMargins(0, realMargin, 0, 0);
        // The bar is made twice the toolbar_meun dimension tall.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_meun) * 2;
        getTopBar().setLayoutParams(layoutParams);
    }

    private void initViews() {
        viewPager = ViewUtils.findView(this, R.id.view_pager);
        // initIndicator must run before ViewPagerHelper.bind below, which needs the indicator
        // field set.
        initIndicator();
        // The anonymous adapter supplies the page classes and builds one argument Bundle per page.
        FragmentTabAdapter adapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return FRAGMENT_CLASSES;
            }

            @Override
            public Bundle getPageArgs(int position) {
                // Every position gets the same bean. If the intent has no such extra,
                // getParcelableExtra returns null and the pages receive a null entry.
                StatisticsBean statisticsBean = getIntent().getParcelableExtra("StatisticsBean");
                Bundle args = new Bundle();
                args.putParcelable("StatisticsBean", statisticsBean);
                return args;
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);
        viewPager.setEnableIntercept(true);
        // With three pages, a limit of 2 keeps all of them alive whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        ViewPagerHelper.bind(indicator, viewPager);

        // With no extra, the default of 0 opens the first tab.
        int postion = getIntent().getIntExtra("from_click", 0);
        viewPager.setCurrentItem(postion);
    }

    private void initIndicator() {
        indicator = (MagicIndicator) ViewUtils.findView(this, R.id.intergral_center_indicator);
        indicator.setBackgroundResource(R.drawable.round_indicator_stroke_white_bg);
        indicator.setPadding(AppUtils.dpToPx(2f), 0, AppUtils.dpToPx(2f), 0);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows titles, whose order matches FRAGMENT_CLASSES, so title index i
                // labels page i.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The clip title is wrapped in a badge view, and the wrapper is what the navigator
                // holds.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                // The clip color paints the part of the text covered by the moving selection, so
                // the selected title turns orange over the white indicator.
                simplePagerTitleView.setClipColor(Color.parseColor("#FF9D23"));
                simplePagerTitleView.setPadding(30, 0, 30, 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so a tap jumps the pager to that tab.
                        viewPager.setCurrentItem(index);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local shadows the indicator field. It is the white highlight that slides
                // behind the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = UIUtil.dip2px(context, 2.0);
                // A 30dp line height with a 50dp corner radius draws a rounded pill rather than an
                // underline. It is offset by 2dp vertically.
                indicator.setLineHeight(AppUtils.dpToPx(30f));
                indicator.setRoundRadius(AppUtils.dpToPx(50f));

                indicator.setYOffset(navigatorHeight);
                indicator.setColors(Color.parseColor("#FFFFFF"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    @Override
    public void onClick(View view) {
        // Only the left title button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.title_left_ib:
                finish();
                break;
            default:
                break;
        }
    }
}
