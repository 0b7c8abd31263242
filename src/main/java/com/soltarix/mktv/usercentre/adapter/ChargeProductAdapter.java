/*
 * Lists purchasable charge products in one row layout and keeps exactly one of them marked as
 * selected by commodity id. The constructor and setData both preselect the first item when the
 * list has items. A tap on a row moves the selection, informs the optional listener, and redraws
 * every row so that only the matching row's layout is in the selected state. getSelectedProduct
 * returns the object captured at the last selection.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class ChargeProductAdapter extends SingleLayoutAdapter<ChargeProduct> {

    /**
     * Each bound row compares its commodity id against this value. For an empty or null list,
     * updateSelection writes nothing, so this value and selectedProduct keep their earlier values.
     */
    private int selectedCommodityId ;

    private ChargeProductClickListener listener;
    private ChargeProduct selectedProduct;

    public void setListener(ChargeProductClickListener listener) {
        this.listener = listener;
    }

    public ChargeProductAdapter(List<ChargeProduct> list, int layoutId) {
        super(list, layoutId);
        updateSelection(list);
    }

    private void updateSelection(List<ChargeProduct> list){
        if(list != null && list.size() > 0){
            selectedProduct = list.get(0);
            selectedCommodityId = list.get(0).getCommodityId();
        }
    }

    @Override
    public void setData(List<ChargeProduct> list) {
        this.data = list;
        updateSelection(list);
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, final ChargeProduct product) {
        TextView charge_diamonds_text = (TextView) holder.getView(R.id.charge_diamonds);
        TextView charge_diamond_price_text = (TextView) holder.getView(R.id.charge_diamond_price);
        charge_diamonds_text.setText(String.format(charge_diamonds_text.getResources().getString(R.string.charge_diamonds_title), product.getItems().getDiamond()));

        // Prices below 1 keep their fraction, so 0.5 shows as "0.5". Other prices are cut to an
        // int, so 6.8 becomes 6 through (int) 6.8f.
        if (Float.valueOf(product.getPrice()) < 1.0f) {
            charge_diamond_price_text.setText(String.format(charge_diamond_price_text.getResources().getString(R.string.charge_diamonds_price), String.valueOf(product.getPrice())));

        } else {
            charge_diamond_price_text.setText(String.format(charge_diamond_price_text.getResources().getString(R.string.charge_diamonds_price_integer), (int) Float.valueOf(product.getPrice()).floatValue()));
        }

        View charge_rrly_layout = (View) holder.getView(R.id.charge_rrly_layout);
        // The selected state drives the layout's background selector described below.
        charge_rrly_layout.setSelected( selectedCommodityId == product.getCommodityId());
        //已选项用背景色标明（charge_rrly_layout 的 selector 标识）
        charge_rrly_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCommodityId = product.getCommodityId();
                selectedProduct = product;
                if(listener != null){
                    listener.onClick(product);
                }
                // A full redraw is needed because the previously selected row must also lose its
                // selected state, not just the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    public ChargeProduct getSelectedProduct() {
        return selectedProduct;
    }

    public interface ChargeProductClickListener {
        void onClick(ChargeProduct product);
    }
}
