package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.IncomeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Income records (BuyRecordActivity, operation type 2). Each row is a IncomeRecordView inflated
 * from R.layout.usercentre_income_record_item and bound through BindingContract.Bindable.
 */
public class IncomeRecordAdapter extends BindingContract<IncomeRecord> {

    private final LayoutInflater inflater;
    private final List<IncomeRecord> items = new ArrayList<>();

    public IncomeRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The rows are copied, so later changes to the caller's list need another setData.
     */
    @Override
    public void setData(List<IncomeRecord> data) {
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
    public IncomeRecord getItem(int position) {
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
            convertView = inflater.inflate(R.layout.usercentre_income_record_item, parent, false);
        } else if (convertView instanceof Bindable) {
            ((Bindable<IncomeRecord>) convertView).reset();
        }
        if (convertView instanceof Bindable) {
            ((Bindable<IncomeRecord>) convertView).bindItem(getItem(position), this, position);
        }
        return convertView;
    }
}
