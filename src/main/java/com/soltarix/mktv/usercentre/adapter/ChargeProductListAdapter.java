package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.ChargeProduct;

/**
 * Diamond products as a ListView list (BuyDiamondActivity, operation type 0); ChargeProductAdapter
 * is the RecyclerView grid of the wallet. Each row is a BuyDiamondItemView inflated from
 * R.layout.usercentre_buydiamond_item and bound through BindingContract.Bindable.
 */
public class ChargeProductListAdapter extends BindingListAdapter<ChargeProduct> {

    public ChargeProductListAdapter(Context context) {
        super(context, R.layout.usercentre_buydiamond_item);
    }
}
