/*
 * Renders one exchange-record row in a list adapter, showing the amount spent, the amount received
 * and the time. The child text views are found in onFinishInflate, so the row must be inflated
 * from XML before bind is called.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;

public class ExchangeRecordView extends LinearLayout implements BaseListAdapter.ItemView<ExchangeRecord> {
    private Context context;
    private TextView titleView;
    private TextView timeView;

    public ExchangeRecordView(Context context) {
        super(context);
        this.context = context;
    }

    public ExchangeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ExchangeRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleView = this.findViewById(R.id.set_textview_title);
        timeView = this.findViewById(R.id.set_textview_right_title);
    }

    @Override
    public void bind(ExchangeRecord data, BaseListAdapter adapter, int pos) {
        if (data != null) {
            // fromAmount is printed as is, while toAmount goes through formatAmount. A null record
            // leaves the previous texts in place.
            titleView.setText(String.format("消费%s钻,兑换%s大圣积分",data.getFromAmount(), formatAmount(data.getToAmount())));
            timeView.setText("" + data.getFormatTime());

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Amounts of 10000 and more are shown in whole units of 10000 with a W suffix, and the
     * remainder is dropped: 9999 gives "9999" and 25800 gives "2W".
     */
    private String formatAmount(int amount){
        if(amount < 10000){
            return ""+amount;
        }else{
            return amount/10000 +"W";
        }
    }

    @Override
    public void onRecycle() {

    }

}
