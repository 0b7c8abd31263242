/*
 * Binds every Ticket in its list to the expired look on a single card layout that the caller
 * supplies. Each bind shows the stamp image, prints the end time as year/month/day and loads the
 * expired background. It also greys all three texts and turns off clicks on the card.
 */
package com.soltarix.mktv.usercentre.backpack.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * Description: 已过期卡片的adapter
 */

public class ExpiredTicketAdapter extends SingleLayoutAdapter<Ticket> {
    public ExpiredTicketAdapter(List<Ticket> data, int layoutId) {
        super(data, layoutId);
    }


    @Override
    public void convert(CommonViewHolder holder, Ticket item) {
        TextView backpackUse = (TextView) holder.getView(R.id.tv_backpack_use);
        TextView backpackDateNum = (TextView) holder.getView(R.id.tv_backpack_date_num);
        TextView backpackDate = (TextView) holder.getView(R.id.tv_backpack_date);
        ImageView backpackused = (ImageView) holder.getView(R.id.iv_backpack_used);
        AsyncImageView backpackBack = (AsyncImageView)holder.getView(R.id.iv_backpack_back);
        ViewGroup rootView = (ViewGroup) holder.getView(R.id.rl_backpack_rootview);
        // State is set explicitly on each bind rather than left to the layout's defaults.
        backpackused.setVisibility(View.VISIBLE);
        backpackDateNum.setText(DateUtils.formatDate(item.getEndTime(), "yyyy/MM/dd"));
        backpackBack.setImageUriStr(item.getExBackground());
        // With clicks off, the root does not react to taps on expired cards.
        rootView.setClickable(false);
        backpackUse.setText("已过期");
        // Fixed opaque grey (alpha ff), applied on every bind so it overrides any colour the
        // layout gives.
        backpackUse.setTextColor(0xffd8d9dc);
        backpackDateNum.setTextColor(0xffd8d9dc);
        backpackDate.setTextColor(0xffd8d9dc);


    }
}
