package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;

/**
 * Exchange records (BuyRecordActivity, operation type 1). Each row is a ExchangeRecordView
 * inflated from R.layout.usercentre_exchange_record_item and bound through
 * BindingContract.Bindable (BindingListAdapter) or BaseListAdapter.ItemView.
 */
public class ExchangeRecordAdapter extends BindingListAdapter<ExchangeRecord> {

    public ExchangeRecordAdapter(Context context) {
        super(context, R.layout.usercentre_exchange_record_item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        if (!(row instanceof Bindable) && row instanceof BaseListAdapter.ItemView) {
            // ExchangeRecordView is a BaseListAdapter row; it binds from the item alone.
            ((BaseListAdapter.ItemView<ExchangeRecord>) row).bind(getItem(position), null, position);
        }
        return row;
    }
}
