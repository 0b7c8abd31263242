/*
 * Renders task rows with an image, name, description, reward, progress and a claim button whose
 * look follows each task's receive state. A tap on the button goes to receiveTask. When the
 * logged-in user has a bound phone, receiveTask asks the TaskPresenter set through
 * setReceiveHandler to claim the award; otherwise it shows a dialog that can open phone binding.
 * setReceiveHandler must therefore be called before any claim button is tapped. The constructor's
 * context is used both to build the dialog and to start the binding activity.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.profile.TaskPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class TaskRecordAdapter extends SingleLayoutAdapter<TaskRecord> {

    /**
     * Set only through setReceiveHandler, and receiveTask calls it directly.
     */
    private TaskPresenter receiveHandler;
    private Context context;

    public TaskRecordAdapter(List<TaskRecord> list, int layoutId, Context context) {
        super(list, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, TaskRecord taskRecord) {
        bindTask(holder, taskRecord);
    }

    private void bindTask(CommonViewHolder holder, final TaskRecord task) {
        AsyncImageView imageView = (AsyncImageView) holder.getView(R.id.task_image);
        TextView taskName = (TextView) holder.getView(R.id.task_name);
        TextView taskContent = (TextView) holder.getView(R.id.task_content);
        TextView taskContentAwardDetail = (TextView) holder.getView(R.id.task_content_award_detail);
        LinearLayout taskFinishView = (LinearLayout) holder.getView(R.id.llyt_task_finished);
        TextView taskFinishedCountView = (TextView) holder.getView(R.id.task_finished_count);
        TextView taskCountView = (TextView) holder.getView(R.id.task_total_count);
        TextView taskRecordView = (TextView) holder.getView(R.id.task_record);
        Button taskButton = (Button) holder.getView(R.id.task_btn);
        String taskImgUrl = task.getImgUrl();
        // The view's tag holds the last loaded URL, so rebinding with the same URL skips reloading
        // the image. getImgUrl must not return null, because equals is called on it.
        if (!taskImgUrl.equals(imageView.getTag())) {
            imageView.setImageUriStr(taskImgUrl);
            imageView.setTag(taskImgUrl);
        }
        taskName.setText(task.getTaskName());

        int taskType = task.getTaskType();
        String description = task.getTaskDesc();
        taskContent.setText(description);

        // Item id 4 shows the count with a "张" suffix, so 2 becomes " 2张". Other items show " +2".
        if (task.getItemId() == 4) {
            taskContentAwardDetail.setText(" " + task.getItemCount() + "张");
        } else {
            taskContentAwardDetail.setText(" +" + task.getItemCount());
            // Only task type 3 shows the watched-minutes line here, so 15 shows as "已观看15分钟". The
            // switch below sets the same view's visibility again for receive states -1, 0 and 1.
            if (taskType == 3) {
                taskRecordView.setVisibility(View.VISIBLE);
                taskRecordView.setText("已观看" + task.getTaskVideoTime() + "分钟");
            } else {
                taskRecordView.setVisibility(View.GONE);
            }
        }

        // Progress is split across two views; step 2 of count 5 shows " 2" and "/5".
        taskFinishedCountView.setText(" " + String.valueOf(task.getTaskStep()));
        taskCountView.setText("/" + String.valueOf(task.getTaskCount()));
        // State -1 hides the button, state 0 shows an enabled "领取" button, and state 1 shows a
        // disabled "已领取" button. Any other value changes none of these views.
        switch (task.getIsReceive()) {
            case -1:
                // For type 3, the watched-minutes line takes the place of the finished marker;
                // other types show the marker instead.
                if (taskType == 3) {
                    taskButton.setVisibility(View.GONE);
                    taskFinishView.setVisibility(View.GONE);
                    taskRecordView.setVisibility(View.VISIBLE);
                    taskRecordView.setText("已观看" + task.getTaskVideoTime() + "分钟");
                } else {
                    taskButton.setVisibility(View.GONE);
                    taskFinishView.setVisibility(View.VISIBLE);
                    taskRecordView.setVisibility(View.GONE);
                }
                break;
            case 0:
                // The button has to be re-enabled here because state 1 disables it on an earlier
                // bind.
                taskButton.setEnabled(true);
                taskButton.setVisibility(View.VISIBLE);
                taskButton.setText("领取");
                taskFinishView.setVisibility(View.GONE);
                taskRecordView.setVisibility(View.GONE);
                break;
            case 1:
                taskButton.setEnabled(false);
                taskButton.setText("已领取");
                taskButton.setVisibility(View.VISIBLE);
                taskFinishView.setVisibility(View.GONE);
                taskRecordView.setVisibility(View.GONE);
                break;
        }

        // The listener is set again on every bind so that it captures the task currently shown in
        // this row.
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveTask(task.getTaskId());
            }
        });
    }

    /**
     * The phone-binding check runs before any award request, so an unbound user only sees the
     * dialog and no request is sent.
     */
    private void receiveTask(int taskId) {
        if (LoginManager.isPhoneBound()) {
            receiveHandler.receiveAward(taskId);
        } else {
            showBindPhoneDialog();
        }
    }


    /**
     * The dialog is dismissed on every result. Only result 1 goes on to start PhoneBindActivity
     * with OPERATION_REBIND.
     */
    private void showBindPhoneDialog() {
        final InfoTipsDialog dialog = new InfoTipsDialog(context);
        dialog.showTips(-1, "温馨提示",
                "奖励珍贵稀缺，绑定手机才能领取哦",
                "取消", "绑定手机");
        dialog.setIntListener(new BaseDialog.OnIntResultListener() {
            @Override
            public void onResult(int result) {
                dialog.dismiss();
                if (1 == result) {
                    context.startActivity(PhoneBindActivity.createIntent(context, PhoneBindActivity.OPERATION_REBIND));
                }
            }
        });
    }

    public void setReceiveHandler(TaskPresenter handler) {
        this.receiveHandler = handler;
    }


}
