/*
 * Shows two fan-contribution ranking pages in a ViewPager under a tab strip, built the same way as
 * the anchor ranking screen but with its own layout and view ids. The page classes are the same
 * Anchor day and week subclasses of RankListFragment. The lists differ only through the arguments:
 * type "fans" plus range "day" or "total". onViewCreated runs initPager before initIndicator, so
 * the indicator is bound to a pager that already has an adapter, and the final setCurrentItem is
 * not dropped.
 */
package com.soltarix.mktv.rank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FollowerRankFragment extends Fragment {

    // tab标题
    private static final String[] tabTitles = {"贡献日榜", "贡献总榜"};
    // 对应的tab页面类(贡献日榜、总榜)
    private static final Class<?>[] fragmentClasses = {AnchorDayRankFragment.class, AnchorWeekRankFragment.class};

    /**
     * Cached so the layout is inflated only on the first onCreateView, and later calls return the
     * same View.
     */
    private View rootView;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private FragmentTabAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_follower_rank, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view passed in here, since onCreateView returned it.
        viewPager = (ViewPager) ViewUtils.findView(rootView, R.id.rank_follower_view_pager);
        indicator = (MagicIndicator) ViewUtils.findView(rootView, R.id.rank_follower_indicator);
        initPager();
        initIndicator();
    }

    private void initPager(){
        pagerAdapter = new FragmentTabAdapter(FollowerRankFragment.this) {
            @Override
            public Class<?>[] getPageClasses() {
                return fragmentClasses;
            }

            @Override
            public Bundle getPageArgs(int position) {
                // Position 0 gets range "day" and every other position gets "total". For example,
                // position 1 builds type "fans" with range "total".
                Bundle bundle = new Bundle();
                bundle.putString("type", "fans");
                if(0 == position){
                    bundle.putString("range", "day");
                }
                else {
                    bundle.putString("range", "total");
                }
                return bundle;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void initIndicator(){
        indicator.setBackgroundColor(indicator.getResources().getColor(R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode on, the titles share the full width, so each of the two tabs gets half
        // of it.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // tabTitles is a non-null static final array, so the count is always 2.
                return (tabTitles == null)
                        ? 0
                        : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Positions come from 0 to getCount() - 1, so this index stays inside tabTitles.
                simplePagerTitleView.setText(tabTitles[position]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the pager, and through the binding below the
                        // indicator moves with it.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local indicator hides the MagicIndicator field inside this method.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is drawn at the exact width set below (32dp), not at the width of the
                // title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 32));
                // A 1dp radius on a 2dp-high line rounds both ends fully.
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The start edge accelerates and the end edge decelerates by a factor of 2, so
                // during a swipe the line stretches and then catches up.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Page scroll and selection events from the pager are passed to the indicator, so it
        // follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        // Opens on index 1, the total contribution board, instead of the daily one.
        viewPager.setCurrentItem(1);
    }
}
