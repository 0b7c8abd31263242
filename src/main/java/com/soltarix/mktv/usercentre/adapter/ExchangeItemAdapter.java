/*
 * Keeps its own copy of the exchange items and serves them to a ListView. Each row is inflated
 * from one layout, and rows that implement Bindable are reset and bound here. onExchangeSelected
 * sends the item's id to the exchange endpoint. On result code 0 it refreshes the account and
 * posts an IndexedValue on the default EventBus only if that refresh succeeds; otherwise the
 * server's message or the failure message is shown as a toast.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.adapter.BindingContract;
import com.soltarix.mktv.usercentre.model.ExchangeItem;
import com.soltarix.mktv.util.AccountHelper;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Things that diamonds can be exchanged for (BuyDiamondActivity, operation type 1). Each row is a
 * ExchangeItemView inflated from R.layout.usercentre_exchange_item and bound through
 * BindingContract.Bindable.
 */
public class ExchangeItemAdapter extends BindingContract<ExchangeItem> {

    /**
     * Made once from the constructor's context and reused for every new row.
     */
    private final LayoutInflater inflater;
    private final List<ExchangeItem> items = new ArrayList<>();

    public ExchangeItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The rows are copied, so later changes to the caller's list need another setData.
     */
    @Override
    public void setData(List<ExchangeItem> data) {
        // The list is cleared first, so a null argument leaves the adapter empty instead of
        // keeping the old rows.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Without this the ListView keeps its old count and rows.
        notifyDataSetChanged();
    }

    /**
     * A tapped row: exchanges the item's diamonds for coins. On success the account is reloaded
     * and the balance-changed notice (index 22) goes out, as for a helmet exchange.
     */
    public void onExchangeSelected(ExchangeItem item) {
        // A null item sends no request.
        if (item == null) {
            return;
        }
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.exchangeCoin)
                .addParam("exchange_id", item.getId())
                .build()
                .post(new JsonCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String msg, int code) {
                        // A null body is dropped without a toast.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() == 0) {
                            // The event goes out only after a successful refresh. A failed refresh
                            // posts nothing and shows nothing.
                            AccountHelper.refreshAccount(new AccountHelper.AccountCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(22, ""));
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showMessage(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // msg is whatever the request layer reports for the failed call.
                        ToastUtils.showMessage(msg);
                    }
                });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExchangeItem getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getView then binds that
        // null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData reorders the rows.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // parent is passed with attachToRoot false, so the ListView attaches the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.usercentre_exchange_item, parent, false);
        } else if (convertView instanceof Bindable) {
            ((Bindable<ExchangeItem>) convertView).reset();
        }
        // A recycled row is reset above before this bind, so nothing from its earlier item carries
        // over.
        if (convertView instanceof Bindable) {
            ((Bindable<ExchangeItem>) convertView).bindItem(getItem(position), this, position);
        }
        return convertView;
    }
}
