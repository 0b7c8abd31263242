/*
 * Fills a list row for one IncomeRecord from its nested Video: the video title, the amount with a
 * leading plus sign, and the video's formatted start-living time. Text views are found once after
 * inflation; bindItem relies on that having happened.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.IncomeRecord;

public class IncomeRecordView extends LinearLayout implements BindingContract.Bindable<IncomeRecord> {
    private TextView titleView;
    private TextView amountView;
    private TextView timeView;
    private Context context;

    public IncomeRecordView(Context context) {
        super(context);
        this.context = context;
    }

    public IncomeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IncomeRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        // These ids differ from the other rows, so the inflated layout must contain the three
        // incomerecord_* views.
        titleView = findViewById(R.id.incomerecord_video_title);
        amountView = findViewById(R.id.incomerecord_amount);
        timeView = findViewById(R.id.incomerecord_video_time);
    }

    @Override
    public void bindItem(final IncomeRecord item, BindingContract contract, final int position) {
        // A null item leaves the row as it was last bound.
        if (item != null) {
            // The title comes from the nested Video, not from the record's own videoTitle field,
            // so getVideo() must be non-null here.
            titleView.setText(item.getVideo().getTitle());
            // An amount of 30 shows as "+30".
            amountView.setText("+" + item.getAmount());
            // This chain requires the video's start-living time to be present; a null at any step
            // throws before the listener is set.
            timeView.setText(item.getVideo().getStartLivingTime().getFormatTime());

            // 设置点击事件
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void reset() {

    }
}
