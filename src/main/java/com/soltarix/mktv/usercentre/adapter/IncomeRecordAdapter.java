package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.IncomeRecord;

/**
 * Income records (BuyRecordActivity, operation type 2). Each row is a IncomeRecordView inflated
 * from R.layout.usercentre_income_record_item and bound through BindingContract.Bindable.
 */
public class IncomeRecordAdapter extends BindingListAdapter<IncomeRecord> {

    public IncomeRecordAdapter(Context context) {
        super(context, R.layout.usercentre_income_record_item);
    }
}
