/*
 * Builds the backpack screen: a top bar, a three-page ViewPager of ticket fragments and a tab
 * strip kept in step with it. onCreate sets the layout, creates a BackpackPresenter bound to this
 * activity and one TicketHolder, then builds the views. The tab strip reads tabTitles by index
 * while the pager reads pageClasses, so the two arrays are parallel and must keep the same order
 * and length. The TicketHolder is exposed through getTicketHolder for other code to read.
 */
package com.soltarix.mktv.usercentre.backpack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.usercentre.backpack.fragment.ExpiredFragment;
import com.soltarix.mktv.usercentre.backpack.fragment.UnusedFragment;
import com.soltarix.mktv.usercentre.backpack.fragment.UsedTicketFragment;
import com.soltarix.mktv.usercentre.backpack.fragment.inter.BackpackView;
import com.soltarix.mktv.usercentre.backpack.presenter.BackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBackpackPresenter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Description:我的背包页
 */
public class MyBackpackAty extends BaseCompatActivity implements BackpackView {
    /**
     * Tab labels by page index: entry i titles the fragment at pageClasses[i], so reordering one
     * array means reordering the other.
     */
    private static final String[] tabTitles = {"未使用", "已使用", "已过期"};
    private static final Class<?>[] pageClasses = {UnusedFragment.class,
                                                UsedTicketFragment.class,
                                                ExpiredFragment.class};
    ViewPager            viewPager;
    IBackpackPresenter   presenter;
    private FragmentTabAdapter pagerAdapter;
    private TicketHolder ticketHolder;

    /**
     * Returns the holder created in onCreate, or null if called before onCreate has run.
     */
    public TicketHolder getTicketHolder() {
        return ticketHolder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybackpack);
        presenter = new BackpackPresenter(this);
        ticketHolder = new TicketHolder();
        // Runs after setContentView because the helpers look up views in the inflated layout.
        initViews();
    }

    private void initViews() {
        initTopBar();
        // The pager must exist before initIndicator, which binds the strip to it and captures it
        // in click listeners.
        initViewPager();
        initIndicator();
    }

    private void initTopBar() {
        TopBarView topBarView = getTopBar();
        topBarView.setMode(3);
        topBarView.setTitle(getResources().getString(R.string.my_backpack));
        topBarView.hideDivider();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.vp_backpack);
        pagerAdapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return pageClasses;
            }

            @Override
            public Bundle getPageArgs(int position) {
                // No argument Bundle is supplied to any page.
                return null;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps both other pages alive from any position, so all
        // three fragments stay created once loaded and swiping does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    private MagicIndicator indicator;

    private void initIndicator() {
        indicator = (MagicIndicator) findView(R.id.home_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles over the strip's width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab index equals the page index because both come from the parallel
                        // arrays.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local shadows the activity's indicator field; it is the sliding line under
                // the titles, not the MagicIndicator.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 16dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The two ends of the line use different interpolators, so they move at different
                // speeds while the line travels between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-selection events to the strip, so a swipe
        // moves the line and recolours the titles.
        ViewPagerHelper.bind(indicator, viewPager);
    }

}
