package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.ChargeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Charge records as a ListView list (BuyRecordActivity, operation type 0); ChargeRecordAdapter is
 * the RecyclerView list of the same rows. Each row is a ChargeRecordView inflated from
 * R.layout.usercentre_charge_record_item and bound through BindingContract.Bindable.
 */
public class ChargeRecordListAdapter extends BindingContract<ChargeRecord> {

    private final LayoutInflater inflater;
    private final List<ChargeRecord> items = new ArrayList<>();

    public ChargeRecordListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The rows are copied, so later changes to the caller's list need another setData.
     */
    @Override
    public void setData(List<ChargeRecord> data) {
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
    public ChargeRecord getItem(int position) {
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
            convertView = inflater.inflate(R.layout.usercentre_charge_record_item, parent, false);
        } else if (convertView instanceof Bindable) {
            ((Bindable<ChargeRecord>) convertView).reset();
        }
        if (convertView instanceof Bindable) {
            ((Bindable<ChargeRecord>) convertView).bindItem(getItem(position), this, position);
        }
        return convertView;
    }
}
