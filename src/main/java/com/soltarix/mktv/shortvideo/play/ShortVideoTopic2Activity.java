/*
 * Shows a topic page with a collapsing header, a two-tab pager of topic videos (hottest and
 * newest) and a button to join the topic and record for it. The topic comes from intent extras,
 * either as a serialized TopicBean or as separate id, title, description and type values built by
 * the two static factories, and is parsed into topicId, topicTitle and topicType before any view
 * is set up. Pager scrolling moves a sliding indicator line under the tabs and times each tab for
 * analytics, while app bar scrolling fades in the toolbar title. Joining first calls the join API,
 * then requests camera, audio and storage permissions, then opens the drama maker for topic type 1
 * or the video recorder otherwise. A RESULT_OK from the recording request closes this page with
 * RESULT_OK, and sharing fetches share content from the server per platform before passing it to
 * ShareSDK.
 */
package com.soltarix.mktv.shortvideo.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.ApiRequest;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.RequestCodes;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.UgcDramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.adapter.TopicPagerAdapter;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Views are looked up before the intent is parsed, and the pager and toolbar are built after it,
 * so topicBean and topicId are already set when the fragments get their arguments.
 */
public class ShortVideoTopic2Activity extends BaseCompatActivity {
    private Context context;
    private final String logTag = getClass().getSimpleName();
    /**
     * Start time of the tab now on screen, in milliseconds; countPageTime reads it to report how
     * long the previous tab was shown and then resets it.
     */
    private long pageStartTime = 0;
    private ViewPager viewPager;
    private RelativeLayout indicatorLine;
    private TextView hottestTab;
    private TextView newestTab;
    private Button joinButton;
    private TopicPagerAdapter pagerAdapter = null;
    public TopicVideoFragment hottestFragment;
    public TopicVideoFragment newestFragment;
    private CoordinatorLayout coordinatorLayout = null;
    private AppBarLayout appBarLayout = null;
    private CollapsingToolbarLayout collapsingToolbar = null;
    private RelativeLayout headLayout = null;
    private TextView titleView = null;
    private ImageView interactIcon = null;
    private LinearLayout videoCountLayout = null;
    private TextView videoCountView = null;
    private TextView descriptionView = null;
    private Toolbar toolbar = null;
    private ImageButton backButton = null;
    private LinearLayout titleCenterLayout = null;
    private TextView toolbarTitle = null;
    private ImageView shareIcon = null;
    private ShareDialog shareDialog;
    private TopicBean topicBean = null;
    private int videoCount = 0;
    private View tabIndicatorLine;
    /**
     * Horizontal distance in pixels between the left edges of the two tab labels, measured once
     * after the first layout; it stays 0 until then, so pager scroll events before layout leave
     * the indicator near the left edge.
     */
    private int tabWidth;
    private int topicId = 0;
    private String topicTitle;
    /**
     * Integer.MAX_VALUE marks "no offset seen yet" and is replaced by 0 on the first app bar
     * offset callback.
     */
    private int lastScrollOffset = Integer.MAX_VALUE;
    private int topicType = 0;
    /**
     * Left margin that centres the indicator line under one tab, computed together with tabWidth.
     */
    private int indicatorOffset = 0;

    /**
     * The hottest tab is page 0 and is shown first, so its event is logged and its timer started
     * here, before any page change callback fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortvideo_topic2);
        Analytics.onEvent("mv_topic_hottest");
        pageStartTime = System.currentTimeMillis();
        initViews();
    }

    /**
     * Order matters: the intent must be parsed in initData before initComponents reads topicBean,
     * topicId and topicType.
     */
    private void initViews() {
        findViews();
        initData();
        initComponents();
        setupListeners();
    }

