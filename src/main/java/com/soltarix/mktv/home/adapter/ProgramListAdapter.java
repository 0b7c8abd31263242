/*
 * Binds program previews into rows showing a cover, time, title, an interest count and a reserve
 * button, with a date header on the first row of each day. A tap on the button sends a POST to
 * reserve or a PATCH to cancel on the same endpoint. On a zero result code the program bean's flag
 * and count are updated, the button is redrawn if it still shows that bean, and an event with key
 * 105 and the program id is posted on EventBus. After each tap a dialog may offer to open the
 * settings screen when notifications look disabled.
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.view.InfoTipsDialog;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.NotifyUtil;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is used raw, so items arrive as Object and are cast to ProgramBean.
 */
public class ProgramListAdapter extends SingleLayoutAdapter {
    @Override
    public void convert(CommonViewHolder holder, Object item) {
        ProgramBean program = (ProgramBean) item;
        bindProgram(holder, program);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes through bindViewHolder, which calls the superclass binding first and then adds
        // the day header.
        CommonViewHolder cvh = (CommonViewHolder) holder;
        bindViewHolder(cvh, position);
    }

    public ProgramListAdapter(List list, int layoutResId) {
        super(list, layoutResId);
    }

    public void bindProgram(CommonViewHolder holder, ProgramBean program) {
        AsyncImageView programCover = holder.getView(R.id.program_cover);
        TextView likeCount = (TextView) holder.getView(R.id.like_count);
        Button bt_ordered = (Button) holder.getView(R.id.bt_order);

        // The cover URL is stored as the view's tag, so a rebind with the same URL skips
        // reloading; a null cover skips the update entirely.
        if (program.getCover() != null && !program.getCover().equals(programCover.getTag())) {
            programCover.setImageUriStr(program.getCover());
            programCover.setTag(program.getCover());
        }
        holder.setText(R.id.tv_time, DateUtils.formatTime(program.getTime(), "HH:mm"));
        holder.setText(R.id.tv_title, program.getTitle());
        updateReserveButton(program, bt_ordered, likeCount);
        // Tags the button with its bean so the request callbacks can tell whether the recycled row
        // now shows a different program.
        bt_ordered.setTag(R.id.bt_order, program);
        bt_ordered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Which request to send is decided by the bean's current flag, which only changes
                // once the server reply has a zero code.
                if (program.isIs_order()) {
                    EventTracker.trackEvent("program_list_cancel_reservation");
                    cancelReserve(program, bt_ordered, likeCount);
                } else {
                    EventTracker.trackEvent("program_list_click_reservation");
                    reserve(program, bt_ordered, likeCount);
                }

                // Checked right after the request is sent and without waiting for its reply: the
                // dialog appears only when the stored notify state is at or below zero and system
                // notifications are off.
                if (isNotifyOff(bt_ordered.getContext()) && !NotifyUtil.isNotificationEnabled(bt_ordered.getContext())) {
                    final InfoTipsDialog dialog = new InfoTipsDialog(bt_ordered.getContext());
                    dialog.setIntListener(new BaseDialog.OnIntResultListener() {
                        @Override
                        public void onResult(int result) {
                            // Both outcomes dismiss the dialog; any result other than 0 also opens
                            // the settings screen.
                            if (result == 0) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                ProgramListAdapter.this.openNotifySettings(bt_ordered.getContext());
                            }
                        }
                    });
                    dialog.showTips(-1, "开启通知", "您未开启通知，无法收到消息提醒", "不再提醒", "开启通知");
                    AppUtils.markVersionNotified();
                }
            }
        });
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        TextView stickyHeaderView = (TextView) holder.getView(R.id.tv_sticky_header_view);
        View top_line = (View) holder.getView(R.id.top_line);

        StringBuffer stringBuffer = new StringBuffer();
        // The header text is the day as "M月d日", two spaces, then "今天" when the time falls on the
        // current day or the formatDate text otherwise; the time is multiplied by 1000 for the
        // millisecond-based checks.
        stringBuffer.append(DateUtils.formatTime(((ProgramBean) data.get(position)).getTime(), "M月d日"));
        stringBuffer.append("  ");
        if (DateUtils.isToday(((ProgramBean) data.get(position)).getTime() * 1000L)) {
            stringBuffer.append("今天");
        } else {
            stringBuffer.append(DateUtils.formatDate(new Date(((ProgramBean) data.get(position)).getTime() * 1000L)));
        }

        // Row 0 always gets a header. The item view's tag records the case: 1 for the first row, 2
        // for a day change and 3 for a row on the same day. The top line is hidden whenever a
        // header is shown.
        if (position == 0) {
            stickyHeaderView.setVisibility(View.VISIBLE);
            stickyHeaderView.setText(stringBuffer);
            holder.getConvertView().setTag(1);
            top_line.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.equals(
                DateUtils.formatTime(((ProgramBean) data.get(position)).getTime(), "M月d日"),
                DateUtils.formatTime(((ProgramBean) data.get(position - 1)).getTime(), "M月d日"))) {
            // Reached when the formatted day differs from the previous row's, for example a 3月1日
            // row that follows a 2月28日 row.
            stickyHeaderView.setVisibility(View.VISIBLE);
            stickyHeaderView.setText(stringBuffer);
            holder.getConvertView().setTag(2);
            top_line.setVisibility(View.INVISIBLE);
        } else {
            stickyHeaderView.setVisibility(View.GONE);
            holder.getConvertView().setTag(3);
            top_line.setVisibility(View.VISIBLE);
        }
        // Every row carries its day text as the content description, including rows whose header
        // is hidden.
        holder.getConvertView().setContentDescription(stringBuffer);
    }

    private void updateReserveButton(ProgramBean programBean, Button bt_order, TextView likeCount) {
        // The count is shown as order_num followed by "人想看", so an order_num of 12 reads "12人想看".
        likeCount.setText(programBean.getOrder_num() + "人想看");
        if (programBean.isIs_order()) {
            bt_order.setText("已预约");
            bt_order.setTextColor(App.getContext().getResources().getColor(R.color.C5));
            bt_order.setBackground(App.getContext().getResources().getDrawable(R.drawable.bg_corner_shape_gray));
        } else {
            bt_order.setText("预约");
            bt_order.setTextColor(App.getContext().getResources().getColor(R.color.Y1));
            bt_order.setBackground(App.getContext().getResources().getDrawable(R.drawable.bg_corner_shape_stroke_y1));
        }
    }


    private boolean isNotifyOff(Context context) {
        // Reads only the stored state from AppUtils; the context argument does not affect the
        // result.
        return AppUtils.getVersionNotifyState() <= 0;
    }

    protected void openNotifySettings(Context context) {
        // Opens the general system settings screen.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public void reserve(final ProgramBean programBean, final Button v, final TextView likeCount) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.trailerOrder)
                .addParam("trailer_id", programBean.getId())
                .setKeepData(false)
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        // A reply that reaches onSuccess can still carry a non-zero code, and that
                        // case shows the failure toast without changing the bean.
                        if (data.getCode() == 0) {
                            ToastUtils.showMessage("预约成功");
                            programBean.setIs_order(true);
                            programBean.setOrder_num(programBean.getOrder_num() + 1);
                            // The bean is always updated, but the button is redrawn only when it
                            // has no tag or still holds this bean, so a recycled row showing
                            // another program is left alone; the next bind shows the new state.
                            if (v.getTag(R.id.bt_order) == null || v.getTag(R.id.bt_order) == programBean) {
                                updateReserveButton(programBean, v, likeCount);
                            }
                            // Key 105 with the program id as a string tells EventBus subscribers
                            // that this program's reservation changed.
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(105, programBean.getId() + ""));

                        } else {
                            ToastUtils.showMessage("预约失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage("预约失败");

                    }
                });
    }

    public void cancelReserve(final ProgramBean programBean, final Button v, final TextView likeCount) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.trailerOrder)
                .addParam("trailer_id", programBean.getId())
                .setKeepData(false)
                .build()
                .patch(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        if (data.getCode() == 0) {
                            // A successful cancel shows no toast, unlike a successful reserve.
                            programBean.setIs_order(false);
                            // The count goes down by one, so 12 becomes 11, and
                            // updateReserveButton then shows "预约" again.
                            programBean.setOrder_num(programBean.getOrder_num() - 1);
                            if (v.getTag(R.id.bt_order) == null || v.getTag(R.id.bt_order) == programBean) {
                                updateReserveButton(programBean, v, likeCount);
                            }
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(105, programBean.getId() + ""));

                        } else {
                            ToastUtils.showMessage("取消失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showMessage("取消失败");
                    }
                });
    }
}
