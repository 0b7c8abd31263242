/*
 * Shows a full-screen, dialog-style list of tasks from a TaskBean passed in the intent, with a
 * TaskHeadView header. start() opens it with a shared-element transition or a spring animation and
 * records the choice in the static ActivityTransitionState.withTransition, which dismissDialog
 * reads. Item clicks either claim a reward through the API or act on the task type: closing,
 * closing with a "host_to_finish" result, posting EventBus values, or joining a match. onResume
 * stores the show time for the current user and starts a timer, and dismissDialog reports the
 * elapsed time.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.BaseAnimationActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.transition.ActivityTransition;
import com.soltarix.mktv.common.transition.ActivityTransitionState;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.game.MatchActivity;
import com.soltarix.mktv.home2.model.JoinGameInfo;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.preference.TaskPreference;
import com.soltarix.mktv.recharge.ExchangeSuccessDialog;
import com.soltarix.mktv.usercentre.adapter.TaskAdapter;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.soltarix.mktv.usercentre.view.TaskHeadView;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class TaskDialogActivity extends BaseAnimationActivity implements View.OnClickListener {

    private TaskHeadView headView;
    private TaskAdapter adapter;
    /**
     * The "from_click" extra, 0 when absent, which chooses between the two events posted for task
     * type 7.
     */
    private int fromClick;
    /**
     * Set on each resume and reset to 0 on dismiss, so the reported duration covers the latest
     * visible period.
     */
    private long startTime;

    /**
     * The request code is stored as an extra as well, because finishAndNotifyHost needs it to
     * decide whether to return a result. A null transitionView falls back to the spring animation.
     */
    public static void start(Activity activity, int from, View transitionView, TaskBean bean, int requestCode) {
        Intent intent = new Intent(activity, TaskDialogActivity.class);
        intent.putExtra("from_click", from);
        intent.putExtra("task", bean);
        intent.putExtra("requestCode", requestCode);
        if (transitionView != null) {
            ActivityTransitionState.withTransition = true;
            ActivityTransition.startActivityForResult(activity, intent, requestCode, transitionView);
        } else {
            ActivityTransitionState.withTransition = false;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the status bar colour requires API 21 or later. The flags lay the content under
        // the status and navigation bars and hide the navigation bar until the user swipes.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_task);
        initViews();
        loadIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is stored under uid 0.
        TaskPreference.saveShowTime(LoginManager.getUser() != null
                ? Objects.requireNonNull(LoginManager.getUser()).getUid() : 0, System.currentTimeMillis());
        startTime = System.currentTimeMillis();
    }

    private void initViews() {
        headView = new TaskHeadView(getContext());
        RecyclerView rv = ViewUtils.findView(this, R.id.dialog_task_rv);
        rv.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // The adapter starts empty with the header already attached, so the header shows before
        // any data arrives.
        adapter = new TaskAdapter(new ArrayList<>());
        adapter.setListener(itemClickListener);
        adapter.addHeaderView(headView);
        rv.setAdapter(adapter);
        ImageView ivClose = ViewUtils.findView(this, R.id.dialog_task_close_iv);
        ivClose.setImageDrawable(DrawableUtils.createPressableDrawable(getContext(), R.drawable.task_close_btn));
        ivClose.setOnClickListener(this);
    }

    private void loadIntentData() {
        fromClick = getIntent().getIntExtra("from_click", 0);
        TaskBean bean = getIntent().getParcelableExtra("task");
        // Without a bean, the header stays unbound and the list stays empty. An empty or null task
        // list leaves the adapter's empty list in place.
        if (bean != null) {
            headView.bind(bean);
            if (bean.getTaskList() != null && !bean.getTaskList().isEmpty()) {
                adapter.replaceData(bean.getTaskList());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_task_close_iv:
                dismissDialog();
                break;
        }
    }

    private TaskAdapter.TaskClickListener itemClickListener = new TaskAdapter.TaskClickListener() {
        @Override
        public void onReceive(View view, TaskBean.Task task) {
            EventTracker.trackEvent("sign_take");
            receiveTaskReward(view, task);
        }

        @Override
        public void onGoComplete(View view, TaskBean.Task task) {
            if (task == null) {
                return;
            }
            EventTracker.trackEvent("sign_done");
            // Types 1, 3, 4 and 6 close and return the host-finish result, and 3, 4 and 6 also
            // post event 169 with 1, 3 or 2. Type 2 only closes. Type 5 sends the match request
            // and closes at once. Type 7 closes and posts event 170 when from_click is 0, or 171
            // otherwise. Other types do nothing.
            switch (task.getTaskType()) {
                case 1:
                    finishAndNotifyHost();
                    break;
                case 2:
                    dismissDialog();
                    break;
                case 3:
                    finishAndNotifyHost();
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Integer>(169, 1));
                    break;
                case 4:
                    finishAndNotifyHost();
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Integer>(169, 3));
                    break;
                case 5:
                    joinMatch(task);
                    dismissDialog();
                    break;
                case 6:
                    finishAndNotifyHost();
                    EventBus.getDefault().post(new IndexedValues.IndexedValue<Integer>(169, 2));
                    break;
                case 7:
                    dismissDialog();
                    if (fromClick == 0) {
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(170, ""));
                    } else {
                        EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(171, ""));
                    }
                    break;
            }
        }
    };

    /**
     * 有请求码时通知宿主页面一并关闭，然后关闭弹层
     */
    private void finishAndNotifyHost() {
        // A result is set only when a positive request code was passed to start(). With request
        // code 0 the caller gets the default canceled result.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        if (requestCode > 0) {
            Intent result = new Intent();
            result.putExtra("host_to_finish", true);
            setResult(Activity.RESULT_OK, result);
        }
        dismissDialog();
    }

    /**
     * 关闭弹层
     */
    private void dismissDialog() {
        // The dim behind the window is cleared before the close animation runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if(ActivityTransitionState.withTransition){
            finish();
        }else{
            // Without a shared-element transition, the spring animation is used for the exit as
            // well.
            finish();
            overridePendingTransition(R.anim.spring_back_enter, R.anim.spring_back_exit);
        }
        // The time visible since the last onResume is reported with the "sign_pop" event.
        EventTracker.trackEventWithDuration("sign_pop", System.currentTimeMillis() - startTime);
        startTime = 0;
    }


    private void joinMatch(TaskBean.Task task) {
        // A game id of 0 is treated as missing, so no request is sent.
        if (task == null || task.getAttachment() == null || task.getAttachment().getGameId() == 0) {
            return;
        }
        int gameId = task.getAttachment().getGameId();
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.gameboxMatchingDmAddr)
                .addParam("game_id", gameId)
                .build()
                .getWithQuery(new JsonCallback<ResultData<JoinGameInfo>>() {
                    @Override
                    public void onSuccess(ResultData<JoinGameInfo> response, String message, int code) {
                        // A response code of 0 with data starts the match screen. Otherwise the
                        // server's message is shown when one is present.
                        if (response != null && response.getData() != null
                                && response.getData() != null && response.getCode() == 0) {
                            try {
                                MatchActivity.startWithoutTransition(TaskDialogActivity.this, response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.getMessage()))
                                ToastUtils.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showMessage(message);
                    }
                });
    }

    /**
     * The clicked view is kept so that the adapter can hide that row once the reward is granted.
     */
    private void receiveTaskReward(View targetView, TaskBean.Task task) {
        if (task == null || targetView == null) return;
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.userTasksPrize)
                .addParam("task_id", task.getTaskId())
                .build()
                .getWithQuery(new JsonCallback<ResultData>() {
                    @Override
                    public void onSuccess(ResultData response, String message, int code) {
                        // Only a response code of 0 counts as success. Success shows the exchange
                        // dialog with the task's item count, hides the row, posts event 27 and
                        // tracks the success event.
                        if (response.getCode() == 0) {
                            ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(getContext());
                            dialog.showExchange(4, task.getItemCount());
                            if (adapter != null) adapter.hideView(targetView);
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(27, ""));
                            EventTracker.trackEvent("sign_take_success");
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.showMessage(message);
                    }
                });
    }

}
