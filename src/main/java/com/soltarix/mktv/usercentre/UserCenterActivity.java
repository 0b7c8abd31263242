/*
 * Shows another user's profile page: a collapsible header over a tab strip and a pager of content
 * fragments, all inside a ScrollableLayout. onCreate resolves the user id and source type from the
 * launch intent, then initViews wires the views, sizes the layout around the status bar and asks
 * ProfilePresenter for the user's latest feed. The presenter answers through the
 * FeedProfileListener callbacks, where a live stream turns on the live badge. Scroll events from
 * the layout drive a compact top header and the status bar color, and vertical scroll and fling
 * questions are forwarded to whichever fragment is on screen through ViewPagerFragmentProvider.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.FragmentTabAdapter;
import com.soltarix.mktv.home2.fragment.ReplayFragment;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.profile.ProfileCallbacks;
import com.soltarix.mktv.usercentre.profile.ProfilePresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.usercentre.config.ResourceUris;
import com.soltarix.mktv.usercentre.view.UserCenterHeadView;
import com.soltarix.mktv.view.CustomViewPager;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class UserCenterActivity extends BaseCompatActivity implements ProfileCallbacks.FeedProfileListener {
    private static final Class<?>[] fragmentClasses = new Class[]{
            ReplayFragment.class
    };

    private static final String[] tabTitles = new String[]{
            "回放"
    };

    /**
     * Index of the tab last selected, kept so that tapping the tab that is already showing does
     * nothing.
     */
    private int currentTab = 0;

    private ScrollableLayout scrollableLayout;
    private UserCenterHeadView headView;
    private View tabsLayout;
    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;

    /**
     * Last vertical offset reported by the scrollable layout; it starts at -1 so the compact
     * header stays hidden until the first scroll event.
     */
    private int scrollY = -1;

    private int userId;

    /**
     * Source code read from the launch extras; reportEnterEvent maps 1 to 4 to extra analytics
     * events, and any other value only logs the generic entry event.
     */
    private int type = 0;

    private ProfilePresenter presenter;

    private View liveStatusLayout, header1Layout;
    private View relationButton;
    private WebpAnimView liveMarkIcon;
    private TextView titleView;

    /**
     * Builds the launch intent; the extras keys "userId" and "type" are the ones onCreate reads
     * back. FLAG_ACTIVITY_NEW_TASK lets callers start it from a context that is not an activity.
     */
    public static Intent createIntent(Context context, int userId, int type) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("userId" , userId);
        bundle.putInt("type" , type);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Sizes the top header and the pager around the status bar, since onCreate lets the content
     * draw beneath it.
     */
    private void layoutUnderStatusBar() {
        boolean isFullScreen = AppUtils.isFullScreen(this);
        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
        // Without full screen, the compact header is pushed down by the status bar height; in full
        // screen its height is grown to cover the status bar as well.
        if (!isFullScreen) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) header1Layout
                    .getLayoutParams();
            layoutParams.topMargin = statusBarHeight;

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header1Layout
                    .getLayoutParams();
            layoutParams.height = (AppUtils.getStatusBarHeight(getContext()) + AppUtils
                    .dpToPx(getContext(), 40.0f));
            header1Layout.setLayoutParams(layoutParams);
        }
        // The layout may scroll until only the 40dp bar and the status bar are left of the head
        // view. For example, with a 72px status bar, 40dp at 120px and an 800px head view, the max
        // scroll is 800 - 192 = 608.
        int offset = headView.getViewHeight()
                - (AppUtils.dpToPx(getContext(), 40.0f) + statusBarHeight);
        scrollableLayout.setMaxScrollY(offset);
        int tabsTopOffset = statusBarHeight + AppUtils.dpToPx(getContext(), 40.0f) ;
        // The pager sits below the status bar, the 40dp bar and the 49dp tab strip; with the
        // numbers above and 49dp at 147px, its top margin is 72 + 120 + 147 = 339.
        int viewPagerTopOffset = tabsTopOffset
                + AppUtils.dpToPx(getContext(), 49.0f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager
                .getLayoutParams();

        layoutParams.topMargin = viewPagerTopOffset;
    }

    /**
     * Builds the tab strip from tabTitles and links it to the pager, so page swipes move the
     * indicator and title taps change the page.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new
                        SimplePagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.C5));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.B4));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a change of tab logs an event and moves the pager; currentTab is
                        // updated here and again in onPageSelected.
                        if (currentTab != index) {
                            if (index == 0) {
                               EventTracker.trackEvent("homepage_enter_play");
                            } else if (index == 1) {
                                EventTracker.trackEvent("homepage_enter_reply");
                            } else if (index == 2) {
                                EventTracker.trackEvent("homepage_enter_like");
                            }
                            viewPager.setCurrentItem(index);
                            currentTab = index;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                final LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.title_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Creates the adapter that builds each page from fragmentClasses. Every page gets the same
     * arguments: the profile's user id and a fixed "belongPage" marker.
     */
    private void initViewPager() {
        pagerAdapter = new FragmentTabAdapter(this) {
            @Override
            public Class<?>[] getPageClasses() {
                return fragmentClasses;
            }

            @Override
            public Bundle getPageArgs(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                bundle.putString("belongPage","activityPage");
                return bundle;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-evaluates the compact header when the page changes, using the last stored
                // scrollY.
                updateHeaderVisibility();
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadUserInfo() {
        presenter.loadLatestFeed(userId);
    }


    /**
     * Shows the compact header and a white status bar once the scroll passes the head view's
     * threshold, and hides it again with a transparent status bar below it. With a threshold of
     * 300, scrollY 301 shows it and 300 hides it; a threshold of 0 or less always hides it.
     */
    private void updateHeaderVisibility() {
        int heightOffset = headView.getShowHeader1ScrollDistance();
        if (heightOffset > 0 && this.scrollY > heightOffset) {
            header1Layout.setVisibility(View.VISIBLE);
            setWindowStatusBarColor(Color.WHITE);
        } else {
            header1Layout.setVisibility(View.GONE);
            setWindowStatusBarColor(0);
        }
    }

    /**
     * Finds the views and wires their listeners, then lays out, builds the pager and indicator,
     * and finally starts the feed request. initViewPager must run before ViewPagerFragmentProvider
     * is created, because the provider reads the pager's adapter in its constructor.
     */
    private void initViews() {
        ViewUtils.findView(this, R.id.layout_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        liveStatusLayout = ViewUtils.findView(this, R.id.layout_live_status);
        liveMarkIcon = ViewUtils.findView(this, R.id.live_mark_icon_room);
        header1Layout = ViewUtils.findView(this, R.id.layout_header1);
        relationButton = ViewUtils.findView(this, R.id.btn_relation1);
        this.titleView = ViewUtils.findView(this, R.id.title);

        this.scrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);
        // A null close-up algorithm is passed so the layout does not snap to a set position after
        // a scroll ends.
        this.scrollableLayout.setCloseUpAlgorithm(null);

        this.headView = findView(R.id.header);
        headView.setUserId(userId);
        // The head view reports follow-button visibility, nickname and layout changes here; these
        // are mirrored into the compact header, and a contribution change sizes the layout again
        // because the head view height may have changed.
        headView.setRelationBtnListener(new UserCenterHeadView.RelationBtnListener() {
            @Override
            public void onRelationVisibility(boolean isShow) {
                if (isShow) {
                    relationButton.setVisibility(View.VISIBLE);
                } else {
                    relationButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNicknameChanged(String nickname) {
                titleView.setText(nickname);
            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onContributionVisibility(boolean isSelf) {
                layoutUnderStatusBar();
            }
        });

        relationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headView.toggleFollow();
            }
        });


        viewPager = (CustomViewPager) findView(R.id.view_pager);
        // Swiping between pages is off; pages change only through tab taps.
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(3);
        tabsLayout = (View) findView(R.id.layout_tabs);

            magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        // Dragging the tab strip scrolls the whole layout.
        this.scrollableLayout.setDraggableView(tabsLayout);
        layoutUnderStatusBar();
        initViewPager();
        initIndicator();
        final ViewPagerFragmentProvider fragmentProvider = new ViewPagerFragmentProvider(
                viewPager, getSupportFragmentManager());
        this.scrollableLayout
                .setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
                    @Override
                    public boolean canScrollVertically(int direction) {
                        // The outer layout lets the current fragment's list consume the scroll
                        // when that list can still move in this direction; with no fragment
                        // attached yet, the answer is false.
                        BaseFragment fragment = fragmentProvider
                                .getCurrentFragment();
                        if (fragment != null
                                && fragment
                                .canScrollUp(direction)) {
                            return true;
                        }
                        return false;
                    }
                });
        this.scrollableLayout
                .setOnFlingOverListener(new OnFlingOverListener() {

                    @Override
                    public void onFlingOver(int velocityY, long duration) {
                        // Passes the part of a fling the outer layout could not use on to the
                        // current fragment's content.
                        BaseFragment fragment = fragmentProvider
                                .getCurrentFragment();
                        if (fragment != null)
                            fragment.scrollBy(velocityY, duration);
                    }
                });
        this.scrollableLayout
                .addOnScrollChangedListener(new OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int y, int oldY, int maxY) {
                        // Stores the offset first, because updateHeaderVisibility reads it.
                        UserCenterActivity.this.scrollY = y;
                        updateHeaderVisibility();
                    }
                });


        presenter = new ProfilePresenter(this);

        loadUserInfo();
    }


    /**
     * Always logs the generic entry event, then one more event chosen by type.
     */
    private void reportEnterEvent() {
        EventTracker.trackEvent("homepage_enter");
        if (1 == type) {
            EventTracker.trackEvent("ranking_homepage");
        } else if (2 == type) {
            EventTracker.trackEvent("follow_homepage");
        } else if (3 == type) {
            EventTracker.trackEvent("29s_homepage");
        } else if (4 == type) {
            EventTracker.trackEvent("29s_playback");
        }
    }

    /**
     * Returns the "userId" query parameter of a VIEW intent's data URI, or 0 for any other intent.
     * A missing or non-numeric parameter also gives 0, because Integer.valueOf throws
     * NumberFormatException for null and for bad text.
     */
    private int getUserIdFromIntent(final Intent intent){
        int userId = 0;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (null != uri) {
                try {
                    userId = Integer.valueOf(uri.getQueryParameter("userId"));
                } catch (NumberFormatException e) {
                    userId = 0;
                }
            }
        }

        return userId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back always closes with RESULT_OK; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            handled = true;
        }

        return handled ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_center);
        // Letting the layout extend under a transparent status bar is why layoutUnderStatusBar offsets
        // views by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // A deep link carrying a user id needs a signed-in session; without one the user is sent
        // to the splash screen and this activity closes before any view is set up.
        userId = getUserIdFromIntent(getIntent());

        if (userId != 0 && !LoginManager.isLoggedIn()) {
            startActivity(SplashActivity.createIntent(context));
            finish();

            return;
        }

        // Launch extras, when present, replace the deep-link id; a missing "userId" key in the
        // extras gives 0.
        if (getIntent().getExtras() != null) {
            this.userId = getIntent().getExtras().getInt("userId");
            this.type = getIntent().getExtras().getInt("type");
        }

        initViews();
        // Bus registration here is paired with unregisterBus in onDestroy, so that
        // onEventMainThread receives events only while the activity is alive.
        registerBus();
        initViewPager();
        reportEnterEvent();
    }

    @Override
    public void onProfileLoaded(SimpleUser user) {

    }

    @Override
    public void onFeedFetched(final FeedModel feedModel) {
        // A feed with a stream id means the user is live: the badge is shown, and tapping it opens
        // the live player for that stream and user.
        if (feedModel != null && feedModel.getStreamId() != null) {
            showLiveMark(true);
            liveStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackEvent("homepage_live_room");
                    startActivity(LivePlayerActivity.createIntent(context , feedModel.getStreamId() ,UserCenterActivity.this.userId));
                }
            });
        } else {
            showLiveMark(false);
        }
    }

    @Override
    public void onFollowChanged(int userId, int state) {

    }

    @Override
    public void onProfileError(int code, String msg) {

    }

    @Override
    public void onReplayTotal(int reTotal) {

    }

    @Override
    public void onReplaysLoaded(ReplayModel replayModel, boolean hasMore) {

    }

    /**
     * Showing the badge also sets its animation; hiding only changes visibility.
     */
    private void showLiveMark(boolean isShow) {
        if (isShow) {
            liveStatusLayout.setVisibility(View.VISIBLE);
            liveMarkIcon.setWebpAnimUri(ResourceUris
                    .getResourceUri(R.drawable.home_live_mark_icon));

        } else {
            liveStatusLayout.setVisibility(View.GONE);
        }
    }

    private void setWindowStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    /**
     * Supplies whichever pager fragment is on screen, or null when none is attached.
     */
    public static interface CurrentFragmentProvider {
        @Nullable
        public BaseFragment getCurrentFragment();
    }

    /**
     * Finds the pager's visible fragment through the FragmentManager, by the tag the adapter
     * registers it under.
     */
    public static class ViewPagerFragmentProvider implements CurrentFragmentProvider {
        private final ViewPager viewPager;
        private final FragmentManager fragmentManager;
        private final FragmentTabAdapter adapter;

        public ViewPagerFragmentProvider(ViewPager viewPager, FragmentManager fragmentManager) {
            this.viewPager = viewPager;
            this.fragmentManager = fragmentManager;
            this.adapter = (FragmentTabAdapter) viewPager.getAdapter();
        }

        @Override
        @Nullable
        public BaseFragment getCurrentFragment() {
            BaseFragment currentFragment = null;
            int activeFragmentIndex = viewPager.getCurrentItem();
            // An index outside the adapter's range, or no fragment with the built tag, gives null.
            if (activeFragmentIndex >= 0 && activeFragmentIndex < adapter.getCount()) {
                String tag = makeFragmentTag(
                        viewPager.getId(),
                        adapter.getItemId(activeFragmentIndex));
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                currentFragment = fragment == null ? null : (BaseFragment) fragment;
            }

            return currentFragment;
        }

        // Same tag format a FragmentPagerAdapter gives the fragments it adds
        private static String makeFragmentTag(int viewPagerId, long index) {
            return "android:switcher:" + viewPagerId + ":" + index;
        }
    }


    /**
     * headView may be null when onCreate returned early for the login redirect, which is why it is
     * checked before release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        if (headView != null) {
            headView.release();
        }
    }

    /**
     * Runs on the main thread for indexed string events. Index 601 carries a user id for the head
     * view, and index 146 reloads the head view's data; a value that is not a number throws, and
     * the exception is caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final IndexedValues.IndexedValue<String> indexedValue) {
        try {
            int key = indexedValue.getIndex();
            if (601 == key) {
                refreshHeadView(Integer.valueOf(indexedValue.getValue()));
            }  else if (146 == key) {
                headView.loadData();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the head view's user is changed; the activity's own userId and the pager pages keep the
     * old id.
     */
    public void refreshHeadView(int userId) {
        headView.setUserId(userId);
    }
}
