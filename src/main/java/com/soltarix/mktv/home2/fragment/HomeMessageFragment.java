/*
 * Builds the message tab: a two-page pager for conversations and friends, a pill-shaped tab
 * indicator, an add-friend button, and a timer for how long the tab stays in view. onCreateView
 * inflates the layout once and returns the same view on later calls. onViewCreated then finds the
 * pager, builds the indicator and sets a fresh pager adapter. The pagerInitialized flag makes the
 * voice message template and the page-change listener be set up only once.
 */
package com.soltarix.mktv.home2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.SlideControlViewPager;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.live.im.provider.MKVoiceMessageProvider;
import com.soltarix.mktv.news.AddFriendActivity;
import com.soltarix.mktv.news.fragment.FriendListFragment;
import com.soltarix.mktv.news.fragment.MKConversationListFragmentEx;
import com.soltarix.mktv.util.AppUtils;

import io.rong.imkit.RongIM;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class HomeMessageFragment extends BaseFragment {

    /**
     * titles and fragments are read by the same index, so title i labels page i; both arrays must
     * keep the same length and order.
     */
    private static final int[] titles = {R.string.information, R.string.good_friend};
    private static final Class<?>[] fragments = {MKConversationListFragmentEx.class, FriendListFragment.class};

    private View rootView;
    private SlideControlViewPager viewPager;
    private boolean pagerInitialized;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The root view is kept across view recreations and returned again; it is inflated with no
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_information, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewPager must run first, because initPagerAdapter and the indicator bind to the
        // viewPager it finds.
        initViewPager();
        initPagerAdapter();
    }

    /**
     * Start of the visible session in milliseconds; 0 means none is open.
     */
    private long enterTime;

    @Override
    public void onResume() {
        super.onResume();
        // A session opens on resume only while the base class marks the page as visible.
        if (visibleToUser) {
            enterTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser) {
            reportEnterTime();
        }

    }

    @Override
    protected void dispatchFirstVisible() {
        super.dispatchFirstVisible();
        // Opens a session the first time the base class dispatches visibility.
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        reportEnterTime();
    }

    /**
     * Sends the elapsed time under "message_enter" and resets to 0. A start at 500 ms and a report
     * at 3500 ms sends 3000 ms, and any later report in the same session is skipped.
     */
    private void reportEnterTime() {
        if (enterTime != 0) {
            EventTracker.trackEventWithDuration("message_enter", System.currentTimeMillis() - enterTime);
            enterTime = 0;
        }
    }

    @Override
    protected void loadData() {

    }

    private void initViewPager() {
        // The pager and the add button are looked up through the activity, while initIndicator
        // looks up the indicator in rootView.
        viewPager = (SlideControlViewPager) ViewUtils.findView(getActivity(), R.id.news_fragment_pager);
        viewPager.setSlide(false);
        ImageView add = (ImageView) ViewUtils.findView(getActivity(), R.id.btn_add_friend);
        // The indicator is built right after the pager is found, because ViewPagerHelper.bind at
        // its end needs the pager.
        initIndicator();
        add.setImageDrawable(DrawableUtils.createPressableDrawable(getContext(), R.drawable.news_add_friend_icon));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackEvent("message_click_addfriend");
                getContext().startActivity(new Intent(getContext(), AddFriendActivity.class));
            }
        });
    }

    private void initPagerAdapter() {
        // The voice message template is registered with RongIM only on the first setup, so a
        // recreated view does not register it again.
        if (!pagerInitialized) {
            RongIM.registerMessageTemplate(new MKVoiceMessageProvider(getContext()));
        }
        // A new adapter is set on every call, so a recreated view gets one too. Its pages are the
        // two fragment classes in order.
        FragmentTabAdapter newsFragmentTabAdapter = new FragmentTabAdapter(this, true) {
            @Override
            public Class<?>[] getPageClasses() {
                return fragments;
            }
        };
        viewPager.setAdapter(newsFragmentTabAdapter);
        // The listener is added only once, so switching pages does not send duplicate tracking
        // events.
        if (pagerInitialized) {
            return;
        }
        pagerInitialized = true;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is FriendListFragment, so only switching to friends is tracked.
                if (position == 1) {
                    EventTracker.trackEvent("message_switch_friend");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) ViewUtils.findView(rootView, R.id.news_indicator);
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        magicIndicator.setPadding(AppUtils.dpToPx(2), 0, AppUtils.dpToPx(2), 0);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the navigator's width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // The title text is looked up from the same index as its page, and a tap jumps the
                // pager to that index.
                clipPagerTitleView.setText(getString(titles[index]));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.color_grey_999999));
                clipPagerTitleView.setClipColor(Color.WHITE);
                // This padding is in raw pixels, not dp like the rest of the indicator's sizes.
                clipPagerTitleView.setPadding(30, 0, 30, 0);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float indicatorBottom = AppUtils.dpToPx(2);
                Integer indicatorColorEnd = getResources().getColor(R.color.color_orange_ffb200);
                // A 30 dp line with a 50 dp corner radius draws a rounded pill behind the selected
                // title.
                indicator.setLineHeight(AppUtils.dpToPx(30));
                indicator.setRoundRadius(AppUtils.dpToPx(50));
                indicator.setYOffset(indicatorBottom);
                indicator.setColors(indicatorColorEnd);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls and selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
