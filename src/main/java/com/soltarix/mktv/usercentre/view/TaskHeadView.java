/*
 * Shows a seven-day sign-in strip and lets the user claim today's reward. initView inflates the
 * layout and gathers each day's layout, count label and button into three lists that share one
 * index, 0 for day 1 up to 6 for day 7. bind uses the signed-day count to mark earlier days as
 * claimed and to make today's slot claimable. It gives any day whose button still reads 待领 a
 * listener that only shows a reminder, then writes each day's reward count. Claiming goes from
 * SignClickListener to takeReward, which sends the sign request and, on success, locks the slot,
 * shows a reward dialog, posts event 27 and records an analytics event.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.recharge.ExchangeSuccessDialog;
import com.soltarix.mktv.usercentre.model.TaskBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.ZodiacUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskHeadView extends LinearLayout {

    private LinearLayout day1Layout;
    private LinearLayout day2Layout;
    private LinearLayout day3Layout;
    private LinearLayout day4Layout;
    private LinearLayout day5Layout;
    private LinearLayout day6Layout;
    private LinearLayout day7Layout;

    private TextView day1CountView;
    private TextView day2CountView;
    private TextView day3CountView;
    private TextView day4CountView;
    private TextView day5CountView;
    private TextView day6CountView;
    private TextView day7CountView;

    private Button day1Button;
    private Button day2Button;
    private Button day3Button;
    private Button day4Button;
    private Button day5Button;
    private Button day6Button;
    private Button day7Button;

    /**
     * Parallel lists filled in day order in initView. Any index used in bind or in a listener
     * refers to the same day in all three lists.
     */
    private List<LinearLayout> dayLayouts = new ArrayList<>();
    private List<TextView> dayCountViews = new ArrayList<>();
    private List<Button> dayButtons = new ArrayList<>();

    public TaskHeadView(Context context) {
        this(context, null);
    }

    public TaskHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated into this view itself, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_head, this);

        // layout
        day1Layout = ViewUtils.findView(view, R.id.item_task_head_day_1_ly);
        day2Layout = ViewUtils.findView(view, R.id.item_task_head_day_2_ly);
        day3Layout = ViewUtils.findView(view, R.id.item_task_head_day_3_ly);
        day4Layout = ViewUtils.findView(view, R.id.item_task_head_day_4_ly);
        day5Layout = ViewUtils.findView(view, R.id.item_task_head_day_5_ly);
        day6Layout = ViewUtils.findView(view, R.id.item_task_head_day_6_ly);
        day7Layout = ViewUtils.findView(view, R.id.item_task_head_day_7_ly);
        dayLayouts.add(day1Layout);
        dayLayouts.add(day2Layout);
        dayLayouts.add(day3Layout);
        dayLayouts.add(day4Layout);
        dayLayouts.add(day5Layout);
        dayLayouts.add(day6Layout);
        dayLayouts.add(day7Layout);

        // count view
        day1CountView = ViewUtils.findView(view, R.id.item_task_head_day_1_count_tv);
        day2CountView = ViewUtils.findView(view, R.id.item_task_head_day_2_count_tv);
        day3CountView = ViewUtils.findView(view, R.id.item_task_head_day_3_count_tv);
        day4CountView = ViewUtils.findView(view, R.id.item_task_head_day_4_count_tv);
        day5CountView = ViewUtils.findView(view, R.id.item_task_head_day_5_count_tv);
        day6CountView = ViewUtils.findView(view, R.id.item_task_head_day_6_count_tv);
        day7CountView = ViewUtils.findView(view, R.id.item_task_head_day_7_count_tv);
        dayCountViews.add(day1CountView);
        dayCountViews.add(day2CountView);
        dayCountViews.add(day3CountView);
        dayCountViews.add(day4CountView);
        dayCountViews.add(day5CountView);
        dayCountViews.add(day6CountView);
        dayCountViews.add(day7CountView);

        // button
        day1Button = ViewUtils.findView(view, R.id.item_task_head_day_1_btn);
        day2Button = ViewUtils.findView(view, R.id.item_task_head_day_2_btn);
        day3Button = ViewUtils.findView(view, R.id.item_task_head_day_3_btn);
        day4Button = ViewUtils.findView(view, R.id.item_task_head_day_4_btn);
        day5Button = ViewUtils.findView(view, R.id.item_task_head_day_5_btn);
        day6Button = ViewUtils.findView(view, R.id.item_task_head_day_6_btn);
        day7Button = ViewUtils.findView(view, R.id.item_task_head_day_7_btn);
        dayButtons.add(day1Button);
        dayButtons.add(day2Button);
        dayButtons.add(day3Button);
        dayButtons.add(day4Button);
        dayButtons.add(day5Button);
        dayButtons.add(day6Button);
        dayButtons.add(day7Button);

        // Posted so it runs after layout, when day 1 has a measured size. Days 5 to 7 are then
        // sized with those values.
        day1Layout.post(new Runnable() {
            @Override
            public void run() {
                int width = day1Layout.getMeasuredWidth();
                int height = day1Layout.getMeasuredHeight();

                applySize(day5Layout, width, height);
                applySize(day6Layout, width, height);
                applySize(day7Layout, width, height);
            }
        });
    }

    /**
     * Gives the target a fixed pixel size. It is called with day 1's measured size, so days 5 to 7
     * end up matching day 1.
     */
    private static void applySize(View target, int width, int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = width;
        params.height = height;
        if (params instanceof LinearLayout.LayoutParams) {
            // A weight would add a share of the row's free space to the width set here.
            ((LinearLayout.LayoutParams) params).weight = 0;
        }
        target.setLayoutParams(params);
    }

    /**
     * 绑定数据
     *
     * @param data
     */
    public void bind(TaskBean data) {
        if (data != null) {
            // days counts the days already signed and is also the zero-based index of today's
            // slot. For example, with days 3, slots 0 to 2 are marked claimed and slot 3 becomes
            // claimable.
            int days = data.getSignDays();
            List<TaskBean.Sign> signList = data.getSignList();
            // Values outside 0 to 7 leave the strip untouched. signList is read by slot index, so
            // it must hold at most seven entries, and at least days+1 when today is claimable.
            if (days >= 0 && days <= 7) {
                // Today's slot is claimable only when the user has not signed today and the week
                // is not complete. With days 7 there is no eighth slot to index.
                if (data.getIsSignToday() == 0 && days != 7) {
                    // 待领的item
                    final LinearLayout layout = dayLayouts.get(days);
                    layout.setSelected(true);

                    final Button button = dayButtons.get(days);
                    button.setBackground(DrawableUtils.createPressableDrawable(getContext(), R.drawable.task_btn_normal));
                    button.setText("领取");
                    button.setTextColor(getContext().getResources().getColor(R.color.game_list_item_text));

                    int count = (signList.get(days)).getItemCount();

                    // missed false marks a real claim. The day argument of 0 is never read on that
                    // path.
                    SignClickListener todayListener = new SignClickListener(false, 0, count, layout, button);

                    layout.setOnClickListener(todayListener);
                    button.setOnClickListener(todayListener);
                }

                // 已领的item
                if (days > 0) {
                    // Slots below days get the disabled background and the 已领取 text. No click
                    // listener is attached to them here.
                    for (int i = 0; i < days; i++) {
                        Button btn = dayButtons.get(i);
                        btn.setBackgroundResource(R.drawable.task_btn_unnable);
                        btn.setText("已领取");
                        btn.setTextColor(getContext().getResources().getColor(R.color.white));
                    }
                }

                // 没领到的item
                for (int i = 0; i < dayButtons.size(); i++) {
                    Button btn = dayButtons.get(i);

                    // Runs after the two passes above, so only buttons whose text was not
                    // replaced, and still reads 待领, get the reminder listener. The day passed is
                    // one-based: index 4 reminds about day 5.
                    if (btn.getText().equals("待领")) {
                        LinearLayout layout = dayLayouts.get(i);
                        Button button = dayButtons.get(i);

                        int count = (signList.get(i)).getItemCount();

                        SignClickListener missListener = new SignClickListener(true, i + 1, count, layout, button);
                        layout.setOnClickListener(missListener);
                        button.setOnClickListener(missListener);
                    }
                }


                //  绑定item 领取数量
                for (int i = 0; i < signList.size(); i++) {
                    (dayCountViews.get(i)).setText(String.format("x%s", signList.get(i).getItemCount()));
                }

            }
        }
    }

    /**
     * The day parameter receives the listener's itemCount, and that value goes to showExchange as
     * its second argument.
     */
    private void takeReward(final LinearLayout layout, final Button button, final int day) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.userTasksSign).build().getWithQuery(new JsonCallback<ResultData>() {
            @Override
            public void onSuccess(ResultData resultData, String request_url, int statusCode) {
                // Only result code 0 counts as claimed. Any other code returns quietly and leaves
                // the slot claimable.
                if (resultData.getCode() == 0) {
                    // Listeners are removed before the alive check, so further taps on this slot
                    // do nothing even when the activity is gone and the UI is left as it was.
                    layout.setOnClickListener(null);
                    button.setOnClickListener(null);
                    if (AppUtils.isActivityAlive(getContext())) {
                        layout.setSelected(false);
                        button.setBackgroundResource(R.drawable.task_btn_unnable);
                        button.setText("已领取");
                        button.setTextColor(getContext().getResources().getColor(R.color.white));
                        ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(getContext());
                        dialog.showExchange(3, day);
                        EventBus.getDefault().post(new IndexedValue<>(27, ""));
                        EventTracker.trackEvent("sign_take_success");
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failure shows the server message only when one was given. The slot keeps its
                // listener, so the user can tap it again.
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showMessage(s);
                }
            }
        });
    }

    /**
     * Set on both a slot's layout and its button, so a tap on either acts the same way.
     */
    private class SignClickListener implements OnClickListener {

        /**
         * When missed is true, the slot is a past day that can only show a reminder, and day holds
         * its one-based number.
         */
        boolean missed;
        int day;
        int itemCount;
        LinearLayout layout;
        Button button;

        public SignClickListener(boolean missed, int day, int itemCount, LinearLayout layout, Button button) {
            this.missed = missed;
            this.day = day;
            this.itemCount = itemCount;
            this.layout = layout;
            this.button = button;
        }

        @Override
        public void onClick(View view) {
            // isRapidClick filters out repeated taps before any toast is shown or request is sent.
            if (!ZodiacUtils.isRapidClick()) {
                if (missed) {
                    ToastUtils.showMessage(String.format("请第%s天再来领取吧", this.day));
                } else {
                    takeReward(layout, button, itemCount);
                    EventTracker.trackEvent("sign_take");
                }
            }
        }
    }

}
