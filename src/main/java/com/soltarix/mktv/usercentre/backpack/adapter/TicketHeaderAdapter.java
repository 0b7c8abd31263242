/*
 * Adds one extra row at the provider's selectedPosition and shifts the tickets after it down by
 * one. getItemCount copies selectedPosition from a TicketItemProvider delegate into
 * headerPosition, and onBindItemViewHolder reads that copy. The count must therefore be requested
 * before binding, which RecyclerView does during layout.
 */
package com.soltarix.mktv.usercentre.backpack.adapter;

import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleTypeAdapter;
import com.soltarix.mktv.view.recyclerview.delegate.ItemDelegate;

import java.util.List;

/**
 * Description:在TicketItemProvider的selectedPosition处多放一个条目的adapter，
 * selectedPosition为-1时条目数与数据量一样，否则条目数比数据量多1
 */

public class TicketHeaderAdapter extends SingleTypeAdapter<Ticket> {

    private int headerPosition = -1;

    public TicketHeaderAdapter(List<Ticket> data, ItemDelegate<Ticket> typeDelegate) {
        super(data, typeDelegate);
    }

    @Override
    public int getItemCount() {
        if (typeDelegate instanceof TicketItemProvider) {
            headerPosition = ((TicketItemProvider) typeDelegate).selectedPosition;
        }
        // Example: three tickets with selectedPosition 1 give four rows: ticket 0, then the extra
        // row, then tickets 1 and 2 at rows 2 and 3.
        return headerPosition != -1 ? data.size() + 1 : data.size();
    }

    @Override
    public void onBindItemViewHolder(CommonViewHolder holder, int position) {
        if (headerPosition == -1) {
            if (position < data.size()) {
                super.onBindItemViewHolder(holder, position);
            }
        } else {
            if (position < headerPosition) {
                super.onBindItemViewHolder(holder, position);
            } else if (position == headerPosition) {
            } else {
                // Rows past the extra one show the ticket one index earlier. The extra row itself
                // gets no ticket bound.
                typeDelegate.convert(holder, data.get(position - 1), getItemViewType(position), position);
            }
        }

    }
}
