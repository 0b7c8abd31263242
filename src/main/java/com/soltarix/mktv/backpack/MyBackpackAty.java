/*
 * Shows the user's backpack as two swipeable pages, unused tickets and used tickets, under a tab
 * strip that tracks the pager. onCreate sets the layout, creates the presenter and the helper,
 * then builds the top bar, the pager and the indicator in that order. The indicator must come
 * after the pager, because its tab clicks and the bind call both use viewPager. The activity acts
 * as the fragments' BackpackHost and hands them the shared helper through getHelper.
 */
package com.soltarix.mktv.backpack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.backpack.adapter.BackpackPagerAdapter;
import com.soltarix.mktv.backpack.presenter.contract.BackpackView;
import com.soltarix.mktv.backpack.presenter.BackpackPresenter;
import com.soltarix.mktv.backpack.fragment.contract.BackpackHost;
import com.soltarix.mktv.backpack.fragment.UnUsedFragment;
import com.soltarix.mktv.backpack.fragment.UsedFragment;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyBackpackAty extends BaseCompatActivity implements BackpackHost {
    /**
     * Page order is list order: index 0 is the unused page and index 1 is the used page.
     * TAB_TITLES must keep the same order.
     */
    private ArrayList<Fragment> fragments;

    ViewPager viewPager;
    private MagicIndicator magicIndicator;


    /**
     * Labels for the unused and used tabs, indexed to match the fragments list, so getCount
     * returns 2.
     */
    private static final String TAB_TITLES[] = {"未使用", "已使用"};

    BackpackView backpackView;

    /**
     * Created in onCreate before initViews, so it is in place before the fragments are built.
     * getHelper returns null if it is called before onCreate has run.
     */
    private BackpackHelper helper;

    public BackpackHelper getHelper() {
        return helper;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybackpack);
        // The presenter receives this activity as its view.
        backpackView = new BackpackPresenter(this);
        helper = new BackpackHelper();
        initViews();
    }

    private void initViews() {
        initTopBar();
        initViewPager();
        initIndicator();
    }

    private void initTopBar() {
        TopBarView topbar = getTopBar();
        topbar.setMode(3);
        topbar.setTitle(getResources().getString(R.string.my_backpack));
        topbar.updateLayout();
    }


    private void initViewPager() {
        fragments = new ArrayList<>();
        viewPager = (ViewPager) findView(R.id.vp_backpack);
        UnUsedFragment unUsedFragment = new UnUsedFragment();
        UsedFragment usedFragment = new UsedFragment();
        fragments.add(unUsedFragment);
        fragments.add(usedFragment);
        // The adapter gets the fragments list itself, so the pager shows exactly the fragments
        // added above, in the same order.
        BackpackPagerAdapter adapter = new BackpackPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initIndicator() {
        magicIndicator = (MagicIndicator) findView(R.id.home_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode shares the strip's width among the titles instead of letting them scroll.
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
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so titles are 17dp.
                simplePagerTitleView.setTextSize(1, 17f);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Sizes are given in dp and converted to pixels for the screen density. For
                // example, at density 3.0 the 16dp width becomes 48px and the 2dp height becomes
                // 6px.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // The line's start edge accelerates and its end edge decelerates, so the two ends
                // move at different rates during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-change events to the indicator, so swiping moves
        // the underline and the selected title colour.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * An explicit intent for this screen with no extras; callers start it themselves.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MyBackpackAty.class);
        return intent;
    }
}