    /**
     * Binds the layout views and schedules the one-time measurement that places the tab indicator.
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        joinButton = (Button) findViewById(R.id.btn_join);
        coordinatorLayout = (CoordinatorLayout) ViewUtils.findView(this, R.id.coordinator_Layout);
        appBarLayout = (AppBarLayout) ViewUtils.findView(this, R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) ViewUtils.findView(this, R.id.collapsingToolbarLayout);
        headLayout = (RelativeLayout) ViewUtils.findView(this, R.id.head_layout);
        titleView = (TextView) ViewUtils.findView(this, R.id.topic_title);
        interactIcon = (ImageView) ViewUtils.findView(this, R.id.short_video_interact);
        videoCountLayout = (LinearLayout) ViewUtils.findView(this, R.id.topic_video_count_ll);
        videoCountView = (TextView) ViewUtils.findView(this, R.id.topic_video_count);
        descriptionView = (TextView) ViewUtils.findView(this, R.id.topic_description);
        toolbar = (Toolbar) ViewUtils.findView(this, R.id.toolbar);
        indicatorLine = (RelativeLayout) ViewUtils.findView(this, R.id.tab_layout_rl);

        hottestTab = (TextView) ViewUtils.findView(this, R.id.tv_hottest);
        newestTab = (TextView) ViewUtils.findView(this, R.id.tv_newest);
        tabIndicatorLine = ViewUtils.findView(this, R.id.v_indicator_line);

        // Child widths and positions are only known after layout, so the measurement runs in a
        // global layout listener that removes itself on the first call to avoid recomputing on
        // every later layout pass.
        ViewTreeObserver vto = indicatorLine.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                indicatorLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Relies on the first two children of the tab container being the two tab labels;
                // for example, lefts of 0 and 200 give a tabWidth of 200.
                tabWidth = indicatorLine.getChildAt(1).getLeft() - indicatorLine.getChildAt(0).getLeft();
                int indicatorWidth = tabIndicatorLine.getWidth();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabIndicatorLine.getLayoutParams();
                // With tabWidth 200 and an indicator 60 pixels wide, the offset is (200 - 60) / 2
                // = 70, so the line starts 70 pixels into the first tab and is centred under it.
                indicatorOffset = (tabWidth - indicatorWidth) / 2;
                layoutParams.leftMargin = (tabWidth - indicatorWidth) / 2;
                tabIndicatorLine.setLayoutParams(layoutParams);

                Logger.debug(logTag, "textview mTabWidth = " + tabWidth);
            }
        });
    }

    /**
     * Builds the pager, toolbar and app bar behaviour from the parsed topic, then fills the header
     * and wires the join button.
     */
    private void initComponents() {
        setupViewPager();
        setupToolbar();
        setupAppBarListener();
        setupListeners();
        bindTopicData();
        setupJoinButton();
    }

