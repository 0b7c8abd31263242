package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;

/**
 * Withdrawal records (WithdrawalRecordActivity). Each row is a UserCenterwithdrawalRecordView
 * inflated from R.layout.usercentre_withdrawal_record_item and bound through
 * BindingContract.Bindable.
 */
public class WithdrawalRecordAdapter extends BindingListAdapter<UserCenterSetBean> {

    public WithdrawalRecordAdapter(Context context) {
        super(context, R.layout.usercentre_withdrawal_record_item);
    }
}
