/*
 * Binds one income record to each row: its title, its creation time and its peach count. The count
 * is formatted by NumberFormatUtil.formatTrimmedPrice and shown with a leading plus sign.
 */
package com.soltarix.mktv.income.adapter;

import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.income.model.IncomeRecord;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * 收益记录列表适配器
 */
public class IncomeRecordAdapter extends SingleLayoutAdapter<IncomeRecord.ListBean> {


    public IncomeRecordAdapter(List<IncomeRecord.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, IncomeRecord.ListBean bean) {

        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvIncreasePeach = holder.getView(R.id.tv_increase_peach);

        tvName.setText(bean.getTitle());
        tvTime.setText(bean.getCreate_time());
        // The plus sign is prepended to whatever text formatTrimmedPrice returns, as a fixed
        // prefix.
        tvIncreasePeach.setText("+" + NumberFormatUtil.formatTrimmedPrice(bean.getPeach_count()));


    }
}
