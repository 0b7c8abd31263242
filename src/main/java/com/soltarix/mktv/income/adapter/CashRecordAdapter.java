/*
 * Binds one withdrawal record to each row of a single-layout list. The amount, reason, status name
 * and time are copied in as text, and the numeric audit status picks the divider color and the
 * status icon. SingleLayoutAdapter supplies the holder and calls convert with the bean for each
 * bound item.
 */
package com.soltarix.mktv.income.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.income.model.CashRecord;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * 提现记录列表适配器
 */
public class CashRecordAdapter extends SingleLayoutAdapter<CashRecord.ListBean> {


    /**
     * The list and layout id go straight to SingleLayoutAdapter, and convert looks up six view ids
     * in that layout.
     */
    public CashRecordAdapter(List<CashRecord.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, CashRecord.ListBean bean) {

        TextView tvTime = holder.getView(R.id.tv_time);
        View driverView = holder.getView(R.id.driver_view);
        TextView tvReason = holder.getView(R.id.tv_reason);
        ImageView ivStatus = holder.getView(R.id.iv_status);
        TextView tvName = holder.getView(R.id.tv_name);

        TextView tvCashCount = holder.getView(R.id.tv_cash_count);

        // The ¥ sign is joined to the amount by string concatenation, so the amount appears
        // exactly in its string form.
        tvCashCount.setText("\u00A5" + bean.getWithdraw_money());
        tvReason.setText(bean.getReason());
        tvName.setText(bean.getAudit_status_name());
        tvTime.setText(bean.getCreate_time());


        // Statuses 1 and 3 get the same color and failure icon. A status outside 0 to 4 matches no
        // case, so neither the divider background nor the icon is set for that row.
        switch (bean.getAudit_status()) {
            //未审核
            case 0:
                driverView.setBackgroundResource(R.color.C15);
                ivStatus.setImageResource(R.drawable.cash_wait_icon);
                break;
            //审核被驳回
            case 1:
                driverView.setBackgroundResource(R.color.C13);
                ivStatus.setImageResource(R.drawable.cash_fail_icon);
                break;
            //审核中
            case 2:
                driverView.setBackgroundResource(R.color.C16);
                ivStatus.setImageResource(R.drawable.cash_review_icon);
                break;
            //转账失败
            case 3:
                driverView.setBackgroundResource(R.color.C13);
                ivStatus.setImageResource(R.drawable.cash_fail_icon);
                break;
            //提现成功
            case 4:
                driverView.setBackgroundResource(R.color.C14);
                ivStatus.setImageResource(R.drawable.cash_success_icon);
                break;
        }

    }
}
