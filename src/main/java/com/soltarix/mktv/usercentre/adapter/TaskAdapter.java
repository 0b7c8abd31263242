/*
 * Renders task rows, each with a name plus completed/total progress, a styled reward line and an
 * action button. bindTask hides the divider on the first data row. It builds the reward text
 * through HtmlUtils with a FontSizeStrikeTagHandler. It then puts the button in one of three
 * states: invisible once the reward has been received, a claim button when completed equals total,
 * or otherwise a go-complete button. Taps go to the TaskClickListener set through setListener;
 * with none set, taps do nothing.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.FontSizeStrikeTagHandler;
import com.soltarix.mktv.common.util.HtmlUtils;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.MessageFormat;
import java.util.List;

public class TaskAdapter extends BaseQuickAdapter<TaskBean.Task, BaseViewHolder> {

    /**
     * The listener is read when a tap happens, not at bind time, so setting it after rows are
     * bound still takes effect.
     */
    private TaskClickListener listener;

    @Override
    protected void convert(BaseViewHolder helper, TaskBean.Task item) {
        bindTask(helper, item);
    }


    public TaskAdapter(@Nullable List<TaskBean.Task> data) {
        super(R.layout.item_task_layout, data);

    }

    protected void bindTask(BaseViewHolder holder, final TaskBean.Task item) {

        ImageView divider = (ImageView) holder.getView(R.id.item_task_divider_iv);
        TextView nameTv = (TextView) holder.getView(R.id.item_task_tv);
        TextView scoreTv = (TextView) holder.getView(R.id.item_task_desc_tv);
        Button taskBtn = (Button) holder.getView(R.id.item_task_btn);


        // Subtracting the header count turns the layout position into a data index, so only the
        // first task has no divider. For example, with one header, the row at layout position 1
        // hides it. Both branches set visibility because rows are recycled.
        if ((holder.getLayoutPosition() - getHeaderLayoutCount()) == 0) divider.setVisibility(View.GONE);
        else divider.setVisibility(View.VISIBLE);

        // Example: 2 completed out of 5 gives " (2/5)", so a task named X reads "X (2/5)".
        String formatIndex = String.format(" (%1$s/%2$s)",
                new Object[]{Integer.valueOf(item.getCompletedCount()), Integer.valueOf(item.getTaskCount())});
        nameTv.setText(MessageFormat.format("{0}{1}", item.getTaskName(), formatIndex));

        // The reward line joins three font runs: a grey label, the reward count in bold orange,
        // and a grey unit word.
        scoreTv.setText(HtmlUtils.fromHtml("<font color='#999999' size='10'>奖励 </font><b><font color='#FF9D23' size='10'>" + item.getItemCount() + "</font></b><font color='#999999' size='10'> 金币</font>", new FontSizeStrikeTagHandler()));

        // Only an isReceived value of 1 hides the button. Every other value takes the else branch,
        // which makes the button visible again on recycled rows.
        if (item.getIsReceived() == 1) {
            hideView(taskBtn);
        } else {
            taskBtn.setVisibility(View.VISIBLE);
            // Only exact equality counts as complete. A completed count above the total still gets
            // the go-complete button.
            if (item.getTaskCount() == item.getCompletedCount()) {

                taskBtn.setBackground(DrawableUtils.createPressableDrawable(App.getContext(), R.drawable.task_btn_normal));
                taskBtn.setText("领取");
                taskBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReceive(v, item);
                        }
                    }
                });
            } else {
                taskBtn.setBackground(DrawableUtils.createPressableDrawable(App.getContext(), R.drawable.task_btn_todo_nomal));
                taskBtn.setText("去完成");
                taskBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGoComplete(v, item);
                        }
                    }
                });
            }
        }


    }


    /**
     * INVISIBLE keeps the button's space in the layout, so received rows stay the same height as
     * the others.
     */
    public void hideView(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * The host gets the tapped view and the task. onReceive handles a claim on a finished task,
     * and onGoComplete handles a tap on an unfinished one.
     */
    public interface TaskClickListener {
        void onReceive(View v, TaskBean.Task item);

        void onGoComplete(View v, TaskBean.Task item);
    }
}
