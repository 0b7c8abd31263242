/*
 * Plays short videos full screen in a two-page pager: page 0 is the player fragment and page 1 the
 * anchor's profile, reached by swiping. readIntent turns either a VIEW intent with a URI or
 * explicit extras into fields and into the extras Bundle that becomes page 0's arguments. Page 1
 * gets only a userId parsed from anchorIdText plus the shared belongPage tag. onNewIntent re-runs
 * readIntent, refreshes the adapter and reloads page 0 in place. The activity is registered on
 * EventBus from onCreate to onDestroy, and events can return the pager to page 0 or trigger a
 * preload.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.log.Logger;
import com.soltarix.mktv.statistics.Analytics;
import com.soltarix.mktv.home.adapter.HomeFragmentPagerAdapter;
import com.soltarix.mktv.home2.fragment.ProfileFragment;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.fragment.ShortVideoFragment;
import com.soltarix.mktv.view.ViewPagerParent;

import org.greenrobot.eventbus.Subscribe;

public class ShortVideoPlayActivity extends BaseCompatActivity {

    private HomeFragmentPagerAdapter pagerAdapter;
    private ViewPagerParent viewPager;
    /**
     * Single Bundle passed as page 0's arguments; readIntent fills it, and the adapter adds
     * belongPage and preBelongPage each time page 0's arguments are requested.
     */
    private Bundle extras = null;
    private String videoId;
    private String anchorIdText;
    /**
     * Replaced by readIntent on each intent, with the extra's value (null when absent) or
     * notification for a URI launch.
     */
    private String fromPage = "29Homes";
    private String videoPath = "";
    private String coverPath = "";
    private int videoType = 0;
    /**
     * Keeps its last value when an intent lacks VIEWPAGER_CAN_SCROOL; false disables swiping and
     * drops the profile page.
     */
    private boolean viewPagerScrollable = true;
    /**
     * Page list the adapter returns; index 0 must stay ShortVideoFragment because onNewIntent
     * casts page 0 to it.
     */
    private Class<?>[] pageClasses = {
            ShortVideoFragment.class,
            ProfileFragment.class,
    };
    private String preBelongPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags for playback: no status bar, and the screen does not sleep while this
        // activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.short_video_play_activity);

        // readIntent must run before initViewPager, since the adapter reads pageClasses, extras
        // and viewPagerScrollable.
        readIntent();

        initViewPager();
        registerEventBus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDownConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the profile page slides back to the player instead of leaving; on the player
            // page, or any other index, it finishes. The key is consumed in each case.
            int currentPagerIndex = viewPager.getCurrentItem();
            if (currentPagerIndex == 0) {
                finish();
            } else if (1 == currentPagerIndex) {
                viewPager.setCurrentItem(0, true);
            } else {
                finish();
            }
            isKeyDownConsume = true;
        } else {
            isKeyDownConsume = super.onKeyDown(keyCode, event);
        }
        return isKeyDownConsume;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because readIntent reads getIntent().
        setIntent(intent);
        readIntent();
        // Lets the adapter pick up pageClasses, which readIntent may have cut to one page, then
        // applies the new scroll setting; page 0 is then told to refresh with the updated extras.
        pagerAdapter.notifyDataSetChanged();
        setScrollEnabled(viewPagerScrollable);
        ((ShortVideoFragment) pagerAdapter.getFragment(0)).refresh();
    }

    /**
     * This runs from onCreate and again from onNewIntent. extras is reused (page 0 holds it), so
     * the keys that an intent may lack are removed first; VIEWPAGER_CAN_SCROOL, like
     * viewPagerScrollable, keeps its earlier value. pageClasses is rebuilt each time, so a page is
     * never removed twice.
     */
    private void readIntent() {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.remove("DATA_FROM_URI");
        extras.remove("VIDEO_PATH");
        extras.remove("VIDEO_COVER_PATH");
        extras.remove("IS_FULL_SCREEN");
        extras.remove("NEWS_COMMENT_BEAN");
        pageClasses = new Class<?>[]{
                ShortVideoFragment.class,
                ProfileFragment.class,
        };
        // A VIEW intent with data takes precedence: when handleViewUri returns true, none of the
        // explicit extras below are read.
        boolean isFromURI = handleViewUri(getIntent());
        if (!isFromURI) {
            videoId = getIntent().getStringExtra("VIDEO_ID");
            // A missing ANCHOR_ID gives 0, so anchorIdText becomes "0" and page 1 receives userId
            // 0.
            anchorIdText = String.valueOf(getIntent().getIntExtra("ANCHOR_ID", 0));

            fromPage = getIntent().getStringExtra("IS_FROM_PAGE");
            videoType = getIntent().getIntExtra("VIDEO_TYPE", 0);
            preBelongPage = getIntent().getStringExtra("preBelongPage");
            // The hasExtra guards keep earlier field values when a later intent lacks these keys,
            // though their Bundle entries were already removed at the top of this method.
            if (getIntent().hasExtra("VIDEO_PATH")) {
                videoPath = getIntent().getStringExtra("VIDEO_PATH");
                extras.putString("VIDEO_PATH", videoPath);
            }

            if (getIntent().hasExtra("VIDEO_COVER_PATH")) {
                coverPath = getIntent().getStringExtra("VIDEO_COVER_PATH");
                extras.putString("VIDEO_COVER_PATH", coverPath);
            }
            if (getIntent().hasExtra("VIEWPAGER_CAN_SCROOL")) {
                viewPagerScrollable = getIntent().getBooleanExtra("VIEWPAGER_CAN_SCROOL", true);
                extras.putBoolean("VIEWPAGER_CAN_SCROOL", viewPagerScrollable);
                // With scrolling off only the player page remains: for two pages,
                // withoutPage(pageClasses, 1) leaves just ShortVideoFragment. A custom transition
                // animation is applied as well.
                if (!viewPagerScrollable) {
                    pageClasses = ShortVideoPlayActivity.withoutPage(pageClasses, 1);
                    overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                }
            }
            if (getIntent().hasExtra("IS_FULL_SCREEN")) {
                extras.putBoolean("IS_FULL_SCREEN", getIntent().getBooleanExtra("IS_FULL_SCREEN", true));
            }

            if (getIntent().hasExtra("NEWS_COMMENT_BEAN")) {
                extras.putSerializable("NEWS_COMMENT_BEAN", getIntent().getSerializableExtra("NEWS_COMMENT_BEAN"));
            }
            // These four are written on each explicit-extras read, overwriting values from an
            // earlier intent.
            extras.putInt("VIDEO_TYPE", videoType);
            extras.putString("VIDEO_ID", videoId);
            extras.putString("ANCHOR_ID", anchorIdText);
            extras.putString("IS_FROM_PAGE", fromPage);
        }
    }

    /**
     * Returns a copy one shorter with the entry at index left out; entries before index keep their
     * place and later ones shift down by one. For [A, B, C] and index 1, the loop takes A at i=0,
     * then C at i=1. The input must hold at least one entry, otherwise the new array size is
     * negative and creation throws.
     */
    public static Class<?>[] withoutPage(Class<?>[] pageClasss, int index) {
        Class<?>[] classes = new Class<?>[pageClasss.length - 1];
        for (int i = 0; i < classes.length; i++) {
            if (i <= index - 1) {
                classes[i] = pageClasss[i];
            } else {
                classes[i] = pageClasss[i + 1];
            }
        }
        return classes;
    }

    /**
     * Returns true only for ACTION_VIEW with non-null data, after writing the URI's values into
     * fields and extras; any other intent returns false and changes nothing.
     */
    private boolean handleViewUri(Intent intent) {
        // 从 VIEW 类型 Intent 的 URI 中读取播放参数
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                Logger.info("jdoe", "video_type=" + uri.getQueryParameter("video_type"));
                String video_type = uri.getQueryParameter("video_type");
                if (!TextUtils.isEmpty(video_type)) {
                    // video_type must be numeric when present, since Integer.valueOf throws
                    // otherwise. For video_type=2, videoType becomes 2; a missing or empty value
                    // gives 0.
                    videoType = Integer.valueOf(video_type);
                } else videoType = 0;
                videoId = uri.getQueryParameter("stream_id");
                // This is null when the URI has no anchor_id, and page 1 then leaves userId
                // unset.
                anchorIdText = uri.getQueryParameter("anchor_id");
                // Marks the source as a notification and flags DATA_FROM_URI in page 0's
                // arguments.
                fromPage = "notification";
                extras.putString("VIDEO_ID", videoId);
                extras.putString("ANCHOR_ID", anchorIdText);
                extras.putString("IS_FROM_PAGE", fromPage);
                extras.putBoolean("DATA_FROM_URI", true);
                return true;
            }

        }
        return false;
    }

    private void initViewPager() {
        // Created once when the pager is set up, from the current time, so both pages of this
        // activity share the same tag.
        final String belongPage = "commonPlayPage" + System.currentTimeMillis();
        viewPager = ViewUtils.findView(this, R.id.view_pager);
        pagerAdapter = new HomeFragmentPagerAdapter(this) {
            @Override
            public Class<?>[] getPages() {
                return pageClasses;
            }

            // Page 0 gets the shared extras object itself, with belongPage and preBelongPage
            // written in on each request; other positions fall back to the base adapter.
            @Override
            public Bundle getArguments(int position) {
                Bundle args;
                if (position == 0) {
                    extras.putString("belongPage", belongPage);
                    extras.putString("preBelongPage", preBelongPage);
                    args = extras;
                } else if (position == 1) {
                    args = new Bundle();
                    // Integer.valueOf throws if anchorIdText is not numeric. An empty value, for
                    // example when a URI had no anchor_id, leaves userId unset.
                    if (!TextUtils.isEmpty(anchorIdText)) {
                        args.putInt("userId", Integer.valueOf(anchorIdText));
                    }
                    args.putString("belongPage", belongPage);
                } else {
                    args = super.getArguments(position);
                }
                return args;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Beyond logging, the only effect is that landing on page 1 logs mv_play_leftslide.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.debug("mlee", "onPageScrolled" + position);
            }

            @Override
            public void onPageSelected(int position) {

                Logger.debug("mlee", "onPageSelected" + position);
                if (position == 1)
                    Analytics.logEvent("mv_play_leftslide");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.debug("mlee", "onPageScrollStateChanged" + state);
            }
        });

        // Applies the scroll setting read by readIntent.
        setScrollEnabled(viewPagerScrollable);
    }

    /**
     * Turns paging and touch interception on or off together on the ViewPagerParent.
     */
    public void setScrollEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
        viewPager.setEnableIntercept(enabled);
    }

    public void selectPage(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Event 61 scrolls back to the player page, and PRE_WATCH_VIDEO preloads with the event's
     * data; other codes are ignored. No thread mode is given, so EventBus delivers on the posting
     * thread.
     */
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        int code = event.getCode();
        if (61 == code) {
            this.viewPager.setCurrentItem(0, true);
        } else if (EventCodes.PRE_WATCH_VIDEO == code) {
            NetStateReceiver.preload(this, "preWatchVideo", event.getData());
        }
    }

    /**
     * The only factory that passes VIDEO_PATH; like the others it builds on the five-argument
     * overload and keeps scrolling enabled.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType, String videoPath, String coverPath) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage, videoType);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("VIDEO_COVER_PATH", coverPath);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", true);
        return intent;
    }

    /**
     * Adds the cover and IS_FULL_SCREEN with scrolling enabled; the next overload differs only by
     * also passing preBelongPage.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType, boolean isFullScreen, String coverPath) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage, videoType);
        intent.putExtra("VIDEO_COVER_PATH", coverPath);
        intent.putExtra("IS_FULL_SCREEN", isFullScreen);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", true);

        return intent;
    }

    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType, boolean isFullScreen, String coverPath, String preBelongPage) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage, videoType);
        intent.putExtra("VIDEO_COVER_PATH", coverPath);
        intent.putExtra("IS_FULL_SCREEN", isFullScreen);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", true);
        intent.putExtra("preBelongPage", preBelongPage);
        return intent;
    }

    /**
     * viewPagerScrollable overwrites the true set by the five-argument overload; passing false
     * makes readIntent drop the profile page.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType, String coverPath, boolean viewPagerScrollable, boolean isFullScreen) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage, videoType);
        intent.putExtra("VIDEO_COVER_PATH", coverPath);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", viewPagerScrollable);
        intent.putExtra("IS_FULL_SCREEN", isFullScreen);

        return intent;
    }

    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType, String coverPath, boolean viewPagerScrollable, String preBelongPage, boolean isFullScreen) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage, videoType);
        intent.putExtra("VIDEO_COVER_PATH", coverPath);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", viewPagerScrollable);
        intent.putExtra("preBelongPage", preBelongPage);
        intent.putExtra("IS_FULL_SCREEN", isFullScreen);

        return intent;
    }

    /**
     * Each overload above goes through here, so VIEWPAGER_CAN_SCROOL starts as true before a
     * caller changes it.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage, int videoType) {
        Intent intent = createIntent(context, videoId, anchorId, fromPage);
        intent.putExtra("VIDEO_TYPE", videoType);
        intent.putExtra("VIEWPAGER_CAN_SCROOL", true);
        return intent;
    }

    /**
     * Base factory with three extras. Without VIDEO_TYPE, readIntent falls back to 0, and without
     * VIEWPAGER_CAN_SCROOL the previous scroll setting is kept.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId, String fromPage) {
        Intent intent = new Intent(context, ShortVideoPlayActivity.class);
        intent.putExtra("VIDEO_ID", videoId);
        intent.putExtra("ANCHOR_ID", anchorId);
        intent.putExtra("IS_FROM_PAGE", fromPage);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preloading runs only while the player page is current.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            NetStateReceiver.preload(App.getContext(), "preWatchVideo");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        unregisterEventBus();
    }
}
