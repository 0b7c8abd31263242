/*
 * Shows a user's day and total contribution rankings in a pager with a tab indicator. newIntent
 * turns the user id into an int (-1 if parsing fails) and puts it in the intent with the type.
 * initPager reads both back and passes them to every page as arguments. initIndicator builds the
 * title tabs, binds them to the pager and opens on the second page. Analytics events are sent as
 * tab views are built and once more for the starting page. Their names depend on whether the type
 * is 0 or 1.
 */
package com.soltarix.mktv.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.rank.fragment.AnchorDayRankFragment;
import com.soltarix.mktv.rank.fragment.AnchorWeekRankFragment;
import com.soltarix.mktv.view.CustomViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UserRankListActivity extends BaseCompatActivity {
    /**
     * Tab titles; their order must match FRAGMENT_CLASSES and the range chosen in getPageArgs.
     */
    private static final String[] TITLES = new String[]{"\u8d21\u732e\u65e5\u699c", "\u8d21\u732e\u603b\u699c"};
    private static final Class<?>[] FRAGMENT_CLASSES = new Class[]{AnchorDayRankFragment.class, AnchorWeekRankFragment.class};
    private CustomViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private MagicIndicator indicator;
    /**
     * Defaults apply when the intent lacks the extras: -1 for the user and 0 for the type.
     */
    private int userId = -1;
    private int rankType = 0;

    /**
     * The fans rank of userId; type 1 tracks the fans events, 0 the anchor ones.
     */
    public static Intent newIntent(Context context, String userId, int type) {
        Intent intent = new Intent(context, UserRankListActivity.class);
        // A non-numeric or null id makes parseInt throw, so the extra is sent as -1.
        int uid = -1;
        try {
            uid = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("userId", uid);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rank_list);
        initViews();
    }

    private void initViews() {
        viewPager = (CustomViewPager) ViewUtils.findView(this, R.id.rank_activity_viewpager);
        indicator = (MagicIndicator) ViewUtils.findView(this, R.id.rank_user_indicator);
        initPager();
        initTopBar();
        initIndicator();
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(3);
        topBar.hideDivider();
        topBar.setTitle("\u7c89\u4e1d\u699c");
    }

    private void initPager() {
        // Must run before the adapter is built, because getPageArgs reads these fields when it
        // creates pages.
        userId = getIntent().getIntExtra("userId", -1);
        rankType = getIntent().getIntExtra("type", 0);
        pagerAdapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return FRAGMENT_CLASSES;
            }

            @Override
            public Bundle getPageArgs(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "user");
                bundle.putInt("userId", userId);
                // Position 0 gets "day" and every other position gets "total", so a third page
                // would also be "total".
                if (position == 0) {
                    bundle.putString("range", "day");
                } else {
                    bundle.putString("range", "total");
                }
                return bundle;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check never fires because TITLES is a non-null constant; the count is
                // 2.
                return TITLES == null ? 0 : TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The event fires whenever the navigator asks for this title view, not when the
                // user selects the tab. Types other than 0 and 1 send no event.
                if (0 == index) {
                    if (rankType == 0) {
                        EventTracker.trackEvent("ranking_single_day");
                    } else if (1 == rankType) {
                        EventTracker.trackEvent("ranking_fans_day");
                    }
                } else if (1 == index) {
                    if (rankType == 0) {
                        EventTracker.trackEvent("ranking_single_all");
                    } else if (1 == rankType) {
                        EventTracker.trackEvent("ranking_fans_all");
                    }
                }
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Indexes into TITLES directly, so index stays within getCount.
                simplePagerTitleView.setText(TITLES[index]);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that page, and ViewPagerHelper
                        // keeps the indicator in sync.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed line width set below instead of the title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 32));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(context.getResources().getColor(R.color.Y1));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // The bind must happen after setNavigator so that page scrolls move the indicator.
        ViewPagerHelper.bind(indicator, viewPager);
        // The screen opens on the total page (index 1), not the day page.
        viewPager.setCurrentItem(1);
        // Sends the "all" event for the starting page. Together with the event from the index-1
        // title view, this page may be tracked twice.
        if (rankType == 0) {
            EventTracker.trackEvent("ranking_single_all");
        } else if (1 == rankType) {
            EventTracker.trackEvent("ranking_fans_all");
        }
    }


}