    /**
     * Nothing is shown in the header when no topic bean was parsed.
     */
    private void bindTopicData() {
        if (topicBean != null) {
            titleView.setText(topicBean.getTopic_title());
            try {
                // A non-numeric or missing count leaves videoCount at its previous value, 0 by
                // default, which hides the count row.
                videoCount = Integer.parseInt(topicBean.getVideo_count());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            setVideoCount(videoCount);

            descriptionView.setText(topicBean.getTopic_intro());
            // Topic type 1 is the only type that shows the interact icon, and the same value
            // selects the drama share URL and the drama maker later on.
            if (1 == topicType) {
                interactIcon.setVisibility(View.VISIBLE);
            } else {
                interactIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts of zero or below hide the whole count row instead of showing "0"; positive counts are
     * shown through NumberFormatUtil.formatCount.
     */
    public void setVideoCount(int num) {
        if (num > 0) {
            videoCountLayout.setVisibility(View.VISIBLE);
            videoCountView.setText(NumberFormatUtil.formatCount(num));
        } else {
            videoCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The share dialog is created up front; showShareDialog creates it again only if this field is
     * null.
     */
    private void initData() {
        parseIntentExtras();
        context = this;
        shareDialog = new ShareDialog(context);
    }

    private void setupListeners() {

    }

    /**
     * The topic name argument is always passed as an empty string here, and joinTopic sends it as
     * the drama_id parameter.
     */
    private void setupJoinButton() {
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("mv_topic_join");
                joinTopic(String.valueOf(topicId), "");
            }
        });
    }

    /**
     * Two TopicVideoFragment instances share one topic id and differ by the IS_HOTEST_PAGE flag;
     * page index 0 is hottest and 1 is newest, which the tab clicks, tab colours and countPageTime
     * all depend on.
     */
    private void setupViewPager() {
        ArrayList<BaseFragment> viewPagerData = new ArrayList<BaseFragment>();

        hottestFragment = new TopicVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TOPIC_ID", topicId);
        bundle.putBoolean("IS_HOTEST_PAGE", true);
        // Only the hottest fragment may be asked to fetch the video count, and only when no
        // positive count is already known.
        if (videoCount > 0) {
            bundle.putBoolean("shouldGetVideoCount", false);
        } else {
            bundle.putBoolean("shouldGetVideoCount", true);
        }
        hottestFragment.setArguments(bundle);

        newestFragment = new TopicVideoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("TOPIC_ID", topicId);
        bundle2.putBoolean("IS_HOTEST_PAGE", false);
        bundle2.putBoolean("shouldGetVideoCount", false);
        newestFragment.setArguments(bundle2);

        viewPagerData.add(hottestFragment);
        viewPagerData.add(newestFragment);

        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), viewPagerData);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.debug(logTag, "position = " + position + ", positionOffset = " + positionOffset + ", positionOffsetPixels = " + positionOffsetPixels + ", multi = " + tabWidth * positionOffset);
                // The indicator follows the finger: with tabWidth 200, position 0 and
                // positionOffset 0.5, itemLeft is 100, realItemLeft is 100 and the left margin
                // becomes 100 + 70 = 170, halfway between the two tabs.
                int itemLeft = (int) (tabWidth * positionOffset);
                int realItemLeft = itemLeft + tabWidth * position;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabIndicatorLine.getLayoutParams();
                layoutParams.leftMargin = realItemLeft + indicatorOffset;
                tabIndicatorLine.setLayoutParams(layoutParams);
            }

            // Besides recolouring the tabs, selection ends the timer of the tab being left and
            // starts one for the tab being entered.
            @Override
            public void onPageSelected(int position) {
                countPageTime(position);
                if (position == 0) {
                    hottestTab.setTextColor(Color.parseColor("#FF333333"));
                    newestTab.setTextColor(Color.parseColor("#FF999999"));
                } else if (position == 1) {
                    hottestTab.setTextColor(Color.parseColor("#FF999999"));
                    newestTab.setTextColor(Color.parseColor("#FF333333"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        hottestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        newestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * The duration sent is always filed under the tab being left, not the one selected: choosing
     * page 0 reports the elapsed time as newest, and choosing page 1 reports it as hottest. Each
     * branch then restarts the timer and logs a view event for the new tab. Positions other than 0
     * and 1 do nothing.
     */
    private void countPageTime(int position) {
        Logger.debug(logTag, "countTime, index = " + position);
        switch (position) {
            case 0:
                if (pageStartTime > 0) {
                    long pageSpendTime = System.currentTimeMillis() - pageStartTime;
                    Analytics.onEventDuration("mv_topic_newest", pageSpendTime);
                }
                pageStartTime = System.currentTimeMillis();
                Analytics.onEvent("mv_topic_hottest");
                break;
            case 1:
                if (pageStartTime > 0) {
                    long pageSpendTime = System.currentTimeMillis() - pageStartTime;
                    Analytics.onEventDuration("mv_topic_hottest", pageSpendTime);
                }
                pageStartTime = System.currentTimeMillis();
                Analytics.onEvent("mv_topic_newest");
                break;
        }
    }

    /**
     * Replaces the default toolbar content with a custom bar that holds a back button, a centred
     * title and a share icon; the title starts fully transparent and is faded in by the app bar
     * listener.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        View customBar = (LayoutInflater.from(this)).inflate(R.layout.toolbar_simple_back_title, null);
        backButton = (ImageButton) ViewUtils.findChildView(customBar, R.id.left_btn);
        titleCenterLayout = (LinearLayout) ViewUtils.findChildView(customBar, R.id.title_center_ll);
        toolbarTitle = (TextView) ViewUtils.findChildView(customBar, R.id.tv_title);
        shareIcon = (ImageView) ViewUtils.findChildView(customBar, R.id.share_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showShareDialog();
            }
        });
        // topicBean must be non-null here; the title is set only when it is non-empty, leaving the
        // layout's default text otherwise.
        if (!TextUtils.isEmpty(topicBean.getTopic_title())) {
            toolbarTitle.setText(topicBean.getTopic_title());
        }
        titleCenterLayout.setAlpha(0);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customBar, layoutParams);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps the app bar's vertical offset, which is 0 when fully expanded and grows more negative
     * as it collapses, to the alpha of the toolbar title.
     */
    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float toolbarTitleAlpha = 0f;
                // Half of the header height that can scroll away under the toolbar; for example, a
                // 400 pixel header and a 100 pixel toolbar give 150.
                int defaultColorHeight = (int) ((headLayout.getHeight() - toolbar.getHeight()) / 2);
                // On the first callback there is no previous offset, so the sentinel is replaced
                // with 0 before the comparison.
                if (Integer.MAX_VALUE == lastScrollOffset) {
                    lastScrollOffset = 0;
                }
                if (verticalOffset - lastScrollOffset < 0) {
                } else {
                }
                lastScrollOffset = verticalOffset;

                // fade the toolbar title in once the header has scrolled past half its collapsible height
                if (-defaultColorHeight > verticalOffset) {
                    // With a threshold of 150, an offset of -225 gives (225 - 150) / 150 = 0.5 and
                    // an offset of -300 gives 1.0; offsets from 0 down to -150 keep the title at
                    // alpha 0.
                    toolbarTitleAlpha = (float) (((double) Math.abs(verticalOffset) - (double) defaultColorHeight) / (double) defaultColorHeight);
                }
                titleCenterLayout.setAlpha(toolbarTitleAlpha);
            }
        });
    }

    /**
     * A serialized "topicBean" extra takes precedence; otherwise a bean is built from the separate
     * extras written by newIntent. Bundle.getInt returns 0 for a missing key, so a missing id
     * becomes "0" and a missing type becomes "0", and topicId therefore stays 0.
     */
    private void parseIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("topicBean")) {
                    topicBean = (TopicBean) bundle.getSerializable("topicBean");
                } else {
                    topicBean = new TopicBean();
                    topicBean.setTopic_id("" + bundle.getInt("TOPIC_ID"));
                    topicBean.setTopic_title(bundle.getString("TOPIC_TITLE"));
                    topicBean.setTopic_intro(bundle.getString("TOPIC_DESC"));
                    topicBean.setTopic_type("" + bundle.getInt("VIDEO_TYPE"));
                }
            }
            // The two numeric fields are parsed in separate try blocks so a bad type string does
            // not prevent the id from being set; a bad id leaves topicId at 0 and skips the
            // topicTitle assignment.
            try {
                topicId = Integer.parseInt(topicBean.getTopic_id());
                topicTitle = topicBean.getTopic_title();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                topicType = Integer.parseInt(topicBean.getTopic_type());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts each topic field into its own extra; parseIntentExtras turns them back into a
     * TopicBean, converting the two ints to strings and parsing them again.
     */
    public static Intent newIntent(Context context, int topicId, String topicTitle, String topicDesc, int videoType) {
        Intent intent = new Intent(context, ShortVideoTopic2Activity.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_TITLE", topicTitle);
        intent.putExtra("TOPIC_DESC", topicDesc);
        intent.putExtra("VIDEO_TYPE", videoType);
        return intent;
    }

    /**
     * Passes the whole bean as a serializable extra under the "topicBean" key, which
     * parseIntentExtras checks first.
     */
    public static Intent newIntentFromBean(Context context, TopicBean topicBean) {
        Intent intent = new Intent(context, ShortVideoTopic2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicBean", topicBean);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Messages carrying the default code are ignored, and of the other codes only 119 is handled
     * here, by closing the page.
     */
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<Object> msg) {
        // 处理各种广播的消息
        int messageCode = msg.getCode();
        if (EventCodes.DEFAULT_CODE != messageCode) {
            switch (messageCode) {
                case 119:
                    Logger.info("dev_user", "关闭话题页");
                    finish();
                    break;
            }
        }
    }


    /**
     * Clears Fresco's in-memory image caches as the page goes away, on top of unregistering from
     * the event bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * The back key finishes the page and reports the event as consumed; every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOnKeyBack = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isOnKeyBack = true;
            finish();
        }

        if (isOnKeyBack) {
            return isOnKeyBack;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns RESULT_OK to the caller before closing, and logs the parent's class name when this
     * activity is embedded in a parent activity.
     */
    private void finishWithResult() {
        if (getParent() != null) {
            Logger.warn(logTag, "parent: " + getParent().getLocalClassName());
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Only a RESULT_OK for the RECORD_VIDEO request closes the page; other results and request
     * codes are ignored without calling super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.RECORD_VIDEO) {
            if (resultCode == RESULT_OK) {
                finishWithResult();
            }
        }
    }

    /**
     * The share listener is set again on every call, so each showing of the dialog routes the
     * chosen platform to requestShareInfo.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.show();
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {

            @Override
            public void onPlatformSelected(String platform) {
                requestShareInfo(platform);
            }
        });
    }

    /**
     * Asks the server for the share title, text, image and URL for the chosen platform, then hands
     * the data to ShareSDK. A topicId of 0 means no usable id was parsed, so the request is
     * skipped and a toast is shown.
     */
    private void requestShareInfo(final String platform) {
        if (topicId == 0) {
            showToast("数据有误");
        } else {
            String apiUrl;
            if (topicType == 1) {
                apiUrl = ApiUrls.DRAMA_TOPIC_SHARE_INFO;
            } else {
                apiUrl = ApiUrls.TOPIC_SHARE_INFO;
            }

            // An unknown platform yields 0 and shows an error toast, but the request is still sent
            // with that value.
            int platFormType = platformType(platform);
            new ApiRequest.Builder().url(apiUrl)
                    .addParam("type", 2)
                    .addParam("platfrom", platFormType)
                    .addParam("topic_id", topicId)
                    .build()
                    .enqueue(new ApiCallback() {
                        @Override
                        public void onSuccess(Object t, String msg, int code) {
                            handleShareInfo((ResultData<ShareInfoBean>) t, msg, code);
                        }

                        public void handleShareInfo(ResultData<ShareInfoBean> t, String msg, int code) {
                            // A code of 0 inside the response body means success; any other code
                            // shows the server's message and nothing is shared.
                            if (t.getCode() == 0) {
                                ShareInfoBean shareInfo = t.getData();
                                shareToPlatform(platform, shareInfo);
                            } else {
                                ToastUtils.showLong(t.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ToastUtils.showShort(getString(R.string.get_share_content_error));
                        }
                    });
        }

    }

    /**
     * Maps the server's share fields onto a ShareSDK ShareDataBean for the given platform, always
     * with type "live", and shares it at once.
     */
    public void shareToPlatform(String platform, ShareInfoBean shareInfo) {
        ShareDataBean shareDataBean = new ShareDataBean.Builder().setPlatform(platform)
                .setTittle(shareInfo.getTitle())
                .setText(shareInfo.getContent())
                .setImageUrl(shareInfo.getImg())
                .setUrl(shareInfo.getUrl())
                .setType("live")
                .setShare(true)
                .build();
        ShareUtils.share(shareDataBean);
    }

    /**
     * The request is built with setNeedLogin(true). A network failure is ignored without any
     * message to the user.
     */
    public void joinTopic(final String topicId, String topicName) {
        new ApiRequest.Builder().url(ApiUrls.JOIN_TOPIC)
                .addParam("topic_id", topicId)
                .addParam("drama_id", topicName)
                .setNeedLogin(true)
                .build().enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object t, String msg, int code) {
                handleJoinResult((ResultData<Object>) t, msg, code);
            }

            public void handleJoinResult(ResultData<Object> t, String msg, int code) {
                if (t.getCode() == 0) {
                    // The string id received here is parsed back to an int for the recording flow;
                    // a response body code other than 0 shows the server message instead.
                    checkPermissionAndRecord(Integer.parseInt(topicId));
                } else {
                    ToastUtils.showShort(t.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * context is this activity, so the cast to Activity holds. Recording starts only after all
     * three permissions are granted, and a denial is only logged.
     */
    private void checkPermissionAndRecord(final int topicId) {
        String[] permissions = new String[]{
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        PermissionHelper.requestPermissions((Activity) context, 0, permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Both starters use request code 100. Type 1 topics open the drama maker with the
                // full topic bean, and other types open the recorder with a DramaItemBean built
                // from the topic id and title.
                if (topicType == 1) {
                    UgcDramaMakeActivity.startForResult(context, topicBean, 100);
                } else {
                    DramaItemBean dramaInfo = new DramaItemBean("0", String.valueOf(topicId), topicTitle, "");
                    ShortVideoRecordActivity.startForResult(context, dramaInfo, 100);
                }
            }

            @Override
            public void onDenied() {
                Log.e(logTag, "denied");
            }
        });
    }

    /**
     * Converts a ShareSDK platform name to the numeric code sent as the "platfrom" parameter: Sina
     * Weibo 1, WeChat 2, WeChat Moments 3, QQ 4 and QZone 5.
     */
    private int platformType(String platform) {
        int platformType = 0;
        if (SinaWeibo.NAME.equals(platform)) {
            platformType = 1;
        } else if (Wechat.NAME.equals(platform)) {
            platformType = 2;
        } else if (WechatMoments.NAME.equals(platform)) {
            platformType = 3;
        } else if (QQ.NAME.equals(platform)) {
            platformType = 4;
        } else if (QZone.NAME.equals(platform)) {
            platformType = 5;
        } else {
            ToastUtils.showLong(getString(R.string.error_share_type));
        }
        return platformType;
    }
}
