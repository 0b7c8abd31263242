/*
 * Shows a user's peach total above two ranking tabs, a daily list and an overall list, under a
 * collapsing header. The Owner passed in the intent supplies the user id, name and avatar, and the
 * id goes to both ranking fragments and to the wealth request. The cursor, tab views and ViewPager
 * are set up only once the header has a measured height, because the scroll range and cursor
 * geometry depend on it. Scroll events from the visible fragment's list move the header up and
 * slide the tab strip. They also switch the bar background and are forwarded to the hidden
 * fragment, so both lists stay aligned. Pull-to-refresh reloads the total and the visible list.
 */
package com.soltarix.mktv.usercentre;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiClient;
import com.soltarix.mktv.api.model.Owner;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.PageFragment;
import com.soltarix.mktv.common.adapter.TabPagerAdapter;
import com.soltarix.mktv.common.fragment.ScrollTabFragment;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.util.DensityUtil;
import com.soltarix.mktv.util.LogUtil;
import com.soltarix.mktv.usercentre.fragment.DayRankFragment;
import com.soltarix.mktv.usercentre.fragment.WeekRankFragment;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class PeachListActivity extends BaseCompatActivity implements View.OnClickListener, ScrollTabFragment.ScrollCallbacks {
    //user info
    private Owner owner;

    private String userId;
    private String avatarUrl;
    private String nickname;
    // top bar
    private ImageView backButton;
    // tabs
    private RelativeLayout tabContainer;
    private RelativeLayout tab1Layout;
    private RelativeLayout tab2Layout;
    private TextView tab1Text;
    private TextView tab2Text;
    private ImageView cursorImage;
    /**
     * Width in pixels of the cursor image, 60dp, set in initCursor.
     */
    private int cursorOffset = 0;
    /**
     * Left offset that centres the cursor under the first tab, computed in initCursor.
     */
    private int cursorStart = 0;
    /**
     * Index of the tab the cursor currently sits under; onPageSelected animates from it and then
     * updates it.
     */
    private int currentTab = 0;
    private int tabCount = 2;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<String> titles;
    private List<PageFragment> fragments = new ArrayList<PageFragment>();
    private PtrClassicFrameLayout ptrLayout;

    private CircleImageView userAvatar;
    private TextView userNameText;
    private TextView sumText;
    private RelativeLayout topBarLayout;

    /**
     * Starts at 48dp and is replaced by a header-based value after the first layout; fragments
     * read it through getScrollRange.
     */
    private int scrollRange;
    private int toolbarHeight;
    private View headerView;
    private int scrollY;
    private int lastScrollY;
    private DayRankFragment dayFragment;
    private WeekRankFragment weekFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_usercenter_peachlist);
        readIntentData();
        dayFragment = new DayRankFragment();
        dayFragment.setUserId(userId);
        weekFragment = new WeekRankFragment();
        weekFragment.setUserId(userId);
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        // The adapter is built here but attached to the ViewPager only in initViewPager, after the
        // header has been measured.
        pagerAdapter = new TabPagerAdapter(
                getSupportFragmentManager(), fragments, titles);

        hideActionBar();
        initHeaderViews();
        loadWealth();
        initPtrRefresh();
        // Until this listener fires, viewPager, cursorImage and tabContainer are null, so tab
        // clicks, pull-to-refresh and scroll callbacks all rely on the header having been laid
        // out.
        setupHeaderLayoutListener();
        showUserInfo();
    }

    private void readIntentData() {
        // If the "userInfo" extra maps to null, the user id, avatar and nickname stay null, and
        // both fragments and the wealth request get a null id.
        owner  = (Owner) getIntent().getExtras().get("userInfo");
        if(owner != null) {
            userId = owner.getObjectId();
            avatarUrl = owner.getAvatar();
            nickname = owner.getNickname();
        }

        // Both values start at 48dp; scrollRange is recomputed once the header is measured.
        scrollRange = DensityUtil.dpToPx(context,48);
        toolbarHeight = DensityUtil.dpToPx(context,48);
        titles = new ArrayList<>();
        titles.add("日榜");
        titles.add("总榜");
    }

    private void hideActionBar() {
        TopBarView topBar = getTopBar();
        topBar.setVisibility(View.GONE);
    }

    private void initHeaderViews(){
        topBarLayout = findViewById(R.id.peachlist_topbar);
        headerView = findViewById(R.id.top_view);
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        userAvatar = findViewById(R.id.peach_user_avatar);
        userNameText = findViewById(R.id.peach_user_name);
        sumText = findViewById(R.id.peach_sum);

    }

    private void setupHeaderLayoutListener(){
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        int height = headerView.getHeight();
                        // Layout passes before the header has a size are skipped. The listener
                        // removes itself after the first nonzero height, so the setup below runs
                        // once.
                        if (height != 0) {

                            // toolbarHeight is also 48dp, so this reduces to the header height: a
                            // 600px header on a 3x screen gives 600 + 144 - 144 = 600.
                            scrollRange = height + toolbarHeight - DensityUtil.dpToPx(context,48);
                            // initCursor must run before initViewPager, because the
                            // TabPageListener created there reads cursorStart and cursorOffset
                            // when it is constructed.
                            initCursor();
                            initViewPager();
                            headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                });
    }

    private void showUserInfo(){
        // An empty nickname leaves the layout's default text in place.
        if(!TextUtils.isEmpty(nickname)){
            userNameText.setText(nickname);
        }

        ImageLoader.getInstance().displayImage(
                avatarUrl, userAvatar, ImageOptions.getDisplayOptions(), null);
    }

    private void loadWealth(){
        ApiClient.getInstance().getUserWealth(userId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String result = new String(responseBody);
                    try {
                        JSONObject json = new JSONObject(result);
                        Object object = json.get("result");
                        // The wealth must come out of the JSON as an Integer. A non-object result,
                        // a missing key or a value of another type throws, is silently dropped,
                        // and leaves the previous total on screen.
                        int wealth = (Integer) ((JSONObject) object).get("wealth");
                        sumText.setText(String.valueOf(wealth));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Only request failures show a toast; a body that fails to parse shows nothing.
                ToastUtil.show("获取蟠桃失败");
            }
        }, true);
    }

    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Uses the list of the fragment on screen. A refresh is allowed only while that list
            // can still be pulled down, which means it is scrolled to its top.
            ScrollTabFragment tab = (ScrollTabFragment) fragments.get(viewPager.getCurrentItem());
            ObservableListView listView = (ObservableListView) tab.getScrollable();
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Reloads the total and refreshes whichever ranking fragment is showing; completing
            // the refresh is left to finishRefresh.
            loadWealth();
            if (fragments.get(viewPager.getCurrentItem()) instanceof DayRankFragment){
                DayRankFragment f = (DayRankFragment)fragments.get(viewPager.getCurrentItem());
                f.refreshData();
            }
            if (fragments.get(viewPager.getCurrentItem()) instanceof WeekRankFragment){
                WeekRankFragment f = (WeekRankFragment)fragments.get(viewPager.getCurrentItem());
                f.refreshData();
            }
        }
    };

    private void initPtrRefresh() {
        ptrLayout = findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(ptrHandler);
        TVRefreshHeader header = new TVRefreshHeader(context);
        ptrLayout.setHeaderView(header);
        // The header is registered both as the pull view and as a UI handler, so it receives the
        // pull and refresh state changes.
        ptrLayout.addPtrUIHandler(header);
    }

    private void initCursor() {
        cursorImage = findViewById(R.id.cursor);
        cursorOffset = DensityUtil.dpToPx(this, 60);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the 60dp cursor within the first half of the screen. On a 1080px-wide screen at
        // 3x density the offset is 180px and the start is (540 - 180) / 2 = 180.
        cursorStart = (dm.widthPixels / tabCount - cursorOffset) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorStart, 0);
        cursorImage.setImageMatrix(matrix);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.home_content_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The listener is created after initCursor has run, so its fields use the measured cursor
        // values.
        viewPager.setOnPageChangeListener(new TabPageListener());

        tabContainer = findViewById(R.id.home_sliding_tabs);
        tab1Text = findViewById(R.id.text1);
        tab2Text = findViewById(R.id.text2);
        tab1Layout = findViewById(R.id.peachlist_tab1);

        // Click handlers are attached only if the tab layouts are found in the inflated layout.
        if (tab1Layout != null) {
            tab1Layout.setOnClickListener(this);
        }
        tab2Layout = findViewById(R.id.peachlist_tab2);
        if (tab2Layout != null) {
            tab2Layout.setOnClickListener(this);
        }

        // Once the header is laid out, places the tab strip at its unscrolled position under the
        // header.
        ScrollUtils.addOnGlobalLayoutListener(headerView, new Runnable() {
            @Override
            public void run() {
                moveTabs(0, false);
            }
        });
    }

    public void finishRefresh() {
        // Ends the refresh that onRefreshBegin started, hiding the refresh header.
        ptrLayout.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.peachlist_tab1:
                // Changing the page fires onPageSelected, which slides the cursor and recolours
                // the tab labels.
                viewPager.setCurrentItem(0, true);

                break;
            case R.id.peachlist_tab2:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    public class TabPageListener implements ViewPager.OnPageChangeListener {
        /**
         * The cursor's travel from the first tab to the second, equal to one tab width: with
         * cursorStart 180 and cursorOffset 180 on a 1080px screen it is 540. two is twice that.
         */
        int one = cursorStart * 2 + cursorOffset;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;

            switch (position) {
                case 0:
                    Analytics.logEvent("ranking_anchor_day");
                    // Translation deltas are measured from the cursor's matrix position, so 0 is
                    // the first tab and one is the second.
                    if (currentTab == 1)
                        animation = createSlideAnimation(one, 0, 0, 0);
                    else if (currentTab == 2)
                        animation = createSlideAnimation(two, 0, 0, 0);
                    // The selected tab's label gets W1 and the other gets W1_60.
                    resumeTabFragment(0);

                    tab1Text.setTextColor(getResources().getColor(R.color.W1));
                    tab2Text.setTextColor(getResources().getColor(R.color.W1_60));

                    break;
                case 1:
                    Analytics.logEvent("ranking_anchor_week");
                    if (currentTab == 0)
                        animation = createSlideAnimation(0, one, 0, 0);
                    else if (currentTab == 2)
                        animation = createSlideAnimation(two, one, 0, 0);
                    resumeTabFragment(1);

                    tab1Text.setTextColor(getResources().getColor(R.color.W1_60));
                    tab2Text.setTextColor(getResources().getColor(R.color.W1));

                    break;
            }
            // Updated after the switch so the next selection animates from this tab.
            currentTab = position;

            cursorImage.startAnimation(animation);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @param fromXDelta 动画起始的x坐标
     * @param toXDelta   动画结束的x坐标
     * @param fromYDelta 动画起始的y坐标
     * @param toYDelta   动画结束的y坐标
     */
    public Animation createSlideAnimation(float fromXDelta, float toXDelta,
                                          float fromYDelta, float toYDelta) {
        // The y deltas are always 0 here, so the cursor only slides horizontally, over 300 ms.
        Animation translateAnimation = new TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        // 动画保持结束状态
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    private Handler handler = new Handler();

    public void resumeTabFragment(final int tabIndex) {

        // The fragment's onResume is called directly 600 ms after selection, which is later than
        // the end of the 300 ms cursor slide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(tabIndex).onResume();
            }
        }, 600);
    }

    @Override
    public void onScroll(int scrollY, Scrollable scrollable) {
        this.scrollY = scrollY;

        // Only scrolls from the visible fragment's list move the header. Events from a hidden
        // fragment, or from one whose view or list does not exist yet, are ignored.
        ScrollTabFragment currentFragment =
                (ScrollTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }
        View view = currentFragment.getView();
        if (view == null) {
            return;
        }
        Scrollable currentScrollable = currentFragment.getScrollable();
        if (currentScrollable == null) {
            return;
        }
        if (currentScrollable != scrollable) {
            return;
        }

        // Caps the offset so the header stops once the tabs reach the top bar. With scrollRange
        // 600 and 144px for both toolbarHeight and 48dp, the cap is 312.
        int adjustedScrollY = Math.min(scrollY, scrollRange - toolbarHeight - DensityUtil.dpToPx(context,48));
        moveTabs(adjustedScrollY, false);
        // The hidden tab gets the capped value, so switching tabs shows the same header offset.
        syncOtherTabs(adjustedScrollY);
        lastScrollY = scrollY;
    }

    @Override
    public int getScrollRange() {
        // Fragments read this through the ScrollCallbacks interface.
        return scrollRange;
    }

    private void moveTabs(int y, boolean animated) {
        // The header moves up one pixel for each pixel scrolled.
        ViewHelper.setTranslationY(headerView, -y);
        ViewPropertyAnimator.animate(tabContainer).cancel();
        // Keeps the tab strip between 0 and scrollRange. With scrollRange 600 and toolbarHeight
        // 144, y = 0 gives 456 and y = 312 gives 144.
        float translationY = ScrollUtils.getFloat(-y + scrollRange - toolbarHeight,
                0, scrollRange);

        LogUtil.d("bbbbbb"," dp48: "+DensityUtil.dpToPx(context,48));
        LogUtil.d("bbbbbb"," translationY: "+translationY);
        // At 49dp or more both bars become transparent, and at 48dp or less they are painted P1.
        // Values in between keep the current colour. At y = 312 the translation is 144px, which is
        // 48dp, so the bars turn P1.
        if(translationY>= DensityUtil.dpToPx(context,49)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            });
        } else if(translationY<=DensityUtil.dpToPx(context,48)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topBarLayout.setBackgroundColor(getResources().getColor(R.color.P1));
                    tabContainer.setBackgroundColor(getResources().getColor(R.color.P1));
                }
            });
        }


        // Only the animated path runs a 200 ms animation; any animation still running was
        // cancelled above.
        if (animated) {
            ViewPropertyAnimator.animate(tabContainer).translationY(translationY)
                    .setDuration(200).start();
        } else {
            ViewHelper.setTranslationY(tabContainer, translationY);
        }
    }

    private void syncOtherTabs(int adjustedScrollY) {
        int current = viewPager.getCurrentItem();
        // Skips the visible page and any page whose fragment has no view yet.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != current) {
                ScrollTabFragment f = (ScrollTabFragment) pagerAdapter.getItem(i);
                if (f == null) {
                    continue;
                }
                View view = f.getView();
                if (view == null) {
                    continue;
                }
                f.onParentScroll(adjustedScrollY, scrollRange);
            }
        }
    }
}
