package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.ChargeRecord;

/**
 * Charge records as a ListView list (BuyRecordActivity, operation type 0); ChargeRecordAdapter is
 * the RecyclerView list of the same rows. Each row is a ChargeRecordView inflated from
 * R.layout.usercentre_charge_record_item and bound through BindingContract.Bindable.
 */
public class ChargeRecordListAdapter extends BindingListAdapter<ChargeRecord> {

    public ChargeRecordListAdapter(Context context) {
        super(context, R.layout.usercentre_charge_record_item);
    }
}
