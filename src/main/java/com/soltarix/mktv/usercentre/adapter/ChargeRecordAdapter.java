/*
 * Binds one recharge record per row: the creation time, a title naming the amount bought, and an
 * optional line naming the amounts given free on top. convert walks the record's items once. Each
 * bought item writes the title straight away, and each free item stores its count in a local.
 * Afterwards those locals decide whether the bonus line is shown and what it says.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class ChargeRecordAdapter extends SingleLayoutAdapter<ChargeRecord> {

    public ChargeRecordAdapter(List<ChargeRecord> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, ChargeRecord record) {

        // The pattern gives a zero-padded year/month/day date and a 24-hour hour:minute time.
        holder.setText(R.id.set_textview_right_title, DateUtils.formatDate(record.getCreateTime(), "yyyy/MM/dd HH:mm"));

        // item id 1 is diamonds, 2 is bonus points
        int giftDiamond = 0, giftKarma = 0;
        // Each bought item overwrites the same title view, so when there are several, the last one
        // in the list is shown. A free item replaces the stored count rather than adding to it.
        // Items whose id is neither 1 nor 2 change nothing.
        for (ChargeRecord.ItemsBean item : record.getItems()) {
            if (item.getIsGiven() == 0) {
                if (item.getItemId() == 1) {
                    holder.setText(R.id.set_textview_title, String.format("充值%s个钻石", item.getItemCount()));
                } else if (item.getItemId() == 2) {
                    holder.setText(R.id.set_textview_title, String.format("充值%s个大圣积分", item.getItemCount()));
                }
            } else {
                if (item.getItemId() == 1) {
                    giftDiamond = item.getItemCount();
                } else if (item.getItemId() == 2) {
                    giftKarma = item.getItemCount();
                }
            }
        }

        // Rows are recycled, so visibility is set on every bind. Otherwise a row that once showed
        // a bonus would keep showing it.
        TextView giftSendTitle = (TextView) holder.getView(R.id.gift_send_title);
        if (giftDiamond > 0 || giftKarma > 0) {
            giftSendTitle.setVisibility(View.VISIBLE);
        } else {
            giftSendTitle.setVisibility(View.GONE);
        }
        // Example: 10 free diamonds and 5 free points choose the two-value form,
        // "额外赠送10个钻石,5个大圣积分". 10 diamonds alone choose the diamond-only form.
        if((giftDiamond > 0) && (giftKarma > 0)) {
            holder.setText(R.id.gift_send_title,
                    String.format("额外赠送%1$d个钻石,%2$d个大圣积分",
                            new Object[]{Integer.valueOf(giftDiamond), Integer.valueOf(giftKarma)}));
        } else if(giftDiamond > 0) {
            holder.setText(R.id.gift_send_title, String.format("额外赠送%d个钻石", new Object[]{Integer.valueOf(giftDiamond)}));
        } else if(giftKarma > 0) {
            holder.setText(R.id.gift_send_title, String.format("额外赠送%d个大圣积分", new Object[]{Integer.valueOf(giftKarma)}));
        }

    }
}
