/*
 * A row bound to a UserCenterSetBean. On each bind it looks up four text views, writes fixed time,
 * sum, method and status texts, and reports taps to the hosting BuyRecordActivity with the item's
 * title and the row position. The texts do not depend on the item's contents; only the click uses
 * its title.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.BuyRecordActivity;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;

public class UserCenterwithdrawalRecordView extends LinearLayout implements BindingContract.Bindable<UserCenterSetBean> {

    /**
     * Used only by the click cast, so the host must be a BuyRecordActivity.
     */
    private Context context;

    public UserCenterwithdrawalRecordView(Context context) {
        super(context);

        this.context = context;
    }

    public UserCenterwithdrawalRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public UserCenterwithdrawalRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }


    @Override
    public void bindItem(final UserCenterSetBean item, BindingContract contract, final int position) {

        // For a null item, nothing is written and no new listener is set.
        if (item != null) {

            // 绑定数据
            TextView wd_record_time = findViewById(R.id.wd_record_time);
            TextView wd_record_sum = findViewById(R.id.wd_record_sum);
            TextView wd_record_alipay_name = findViewById(R.id.wd_record_alipay_name);
            TextView wd_record_alipay_status = findViewById(R.id.wd_record_alipay_status);

            // The line break puts the date and the time on two lines.
            wd_record_time.setText("08-24\n20:23");
            wd_record_sum.setText("200");
            wd_record_alipay_name.setText("支付宝提现");
            wd_record_alipay_status.setText("等待审核");

            // Both item.title and position are captured as final, so the tap reports the values
            // from this bind.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BuyRecordActivity)context).logItemPosition(item.title, position);
                }
            });
        }
    }

    @Override
    public void reset() {

    }
}
