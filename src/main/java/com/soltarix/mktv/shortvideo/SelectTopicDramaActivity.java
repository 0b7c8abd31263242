/*
 * Lets the user pick a script from two tabs, each a DramaListFragment in a ViewPager, with a line
 * indicator that slides under the tab labels. A stored preference decides which drama type (1 or
 * 2) sits in the first tab and what each tab is labelled. The topic id from the intent goes only
 * to the fragment whose type matches the requested drama type, and that tab opens first. The top
 * bar action plays a sample whose URL arrives over EventBus. An EventBus code or a successful
 * result for request 1 closes the screen, and pull-to-refresh is attached but never allowed to
 * start.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.utils.PrefUtils;
import com.soltarix.mktv.shortvideo.play.adapter.DramaPagerAdapter;
import com.soltarix.mktv.shortvideo.record.DramaListFragment;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 剧本选择
 */

public class SelectTopicDramaActivity extends BaseCompatActivity implements PtrHandler {

    /**
     * This is read from preferences in onCreate. A value of 0 puts type 1 in the first tab; any
     * other value puts type 2 there.
     */
    int displayOrderStatus;
    private String topicId;
    private int dramaType;
    private String sampleUrl;


    /**
     * dramaType is one less than the fragment DRAMA_TYPE it targets: 0 selects the type 1 fragment
     * and 1 selects the type 2 fragment.
     */
    public static void startWithTopic(Context context, String topicId, int dramaType) {
        Intent intent = new Intent(context, SelectTopicDramaActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("drama_type", dramaType);
        context.startActivity(intent);
    }

    /**
     * Without extras, topicId is null and dramaType falls back to -1, so neither fragment gets a
     * topic and the first tab is selected.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectTopicDramaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_topic_drama);
        topicId = getIntent().getStringExtra("topic_id");
        dramaType = getIntent().getIntExtra("drama_type", -1);
        displayOrderStatus = PrefUtils.getInt(this, "topic_display_order_status");
        initAll();
        // Registration here is paired with unregisterEventBus in onDestroy.
        registerEventBus();
    }

    private RelativeLayout tabLayout;
    private TextView hottestTab;
    private TextView newestTab;
    private View indicatorLine;
    private int tabWidth;

    private ViewPager viewPager;
    private DramaPagerAdapter pagerAdapter;
    private PtrClassicFrameLayout ptrLayout;
    private TopBarView topBar;
    public DramaListFragment hottestFragment;
    public DramaListFragment newestFragment;

    /**
     * This is the left margin that centres the indicator within one tab. It stays 0 until the
     * first layout pass sets it.
     */
    private int indicatorOffset = 0;

    private void initAll() {
        setupTopBar();
        setupPtr();
        tabLayout = ViewUtils.findView(this, R.id.tab_layout_rl);
        hottestTab = ViewUtils.findView(this, R.id.tv_hottest);
        hottestTab.setText(displayOrderStatus == 0 ? "普通":"互动");
        newestTab = ViewUtils.findView(this, R.id.tv_newest);
        newestTab.setText(displayOrderStatus == 1 ? "普通":"互动");
        indicatorLine = ViewUtils.findView(this, R.id.v_indicator_line);
        // Runs once after the first layout and removes itself. tabWidth is the distance between
        // the left edges of the first two children; for example, edges at 0 and 180 with a 60-wide
        // indicator give tabWidth 180 and offset 60.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tabWidth = tabLayout.getChildAt(1).getLeft() - tabLayout.getChildAt(0).getLeft();
                int indicatorWidth = indicatorLine.getWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
                indicatorOffset = (tabWidth - indicatorWidth) / 2;
                layoutParams.leftMargin = (tabWidth - indicatorWidth) / 2;
                indicatorLine.setLayoutParams(layoutParams);
                Logger.debug(TAG, "textview mTabWidth = " + tabWidth);
            }
        });


        //准备数据
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        hottestFragment = new DramaListFragment();
        Bundle hotArgs = new Bundle();
        // The first tab gets type 1 when the preference is 0, and type 2 otherwise. newDramaType
        // below is always the other of the two.
        int hotDramaType = displayOrderStatus == 0?1:2;
        hotArgs.putInt("DRAMA_TYPE", hotDramaType);
        // For example, with preference 0 (first tab type 1), a requested dramaType of 0 sends
        // topicId to the first fragment only.
        if (dramaType == hotDramaType -1) {
            hotArgs.putString("topic_id", topicId);
        }
        hottestFragment.setArguments(hotArgs);

        newestFragment = new DramaListFragment();
        Bundle newArgs = new Bundle();
        int newDramaType = displayOrderStatus == 0?2:1;
        if (dramaType == newDramaType -1) {
            newArgs.putString("topic_id", topicId);
        }
        newArgs.putInt("DRAMA_TYPE", newDramaType);
        newestFragment.setArguments(newArgs);

        fragments.add(hottestFragment);
        fragments.add(newestFragment);

        //设置adapter
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new DramaPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d( TAG,
                        "position = " + position + ", positionOffset = " + positionOffset
                                + ", positionOffsetPixels = " + positionOffsetPixels + ", multi = " + tabWidth * positionOffset);
                // The margin is position × tabWidth + tabWidth × positionOffset + indicatorOffset.
                // Halfway from page 0 with tabWidth 180 and indicatorOffset 60 gives 0 + 90 + 60 =
                // 150.
                int offset =(int) (tabWidth * positionOffset);
                int leftMargin =  offset+ position * tabWidth;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
                layoutParams.leftMargin = leftMargin + indicatorOffset;
                indicatorLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab's label turns dark (#FF333333) and the other turns grey
                // (#FF999999).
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
                Analytics.onEvent("script_switch_multiple");
            }
        });
        newestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                Analytics.onEvent("script_switch_normal");
            }
        });

        //默认选中
        if(dramaType != -1 && dramaType != hotDramaType -1) {
            // This opens the second tab when a drama type was requested and it is not the first
            // tab's. For example, preference 0 with dramaType 1 gives 1 ≠ 0, so the second tab
            // opens. Posting defers the switch until the pager has been attached.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                    newestTab.setTextColor(Color.parseColor("#FF333333"));
                }
            });
        } else {
            hottestTab.setTextColor(Color.parseColor("#FF333333"));
        }
    }

    private void setupTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("选择剧本");
        // The sample opens with whatever sampleUrl holds, which stays null until an event with
        // code 136 arrives. The 23000 is passed as the sample time, which the playback screen uses
        // as the player duration.
        topBar.setActionTitle("范例", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.show("网络不可用");
                }else {
                    Analytics.onEvent("script_click_example");
                    context.startActivity(DramaVideoPlayBackActivity.newSampleIntent(context, true, sampleUrl, 23000));
                }
            }
        });
    }

    private void setupPtr() {
        ptrLayout = ViewUtils.findView(this, R.id.ptr_layout);
        ptrLayout.setPtrHandler(this);
        final TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout relativeLayout = header.findViewById(R.id.header_rl_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    /**
     * Always returning false means the header can never be pulled, so onRefreshBegin has nothing
     * to do.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 closes this screen. Other results are
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Because of type erasure, EventBus delivers every EventMessage here whatever its payload
     * type, so the code is checked before data is read. Code 119 closes the screen, code 136
     * stores its data as the sample URL, and other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> eventCode) {
        int code = eventCode.getCode();

        if (code == 119) {
            finish();
        } else if (code == 136) {
            sampleUrl = eventCode.data;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionHelper.release();
        unregisterEventBus();
    }
}
