/*
 * Shows the shots of one script in a pull-to-refresh list with a header that states the shot
 * count. onCreate builds the views, registers for EventBus and calls initData, which reads the
 * script ID and shot count from the intent, attaches the adapter and header, and asks
 * DramaPresenter to load. Results come back through onShotsLoaded or onError; each one hides the
 * spinner and ends any running refresh. onDestroy unregisters and reports how long the screen
 * stayed open.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.shortvideo.contract.DramaDetailContract;
import com.soltarix.mktv.shortvideo.adapter.DramaShotAdapter;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.presenter.DramaPresenter;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.soltarix.mktv.shortvideo.view.DramaTextDetailHeaderView;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 剧本详情页面Act
 */

public class DramaDetailActivity extends BaseCompatActivity implements DramaDetailContract.PublishListener, PtrHandler{
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;
    private TopBarView topBar;
    private DramaShotAdapter shotAdapter;
    private DramaPresenter dramaPresenter;
    private DramaTextDetailHeaderView headerView;


    private String dramaId;
    /**
     * Taken from the intent and used only for the header text; it is not derived from the loaded
     * shots.
     */
    private int videoResourcesCount;

    /**
     * The list given to the adapter; it is refilled in place when data arrives.
     */
    private List<DramaShotModel> shots = new ArrayList<>();

    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_detail);
        initViews();
        // Registration comes before initData, so events posted during the first load are not
        // missed.
        registerEventBus();
        initData();
        // Set after the views and load request exist; the dwell time counts from here.
        startTime = System.currentTimeMillis();
    }

    private void initViews() {
        initTopBar();
        initRefreshLayout();

        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        // Tints the indeterminate spinner with colour C17; it starts hidden until initData shows
        // it.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);


        emptyLayout = (LinearLayout) ViewUtils.findView(this, R.id.record_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(this, R.id.record_empty_tips);
        emptyTips.setText("没有任何内容");

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);
    }

    /**
     * 添加头部视图
     */
    public void addHeaderView() {
        headerView = new DramaTextDetailHeaderView(getContext());
        // For example, with a count of 3 the header reads that the script has 3 shots and asks the
        // user to act each scene.
        headerView.setHeaderText("本剧本有" + this.videoResourcesCount + "个镜头，请分别根据场景演绎~");
        shotAdapter.addHeaderView(headerView);
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);

        topBar.setTitle("剧本详情");

    }

    private void initRefreshLayout() {
        ptrLayout = (PtrClassicFrameLayout) ViewUtils.findView(this, R.id.ptr_layout);
        ptrLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        // The header is both the view shown and a UI handler, so it follows the pull and refresh
        // states.
        ptrLayout.addPtrUIHandler(header);

    }


    private void initData() {
        // These keys must match the ones written by createIntent; a missing count defaults to 0.
        this.dramaId = getIntent().getStringExtra("dramaID");
        this.videoResourcesCount = getIntent().getIntExtra("videoResourcesCount", 0);
        // The adapter must exist before initRecyclerView, because addHeaderView attaches the
        // header to it.
        shotAdapter = new DramaShotAdapter(shots);

        initRecyclerView();

        dramaPresenter = new DramaPresenter<>(this);
        // The spinner appears only for the first load; onRefreshBegin hides it, because the pull
        // header already shows activity.
        progressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * 初始化LayoutManager和Adapter
     */
    private void initRecyclerView() {
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shotAdapter);
        addHeaderView();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The empty view is hidden before each request and shown again only if the result is
        // empty.
        emptyLayout.setVisibility(View.GONE);
        dramaPresenter.loadDramaDetail(this, dramaId);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh may start only when the list is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDramaDetail(DramaDetailBean bean, boolean isSuccess) {

    }

    @Override
    public void onShotsLoaded(List<DramaShotModel> sceneBeanList) {
        // A null or empty result shows the empty view but leaves the previous shots in the list.
        if (sceneBeanList != null && sceneBeanList.size() > 0) {
            // Replaced in place rather than reassigned, because shots is the instance given to
            // DramaShotAdapter at construction.
            shots.clear();
            shots.addAll(sceneBeanList);
            showList();
            shotAdapter.notifyDataSetChanged();
        } else {
            showEmpty();
        }

        // Success and empty results both reach this point, so the spinner and the pull state are
        // always reset.
        progressBar.setVisibility(View.GONE);
        finishRefresh();
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(int errNum, String errStr) {
        progressBar.setVisibility(View.GONE);
        // On an error the current list and empty state stay as they are; only a toast is shown.
        ToastUtils.show(errStr);
        finishRefresh();
    }

    private void finishRefresh() {
        // Guarded because this also runs after the first load, when no pull refresh is active.
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }


    /**
     * Builds the intent with the two extras that initData reads; dreamShotNum becomes
     * videoResourcesCount.
     */
    public static Intent createIntent(Context context, String dramaId, int dreamShotNum) {
        Intent intent = new Intent(context, DramaDetailActivity.class);
        intent.putExtra("dramaID", dramaId);
        intent.putExtra("videoResourcesCount", dreamShotNum);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Reports time on screen in milliseconds, for example 25000 - 10000 = 15000 when opened at
        // 10000 and closed at 25000.
        if (startTime != 0) {
            Analytics.trackEvent("script_click_details", System.currentTimeMillis() - startTime);
        }

    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        event.getCode();
    }
}
