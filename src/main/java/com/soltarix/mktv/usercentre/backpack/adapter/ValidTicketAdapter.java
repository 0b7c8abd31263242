/*
 * Binds every Ticket in its list in a dimmed style on one card layout that the caller supplies.
 * Each bind shows the stamp image, hides the action label, sets 60% opacity and loads the normal
 * background. Each card forwards taps to the TicketClickListener set through setClickListener.
 * That listener is checked at tap time, so it may be set before or after binding.
 */
package com.soltarix.mktv.usercentre.backpack.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class ValidTicketAdapter extends SingleLayoutAdapter<Ticket> {
    TicketClickListener clickListener;

    public void setClickListener(TicketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ValidTicketAdapter(List<Ticket> data, int layoutId) {
        super(data, layoutId);
    }


    @Override
    public void convert(CommonViewHolder holder, final Ticket item) {
        TextView backpackUse = (TextView) holder.getView(R.id.tv_backpack_use);
        TextView backpackDateNum = (TextView) holder.getView(R.id.tv_backpack_date_num);
        TextView backpackDate = (TextView) holder.getView(R.id.tv_backpack_date);
        ImageView backpackused = (ImageView) holder.getView(R.id.iv_backpack_used);
        AsyncImageView backpackBack = (AsyncImageView)holder.getView(R.id.iv_backpack_back);
        ViewGroup rootView = (ViewGroup) holder.getView(R.id.rl_backpack_rootview);
        backpackused.setVisibility(View.VISIBLE);
        backpackDateNum.setText(DateUtils.formatDate(item.getEndTime(), "yyyy/MM/dd"));
        // The ticket's font colour is applied only when non-empty; otherwise the layout's colour
        // stays. An unreadable string makes parseColor throw.
        if (!TextUtils.isEmpty(item.getFontColor())) {
            backpackDateNum.setTextColor(Color.parseColor(item.getFontColor()));
            backpackDate.setTextColor(Color.parseColor(item.getFontColor()));
        }
        // The row comes from getCurrentPosition(): only the first row gets a 12dp top gap. The
        // margin is reset to zero on other rows so recycled views do not keep it.
        if (getCurrentPosition()==0){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            lp.topMargin= AppUtils.dpToPx(rootView.getContext(),12);
            rootView.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            lp.topMargin= AppUtils.dpToPx(rootView.getContext(),0);
            rootView.setLayoutParams(lp);
        }
        rootView.setAlpha(0.6f);

        // The tap handler is attached on every bind, with no status check.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onClick(item);
                }
            }
        });
        backpackUse.setVisibility(View.GONE);
        backpackBack.setImageUriStr(item.getBackground());
    }

    public interface TicketClickListener{
        void onClick(Ticket ticket);
    }
}
