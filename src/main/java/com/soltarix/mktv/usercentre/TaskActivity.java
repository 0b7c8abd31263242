/*
 * Shows the user's task list in a TaskView under a pull-to-refresh layout and records an analytics
 * event on entry. The pull handler allows a pull only while the TaskView exists and its recycler
 * view is scrolled to the top. When a refresh begins, it only passes the refresh layout to the
 * TaskView. onDestroy clears the TaskView reference, which makes both handler methods stop acting.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.usercentre.view.TaskView;
import com.soltarix.mktv.util.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TaskActivity extends BaseCompatActivity {

    private TopBarView topBar;
    private TaskView taskView;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Intent for opening this screen, with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TaskActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        EventTracker.trackEvent("personal_task_enter");
        LogUtils.logDebug("mobclickAgent", "personal_task_enter:个人页-进入任务页");
        initViews();

        clearHandlers();


    }

    private void initViews() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("任务");

        taskView = ViewUtils.findView(this, R.id.llyt_task_view);
        taskView.setFromType(1);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);
        // The header is set as the header view and also registered as a UI handler, so it receives
        // the pull and refresh state changes.
        TVRefreshHeader header = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    private PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (taskView == null) {
                return false;
            }
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, taskView.getRecycleView(), header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (taskView != null) {
                taskView.setRefreshLayout(refreshLayout);
            }
        }

    };

    private void clearHandlers() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared after the TaskView is refreshed, so the refresh handler's null
        // checks turn into no-ops.
        taskView.refresh();
        taskView = null;
    }

}
