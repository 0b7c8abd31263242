/*
 * Fills a list row for one ChargeRecord. After inflation it finds the title and right-hand text
 * views; each bind writes the diamond count into a fixed caption and shows the record's formatted
 * time.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.ChargeRecord;

public class ChargeRecordView extends LinearLayout implements BindingContract.Bindable<ChargeRecord>{
    private TextView titleView;
    private TextView timeView;
    private Context context;

    public ChargeRecordView(Context context) {
        super(context);
        this.context = context;
    }

    public ChargeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChargeRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the inflater has added the children, which is the earliest point at which
        // findViewById can find them.
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.set_textview_title);
        timeView = findViewById(R.id.set_textview_right_title);
    }

    @Override
    public void bindItem(final ChargeRecord item, BindingContract contract, final int position) {
        // With a null item, whatever the previous bind wrote stays on screen.
        if (item != null) {
            // 绑定数据
            titleView.setText(String.format("充值%s个钻石", item.getDiamond()));
            // Prefixing "" shows the text "null" rather than throwing when no formatted time
            // exists.
            timeView.setText("" + item.getFormatTime());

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
