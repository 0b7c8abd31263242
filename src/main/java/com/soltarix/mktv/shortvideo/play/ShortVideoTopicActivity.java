/*
 * Shows one topic as two swipeable tabs of videos, with pull-to-refresh, a share button and a join
 * button. onCreate reads the topic id, title and video type from a VIEW intent's URI or from
 * extras before building any view, because initViewPager copies topicId into both fragments'
 * arguments and the top bar shows the title. The refresh handler and the tab indicator both act on
 * the pager's current item: 0 is hotFragment and 1 is newFragment. Sharing runs dialog, share-info
 * request, then the share call. Joining runs a join request, a permission request, then opens
 * recording or drama making for the first returned script.
 */
package com.soltarix.mktv.shortvideo.play;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiCallback;
import com.soltarix.mktv.api.request.HttpRequest;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.RequestCodes;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.EventCodes.EventMessage;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.log.Logger;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.shortvideo.DramaMakeActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.usercentre.adapter.VideoPagerAdapter;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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

import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class ShortVideoTopicActivity extends BaseCompatActivity {

    /**
     * Tab labels in pager order: index 0 pairs with hotFragment and index 1 with newFragment in
     * initViewPager, so the two orders must be changed together.
     */
    private String[] tabTitles = {"最热", "最新"};

    private PtrClassicFrameLayout refreshLayout;
    private Context context;
    private Button joinButton;

    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    public TopicVideoFragment hotFragment;
    public TopicVideoFragment newFragment;

    private MagicIndicator indicator;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Stays 0 until onCreate reads it; requestShareInfo does nothing while it is 0.
     */
    private int topicId = 0;
    /**
     * Chooses the share URL in requestShareInfo and, through joinTopic, whether recording or drama
     * making opens.
     */
    private int videoType = 0; // 0：短视频 1：短剧
    private String topicTitle = "";

    private ShareDialog shareDialog;

    /**
     * Reading the topic values must come before setContentView and initViews, since the fragments
     * and the top bar read topicId and topicTitle when they are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // parseIntent returns true for every VIEW intent, even one it has finished, so the extras
        // branch runs only for intents shaped like createIntent's, which must carry a non-null
        // extras bundle.
        if (!parseIntent(getIntent())) {
            Bundle bundle = getIntent().getExtras();
            topicId = bundle.getInt("TOPIC_ID");
            topicTitle = bundle.getString("TOPIC_TITLE");
            videoType = bundle.getInt("VIDEO_TYPE");
        }

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_shortvideo_topic);
        initViews();
        // Registration lets onEventMainThread receive close messages; onDestroy undoes it.
        registerEventBus();
    }

    /**
     * Returns true when the intent is a VIEW action, meaning the values come from its URI; false
     * tells onCreate to read the extras instead. For example, a URI with topic_id=12 and
     * topic_type=1 sets topicId to 12 and videoType to 1.
     */
    private boolean parseIntent(Intent intent) {
        boolean result = false;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            result = true;

            Uri uri = intent.getData();
            if (null != uri) {
                // The topic_id and topic_type query parameters must be present and numeric, or
                // the screen shows an error and closes.
                try {
                    topicId = Integer.valueOf(uri.getQueryParameter("topic_id"));
                    videoType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                } catch (NumberFormatException e) {
                    ToastUtils.showError("数据错误！");
                    finish();
                }
                // Read outside the try, so the title is set even when the numeric parameters fail
                // to parse.
                topicTitle = uri.getQueryParameter("topic_title");
            } else {
                ToastUtils.showError("数据错误！");
                finish();
            }
        }

        return result;
    }

    /**
     * Wraps the title in # marks, so a title of abc is shown as #abc#; the right icon opens the
     * share dialog.
     */
    private void setupTopBar() {
        TopBarView topbar = getTopBar();
        topbar.setMode(3);
        topbar.setTitle("#" + topicTitle + "#");
        topbar.setRightButtonIcon(R.drawable.icon_shortvideo_topic_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    /**
     * The pager must exist before initIndicator binds to it and before the refresh handler reads
     * its current item.
     */
    private void initViews() {
        setupTopBar();
        initViewPager();
        initIndicator();
        initRefreshLayout();

        // Created up front; showShareDialog also creates one if this field is null.
        shareDialog = new ShareDialog(context);

        joinButton = (Button) findViewById(R.id.btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("mv_topic_join");
                joinTopic(videoType, topicId);
            }
        });
    }

    /**
     * The header is both the visible header view and a UI handler, so it gets the pull and refresh
     * state changes it draws.
     */
    private void initRefreshLayout() {

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);

        TVRefreshHeader refreshHeader = new TVRefreshHeader(context);
        RelativeLayout headerLayout = (RelativeLayout) refreshHeader.findViewById(R.id.header_rl_layout);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.G4));

        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);

    }

    /**
     * checkCanDoRefresh lets a pull begin only when the current tab's scrollable view cannot
     * scroll further up, checked through PtrDefaultHandler; for any index other than 0 or 1 it
     * stays true.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            EventTracker.track("mv_topic_refresh");
            boolean result = true;
            switch (viewPager.getCurrentItem()) {
                case 0:
                    result = PtrDefaultHandler.checkContentCanBePulledDown(frame, hotFragment.getScrollableView(), header);
                    break;
                case 1:
                    result = PtrDefaultHandler.checkContentCanBePulledDown(frame, newFragment.getScrollableView(), header);
                    break;
            }
            return result;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshCurrentPage();
        }
    };

    /**
     * Only the visible tab reloads; the other keeps its loaded content.
     */
    private void refreshCurrentPage() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                hotFragment.refresh(true);
                break;
            case 1:
                newFragment.refresh(true);
                break;
        }
    }

    /**
     * Both fragments get the same TOPIC_ID and differ only in IS_HOTEST_PAGE.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        hotFragment = new TopicVideoFragment();
        Bundle hotArgs = new Bundle();
        hotArgs.putInt("TOPIC_ID", topicId);
        hotArgs.putBoolean("IS_HOTEST_PAGE", true);
        hotFragment.setArguments(hotArgs);

        newFragment = new TopicVideoFragment();
        Bundle newArgs = new Bundle();
        newArgs.putInt("TOPIC_ID", topicId);
        newArgs.putBoolean("IS_HOTEST_PAGE", false);
        newFragment.setArguments(newArgs);

        fragmentList.add(hotFragment);
        fragmentList.add(newFragment);

        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them and the refresh handler can call either one.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Titles come from tabTitles; a tap on a title moves the pager, and ViewPagerHelper.bind moves
     * the indicator when the user swipes.
     */
    private void initIndicator() {

        indicator = ViewUtils.findView(this,
                R.id.mywallet_indicator);
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Two titles, matching the two fragments in the pager.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.G3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.Y1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline is 16dp wide, 2dp high and rounded with a 1dp radius, drawn in the
                // same Y1 colour as the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Every callback is empty; the listener is registered in initViewPager.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * The extra keys must match the ones onCreate reads when the intent is not a VIEW action.
     */
    public static Intent createIntent(final Context context, final int topicId, final String topicTitle, final int videoType) {
        Intent intent = new Intent(context, ShortVideoTopicActivity.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_TITLE", topicTitle);
        intent.putExtra("VIDEO_TYPE", videoType);
        return intent;
    }

    /**
     * Messages with NO_CODE are skipped; of the rest only code 119 is handled, and it closes the
     * page.
     */
    @Subscribe
    public void onEventMainThread(EventMessage<Object> msg) {
        int type = msg.getCode();
        if (EventCodes.NO_CODE != type) {
            switch (type) {
                case 119:
                    Logger.event("dev_user", "关闭话题页");
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterEventBus();
    }

    /**
     * The back key finishes the page directly and returns true so default back handling does not
     * also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * RESULT_OK lets an activity that started this page for a result see it close; the parent name
     * is logged only when there is a parent.
     */
    private void finishWithResult() {
        if (null != getParent()) {
            Logger.info(TAG,
                    "parent: " + getParent().getLocalClassName());
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Closes this page with an OK result when a child started with FINISH_TOPIC returns OK; every
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.FINISH_TOPIC && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    /**
     * ①显示分享对话框
     */
    public void showShareDialog() {
        // Normally set by initViews; this check keeps show from running on a null dialog.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.show();
        // Each call replaces the listener, so one platform choice sends one share-info request.
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onPlatformSelected(String platform) {
                requestShareInfo(platform);
            }
        });
    }

    /**
     * ②请求分享内容
     */
    private void requestShareInfo(final String platform) {
        // No request is made, and no message is shown, while no topic id has been read.
        if (topicId != 0) {
            String url = videoType == 1 ? ApiUrls.shareUrlVideo : ApiUrls.shareUrl;
            // An unknown platform shows an error and yields 0, and the request below is still sent
            // with that code.
            int platformType = getPlatformType(platform);
            new HttpRequest.Builder().url(url)
                    .param("type", 2)
                    .param("platfrom", platformType)
                    .param("topic_id", topicId).build()
                    .execute(new ApiCallback() {
                        @Override
                        public void onSuccess(Object result, String str, int code) {
                            // The callback is untyped, so the result arrives as Object and is cast
                            // to the share-info wrapper.
                            handleShareInfo((ResultData<ShareInfoBean>) result, str, code);
                        }

                        public void handleShareInfo(ResultData<ShareInfoBean> result, String str, int code) {
                            // Code 0 means success and hands the data to shareContent; any other
                            // code shows the server's message.
                            if (result.getCode() == 0) {
                                ShareInfoBean shareInfoBean = result.getData();
                                shareContent(platform, shareInfoBean);
                            } else {
                                ToastUtils.showError(result.getMessage());
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            ToastUtils.show(getString(R.string.get_share_content_error));
                        }
                    });
        }
    }

    /**
     * ③发起分享
     */
    public void shareContent(String platform, ShareInfoBean shareInfoBean) {
        // Copies title, content, image and link from the server response into the share data, with
        // a fixed type of live.
        ShareUtils.share(new ShareDataBean.Builder()
                .setPlatform(platform)
                .setTittle(shareInfoBean.getTitle())
                .setText(shareInfoBean.getContent())
                .setImageUrl(shareInfoBean.getImg())
                .setUrl(shareInfoBean.getUrl())
                .setType("live")
                .setShare(true)
                .build());
    }

    /**
     * 处理分享映射关系
     */
    private int getPlatformType(String platform) {
        // Maps each share-library platform name to the number the share API expects: Sina Weibo
        // gives 1, Wechat 2, Wechat Moments 3, QQ 4 and QZone 5. Any other name gives 0 after an
        // error toast.
        int platformType = 0;//分享平台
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
            ToastUtils.showError(getString(R.string.error_share_type));
        }
        return platformType;
    }


    /**
     * 加入话题
     */
    public void joinTopic(final int type, int topicId) {
        // type is the page's videoType: 0 goes on to recording and 1 to drama making. A success
        // result carries a list of scripts.
        new HttpRequest.Builder().url(ApiUrls.joinTopicUrl)
                .param("type", type)
                .param("topic_id", topicId).build()
                .execute(new ApiCallback<ResultData<ListData<DramaItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<DramaItemBean>> result, String str, int code) {
                        handleTopicResult(result, str, code);
                    }

                    public void handleTopicResult(final ResultData<ListData<DramaItemBean>> result, String str, int code) {
                        Logger.debug(BaseCompatActivity.TAG, "onSuccess, str = " + str);
                        // Only code 0 goes on to the permission step; any other code shows the
                        // server's message.
                        if (result.getCode() == 0) {
                            startRecordOrMake(type, result);
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Network or parse failures are logged with their code and the message is
                        // shown as is.
                        Logger.debug(BaseCompatActivity.TAG, "onFail, code = " +
                                code + ", message = " + message);
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Asks for camera, microphone and storage together; the script list is inspected only after
     * all are granted. context is this activity, so the cast holds.
     */
    private void startRecordOrMake(final int type, final ResultData<ListData<DramaItemBean>> result) {
        PermissionHelper.request((Activity) context, 0, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // getData() is assumed non-null; only the list inside it is checked for
                        // null or empty.
                        if (null == result.getData().getList() || result.getData().getList().size() == 0) {
                            ToastUtils.showError("剧本列表数据为空");
                            return;
                        }

                        // Only the first script is used. For example, a list of three scripts with
                        // type 0 opens recording for the first one with request code 100.
                        DramaItemBean dramaItemBean = result.getData().getList().get(0);
                        if (dramaItemBean != null) {
                            // A type other than 0 or 1 opens nothing.
                            if (type == 0) {
                                ShortVideoRecordActivity.start(ShortVideoTopicActivity.this, dramaItemBean, 100);
                            } else if (1 == type) {
                                startActivity(DramaMakeActivity.createIntent(ShortVideoTopicActivity.this, dramaItemBean, null, 1, DramaMakeActivity.FROM_PUBLISH));
                            }
                        } else {
                            ToastUtils.show("剧本已下架，看看其它剧本吧~");
                        }
                    }

                    @Override
                    public void onDenied() {
                        // On denial the user is sent to the system settings page to grant the
                        // permissions by hand.
                        PermissionHelper.openSettings(ShortVideoTopicActivity.this.getContext());
                    }
                });
    }

}
