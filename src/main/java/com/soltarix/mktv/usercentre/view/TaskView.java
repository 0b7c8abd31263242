/*
 * Shows a vertical list of task records with a loading spinner and, when one is supplied, a
 * pull-to-refresh frame. Construction inflates the layout, attaches the adapter and at once asks a
 * TaskPresenter to load tasks; the presenter answers through the TaskListener callbacks. The
 * adapter gets the presenter as its receive handler, so a reward claim from a row goes through the
 * presenter and comes back in onAwardReceived. That callback shows a toast, posts bus events,
 * reloads the list and records an analytics event chosen by sourceType.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.adapter.TaskRecordAdapter;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.profile.TaskCallbacks;
import com.soltarix.mktv.usercentre.profile.TaskPresenter;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskView extends RelativeLayout implements TaskCallbacks.TaskListener {
    private RecyclerView recyclerView;
    private TaskRecordAdapter adapter;
    private List<TaskRecord> records;
    private TaskPresenter presenter;
    private PtrClassicFrameLayout refreshLayout;
    private ProgressBar progressBar;
    /**
     * Stays 0 until setFromType runs, and 0 logs no analytics event after a claim. Any value other
     * than 2 also hides the list's vertical scrollbar.
     */
    private int sourceType;//1-个人页任务，2-直播间任务

    public TaskView(Context context) {
        super(context);
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setFromType(int sourceType){
        this.sourceType=sourceType;
        if(2!=sourceType){
            recyclerView.setVerticalScrollBarEnabled(false);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.task_view, this);
        recyclerView = ViewUtils.findView(this, R.id.task_listview);
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its colour with C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        adapter = new TaskRecordAdapter(records, R.layout.task_record_item, getContext());
        // Lets the pool keep up to 15 spare row views of the first position's view type instead of
        // the default, so scrolling reuses more rows before inflating new ones.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 15);
        new RecyclerViewBuilder.Builder()
                .setLayoutType(RecyclerViewBuilder.LayoutType.LinearLayout)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .build()
                .attachTo(recyclerView)
                .setAdapter(adapter);
        initPresenter();
    }

    /**
     * Loading starts during construction, so the spinner is shown at once and hidden when
     * onTasksLoaded or onTaskError runs.
     */
    private void initPresenter() {
        presenter = new TaskPresenter(this);
        adapter.setReceiveHandler(presenter);
        presenter.loadTasks();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each call starts another load. Both result callbacks call refreshComplete on this frame, so
     * its pull indicator stops whether the load succeeds or fails.
     */
    public void setRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        presenter.loadTasks();
    }

    @Override
    public void onTasksLoaded(List<TaskRecord> records) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        adapter.setData(records);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAwardReceived(AwardAllGet response) {
        // Task id 4 gets its own toast and does not post the bus event with key 22. Every other id
        // posts it and shows the plain success toast.
        if(4 == response.getTaskId()){
            ToastUtils.showMessage("领取成功，奖励已存入背包");
        }else{
            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(22, ""));
            ToastUtils.showMessage("领取成功");
        }
        presenter.loadTasks();
        // Posts the response's isHasReceive flag as a string, such as "true", under bus key 35.
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(35, response.isHasReceive()+""));
        //友盟数据统计
        if (sourceType == 1) {
            EventTracker.trackEvent("personal_get_taskreward");
            LogUtils.logDebug("mobclickAgent", "personal_get_taskreward:个人页-领取任务奖励");
        } else if (sourceType == 2) {
            EventTracker.trackEvent("live_get_taskreward");
            LogUtils.logDebug("mobclickAgent", "live_get_taskreward:直播间-领取任务奖励");
        }
    }

    @Override
    public void onTaskError(int errCode, String errMsg) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        progressBar.setVisibility(View.GONE);
        ToastUtils.showMessage(errMsg);
    }

    public void refresh(){
        presenter.detach();
    }



    public RecyclerView getRecycleView() {
        return recyclerView;
    }

}
