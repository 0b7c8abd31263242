/*
 * Supplies view types, layouts and binding for the ticket rows shown by TicketHeaderAdapter. The
 * row at selectedPosition is type 2 and uses the divider layout with nothing bound; every other
 * row is type 1 and becomes a ticket card. TicketHeaderAdapter reads the package-private
 * selectedPosition directly to size its list. Changing it through setSelectedPosition therefore
 * changes both the row count and which row is the divider.
 */
package com.soltarix.mktv.usercentre.backpack.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.delegate.ItemDelegate;

/**
 * Description:为TicketHeaderAdapter提供条目样式，selectedPosition==position的位置使用分隔条目
 */

public class TicketItemProvider implements ItemDelegate<Ticket> {
    /**
     * -1 means no divider row.
     */
    int selectedPosition = -1;
    OnTicketClickListener clickListener;

    public TicketItemProvider(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setClickListener(OnTicketClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 2) {
            return R.layout.adapter_backpack_divide;
        } else {
            return R.layout.adapter_backpack;

        }
    }

    @Override
    public int getItemViewType(int position) {
        return (selectedPosition == position) ? 2 : 1;

    }

    @Override
    public void convert(CommonViewHolder holder, final Ticket item, int viewType, int position) {
        if (viewType == 2) {
        } else {
            RelativeLayout rootView = (RelativeLayout) holder.getView(R.id.rl_backpack_rootview);
            // Only the first row gets a 12dp top gap. The margin is written on every bind so a
            // recycled view does not carry the gap to another position.
            if (position==0){
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                lp.topMargin= AppUtils.dpToPx(rootView.getContext(),12);
                rootView.setLayoutParams(lp);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                lp.topMargin= AppUtils.dpToPx(rootView.getContext(),0);
                rootView.setLayoutParams(lp);
            }
            TextView backpackUse = (TextView) holder.getView(R.id.tv_backpack_use);
            TextView backpackDateNum = (TextView) holder.getView(R.id.tv_backpack_date_num);
            TextView backpackDate = (TextView) holder.getView(R.id.tv_backpack_date);
            ImageView backpackused = (ImageView) holder.getView(R.id.iv_backpack_used);
            AsyncImageView backpackBack = (AsyncImageView) holder.getView(R.id.iv_backpack_back);
            // Defaults for this bind: label shown and stamp hidden, then overwritten by the status
            // check below.
            backpackUse.setVisibility(View.VISIBLE);
            backpackused.setVisibility(View.GONE);
            // Used cards show the stamp instead of the action label and are dimmed to 60% opacity;
            // all other cards are reset to full opacity.
            if (item.getTicketStatus() == Ticket.STATUS_USED) {
                backpackused.setVisibility(View.VISIBLE);
                backpackUse.setVisibility(View.GONE);
                rootView.setAlpha(0.6f);
            } else {
                rootView.setAlpha(1f);
                backpackused.setVisibility(View.GONE);
                backpackUse.setVisibility(View.VISIBLE);
            }
            backpackDateNum.setText(DateUtils.formatDate(item.getEndTime(), "yyyy/MM/dd"));
            // A null or empty colour string keeps the layout's text colour. Color.parseColor
            // throws IllegalArgumentException for a string it cannot read.
            if (!TextUtils.isEmpty(item.getFontColor())) {
                backpackDateNum.setTextColor(Color.parseColor(item.getFontColor()));
                backpackDate.setTextColor(Color.parseColor(item.getFontColor()));
            }

            if (item.getTicketStatus() == Ticket.STATUS_UNUSE) {// 可使用状态
                backpackUse.setText("使用");
                backpackUse.setTextColor(0xffb38628);
                backpackDateNum.setVisibility(View.VISIBLE);
                backpackDate.setVisibility(View.VISIBLE);
                rootView.setClickable(true);
                // clickListener is checked when the tap happens, so a listener set after binding
                // is still used.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(item);
                        }
                    }
                });
                backpackBack.setImageUriStr(item.getBackground());

            } else { // 其他状态按已过期显示
                // Any status other than STATUS_UNUSE takes this branch, STATUS_USED included. Used
                // cards therefore also get the expired background, the expired text and grey
                // colours that override the ticket's font colour, while their label stays hidden
                // from the step above.
                backpackBack.setImageUriStr(item.getExBackground());
                rootView.setClickable(false);
                backpackUse.setText("已过期");
                backpackUse.setTextColor(0xffd8d9dc);
                backpackDateNum.setTextColor(0xffd8d9dc);
                backpackDate.setTextColor(0xffd8d9dc);
            }
        }
    }

    /**
     * Callback that receives the ticket of a tapped card in the usable state.
     */
    public interface OnTicketClickListener {
        void onClick(Ticket ticket);
    }
}
