package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.ExchangeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Exchange records (BuyRecordActivity, operation type 1). Each row is a ExchangeRecordView
 * inflated from R.layout.usercentre_exchange_record_item and bound through
 * BindingContract.Bindable or BaseListAdapter.ItemView.
 */
public class ExchangeRecordAdapter extends BindingContract<ExchangeRecord> {

    private final LayoutInflater inflater;
    private final List<ExchangeRecord> items = new ArrayList<>();

    public ExchangeRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The rows are copied, so later changes to the caller's list need another setData.
     */
    @Override
    public void setData(List<ExchangeRecord> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExchangeRecord getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.usercentre_exchange_record_item, parent, false);
        } else if (convertView instanceof Bindable) {
            ((Bindable<ExchangeRecord>) convertView).reset();
        }
        if (convertView instanceof Bindable) {
            ((Bindable<ExchangeRecord>) convertView).bindItem(getItem(position), this, position);
        } else if (convertView instanceof BaseListAdapter.ItemView) {
            // ExchangeRecordView is a BaseListAdapter row; it binds from the item alone.
            ((BaseListAdapter.ItemView<ExchangeRecord>) convertView).bind(getItem(position), null, position);
        }
        return convertView;
    }
}
