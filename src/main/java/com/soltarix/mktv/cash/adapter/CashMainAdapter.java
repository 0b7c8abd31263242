/*
 * Binds withdrawal history entries to a multi-layout list whose rows are picked by item type: 0
 * for a header, 1 for a normal entry and 2 for a "more" row. Type 1 rows show the title, a
 * formatted time, the amount and a colored status text. Type 2 rows open the cash detail screen
 * when tapped. Type 0 rows are only inflated and get no data.
 */
package com.soltarix.mktv.cash.adapter;

import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.CashDetailActivity;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CashMainAdapter extends BaseMultiItemQuickAdapter<WithdrawHistory.WithdrawBean, BaseViewHolder> {

    private String tag = "CashMainAdapter";

    public CashMainAdapter(List<WithdrawHistory.WithdrawBean> data) {
        super(data);
        addItemType(0, R.layout.cash_item_head_layout);
        addItemType(1, R.layout.cash_item_normal_layout);
        addItemType(2, R.layout.cash_item_more_layout);
        // Each status value 0, 1 and 2 gets its own text color from resources, and bindItem looks
        // colors up by the item's status.
        colorMap = new ArrayMap<>(4);
        colorMap.put(0, App.getContext().getResources().getColor(R.color.dialog_negative));
        colorMap.put(1, App.getContext().getResources().getColor(R.color.C5));
        colorMap.put(2, App.getContext().getResources().getColor(R.color.cash_fail));
    }

    @Override
    public void setNewData(@Nullable List<WithdrawHistory.WithdrawBean> data) {
        super.setNewData(data);
    }

    /**
     * The null initializer runs right after super(), before the constructor body, so the map the
     * constructor builds is not overwritten.
     */
    private ArrayMap<Integer, Integer> colorMap = null;

    @Override
    protected void convert(BaseViewHolder helper, WithdrawHistory.WithdrawBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, WithdrawHistory.WithdrawBean item) {
        // The position is read only for the debug log line.
        int pos = helper.getLayoutPosition();
        LogUtils.logDebug(tag, "convert, position = "+Integer.toString(pos));
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.cash_title, item.getTitle());
                helper.setText(R.id.cash_time, formatTime(item.getWithdraw_time()));
                // withdraw_money is in hundredths, so 1234 becomes 12.34 before the decimal2
                // format string is applied.
                helper.setText(R.id.cash_total_money, String.format(mContext.getResources().getString(R.string.decimal2),
                        item.getWithdraw_money() / 100.0));
                // The status must be 0, 1 or 2, because only those keys are in colorMap and the
                // looked-up Integer is unboxed here.
                helper.setTextColor(R.id.cash_status, colorMap.get(item.getStatus()).intValue());
                helper.setText(R.id.cash_status, item.getStatus_desc());
                break;
            case 2:
                // The listener is set again on each bind, so a recycled type 2 row always opens
                // the detail screen. Type 0 rows fall through with no binding.
                helper.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(CashDetailActivity.newIntent(v.getContext()));
                    }
                });
                break;
        }
    }

    private String formatTime(long timestamp) {
        LogUtils.logDebug("jdoe", "time = "+timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The timestamp is in seconds and is turned into milliseconds with long arithmetic, so 1
        // becomes 1000 ms. It is printed in the device's default time zone.
        String res = sdf.format(new Date(timestamp*1000));
        LogUtils.logDebug("jdoe", "res = "+res);
        return res;
    }
}
